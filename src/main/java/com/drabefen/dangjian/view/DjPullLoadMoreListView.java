/*
 * A ListView that asks for more rows when scrolling stops at the end of the list. A footer
 * inflated once is hidden by a negative top padding equal to its own height, and is shown while
 * loading. onScrollStateChanged turns loading on and calls OnLoadMoreListener.loadMore. The caller
 * must then clear the flag, with setLoadState(false), which also hides the footer, or with
 * onLoadComplete, which resets only the flag, before another load can start.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabefen.dangjian.R;

public class DjPullLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View myFooterView;     //加载到底部显示的View
    private int myFooterHeight;       //底部View的高度
    private LayoutInflater inflater;   //加载布局
    private OnLoadMoreListener myListener;	//注册加载的监听事件

    private boolean isLoading = false;   //是否正在加载

    public DjPullLoadMoreListView(Context context) {
        super(context);
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initFooterView();
        setOnScrollListener(this);
    }

    public DjPullLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initFooterView();
        setOnScrollListener(this);
    }

    public DjPullLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initFooterView();
        setOnScrollListener(this);
    }

    private void initFooterView() {
        myFooterView=inflater.inflate(R.layout.refresh_load_more, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the footer reports its natural height before
        // it is attached.
        myFooterView.measure(0, 0);   //实际计算尺寸
        myFooterHeight=myFooterView.getMeasuredHeight();
        // A top padding of minus the footer's height, for example -120 for a 120 px footer, pulls
        // its content up by its full height so that it takes no visible space.
        myFooterView.setPadding(0, -myFooterHeight, 0, 0);   //隐藏底部View
        addFooterView(myFooterView);
    }

    public void setLoadState(boolean isLoading){   //设置加载状态
        this.isLoading=isLoading;
        if (this.isLoading) {
            myFooterView.setPadding(0, 0, 0, 0);   //设置底部View可见
            // Moves the list to the end so that the now visible footer comes on screen.
            setSelection(getAdapter().getCount()+1);   //设置选中选中元素位置
        } else {
            myFooterView.setPadding(0, -myFooterHeight, 0, 0);   //设置底部View不可见
        }
    }

    public void onLoadComplete(){   //加载成功重新设置状态
        isLoading=false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {   //设置监听回调函数
        this.myListener=listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // After addFooterView, getAdapter returns the wrapping adapter whose count includes the
        // footer, so this holds when the footer is the last visible row. An adapter must be set
        // before the list scrolls.
        if (getLastVisiblePosition()==(getAdapter().getCount()-1)&&!isLoading) {   //到达底部
            // The load starts only on a fling or when scrolling stops, not while a finger is still
            // dragging.
            if (scrollState==SCROLL_STATE_FLING||scrollState==SCROLL_STATE_IDLE) {  //执行加载更新数据
                // The flag is set before loadMore, so scroll events that arrive during the load do
                // not start a second one.
                setLoadState(true);
                if (myListener!=null) {  //通知监听器
                    myListener.loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
    /**
     *设置加载监听器
     */
    public interface OnLoadMoreListener{
        void loadMore();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
    }

}
