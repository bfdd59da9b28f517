/*
 * Lists specific articles followed by one trailing "view more" row. refresh copies the articles,
 * appends a null placeholder for the extra row and records each article position in a map.
 * getItemViewType treats any position missing from that map as the view-more row, and
 * onCreateViewHolder and onBindViewHolder pick the layout and binding from that type. Clicks go to
 * one listener along with a code that tells article taps from the view-more tap; until refresh
 * runs, the list is empty and shows nothing.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.nativeui.server.resp.NewsSpecificArticleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsMultiSpecificAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = NewsMultiSpecificAdapter.class.getSimpleName();

    private List<NewsSpecificArticleResp> mSpecificList = new ArrayList<>();
    /**
     * Keys are article positions; any position absent here is bound as the view-more row.
     */
    private ArrayMap<Integer, Integer> mSpecificMap = new ArrayMap<>();
    private Context mContext;
    private OnClickItemListener<String> mListener;

    /**
     * View types returned by getItemViewType and switched on when creating and binding holders.
     */
    public final int VIEW_ARTICLE = 101;
    public final int VIEW_VIEW_MORE = 102;

    /**
     * Codes passed as the listener's second argument: 11 for an article tap together with its URL,
     * 12 for the view-more tap together with an empty string.
     */
    public static final int NAME_NORMAL_ARTICLE = 11;
    public static final int NAME_MORE_ARTICLE = 12;

    public NewsMultiSpecificAdapter(Context context) {
        // Keeps the application context, which is used only to inflate rows.
        mContext = context.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 articles, positions 0 to 2 are in the map and position 3, the null placeholder,
        // is not, so it becomes the view-more row.
        return mSpecificMap.get(position) == null ? VIEW_VIEW_MORE : VIEW_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_ARTICLE:
                View viewArticle = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_specific, parent, false);
                holder = new SpecificHolder(viewArticle);
                break;
            case VIEW_VIEW_MORE:
                View viewMoreArticle = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_more_specific, parent, false);
                holder = new ViewMoreHolder(viewMoreArticle);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_VIEW_MORE:
                ViewMoreHolder viewMoreHolder = (ViewMoreHolder) holder;
                viewMoreHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, NAME_MORE_ARTICLE, "");
                    }
                });
                break;
            case VIEW_ARTICLE:
                SpecificHolder articleHolder = (SpecificHolder) holder;
                // Article positions hold non-null entries unless data itself contained nulls; a
                // null entry skips binding.
                final NewsSpecificArticleResp specificArticle = mSpecificList.get(position);
                if (specificArticle == null) {
                    return;
                }
                // A null cover URL is passed on as an empty string.
                FrescoUtils.loadImage(specificArticle.getImage() == null ? "" : specificArticle.getImage(), articleHolder.coverIV);
                articleHolder.titleTV.setText(specificArticle.getTitle());
                articleHolder.typeTV.setText(specificArticle.getSource());
                articleHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, NAME_NORMAL_ARTICLE, specificArticle.getUrl());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mSpecificList.size();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * Example: 3 articles give a list of 4 with null last, map entries for 0 to 2 and an item
     * count of 4; an empty list gives a single view-more row.
     */
    public void refresh(List<NewsSpecificArticleResp> data) {
        mSpecificList.clear();
        mSpecificMap.clear();
        mSpecificList.addAll(data);
        mSpecificList.add(null);
        for (int i = 0; i < mSpecificList.size() - 1; i++) {
            mSpecificMap.put(i, VIEW_ARTICLE);
        }
        mSpecificMap.put(mSpecificList.size(), VIEW_VIEW_MORE);
        notifyDataSetChanged();
    }

    class SpecificHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView typeTV;

        public SpecificHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            coverIV = view.findViewById(R.id.iv_cover);
            titleTV = view.findViewById(R.id.tv_title);
            typeTV = view.findViewById(R.id.tv_type);
        }
    }

    class ViewMoreHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewMoreHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
