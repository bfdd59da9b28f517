/*
 * Lists rank names and highlights one of them, tracking the highlight both in a position-keyed
 * boolean map and in selectPosition. refresh replaces the names and rebuilds the map so that only
 * selectPosition is marked. A click moves the highlight, redraws the old and new rows, then passes
 * the name to the listener.
 */
package cn.calsaza.uikit.ui.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品排名适配器
 */
public class CommodityRankAdapter extends RecyclerView.Adapter<CommodityRankAdapter.CommodityRankHolder> {
    private Context context;
    private List<String> rankList;
    private SparseBooleanArray rankStatusMap;
    /**
     * Defaults to 0 and survives refresh, so the first row is highlighted on the first load. If a
     * new list is shorter than this index, no row is marked.
     */
    private int selectPosition;
    private OnClickItemListener<String> listener;

    public CommodityRankAdapter(Context context) {
        this.rankList = new ArrayList<>();
        this.rankStatusMap = new SparseBooleanArray();
        this.context = context;
    }

    @NonNull
    @Override
    public CommodityRankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recycler_item_commodity_rank, null, false);
        return new CommodityRankHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CommodityRankHolder holder, int position) {
        // An empty name returns before binding, so that row gets no click listener or text.
        String rankName = rankList.get(position);
        if (TextUtils.isEmpty(rankName)) {
            return;
        }
        // The click handler captures the position from the time of binding.
        holder.view.setOnClickListener(view -> {
            select(position);
            if (listener != null) {
                listener.onClickItem(position, 0, rankName);
            }
        });
        // SparseBooleanArray.get returns false for a missing key, so unmapped positions show the
        // unselected view.
        if (rankStatusMap.get(position)) {
            holder.rankUnselectedTV.setVisibility(View.GONE);
            holder.rankSelectedTV.setVisibility(View.VISIBLE);
            holder.rankSelectedTV.setText(rankName);
        } else {
            holder.rankSelectedTV.setVisibility(View.GONE);
            holder.rankUnselectedTV.setVisibility(View.VISIBLE);
            holder.rankUnselectedTV.setText(rankName);
        }
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    public void refresh(List<String> list) {
        rankList.clear();
        rankList.addAll(list);
        rankStatusMap.clear();
        // Example: with selectPosition 1 and three names, the map becomes {0:false, 1:true,
        // 2:false}.
        for (int i = 0; i < list.size(); ++i) {
            if (i == selectPosition) {
                rankStatusMap.put(i, true);
            } else {
                rankStatusMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    private void select(int position) {
        // Clicking the row that is already selected changes no state, but the listener is still
        // called from the click handler.
        if (selectPosition == position) {
            return;
        }
        // The old row is cleared and redrawn before the new one is marked, so only one row stays
        // highlighted.
        rankStatusMap.put(selectPosition, false);
        notifyItemChanged(selectPosition);
        rankStatusMap.put(position, true);
        notifyItemChanged(position);
        selectPosition = position;
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        this.listener = listener;
    }

    /**
     * Holds the selected and unselected TextViews; binding shows exactly one of them.
     */
    class CommodityRankHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView rankSelectedTV;
        private TextView rankUnselectedTV;

        public CommodityRankHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            rankSelectedTV = view.findViewById(R.id.tv_rank_selected);
            rankUnselectedTV = view.findViewById(R.id.tv_rank_unselected);
        }
    }
}
