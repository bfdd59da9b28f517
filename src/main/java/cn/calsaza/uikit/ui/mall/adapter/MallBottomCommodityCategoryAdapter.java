/*
 * Renders category labels as selectable tabs and tracks which position is highlighted in a
 * position-to-boolean map. refresh replaces the labels and marks position 0 as selected.
 * selectCategory moves the highlight by clearing the previous position and setting the new one.
 * onBindViewHolder styles each row from that map. A tap is only forwarded to the listener given to
 * setListener, with its position and label, so the caller must call selectCategory for the
 * highlight to move.
 */
package cn.calsaza.uikit.ui.mall.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;

public class MallBottomCommodityCategoryAdapter extends RecyclerView.Adapter<MallBottomCommodityCategoryAdapter.NewsCategoryHolder> {

    private final String TAG = MallBottomCommodityCategoryAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Position currently highlighted; selectCategory uses it to find the row to clear, and refresh
     * resets it to 0 when the new list is non-empty.
     */
    private int mLastSelectPos;
    private List<String> mCategoryList = new ArrayList<>();
    /**
     * Selected flag per position, read in onBindViewHolder; a position that was never put reads as
     * false.
     */
    private SparseBooleanArray mCategoryMap = new SparseBooleanArray();

    private OnClickItemListener mListener;

    public MallBottomCommodityCategoryAdapter(Context context) {
        // Holds the application context, so inflation and color lookups keep no reference to the
        // caller's Context.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public NewsCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_mall_commodity_category_tab, parent, false);
        return new NewsCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCategoryHolder holder, final int position) {
        String category = mCategoryList.get(position);
        if (category == null)
            return;
        holder.categoryTV.setText(category);
        // A selected row gets black bold 16sp text with the bottom indicator shown, and other rows
        // get regular 14sp text in the other color with the indicator gone. Both branches set
        // every property because holders are recycled between positions.
        if (mCategoryMap.get(position)) {
            holder.categoryTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ff000000));
            holder.categoryTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tabIV.setVisibility(View.VISIBLE);
            holder.categoryTV.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.categoryTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_9b9fb3));
            holder.categoryTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tabIV.setVisibility(View.GONE);
            holder.categoryTV.setTypeface(Typeface.DEFAULT);
        }
        holder.view.setOnClickListener(view -> {
            if (mListener != null) {
                // Sends the bound position, a fixed 0 and the label; the row's styling does not
                // change unless the receiver calls selectCategory.
                mListener.onClickItem(position, 0, category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    public void selectCategory(int pos) {
        // Choosing the current position again does nothing and rebinds no rows. Example: with 0
        // selected, selectCategory(3) clears 0, sets 3 and rebinds only rows 0 and 3.
        if (mLastSelectPos == pos)
            return;
        mCategoryMap.put(mLastSelectPos, false);
        notifyItemChanged(mLastSelectPos);

        mCategoryMap.put(pos, true);
        notifyItemChanged(pos);

        mLastSelectPos = pos;
    }

    public void refresh(List<String> categoryList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryList);
        // Only the indices of the new list are rewritten; for an empty list nothing is marked and
        // mLastSelectPos keeps its old value.
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == 0) {
                mCategoryMap.put(i, true);
                mLastSelectPos = 0;
            } else {
                mCategoryMap.put(i, false);
            }
        }
        // The whole list was replaced, so every row is rebound rather than notifying single
        // positions.
        notifyDataSetChanged();
    }

    class NewsCategoryHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView categoryTV;
        private ImageView tabIV;

        public NewsCategoryHolder(View view) {
            super(view);
            this.view = view;
            categoryTV = this.view.findViewById(R.id.check_commodity_category);
            tabIV = this.view.findViewById(R.id.iv_bottom_tab);
        }
    }

    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }

}
