/*
 * Only forwards its constructor to LinearLayoutManager, so it measures and lays out exactly as the
 * base class does.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 显示全部条目的LinearLayoutManager，用于嵌在滚动视图中的RecyclerView（高度wrap_content）:
 * 外层不限高度时自动测量会布局全部条目，列表不再回收，由外层视图滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
