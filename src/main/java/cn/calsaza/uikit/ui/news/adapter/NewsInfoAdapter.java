/*
 * Shows a mixed feed of news items in a RecyclerView, picking one of six row layouts from each
 * item's numeric news type: single-image ad, multi-image ad, normal image, large image,
 * multi-image and video. getItemViewType hands that type to onCreateViewHolder, which inflates the
 * matching layout and holder. onBindViewHolder switches on the same codes to cast the holder and
 * fill its views. The item list and the two label strings (sticky and ad) are shared adapter
 * state; refresh, loadMore and refreshText change them and redraw every row. Clicks go to the
 * single listener set through setListener, which gets the row position, 0 and a link.
 */
package cn.calsaza.uikit.ui.news.adapter;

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

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements BaseRecyclerAdapter so callers can replace the list with refresh and swap label texts
 * with refreshText; the Map overload of refresh leaves the adapter unchanged.
 */
public class NewsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseRecyclerAdapter<NewsInfo> {
    private final String TAG = NewsInfoAdapter.class.getSimpleName();

    /**
     * Backing list in display order; the positions passed to the listener index into it. It is
     * changed only through refresh and loadMore.
     */
    private List<NewsInfo> mNewsList = new ArrayList<>();

    private Context mContext;
    /**
     * Label shown on sticky news rows; it starts as the R.string.sticky resource and is replaced
     * by refreshText.
     */
    private String mStickyModel;
    /**
     * Label shown on ad rows; it starts as the R.string.ad resource and is replaced by
     * refreshText.
     */
    private String mAdModel;

    /**
     * Receives row and image clicks; while it is null, every click handler does nothing.
     */
    private OnClickItemListener mListener;

    /**
     * Reads the default sticky and ad labels here, so the context must already be able to resolve
     * string resources at construction.
     */
    public NewsInfoAdapter(Context context) {
        mContext = context;
        mStickyModel = mContext.getString(R.string.sticky);
        mAdModel = mContext.getString(R.string.ad);
    }

    @Override
    public void refresh(Map<NewsInfo, Boolean> data) {

    }

    /**
     * Views for type 10: an ad tag, a title and one image.
     */
    class SingleImageAdNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView adTagTV;
        private TextView titleTV;
        private SimpleDraweeView adIV;

