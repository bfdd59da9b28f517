/*
 * Holds a list of category names and draws each one as a title with an indicator view that is
 * shown only on the selected row. The selection is just an index, mSelectPosition, which starts at
 * 0; select redraws the old and new rows so that the indicator moves to the new one. refresh
 * replaces the names and redraws all rows but keeps the current index. The listener type is
 * declared in this class, takes a position and a title, and is stored by setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻 - 首页中新闻类别列表适配器
 */
public class NewsHomeCategoryAdapter extends RecyclerView.Adapter<NewsHomeCategoryAdapter.NewsCategoryHolder> {

    // 类别列表
    private List<String> mCategoryList = new ArrayList<>();

    // 上下文
    private Context mContext;

    // 已选中的item下标
    private int mSelectPosition = 0;

    private OnClickItemListener mListener;

    public NewsHomeCategoryAdapter(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Rows whose name is null or empty return early and keep what they showed before. The
     * indicator is VISIBLE only at mSelectPosition and GONE on every other row, so hidden
     * indicators take up no layout space.
     */
    @Override
    public void onBindViewHolder(@NonNull NewsCategoryHolder holder, int position) {
        String info = this.mCategoryList.get(position);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // 类别名称
        holder.categoryTV.setText(info);
        // 新闻类别items指示器视图
        holder.indicatorView.setVisibility(this.mSelectPosition == position ? View.VISIBLE : View.GONE);
        // 点击事件
        holder.view.setOnClickListener(v -> {
        });
    }

    @Override
    public int getItemCount() {
        return this.mCategoryList.size();
    }

    /**
     * 选中新的类别
     *
     * @param position 新选中的类别
     */
    public void select(int position) {

        // 相同的item位置，不做任何操作
        if (this.mSelectPosition == position) {
            // Otherwise both rows are only marked as changed, and RecyclerView rebinds them on its
            // next layout pass, after mSelectPosition has been updated below. Moving from 2 to 5
            // therefore hides row 2's indicator and shows row 5's.
            return;
        }
        // 先取消之前选中的item，并刷新
        this.notifyItemChanged(this.mSelectPosition);
        // 选中当前新的的item，并刷新
        this.notifyItemChanged(position);
        // 更新当前已经被选中的item的位置
        this.mSelectPosition = position;

    }

    /**
     * 刷新列表
     *
     * @param list 数据列表
     */
    public void refresh(List<String> list) {
        // mSelectPosition is not reset here, so the old index carries over to the new list.
        this.mCategoryList.clear();
        this.mCategoryList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * item点击事件
     *
     * @param listener 监听器
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public NewsCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * 条目点击接口
     */
    public interface OnClickItemListener {
        /**
         * Receives the position of the tapped category and its title.
         */
        void onClickItem(int position, String title);
    }

    class NewsCategoryHolder extends RecyclerView.ViewHolder {
        /**
         * 视图
         */
        private View view;

        /**
         * 分类名称textView
         */
        private TextView categoryTV;

        /**
         * 新闻类别items指示器视图
         */
        private View indicatorView;

        /**
         * Looks up tv_category and view_indicator once per holder, so binding only sets text and
         * visibility.
         */
        public NewsCategoryHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            // 类别名称textView
            this.categoryTV = this.view.findViewById(R.id.tv_category);
            // 新闻类别items指示器视图
            this.indicatorView = this.view.findViewById(R.id.view_indicator);

        }
    }
}
