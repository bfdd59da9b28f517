/*
 * Shows news picture-atlas rows built from NewsInfo items, each with a cover image loaded through
 * a Fresco SimpleDraweeView, the title, a formatted image count and the comment count. The caller
 * fills the list with refresh, which replaces it, or loadMore, which appends to it, and both
 * redraw the whole list. A tap on a row passes the row's current adapter position and the item's
 * URL to the listener set by setListener, and does nothing if no listener is set.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsAtlasAdapter extends RecyclerView.Adapter<NewsAtlasAdapter.AtlasHolder> {

    /**
     * Keeps the application context rather than the one passed in, so the adapter holds no
     * reference to the caller's context.
     */
    private Context mContext;
    private List<NewsInfo> mAtlasInfoList = new ArrayList<>();
    private OnClickItemListener<String> mListener;

    /**
     * Format pattern read once in the constructor from R.string.img_num; onBindViewHolder fills in
     * each item's image count with String.format.
     */
    private String imageNumModel;

    public NewsAtlasAdapter(Context context) {
        mContext = context.getApplicationContext();
        imageNumModel = mContext.getString(R.string.img_num);
    }

    @NonNull
    @Override
    public AtlasHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_atlas, parent, false);
        return new AtlasHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AtlasHolder holder, int position) {
        // A null entry returns early, so a recycled holder keeps whatever it showed for its
        // previous item.
        NewsInfo info = mAtlasInfoList.get(position);
        if (info == null) {
            return;
        }
        // 封面
        holder.coverIV.setImageURI(Uri.parse(info.getImageUrl() == null ? "" : info.getImageUrl()));
        // 新闻标题
        holder.titleTV.setText(info.getTitle());
        // 图集数量
        holder.atlasNumTV.setText(String.format(imageNumModel, info.getImageNum()));
        // 评论次数
        holder.commentNumTV.setText(String.valueOf(info.getCommentNum()));
        // 条目点击事件
        holder.view.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            // The position is read at tap time, so it is still correct if rows moved after
            // binding, while info is the item captured at bind time; the middle argument is always
            // 0.
            mListener.onClickItem(holder.getAdapterPosition(), 0, info.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mAtlasInfoList.size();
    }

    /**
     * Clears and refills the list; the list passed in must not be null, since addAll needs a
     * collection to copy.
     */
    public void refresh(List<NewsInfo> list) {
        mAtlasInfoList.clear();
        mAtlasInfoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows but still redraws every row, not only the new ones.
     */
    public void loadMore(List<NewsInfo> list) {
        mAtlasInfoList.addAll(list);
        notifyDataSetChanged();
    }

    class AtlasHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView atlasNumTV;
        private TextView commentNumTV;

        public AtlasHolder(View itemView) {
            super(itemView);
            view = itemView;
            // 封面
            coverIV = view.findViewById(R.id.iv_cover);
            // 新闻标题
            titleTV = view.findViewById(R.id.tv_title);
            // 图集数量
            atlasNumTV = view.findViewById(R.id.tv_atlas_num);
            // 评论次数
            commentNumTV = view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * The click lambda reads mListener when tapped, so a listener set later also applies to rows
     * already bound.
     */
    public void setListener(OnClickItemListener<String> listener) {
        this.mListener = listener;
    }
}
