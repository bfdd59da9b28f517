/*
 * Shows media categories as a single-select list of checkboxes. Selection lives in mCategoryMap,
 * keyed by position, which refresh resets to all unselected. A check change makes that position
 * the only selected one, redraws every row and reports the category to the listener with action
 * code 0. Callers read the choice back through getItemSelectPosition and turn it into an id with
 * getSelectCategoryId.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.NewsMediaCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaCategoryAdapter extends RecyclerView.Adapter<MediaCategoryAdapter.CategoryHolder> implements BaseRecyclerAdapter<NewsMediaCategory> {

    /**
     * Position to selected flag; refresh adds one entry per list index, and after
     * refreshSingleSelect at most one entry is true.
     */
    private ArrayMap<Integer, Boolean> mCategoryMap = new ArrayMap<>();
    private List<NewsMediaCategory> mCategoryList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener mListener;

    public MediaCategoryAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public MediaCategoryAdapter.CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_media_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaCategoryAdapter.CategoryHolder holder, int position) {
        NewsMediaCategory info = mCategoryList.get(position);
        // Read before the null check; refresh stores an entry for every index in the list.
        boolean isSelect = mCategoryMap.get(position);
        if (info == null) {
            return;
        }
        holder.categoryCB.setText(info.getTypename());
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire a select and a callback.
        holder.categoryCB.setOnCheckedChangeListener(null);
        holder.categoryCB.setChecked(isSelect);
        // Selected items get the red text color, all others the dark one.
        if (isSelect) {
            holder.categoryCB.setTextColor(ResourceUtils.getColor(mContext, R.color.color_f23d3d));
        } else {
            holder.categoryCB.setTextColor(ResourceUtils.getColor(mContext, R.color.color_2b2b2b));
        }

        // isChecked is ignored: tapping the already-selected item unchecks it, but
        // refreshSingleSelect sets it true again and the rebind shows it checked, and the listener
        // is told again.
        holder.categoryCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            refreshSingleSelect(position);
            if (mListener != null) {
                mListener.onClickItem(position, 0, info);
            }
        });
    }

    /**
     * Every flag is cleared, then pos is set; e.g. with 2 selected, tapping 4 leaves only 4 true,
     * and the full redraw recolors both rows.
     */
    private void refreshSingleSelect(int pos) {
        Set<Map.Entry<Integer, Boolean>> set = mCategoryMap.entrySet();
        for (Map.Entry<Integer, Boolean> e : set) { // 全部刷新成不选中状态
            e.setValue(false);
        }
        mCategoryMap.put(pos, true);    // 更新当前被选中的Item
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    @Override
    public void refresh(List<NewsMediaCategory> list) {
        mCategoryList.clear();
        mCategoryList.addAll(list);
        // Rebuilt so the keys match the new list's indexes; any earlier selection is dropped.
        mCategoryMap.clear();
        // 类别的选择状态记录，默认都不被选中（下标-是否被选中）
        for (int i = 0; i < mCategoryList.size(); i++) {
            mCategoryMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<NewsMediaCategory, Boolean> map) {

    }

    @Override
    public void refreshText(TextSiteConfigResp info) {

    }

    /**
     * Positions at or past the list size, and null entries, yield "0".
     */
    public String getSelectCategoryId(int pos) {
        if (pos >= mCategoryList.size()) {
            return "0";
        }
        String id = "0";
        if (mCategoryList.get(pos) != null) {
            id = mCategoryList.get(pos).getId();
        }
        return id;
    }

    /**
     * Returns the first position flagged true, or -1 when none is, as right after refresh.
     */
    public int getItemSelectPosition() {
        Set<Map.Entry<Integer, Boolean>> set = mCategoryMap.entrySet();
        for (Map.Entry<Integer, Boolean> e : set) { // 查找被选中的Item
            if (e.getValue()) {
                return e.getKey();
            }
        }
        return -1;
    }

    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }

    class CategoryHolder extends RecyclerView.ViewHolder {

        private CheckBox categoryCB;

        CategoryHolder(View itemView) {
            super(itemView);
            categoryCB = itemView.findViewById(R.id.cb_category);
        }
    }
}
