/*
 * Shows a list of LifeNews items in a RecyclerView using two row layouts, chosen by each item's
 * news type: type 23 gets a row with up to three images, type 22 a text row with one optional
 * image. getItemViewType reads the type from the item, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder back by the same type and fills it. refresh
 * replaces the whole list and refreshText swaps the comment-count pattern; both rebind every row.
 * Tapping a row hands that item's url to the listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LifeNews;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LifeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<LifeNews> mLifeInfoDetailList = new ArrayList<>();

    private String mNewsCommentModel;

    private OnClickItemListener mListener;

    public LifeNewsAdapter(Context context) {
        // The application context is kept instead of the one passed in; it is used for inflating
        // rows and reading strings.
        this.mContext = context.getApplicationContext();
        // A format pattern that the comment count is filled into at bind time; refreshText can
        // replace it later.
        mNewsCommentModel = mContext.getString(R.string.number_of_info_comment);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case 23:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_pics, parent, false);
                viewHolder = new LifeInfoPicsViewHolder(view);
                break;
            case 22:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_text, parent, false);
                viewHolder = new LifeInfoTextViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the key onCreateViewHolder switches on; a null entry in the
        // list yields -1.
        LifeNews lifeNews = mLifeInfoDetailList.get(position);
        if (lifeNews == null) {
            return -1;
        }

        return lifeNews.getNewsType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LifeNews lifeNews = mLifeInfoDetailList.get(position);
        // The type is read again from the item so the cast below matches the holder class that
        // onCreateViewHolder made for this position.
        int newsType = getItemViewType(position);

        // A null item leaves the recycled holder showing whatever it was last bound to.
        if (lifeNews == null) {
            return;
        }

        switch (newsType) {
            case 23:
                LifeInfoPicsViewHolder picsViewHolder = (LifeInfoPicsViewHolder) holder;

                picsViewHolder.mTitleTV.setText(Html.fromHtml(lifeNews.getTitle()));
                picsViewHolder.mTypeTV.setText(lifeNews.getType());
                // A null pattern is replaced by an empty one, which gives empty text; otherwise
                // the count fills the pattern's placeholder.
                picsViewHolder.mCommentNumTV.setText(String.format(Locale.getDefault(), mNewsCommentModel != null ? mNewsCommentModel : "" , lifeNews.getCommentNum()));
                picsViewHolder.mPublishDateTV.setText(lifeNews.getPublishDate());

                // Each of the three image slots shows the URL at its own index when that URL
                // exists and is non-empty, otherwise it becomes INVISIBLE. INVISIBLE keeps the
                // slot's space, so the other images do not shift. For example, a list of two URLs
                // shows slots 1 and 2 and hides slot 3. Both branches set visibility because a
                // recycled holder may still be hidden or shown from an earlier item.
                List<String> groupImgShowUrlList = lifeNews.getGroupImgShowUrlList();
                if (!groupImgShowUrlList.isEmpty() && TextUtils.isEmpty(groupImgShowUrlList.get(0)) == false) {
                    picsViewHolder.mNewsShow1IV.setVisibility(View.VISIBLE);
                    picsViewHolder.mNewsShow1IV.setImageURI(Uri.parse(groupImgShowUrlList.get(0)));
                } else {
                    picsViewHolder.mNewsShow1IV.setVisibility(View.INVISIBLE);
                }

                // The size check keeps get(1) within bounds; the same applies to size >= 3 and
                // get(2) below.
                if (!groupImgShowUrlList.isEmpty() && groupImgShowUrlList.size() >= 2 && TextUtils.isEmpty(groupImgShowUrlList.get(1)) == false) {
                    picsViewHolder.mNewsShow2IV.setVisibility(View.VISIBLE);
                    picsViewHolder.mNewsShow2IV.setImageURI(Uri.parse(groupImgShowUrlList.get(1)));
                } else {
                    picsViewHolder.mNewsShow2IV.setVisibility(View.INVISIBLE);
                }

                if (!groupImgShowUrlList.isEmpty() && groupImgShowUrlList.size() >= 3 && TextUtils.isEmpty(groupImgShowUrlList.get(2)) == false) {
                    picsViewHolder.mNewsShow3IV.setVisibility(View.VISIBLE);
                    picsViewHolder.mNewsShow3IV.setImageURI(Uri.parse(groupImgShowUrlList.get(2)));
                } else {
                    picsViewHolder.mNewsShow3IV.setVisibility(View.INVISIBLE);
                }

                // The listener field is read when the tap happens, not when the row is bound, so a
                // listener set after binding still receives clicks. Each bind replaces the row's
                // click handler, so it always sends the url of the item now shown.
                picsViewHolder.mView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(lifeNews.getUrl());
                    }
                });

                break;
            case 22:
                LifeInfoTextViewHolder textViewHolder = (LifeInfoTextViewHolder) holder;

                textViewHolder.mTitleTV.setText(Html.fromHtml(lifeNews.getTitle()));
                textViewHolder.mTypeTV.setText(lifeNews.getType());
                textViewHolder.mCommentNumTV.setText(String.format(mNewsCommentModel == null ? "" : mNewsCommentModel, lifeNews.getCommentNum()));
                textViewHolder.mPublishDateTV.setText(lifeNews.getPublishDate());

                // This layout uses GONE rather than INVISIBLE, so a row without an image gives up
                // the image's space.
                if (!TextUtils.isEmpty(lifeNews.getLifeNewsShowUrl())) {
                    textViewHolder.mNewsShowIV.setVisibility(View.VISIBLE);
                    textViewHolder.mNewsShowIV.setImageURI(Uri.parse(lifeNews.getLifeNewsShowUrl()));
                } else {
                    textViewHolder.mNewsShowIV.setVisibility(View.GONE);
                }

                textViewHolder.mView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(lifeNews.getUrl());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mLifeInfoDetailList.size();
    }

    /**
     * Storing null is allowed; binding then formats with an empty pattern. Every visible row is
     * rebound so the new text shows at once.
     */
    public void refreshText(String newsCommentModel) {
        this.mNewsCommentModel = newsCommentModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show until the next refresh. The LifeNews objects themselves are shared, not copied.
     */
    public void refresh(List<LifeNews> lifeNewsList) {
        mLifeInfoDetailList.clear();
        mLifeInfoDetailList.addAll(lifeNewsList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Holder for the type 22 layout; the view lookups run once per holder instead of once per
     * bind.
     */
    class LifeInfoTextViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mNewsShowIV;

        private TextView mTitleTV;

        private TextView mTypeTV;

        private TextView mCommentNumTV;

        private TextView mPublishDateTV;

        public LifeInfoTextViewHolder(View view) {
            super(view);
            this.mView = view;

            mTitleTV = mView.findViewById(R.id.tv_info_title);
            mTypeTV = mView.findViewById(R.id.tv_info_type);
            mCommentNumTV = mView.findViewById(R.id.tv_info_comment);
            mPublishDateTV = mView.findViewById(R.id.tv_info_time);
            mNewsShowIV = mView.findViewById(R.id.iv_info_show);

        }
    }

    /**
     * Holder for the type 23 layout, with three image slots filled in index order from the item's
     * image URL list.
     */
    class LifeInfoPicsViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mNewsShow1IV;

        private SimpleDraweeView mNewsShow2IV;

        private SimpleDraweeView mNewsShow3IV;

        private TextView mTitleTV;

        private TextView mTypeTV;

        private TextView mCommentNumTV;

        private TextView mPublishDateTV;

        public LifeInfoPicsViewHolder(View view) {
            super(view);
            this.mView = view;

            mTitleTV = mView.findViewById(R.id.tv_info_title);
            mTypeTV = mView.findViewById(R.id.tv_info_type);
            mCommentNumTV = mView.findViewById(R.id.tv_info_comment);
            mPublishDateTV = mView.findViewById(R.id.tv_info_time);
            mNewsShow1IV = mView.findViewById(R.id.iv_info_show_1);
            mNewsShow2IV = mView.findViewById(R.id.iv_info_show_2);
            mNewsShow3IV = mView.findViewById(R.id.iv_info_show_3);

        }
    }

    /**
     * Receives the url of the tapped item, which may be null if the item has none.
     */
    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
