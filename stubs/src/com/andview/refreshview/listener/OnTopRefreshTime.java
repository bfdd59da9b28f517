// Stand-in for XRefreshView (not served here): tells XRefreshView whether its content is at the top, so pulling down may refresh.
package com.andview.refreshview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
