/*
 * Shows hot search keywords as tappable text items, each bound from one HotSearchResp. refresh
 * copies in a new list and rebinds every row. A tap on a keyword's text reports its position and
 * the whole HotSearchResp to the listener set through setOnClickHotKeywordListener.
 */
package cn.calsaza.uikit.ui.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;

public class MallHotKeywordAdapter extends RecyclerView.Adapter<MallHotKeywordAdapter.HotKeywordHolder> {

    private List<HotSearchResp> hotKeywordList = new ArrayList<>();
    private Context context;

    public MallHotKeywordAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public HotKeywordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout root's own layout_ attributes are not applied, and
        // RecyclerView supplies default layout params when it adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_mall_hot_keyword, null, false);
        return new HotKeywordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotKeywordHolder holder, int pos) {
        HotSearchResp keyword = hotKeywordList.get(pos);
        if (keyword == null)
            return;
        holder.defaultKeywordTV.setText(keyword.getKeyword());

        // Only the text view gets a click handler, and the listener is read when the tap happens,
        // so a listener set after binding still receives taps.
        holder.defaultKeywordTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickItem(pos, 0, keyword);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotKeywordList.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to keywordList are not seen
     * here; addAll throws if keywordList is null.
     */
    public void refresh(List<HotSearchResp> keywordList) {
        hotKeywordList.clear();
        hotKeywordList.addAll(keywordList);
        notifyDataSetChanged();
    }

    class HotKeywordHolder extends RecyclerView.ViewHolder {
        private final TextView defaultKeywordTV;

        public HotKeywordHolder(@NonNull View itemView) {
            super(itemView);
            defaultKeywordTV = itemView.findViewById(R.id.tv_default_keyword);
        }
    }

    /**
     * Null until setOnClickHotKeywordListener is called, and taps are ignored while it stays null.
     */
    private OnClickItemListener listener;

    public void setOnClickHotKeywordListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}