        public SingleImageAdNewsHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            adTagTV = this.view.findViewById(R.id.tv_ad_tag);
            titleTV = this.view.findViewById(R.id.tv_title);
            adIV = this.view.findViewById(R.id.iv_show);
        }
    }

    /**
     * Views for type 11: an ad tag, a title and three image slots that each carry their own link.
     */
    class MultiImageAdsNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView adTagTV;
        private TextView titleTV;
        private SimpleDraweeView ad1IV;
        private SimpleDraweeView ad2IV;
        private SimpleDraweeView ad3IV;

        public MultiImageAdsNewsHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            adTagTV = this.view.findViewById(R.id.tv_ad_tag);
            titleTV = this.view.findViewById(R.id.tv_title);
            ad1IV = this.view.findViewById(R.id.iv_show1);
            ad2IV = this.view.findViewById(R.id.iv_show2);
            ad3IV = this.view.findViewById(R.id.iv_show3);
        }
    }

    /**
     * Views for type 25: the text fields shared with the other news rows plus a duration label and
     * an embedded JzvdStd player.
     */
    class VideoNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV;
        private TextView stickyTV;
        private TextView typeTV;
        private TextView viewNumTV;
        private TextView publishDateTV;
        private TextView videoDurationTV;
        private JzvdStd videoPlayer;

        public VideoNewsHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            titleTV = this.view.findViewById(R.id.tv_title);
            stickyTV = this.view.findViewById(R.id.tv_sticky);
            typeTV = this.view.findViewById(R.id.tv_type);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            videoDurationTV = this.view.findViewById(R.id.tv_video_duration);
            videoPlayer = this.view.findViewById(R.id.videoplayer);
        }
    }

    /**
     * Views for type 23: the shared news text fields plus three image slots.
     */
    class MultiImageNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV;
        private TextView stickyTV;
        private TextView typeTV;
        private TextView viewNumTV;
        private TextView publishDateTV;
        private SimpleDraweeView show1IV;
        private SimpleDraweeView show2IV;
        private SimpleDraweeView show3IV;

        public MultiImageNewsHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            titleTV = this.view.findViewById(R.id.tv_title);
            stickyTV = this.view.findViewById(R.id.tv_sticky);
            typeTV = this.view.findViewById(R.id.tv_type);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            show1IV = this.view.findViewById(R.id.iv_show1);
            show2IV = this.view.findViewById(R.id.iv_show2);
            show3IV = this.view.findViewById(R.id.iv_show3);
        }
    }

    /**
     * Used for both type 22 and type 24; the two layouts differ, but both must contain every id
     * looked up here because binding treats them alike.
     */
    class NormalImageNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV;
        private TextView stickyTV;
        private TextView typeTV;
        private TextView viewNumTV;
        private TextView publishDateTV;
        private SimpleDraweeView showIV;

        public NormalImageNewsHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            titleTV = this.view.findViewById(R.id.tv_title);
            stickyTV = this.view.findViewById(R.id.tv_sticky);
            typeTV = this.view.findViewById(R.id.tv_type);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            showIV = this.view.findViewById(R.id.iv_show);
        }
    }

    /**
     * The news type doubles as the view type, so RecyclerView only reuses a holder for items whose
     * type code is equal.
     */
    @Override
    public int getItemViewType(int position) {
        return mNewsList.get(position).getNewsType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each code maps to one layout and holder class; onBindViewHolder casts by the same code,
        // so a code added here needs a matching case there.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 10: // single image ad
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_single_image_ad, parent, false);
                holder = new SingleImageAdNewsHolder(view);
                break;
            case 11: // multi image ad
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image_ads, parent, false);
                holder = new MultiImageAdsNewsHolder(view1);
                break;
            case 22: // normal image
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_normal_image, parent, false);
                holder = new NormalImageNewsHolder(view2);
                break;
            // Large image rows reuse NormalImageNewsHolder with their own layout.
            case 24: // large image
                View view5 = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_large_image, parent, false);
                holder = new NormalImageNewsHolder(view5);
                break;
            case 25: // video
                View view3 = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_video, parent, false);
                holder = new VideoNewsHolder(view3);
                break;
            case 23: // multi image
                View view4 = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image, parent, false);
                holder = new MultiImageNewsHolder(view4);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early and leaves the recycled holder showing whatever it last
        // bound.
        NewsInfo news = mNewsList.get(position);
        if (news == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 10: // single image ad
                SingleImageAdNewsHolder singleImageAdNewsHolder = (SingleImageAdNewsHolder) holder;
                // Ad rows show the ad label and set the title as plain text, while the news rows
                // below parse their titles as HTML.
                singleImageAdNewsHolder.adTagTV.setText(mAdModel);
                singleImageAdNewsHolder.titleTV.setText(news.getTitle());
                // An empty or null URL hides the image with GONE, so the row collapses instead of
                // leaving a blank area.
                if (!TextUtils.isEmpty(news.getImageUrl())) {
                    singleImageAdNewsHolder.adIV.setVisibility(View.VISIBLE);
                    singleImageAdNewsHolder.adIV.setImageURI(Uri.parse(news.getImageUrl()));
                } else {
                    singleImageAdNewsHolder.adIV.setVisibility(View.GONE);
                }
                // Listeners are set again on every bind because holders are recycled; the lambda
                // captures this bind's position and item.
                singleImageAdNewsHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 11: // multi image ad
                MultiImageAdsNewsHolder multiImageAdsNewsHolder = (MultiImageAdsNewsHolder) holder;
                multiImageAdsNewsHolder.adTagTV.setText(mAdModel);
                multiImageAdsNewsHolder.titleTV.setText(news.getTitle());
                List<LifeNewsGroupImgResp> adImgList = news.getGroupImgList();
                // Each of the three slots is filled from the matching index of the group image
                // list, and the size checks run before get so a shorter list does not throw. For
                // example, two images fill slots one and two and leave slot three INVISIBLE, which
                // still keeps its space in the layout.
                if (adImgList.isEmpty() || adImgList.get(0) == null) {
                    multiImageAdsNewsHolder.ad1IV.setVisibility(View.INVISIBLE);
                } else {
                    multiImageAdsNewsHolder.ad1IV.setVisibility(View.VISIBLE);
                    multiImageAdsNewsHolder.ad1IV.setImageURI(Uri.parse(adImgList.get(0).getPath()));
                    // Tapping an image sends that image's own link; the image view takes the tap,
                    // so the row listener below does not also fire.
                    multiImageAdsNewsHolder.ad1IV.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onClickItem(position, 0, adImgList.get(0).getLink());
                        }
                    });
                }
                if (adImgList.isEmpty() || adImgList.size() < 2 || adImgList.get(1) == null) {
                    multiImageAdsNewsHolder.ad2IV.setVisibility(View.INVISIBLE);
                } else {
                    multiImageAdsNewsHolder.ad2IV.setVisibility(View.VISIBLE);
                    multiImageAdsNewsHolder.ad2IV.setImageURI(Uri.parse(adImgList.get(1).getPath()));
                    multiImageAdsNewsHolder.ad2IV.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onClickItem(position, 0, adImgList.get(1).getLink());
                        }
                    });
                }
                if (adImgList.isEmpty() || adImgList.size() < 3 || adImgList.get(2) == null) {
                    multiImageAdsNewsHolder.ad3IV.setVisibility(View.INVISIBLE);
                } else {
                    multiImageAdsNewsHolder.ad3IV.setVisibility(View.VISIBLE);
                    multiImageAdsNewsHolder.ad3IV.setImageURI(Uri.parse(adImgList.get(2).getPath()));
                    multiImageAdsNewsHolder.ad3IV.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onClickItem(position, 0, adImgList.get(2).getLink());
                        }
                    });
                }
                // Taps outside the three images report the item's own URL.
                multiImageAdsNewsHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            // Large and normal rows share this binding; only the inflated layout differs.
            case 24: // large image
            case 22: // normal image
                NormalImageNewsHolder normalImageNewsHolder1 = (NormalImageNewsHolder) holder;
                normalImageNewsHolder1.stickyTV.setText(mStickyModel);
                // The sticky tag text is set each time and shown only when the item is marked top,
                // so a recycled row does not keep a stale tag.
                normalImageNewsHolder1.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                normalImageNewsHolder1.titleTV.setText(Html.fromHtml(news.getTitle()));
                normalImageNewsHolder1.typeTV.setText(news.getType());
                normalImageNewsHolder1.viewNumTV.setText(news.getViewNum());
                normalImageNewsHolder1.publishDateTV.setText(news.getPublishDate());
                if (!TextUtils.isEmpty(news.getImageUrl())) {
                    normalImageNewsHolder1.showIV.setVisibility(View.VISIBLE);
                    normalImageNewsHolder1.showIV.setImageURI(Uri.parse(news.getImageUrl()));
                } else {
                    normalImageNewsHolder1.showIV.setVisibility(View.GONE);
                }
                normalImageNewsHolder1.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 25: // video
                VideoNewsHolder videoNewsHolder2 = (VideoNewsHolder) holder;
                videoNewsHolder2.stickyTV.setText(mStickyModel);
                videoNewsHolder2.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                // Gives the player its source with an empty title in normal screen mode, then
                // loads the cover image into its thumbnail and replaces the start button's icon.
                videoNewsHolder2.videoPlayer.setUp(news.getVideoUrl(), "", JzvdStd.SCREEN_NORMAL);
                GlideUtils.load(mContext, news.getImageUrl(), videoNewsHolder2.videoPlayer.thumbImageView);
                videoNewsHolder2.videoPlayer.startButton.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_news_video_switch));
                // Replaces the player's fullscreen handler: taps are ignored once playback has
                // completed; otherwise they toggle, leaving fullscreen through Jzvd.backPress when
                // already fullscreen and entering it when not.
                videoNewsHolder2.videoPlayer.fullscreenButton.setOnClickListener(v -> {
                    if (videoNewsHolder2.videoPlayer.state == Jzvd.STATE_AUTO_COMPLETE) {
                        return;
                    }
                    if (videoNewsHolder2.videoPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.backPress();
                    } else {
                        videoNewsHolder2.videoPlayer.gotoScreenFullscreen();
                    }
                });
                videoNewsHolder2.titleTV.setText(Html.fromHtml(news.getTitle()));
                videoNewsHolder2.typeTV.setText(news.getType());
                videoNewsHolder2.viewNumTV.setText(news.getViewNum());
                videoNewsHolder2.publishDateTV.setText(news.getPublishDate());
                // The duration text is shown exactly as the item supplies it.
                videoNewsHolder2.videoDurationTV.setText(news.getVideoDuration());
                videoNewsHolder2.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 23: // multi image
                MultiImageNewsHolder multiImageNewsHolder = (MultiImageNewsHolder) holder;
                multiImageNewsHolder.stickyTV.setText(mStickyModel);
                multiImageNewsHolder.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                multiImageNewsHolder.titleTV.setText(Html.fromHtml(news.getTitle()));
                multiImageNewsHolder.typeTV.setText(news.getType());
                multiImageNewsHolder.viewNumTV.setText(news.getViewNum());
                multiImageNewsHolder.publishDateTV.setText(news.getPublishDate());
                // Same three-slot rule as the multi-image ad row, but these images are not
                // clickable on their own; the whole row reports the item URL.
                List<LifeNewsGroupImgResp> imgList = news.getGroupImgList();
                if (imgList.isEmpty() || imgList.get(0) == null) {
                    multiImageNewsHolder.show1IV.setVisibility(View.INVISIBLE);
                } else {
                    multiImageNewsHolder.show1IV.setVisibility(View.VISIBLE);
                    multiImageNewsHolder.show1IV.setImageURI(Uri.parse(imgList.get(0).getPath()));
                }
                if (imgList.isEmpty() || imgList.size() < 2 || imgList.get(1) == null) {
                    multiImageNewsHolder.show2IV.setVisibility(View.INVISIBLE);
                } else {
                    multiImageNewsHolder.show2IV.setVisibility(View.VISIBLE);
                    multiImageNewsHolder.show2IV.setImageURI(Uri.parse(imgList.get(1).getPath()));
                }
                if (imgList.isEmpty() || imgList.size() < 3 || imgList.get(2) == null) {
                    multiImageNewsHolder.show3IV.setVisibility(View.INVISIBLE);
                } else {
                    multiImageNewsHolder.show3IV.setVisibility(View.VISIBLE);
                    multiImageNewsHolder.show3IV.setImageURI(Uri.parse(imgList.get(2).getPath()));
                }
                multiImageNewsHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * Replaces the whole list with data and redraws every row; an empty list empties the feed, and
     * data must not be null since addAll iterates it.
     */
    @Override
    public void refresh(List<NewsInfo> data) {
        mNewsList.clear();
        mNewsList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing items without filtering duplicates; the full redraw also
     * rebinds rows that are already on screen.
     */
    public void loadMore(List<NewsInfo> data) {
        mNewsList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in both label texts and redraws, so sticky and ad tags on visible rows update at once
     * and later binds use the new texts.
     */
    @Override
    public void refreshText(TextSiteConfigResp text) {
        mStickyModel = text.getTextSticky();
        mAdModel = text.getTextAd();
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; passing null turns every click handler off.
     */
    public void setListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }
}
