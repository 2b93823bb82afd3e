/*
 * Passes every intercepted touch to a GestureDetector. Its tap and long-press callbacks find the
 * child under the touch point and report that child's holder to the abstract methods; a touch on
 * empty space reports nothing.
 */
package com.drabefen.dangjian.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on a RecyclerView's items with the item's view holder. Touches are
 * only watched, never taken, so scrolling and ItemTouchHelper dragging still work.
 */
public abstract class OnRecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = findHolder(recyclerView, e);
                if (vh != null) {
                    onItemClick(vh);
                }
                // true only tells the detector the tap was used; the RecyclerView still receives
                // the event.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder vh = findHolder(recyclerView, e);
                if (vh != null) {
                    onItemLongClick(vh);
                }
            }
        });
    }

    private static RecyclerView.ViewHolder findHolder(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Null when the point is in padding or between items.
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Because this always returns false, RecyclerView never routes the gesture to this
        // listener's onTouchEvent; it only sees events as they pass.
        return false;
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
