/*
 * Lists channel names as plain text rows and reports a tap with the row's position and name. The
 * list given to refresh replaces all rows and redraws them. The adapter also implements
 * BaseRecyclerAdapter<String>, which is why the Map and TextSiteConfigResp forms of refresh are
 * declared here.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsChannelAdapter extends RecyclerView.Adapter<NewsChannelAdapter.ChannelHolder> implements BaseRecyclerAdapter<String> {

    private final String TAG = NewsChannelAdapter.class.getSimpleName();

    private List<String> mChannelList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener mListener;

    public NewsChannelAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public NewsChannelAdapter.ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsChannelAdapter.ChannelHolder holder, int position) {
        // A null name returns early, so the recycled holder keeps its previous text.
        String info = mChannelList.get(position);
        if (info == null) {
            return;
        }
        holder.channelTV.setText(info);

        // mListener is checked when the row is tapped, so a listener set after binding is used;
        // the middle argument is always 0.
        holder.view.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            mListener.onClickItem(position, 0, info);
        });
    }

    @Override
    public int getItemCount() {
        return mChannelList.size();
    }

    @Override
    public void refresh(List<String> list) {
        // Clears before adding, so the adapter never mixes old and new channels.
        mChannelList.clear();
        mChannelList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<String, Boolean> map) {

    }

    @Override
    public void refreshText(TextSiteConfigResp info) {

    }

    /**
     * May be called at any time, since click handlers read the field only when a row is tapped.
     */
    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Caches the row view and its single TextView so binding does no view lookups.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView channelTV;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);

            view = itemView;
            channelTV = view.findViewById(R.id.tv_channel);
        }
    }
}
