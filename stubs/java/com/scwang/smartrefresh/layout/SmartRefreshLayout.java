// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry here): a small working
// pull-to-refresh / pull-up-to-load layout around the one content view declared in XML.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content child with an optional header placed above the top edge and an optional footer
 * below the bottom edge, and scrolls them into view while the user drags beyond the content's
 * scroll limit. The state goes from IDLE to DRAGGING on a move past the touch slop. On release it
 * goes to REFRESHING or LOADING, calling the matching listener, when the pull reached the header's
 * or footer's height, and otherwise back to IDLE. finishRefresh and finishLoadMore return it to
 * IDLE after their delay. Pulling up needs both a footer and a load-more listener, and it never
 * enters LOADING while noMoreData is set.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, DRAGGING = 1, REFRESHING = 2, LOADING = 3;

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMoreData;
    private int state = IDLE;
    /** True while the drag pulls down (refresh), false while it pulls up (load more). */
    private boolean pullDown;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        removeView(this.header);
        this.header = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(this.footer);
        this.footer = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null && state != LOADING) {
            footer.setText(noMoreData ? ClassicsFooter.REFRESH_FOOTER_ALLLOADED : ClassicsFooter.REFRESH_FOOTER_PULLING);
        }
    }

    @Override
    public void finishRefresh(int delayMs) {
        postDelayed(() -> {
            if (state == REFRESHING) {
                reset();
            }
        }, delayMs);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0);
    }

    @Override
    public void finishLoadMore(int delayMs) {
        postDelayed(() -> {
            if (state == LOADING) {
                reset();
            }
        }, delayMs);
    }

    /** The content is the child that is neither the header nor the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top;
        // The header waits above the top edge and the footer below the bottom edge; dragging scrolls them in.
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), w, 0);
        }
        if (footer != null) {
            footer.layout(0, h, w, h + footer.getMeasuredHeight());
        }
    }

    /** Starts a drag when the finger moved past the slop toward an edge the content cannot scroll past. */
    private boolean startDrag(float dy) {
        View content = content();
        if (state != IDLE || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && header != null && (content == null || !content.canScrollVertically(-1))) {
            pullDown = true;
        } else if (dy < 0 && footer != null && loadMoreListener != null
                && (content == null || !content.canScrollVertically(1))) {
            pullDown = false;
        } else {
            return false;
        }
        state = DRAGGING;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDrag(ev.getY() - downY);
        }
        return state == DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == DRAGGING || startDrag(dy)) {
                    // Half the finger distance, only in the direction of the drag.
                    int offset = (int) (pullDown ? Math.max(dy, 0) : Math.min(dy, 0)) / 2;
                    scrollTo(0, -offset);
                    if (pullDown) {
                        header.setText(offset >= header.getHeight() ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLING);
                    } else if (!noMoreData) {
                        footer.setText(-offset >= footer.getHeight() ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLING);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAGGING) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (pullDown && -getScrollY() >= header.getHeight()) {
            state = REFRESHING;
            scrollTo(0, -header.getHeight());
            header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (!pullDown && !noMoreData && getScrollY() >= footer.getHeight()) {
            state = LOADING;
            scrollTo(0, footer.getHeight());
            footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
            loadMoreListener.onLoadMore(this);
        } else {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        scrollTo(0, 0);
        if (header != null) {
            header.setText(ClassicsHeader.REFRESH_HEADER_PULLING);
        }
        if (footer != null) {
            footer.setText(noMoreData ? ClassicsFooter.REFRESH_FOOTER_ALLLOADED : ClassicsFooter.REFRESH_FOOTER_PULLING);
        }
    }
}
