// Stand-in for SmartRefreshLayout (not served here): one listener for both refresh and load more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
