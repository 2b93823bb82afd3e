// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry here): the calls the app makes.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setRefreshHeader(ClassicsHeader header);

    void setRefreshFooter(ClassicsFooter footer);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** While true, pulling up shows the all-loaded text and does not call the load-more listener. */
    void setNoMoreData(boolean noMoreData);

    /** Ends the refresh state after delayMs. */
    void finishRefresh(int delayMs);

    void finishLoadMore();

    void finishLoadMore(int delayMs);
}
