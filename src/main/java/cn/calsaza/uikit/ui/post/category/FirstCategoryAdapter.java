/*
 * Shows first-level post categories, each row holding a nested two-row horizontal list of its
 * lower categories. Tapping a row flips that category's select flag and rebinds the row, which
 * shows or hides the nested list. A pick in the nested list is passed up through this adapter's
 * own listener. The select flag lives on the PostCategory objects themselves, so the expanded
 * state survives rebinding and recycling.
 */
package cn.calsaza.uikit.ui.post.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类适配器
 */
public class FirstCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.FirstCategoryViewHolder> {

    // 一级分类集合
    private final List<PostCategory> mFirstCategoryList = new ArrayList<>();
    // 上下文
    private final Context mContext;
    // 二级分类选择监听
    private OnSelectCategoryListener mOnSelectCategoryListener;

    /**
     * Keeps the application context, which is used for inflating rows and is handed to every
     * nested adapter.
     */
    FirstCategoryAdapter(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    @NonNull
    @Override
    public FirstCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_first_category, parent, false);
        return new FirstCategoryViewHolder(mView);
    }

    /**
     * Runs for each shown row and again after notifyItemChanged; both listeners are reattached
     * every time so they capture the category now at this position.
     */
    @Override
    public void onBindViewHolder(@NonNull FirstCategoryViewHolder holder, int position) {
        // 当前分类
        PostCategory category = mFirstCategoryList.get(position);
        // 获取分类名称
        holder.mFirstCategoryName.setText(category.getCategoryName());
        // 若为选中状态，则显示列表，图标变为闭合
        if (category.isSelect()) {
            // Both branches set the icon and the visibility because holders are recycled and could
            // otherwise keep the previous category's state.
            holder.mCategoryStatus.setImageResource(R.drawable.img_category_off);
            holder.mSecondCategoryRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.mCategoryStatus.setImageResource(R.drawable.img_category_on);
            holder.mSecondCategoryRecycler.setVisibility(View.GONE);

        }
        // 刷新二级分类
        holder.mSecondCategoryAdapter.refresh(category.getLowerCategoryList());
        // 点击切换列表显隐
        holder.mView.setOnClickListener(v -> {
            // Only the model flag changes here; the rebind redraws from it, e.g. a collapsed row
            // tapped once gets select true and its nested list turns VISIBLE.
            if (category.isSelect()){
                category.setSelect(false);
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                category.setSelect(true);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // 二级分类选择监听
        holder.mSecondCategoryAdapter.setOnSelectCategoryListener(secondCategory -> {
            // The outer listener is read at tap time, so one set after binding still receives
            // picks; with none set the pick is dropped.
            if (mOnSelectCategoryListener != null){
                mOnSelectCategoryListener.onSelectCategory(secondCategory);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mFirstCategoryList.size();
    }

    /**
     * Copies the given elements, so later changes to the caller's list are unseen until the next
     * refresh, while the PostCategory objects stay shared with the caller.
     */
    public void refresh(List<PostCategory> firstCategoryList){
        mFirstCategoryList.clear();
        mFirstCategoryList.addAll(firstCategoryList);
        notifyDataSetChanged();
    }

    class FirstCategoryViewHolder extends RecyclerView.ViewHolder{

        private final View mView;
        private final TextView mFirstCategoryName;
        private final ImageView mCategoryStatus;
        private final RecyclerView mSecondCategoryRecycler;
        // 二级分类适配器
        private final SecondCategoryAdapter mSecondCategoryAdapter;

        /**
         * Each holder creates one nested adapter once and it is refilled on every bind, so a
         * recycled row reuses it.
         */
        FirstCategoryViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            // 布局类别名称
            mFirstCategoryName = mView.findViewById(R.id.tv_first_category_name);
            // 类别状态图标
            mCategoryStatus = mView.findViewById(R.id.iv_category_status);
            // 展开分类列表
            mSecondCategoryRecycler = mView.findViewById(R.id.recycler_second_category);
            mSecondCategoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL));
            mSecondCategoryAdapter = new SecondCategoryAdapter(mContext);
            mSecondCategoryRecycler.setAdapter(mSecondCategoryAdapter);

        }
    }

    public void setOnSelectCategoryListener(OnSelectCategoryListener onSelectCategoryListener) {
        this.mOnSelectCategoryListener = onSelectCategoryListener;
    }

    interface OnSelectCategoryListener{
        void onSelectCategory(PostCategory secondCategory);
    }
}
