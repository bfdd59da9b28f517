// Stand-in for SmartRefreshLayout (not served here): the refresh container as its listeners and footers see it.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * SmartRefreshLayout's interface also has setRefreshHeader, autoRefresh,
 * finishLoadMoreWithNoMoreData and many more methods, which this stub lacks.
 */
public interface RefreshLayout {
    RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** 滚动到底部时自动加载更多 */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** 关闭刷新时仍可越界拖动内容 */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** 快速滚动到边界时回弹 */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** 加载完成时滚动内容露出新加载的数据 */
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);

    /** 内容不满一页时也可上拉加载 */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
