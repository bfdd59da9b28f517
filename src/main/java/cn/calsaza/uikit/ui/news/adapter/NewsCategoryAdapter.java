/*
 * Shows category names as check boxes in which one entry is marked selected. Selection state is
 * kept in two places: mCategoryTable maps each name to its checked flag, and mLastSelectPos holds
 * the index of the selected row. refresh loads a new list and selects the first entry, and
 * selectCategory moves the selection by flipping two table entries and redrawing only those two
 * rows. A tap first moves the selection and then reports the tapped position to the listener, so
 * the listener sees the new state.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.NewsCategoryHolder> {

    private final String TAG = NewsCategoryAdapter.class.getSimpleName();

    private List<String> mCategoryList = new ArrayList<>();
    /**
     * Keyed by category text, not by index, so two entries with the same text share one flag and
     * are drawn the same way.
     */
    private Hashtable<String, Boolean> mCategoryTable = new Hashtable<>();
    private Context mContext;

    private OnClickItemListener mListener;

    /*已选中的某个item下标*/
    private int mLastSelectPos;

    public NewsCategoryAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public NewsCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_category, parent, false);
        return new NewsCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCategoryHolder holder, int position) {
        String info = mCategoryList.get(position);
        if (info == null) {
            return;
        }
        holder.categoryCheck.setText(info);
        // Text color, checked state and typeface are all set in both branches, because a recycled
        // holder otherwise keeps the look of the row it showed before.
        if (mCategoryTable.get(info)) { // 被选中
            holder.categoryCheck.setTextColor(ResourceUtils.getColor(mContext, R.color.color_f73444));
            holder.categoryCheck.setChecked(true);
            holder.categoryCheck.setTypeface(Typeface.DEFAULT_BOLD);
        } else {                        // 未被选中
            holder.categoryCheck.setTextColor(ResourceUtils.getColor(mContext, R.color.color_313233));
            holder.categoryCheck.setChecked(false);
            holder.categoryCheck.setTypeface(Typeface.DEFAULT);
        }

        // position is the index captured at bind time; each refresh rebinds every row, so it stays
        // in step with the list. The listener gets 0 and null as its other arguments.
        holder.view.setOnClickListener(v -> {
            selectCategory(position);
            if (mListener != null) {
                mListener.onClickItem(position, 0, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    /**
     * Example: with row 0 selected, selectCategory(3) sets row 0's name to false and row 3's name
     * to true, redraws rows 0 and 3, and stores 3. Both indices must lie within mCategoryList,
     * because get is called on each of them.
     */
    public void selectCategory(int curSelectPos) {
        // 相同的item位置，不做任何操作
        if (this.mLastSelectPos == curSelectPos) {
            return;
        }
        String curInfo = mCategoryList.get(curSelectPos);
        String lastInfo = mCategoryList.get(this.mLastSelectPos);
        // 先取消之前选中的item，并刷新
        mCategoryTable.put(lastInfo, false);
        notifyItemChanged(mLastSelectPos);

        // 选中当前新的的item，并刷新
        mCategoryTable.put(curInfo, true);
        notifyItemChanged(curSelectPos);

        // 更新当前已经被选中的item的位置
        this.mLastSelectPos = curSelectPos;
    }

    /**
     * Writes an entry for every name in the new list, with only the first set to true. An empty
     * list leaves mLastSelectPos unchanged.
     */
    public void refresh(List<String> list) {
        this.mCategoryList.clear();
        this.mCategoryList.addAll(list);
        for (int i = 0; i < list.size(); i++) {  // 默认第一个item被选中
            String tmpInfo = list.get(i);
            if (i == 0) {
                mCategoryTable.put(tmpInfo, true);
                mLastSelectPos = 0;
            } else {
                mCategoryTable.put(tmpInfo, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the single check box that shows a category's name and selection state.
     */
    class NewsCategoryHolder extends RecyclerView.ViewHolder {

        private View view;
        private CheckBox categoryCheck;     // ViewHolder条目的分类

        public NewsCategoryHolder(View itemView) {
            super(itemView);
            view = itemView;
            // 分类
            categoryCheck = view.findViewById(R.id.check_news_category);
        }

    }

    /**
     * The listener is read at tap time, so setting it after binding still takes effect.
     */
    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

}
