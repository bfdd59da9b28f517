// Stand-in for XRefreshView (not served here): what a custom header view gets told by XRefreshView while it is pulled and refreshing.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    /** 正常状态（未拉动或拉动距离不够） */
    void onStateNormal();

    /** 拉动距离足够，松开即刷新 */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /**
     * @param headerMovePercent 拉动距离与头部高度之比
     * @param offsetY           头部当前露出的高度
     * @param deltaY            本次移动的距离
     */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
