// Stand-in for SmartRefreshLayout (not served here): a footer view SmartRefreshLayout shows below its content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshFooter {
    @NonNull
    View getView();

    /** 开始加载更多 */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** 加载结束，返回收起前停留的毫秒数 */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /** 返回 true 表示 footer 会显示"没有更多数据" */
    boolean setNoMoreData(boolean noMoreData);
}
