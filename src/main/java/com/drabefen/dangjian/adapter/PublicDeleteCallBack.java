/*
 * Handles drag-to-reorder and drag-to-delete for the image grid shown by PublishAdapter. It keeps
 * the image list passed in plus its own copy in originImages, and applies every swap and removal
 * to both. The position equal to the list size is the adapter's add slot, which can't be dragged
 * or used as a target. Dragging an item low enough reports a delete state to the DragListener. If
 * the item is released there, it is removed from both lists and the add slot is restored. After
 * each drag, clearView resets the flags and rebinds the adapter.
 */
package com.drabefen.dangjian.adapter;

import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicDeleteCallBack extends ItemTouchHelper.Callback {
    private PublishAdapter adapter;
    /**
     * Holds the caller's list itself, not a copy, so changes made here are seen by whoever else
     * holds that list.
     */
    private List<Uri> images;
    /**
     * A separate copy, taken in the constructor and in setImages, that receives the same swaps and
     * removals.
     */
    private List<Uri> originImages;
    public interface DragListener {
        void deleteState(boolean delete);
        void dragState(boolean isStart);
        void clearView();
    }
    /**
     * Set when ItemTouchHelper asks for the release animation duration, which marks that the
     * finger is up; cleared by initData.
     */
    private boolean up;
    private DragListener dragListener;

    public PublicDeleteCallBack(PublishAdapter adapter, List<Uri> images) {
        this.adapter = adapter;
        this.images = images;
        originImages = new ArrayList<>(images);
    }

    public void setImages(List<Uri> images) {
        this.images = images;
        originImages = new ArrayList<>(images);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        int dragFlags;
        // Position size is the add slot, so it gets no movement flags; swipe flags are always 0.
        if(position == images.size()){
            return 0;
        }else {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press never starts a drag; one begins only through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A move onto or off the add slot is reported as handled but changes nothing.
        if(to == images.size()|| images.size() == from){
            return true;
        }
        // Moves by adjacent swaps. From 1 to 4 it swaps (1,2), (2,3) and (3,4), so the item lands
        // at 4 and the items between shift back by one.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(images, i, i + 1);
                Collections.swap(originImages, i, i + 1);

            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(images, i, i - 1);
                Collections.swap(originImages, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds all rows once the drag ends, then resets state and tells the listener.
        adapter.notifyDataSetChanged();
        initData();
        if(dragListener != null) dragListener.clearView();
    }

    private void initData(){
        if (dragListener !=null) {
            dragListener.deleteState(false);
            dragListener.dragState(false);
        }
        up = false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if(dragListener == null) return;
        // The threshold is the space below the item inside the RecyclerView minus the
        // tabLayoutHeight dimension. With height 1000, item bottom 300 and dimension 100 it is
        // 600, so dragging 600 px down or more counts as delete.
        if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom() - recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tabLayoutHeight)) {
           dragListener.deleteState(true);
            // Released inside the delete area: the row is hidden and removed, and returning early
            // skips super so the hidden view is not drawn at its drag offset.
            if (up) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                originImages.remove(viewHolder.getAdapterPosition());
                images.remove(viewHolder.getAdapterPosition());
                // Removing an item leaves room, so the add slot is switched back on before
                // notifying the removal.
                adapter.setAddImageId(R.drawable.publish_btn_add);
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                initData();
                return;
            }
        }else {
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                dragListener.dragState(false);
            }
            dragListener.deleteState(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            if(dragListener !=null) dragListener.dragState(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper calls this when the item is let go and starts animating back, so it
        // serves as the release signal for onChildDraw.
        up = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
