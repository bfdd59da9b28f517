/*
 * A RecyclerView adapter listing video filters as round thumbnails with names and a selection
 * mark. refresh copies in a new list and redraws every row. A row click calls selectFilter, which
 * moves the selection flag from the previous index to the clicked one and redraws only those two
 * rows, then notifies the listener. The selected row is tracked in lastFilterIndex, starting at 0,
 * while each item's isFilterSelect flag decides whether its mark shows.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.VideoFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Context mContext;
    /**
     * Holds the adapter's own list, but the items are shared with the caller, so setFilterSelect
     * changes are visible outside.
     */
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    /**
     * Index of the selected row, starting at 0; refresh does not reset it, so after a refresh it
     * still points at the same position.
     */
    private int lastFilterIndex = 0;
    private OnClickItemListener<VideoFilter> listener;

    public FilterAdapter(Context context) {
        super();
        // Keeps only the application context, used for inflation, Glide loading and resource
        // lookup.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        VideoFilter bean = mFilterList.get(position);
        // A null entry skips all binding for that row.
        if (bean == null) {
            return;
        }
        // 滤镜缩略图
        GlideUtils.loadCircle(mContext, 56, 56, ResourceUtils.getDrawable(mContext, bean.getFilterDrawableRes()), holder.mFilterIV);
        // 滤镜名称
        holder.mFilterNameTV.setText(bean.getFilterName());
        // 是否将滤镜 选中滤镜
        if (bean.isFilterSelect()) {
            // Visibility is set in both branches because holders are recycled and may still show a
            // previous row's state.
            holder.mFilterSelectIV.setVisibility(View.VISIBLE);
        } else {
            holder.mFilterSelectIV.setVisibility(View.GONE);
        }
        // 监听
        holder.mView.setOnClickListener(v -> {
            // position is captured at bind time; the same value and bean go to the listener, and 0
            // is always the second argument.
            selectFilter(position);
            if (listener != null) {
                listener.onClickItem(position, 0, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }


    class FilterViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        /**
         * 滤镜 缩略图
         */
        private final ImageView mFilterIV;
        /**
         * 滤镜名称
         */
        private final TextView mFilterNameTV;
        /**
         * 选中滤镜
         */
        private final ImageView mFilterSelectIV;

        FilterViewHolder(View view) {
            super(view);
            this.mView = view;
            mFilterIV = mView.findViewById(R.id.iv_filter);
            mFilterNameTV = mView.findViewById(R.id.tv_filter);
            mFilterSelectIV = mView.findViewById(R.id.iv_filter_select);
        }
    }

    /**
     * 刷新滤镜列表
     */
    public void refresh(List<VideoFilter> list) {
        mFilterList.clear();
        mFilterList.addAll(list);
        // Redraws every row, since any item may have changed.
        notifyDataSetChanged();
    }


    /**
     * 选中
     */
    public void selectFilter(int index) {
        // Clicking the row that is already selected causes no redraw here, though the click
        // handler still calls the listener.
        if (index == lastFilterIndex) {
            return;
        }
        // Example: row 0 selected and row 3 clicked, so row 0's flag is cleared, rows 0 and 3 are
        // redrawn, and lastFilterIndex becomes 3. An index outside the list throws from get.
        mFilterList.get(lastFilterIndex).setFilterSelect(false);
        notifyItemChanged(lastFilterIndex);
        mFilterList.get(index).setFilterSelect(true);
        notifyItemChanged(index);
        lastFilterIndex = index;
    }

    public void setListener(OnClickItemListener<VideoFilter> listener) {
        this.listener = listener;
    }
}
