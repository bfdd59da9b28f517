/*
 * Shows market news items in a RecyclerView, each with a title, type, formatted view count,
 * publish date and preview image. refresh copies the items and redraws the list. onBindViewHolder
 * fills a cached holder from the item at its position. refreshText replaces the view-count
 * template and redraws. Tapping a row passes the item's link to the registered listener.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateMarketNews;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class EstateMarketNewsAdapter extends RecyclerView.Adapter<EstateMarketNewsAdapter.EstateMarketNewsHolder> {

    private List<EstateMarketNews> mEstateMarketNewsList = new ArrayList<>();

    private Context mContext;
    /**
     * Format template for the view count; it is filled with getViewNum() on every bind.
     */
    private String mReadNumModel;

    private OnClickItemListener mListener;

    public EstateMarketNewsAdapter (Context context) {
        mContext = context.getApplicationContext();
        mReadNumModel = context.getString(R.string.read_num);
    }

    @NonNull
    @Override
    public EstateMarketNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_market_news_text, parent, false);
        return new EstateMarketNewsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateMarketNewsHolder holder, int position) {
        EstateMarketNews news = mEstateMarketNewsList.get(position);
        // A null item skips all binding for that row, including its click handler.
        if (news == null) {
            return;
        }

        holder.mTitleTV.setText(news.getTitle());
        holder.mTypeTV.setText(news.getType());
        // A null template becomes an empty string, which String.format returns unchanged, so the
        // count view shows nothing.
        holder.mViewNumTV.setText(String.format(mReadNumModel == null ? "" : mReadNumModel, news.getViewNum()));
        holder.mPublishDateTV.setText(news.getPublishDate());
        // A missing image URL is turned into an empty string, so Uri.parse gets a non-null value.
        holder.mNewsShowIV.setImageURI(Uri.parse(news.getNewsShowUrl() != null ? news.getNewsShowUrl() : ""));

        // The news item is captured when it is bound, while the listener is looked up when the tap
        // happens.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(news.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEstateMarketNewsList.size();
    }

    /**
     * Every row uses the same template, so all rows are redrawn.
     */
    public void refreshText(String readNumText) {
        mReadNumModel = readNumText;
        notifyDataSetChanged();
    }

    /**
     * Clears the list and then copies the items in; the argument must not be null, because addAll
     * rejects null.
     */
    public void refresh(List<EstateMarketNews> marketNewsList) {
        mEstateMarketNewsList.clear();
        mEstateMarketNewsList.addAll(marketNewsList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String link);
    }

    class EstateMarketNewsHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mTitleTV;
        private TextView mTypeTV;
        private TextView mViewNumTV;
        private TextView mPublishDateTV;
        private SimpleDraweeView mNewsShowIV;

        public EstateMarketNewsHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mTypeTV = itemView.findViewById(R.id.tv_type);
            mViewNumTV = itemView.findViewById(R.id.tv_view_num);
            mPublishDateTV = itemView.findViewById(R.id.tv_publish_date);
            mNewsShowIV = itemView.findViewById(R.id.iv_info_show);
        }
    }
}
