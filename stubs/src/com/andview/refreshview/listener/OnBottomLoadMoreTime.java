// Stand-in for XRefreshView (not served here): tells XRefreshView whether its content is at the bottom, so pulling up may load more.
package com.andview.refreshview.listener;

public interface OnBottomLoadMoreTime {
    boolean isBottom();
}
