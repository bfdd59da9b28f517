/*
 * Shows the lower categories of one first-level category as tappable labels. Each label is styled
 * from its select flag, with blue text on a highlighted background when selected and light text on
 * a plain background otherwise. Tapping a label marks it selected, restyles it at once and reports
 * it to the listener, which the first-level adapter forwards upward.
 */
package cn.calsaza.uikit.ui.post.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类列表适配器
 */
public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryAdapter.RecyclerCategoryViewHolder> {

    // 二级分类集合
    private final List<PostCategory> mSecondCategoryList = new ArrayList<>();
    // 上下文
    private final Context mContext;
    // 二级分类选择监听
    private OnSelectCategoryListener mOnSelectCategoryListener;

    /**
     * Stores the application context, used for inflating and for resolving colors.
     */
    SecondCategoryAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_second_category, parent, false);
        return new RecyclerCategoryViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerCategoryViewHolder holder, int position) {
        PostCategory category = mSecondCategoryList.get(position);
        holder.mSecondCategoryTV.setText(category.getCategoryName());
        // Both branches set color and background since views are recycled; skipping either could
        // leave a reused label in the previous item's style.
        if (category.isSelect()) {
            holder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            holder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category_select);
        } else {
            holder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category);
            holder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_light));
        }
        // 选择子类监听
        holder.mSecondCategoryTV.setOnClickListener(v -> {
            // 点击的类别设置为选中
            category.setSelect(true);
            // The view is restyled directly instead of through notifyItemChanged, and the flag is
            // only ever set to true here, so a second tap leaves the label selected and later
            // binds draw it selected too.
            holder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            holder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category_select);
            // Read at tap time and skipped when null; it receives the same PostCategory instance
            // held in the list.
            if (mOnSelectCategoryListener != null){
                mOnSelectCategoryListener.onSelectCategory(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSecondCategoryList.size();
    }

    /**
     * Clears and refills the list, then redraws all labels; the first-level adapter calls this on
     * every bind of its row.
     */
    public void refresh(List<PostCategory> secondCategoryList){
        mSecondCategoryList.clear();
        mSecondCategoryList.addAll(secondCategoryList);
        notifyDataSetChanged();
    }

    class RecyclerCategoryViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mSecondCategoryTV;

        RecyclerCategoryViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            // 二级分类标签
            mSecondCategoryTV = mView.findViewById(R.id.tv_category_name);
        }
    }

    /**
     * The first-level adapter replaces this listener on each bind of its row, so only the latest
     * one is called.
     */
    public void setOnSelectCategoryListener(OnSelectCategoryListener onSelectCategoryListener) {
        this.mOnSelectCategoryListener = onSelectCategoryListener;
    }

    interface OnSelectCategoryListener{
        void onSelectCategory(PostCategory secondCategory);
    }
}
