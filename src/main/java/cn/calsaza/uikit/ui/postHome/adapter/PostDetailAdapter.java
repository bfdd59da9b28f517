/*
 * Feeds a RecyclerView with a list of posts and picks one of four row layouts from each post's
 * type code: 10 for video, 21 for several images, 22 for one image, and any other code for text
 * only. getItemViewType picks the code, onCreateViewHolder inflates the matching layout into one
 * of three holder classes, and onBindViewHolder casts the holder back by the same code and passes
 * it to that layout's bind method. The post list and two format templates are shared state.
 * loadMore, refresh and refreshText change that state and then rebind every row, while clicks go
 * to an optional OnClickItemListener.
 */
package cn.calsaza.uikit.ui.postHome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.helper.VideoCoverHelper;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.PostInfo;
import cn.calsaza.uikit.ui.widget.MixedContentTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every data change ends in notifyDataSetChanged, so rows are rebuilt as a whole rather than by
 * inserted or changed ranges.
 */
public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = PostDetailAdapter.class.getName();
    private Context mContext;
    /**
     * Owned by the adapter: refresh and loadMore copy the caller's elements into it, so later
     * edits to the caller's list show only after another such call.
     */
    private List<PostInfo> mInfoList = new ArrayList<>();
    /**
     * Format template for the read count, filled with the post's click value; starts as
     * R.string.person_read_num and may be replaced, or set to null, by refreshText.
     */
    private String mPersonReadCountModel;
    /**
     * Format template for the total image count on multi-image rows, filled with the number of
     * image URLs.
     */
    private String mImgCountModel;

    private OnClickItemListener mListener;

    public PostDetailAdapter(Context context) {
        // Views are inflated and images loaded against the application context, while the two
        // templates are read from the context passed in.
        mContext = context.getApplicationContext();
        mPersonReadCountModel = context.getString(R.string.person_read_num);
        mImgCountModel = context.getString(R.string.img_num);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to 30, which falls through to the text layout in onCreateViewHolder.
        PostInfo info = mInfoList.get(position);
        // 10: video, 21: multiple images, 22: single image, anything else: text
        return info == null ? 30 : info.postType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // These cases must match the switch in onBindViewHolder, because the holder created for a
        // code is the one cast there. A new code added to only one switch gets the text holder and
        // fails the cast with ClassCastException.
        switch (viewType) {
            case 10:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_video, parent, false);
                return new PostVideoHolder(view);
            case 21:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_image_multiple, parent, false);
                return new PostImageHolder(view);
            case 22:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_image_single, parent, false);
                return new PostImageHolder(view);
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_info, parent, false);
                return new PostTextHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostInfo info = mInfoList.get(position);
        // A null entry is not bound, so its text-layout row keeps whatever contents the holder
        // already had.
        if (info == null) return;
        int type = getItemViewType(position);
        switch (type) {
            case 10:
                bindPostVideoView((PostVideoHolder) holder, info);
                break;
            case 21:
                bindPostImageMultipleView((PostImageHolder) holder, info);
                break;
            case 22:
                bindPostImageSingleView((PostImageHolder) holder, info);
                break;
            default:
                bindPostTextView((PostTextHolder) holder, info);
        }
    }

    /**
     * Binds a video post: header, title, video cover, counts and click handlers. The video frame's
     * visibility is set in both branches, so a recycled holder does not keep another post's frame
     * state.
     */
    private void bindPostVideoView(PostVideoHolder holder, PostInfo info) {
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_avatar_holder,
                holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());

        Drawable topDrawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        // The top-post tag drawable is passed only when isTop is true, and null otherwise. The
        // drawable is fetched on every bind either way.
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? topDrawable : null);

        // A null or empty URL hides the whole video frame instead of loading a cover.
        if (TextUtils.isEmpty(info.getVideoUrl())) {
            holder.mVideoLayout.setVisibility(View.GONE);
        } else {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            VideoCoverHelper.setVideoFirstFrame(mContext, holder.mVideoCoverIV, info.getVideoUrl());
        }

        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());
        // A null template formats an empty pattern, which gives empty text and drops the click
        // value.
        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick ()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        // Listeners are replaced on every bind so each captures the post now shown. mListener is
        // read at click time, so a listener set after binding is still used.
        holder.mShareNumTV.setOnClickListener(v -> {
            if (mListener != null){
                mListener.onClickShare(info);
            }
        });

        holder.view.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickItem(info.getLink());
        });
    }

    /**
     * Binds a post with several images and shows up to three thumbnails, plus the total count when
     * there are three or more. For example, 5 URLs show images 1 to 3 and format the count with 5,
     * 2 URLs hide the third frame and show images 1 and 2, and 1 URL shows only image 1.
     */
    private void bindPostImageMultipleView(PostImageHolder holder, PostInfo info) {
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_avatar_holder,
                holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());

        Drawable topDrawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? topDrawable : null);

        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        // A null or empty array hides the whole image block and leaves the thumbnails unchanged
        // underneath it.
        String[] imageUrls = info.getImgGroup();
        if (imageUrls == null || imageUrls.length == 0) {
            holder.mImageLayout.setVisibility(View.GONE);
        } else {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            int total = imageUrls.length;
            // Only the first three URLs are displayed; the rest count only toward the total.
            if (total >= 3) {
                holder.mPostImageLayout3.setVisibility(View.VISIBLE);
                holder.mPostImageIV3.setImageURI(Uri.parse(imageUrls[2]));
                holder.mTotalImageNumTV.setText(String.format(mImgCountModel == null ? "" : mImgCountModel, total));
            } else {
                holder.mPostImageLayout3.setVisibility(View.GONE);
            }

            // Visibility is set in both branches so a recycled holder that showed two images does
            // not keep a stale second thumbnail.
            if (total >= 2) {
                holder.mPostImageIV2.setVisibility(View.VISIBLE);
                holder.mPostImageIV2.setImageURI(Uri.parse(imageUrls[1]));
            } else {
                holder.mPostImageIV2.setVisibility(View.GONE);
            }
            // This branch always has at least one URL, so the first thumbnail is always shown.
            holder.mPostImageIV1.setVisibility(View.VISIBLE);
            holder.mPostImageIV1.setImageURI(Uri.parse(imageUrls[0]));
        }

        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick ()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        holder.mShareNumTV.setOnClickListener(v -> {
            if (mListener != null){
                mListener.onClickShare(info);
            }
        });

        holder.view.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickItem(info.getLink());
        });
    }

    /**
     * Binds a single-image post. Of the image views, only mImageLayout and mPostImageIV1 are used
     * here, and any URLs after the first are ignored.
     */
    private void bindPostImageSingleView(PostImageHolder holder, PostInfo info) {
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_avatar_holder,
                holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());
        Drawable topDrawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? topDrawable : null);

        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        String[] imageUrls = info.getImgGroup();
        if (imageUrls == null || imageUrls.length == 0) {
            holder.mImageLayout.setVisibility(View.GONE);
        } else {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            holder.mPostImageIV1.setImageURI(Uri.parse(imageUrls[0]));
        }

        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick ()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        holder.mShareNumTV.setOnClickListener(v -> {
            if (mListener != null){
                mListener.onClickShare(info);
            }
        });

        holder.view.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickItem(info.getLink());
        });
    }

    /**
     * Binds the text-only layout, which every code other than 10, 21 and 22 receives: the shared
     * header, title, source, address and counts, with no media.
     */
    private void bindPostTextView(PostTextHolder holder, PostInfo info) {
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_avatar_holder,
                holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());

        Drawable topDrawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? topDrawable : null);

        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick ()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        holder.mShareNumTV.setOnClickListener(v -> {
            if (mListener != null){
                mListener.onClickShare(info);
            }
        });

        holder.view.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickItem(info.getLink());
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * Appends a page of posts after the current ones and rebinds all rows. The argument must be
     * non-null, because ArrayList.addAll throws NullPointerException on null.
     */
    public void loadMore(List<PostInfo> infoList) {
        mInfoList.addAll(infoList);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding, so passing an empty list leaves the adapter with no rows.
     */
    public void refresh(List<PostInfo> infoList) {
        mInfoList.clear();
        mInfoList.addAll(infoList);
        notifyDataSetChanged();
    }

    /**
     * Replaces both format templates and rebinds so every visible row reformats its counts. A null
     * argument makes that count's text empty.
     */
    public void refreshText(String personRead, String totalImages) {
        mPersonReadCountModel = personRead;
        mImgCountModel = totalImages;
        notifyDataSetChanged();
    }

    /**
     * Views of the video row layout, looked up once when the holder is created so binding does not
     * search the view tree again.
     */
    class PostVideoHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView mAvatarIV;
        private TextView mUsernameTV;
        private TextView mPublishDateTV;
        private TextView mSourceTV;
        private TextView mAddressTV;
        private MixedContentTextView mTitleTV;
        private FrameLayout mVideoLayout;
        private ImageView mVideoCoverIV;
        private TextView mReadNumTV;
        private TextView mShareNumTV;
        private TextView mCommentNumTV;

        public PostVideoHolder(View view) {
            super(view);
            this.view = view;
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mUsernameTV = this.view.findViewById(R.id.tv_username);
            mPublishDateTV = this.view.findViewById(R.id.tv_publish_date);
            mSourceTV = this.view.findViewById(R.id.tv_source);
            mAddressTV = this.view.findViewById(R.id.tv_address);
            mTitleTV = this.view.findViewById(R.id.tv_title);
            mVideoCoverIV = this.view.findViewById(R.id.iv_video_cover);
            mVideoLayout = this.view.findViewById(R.id.layout_video);
            mReadNumTV = this.view.findViewById(R.id.tv_read_num);
            mShareNumTV = this.view.findViewById(R.id.tv_share_num);
            mCommentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Shared by the multi-image and single-image layouts. Each bind method uses only the image
     * views its layout needs.
     */
    class PostImageHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView mAvatarIV;
        private TextView mUsernameTV;
        private TextView mPublishDateTV;
        private TextView mSourceTV;
        private TextView mAddressTV;
        private MixedContentTextView mTitleTV;
        private LinearLayout mImageLayout;
        private SimpleDraweeView mPostImageIV1;
        private SimpleDraweeView mPostImageIV2;
        private SimpleDraweeView mPostImageIV3;
        private FrameLayout mPostImageLayout3;
        private TextView mTotalImageNumTV;
        private TextView mReadNumTV;
        private TextView mShareNumTV;
        private TextView mCommentNumTV;

        public PostImageHolder(View view) {
            super(view);
            this.view = view;
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mUsernameTV = this.view.findViewById(R.id.tv_username);
            mPublishDateTV = this.view.findViewById(R.id.tv_publish_date);
            mSourceTV = this.view.findViewById(R.id.tv_source);
            mAddressTV = this.view.findViewById(R.id.tv_address);
            mTitleTV = this.view.findViewById(R.id.tv_title);
            mImageLayout = this.view.findViewById(R.id.layout_img);
            mPostImageIV1 = this.view.findViewById(R.id.iv_post_image1);
            mPostImageIV2 = this.view.findViewById(R.id.iv_post_image2);
            mPostImageIV3 = this.view.findViewById(R.id.iv_post_image3);
            mPostImageLayout3 = this.view.findViewById(R.id.layout_post_image3);
            mTotalImageNumTV = this.view.findViewById(R.id.tv_total_img_num);
            mReadNumTV = this.view.findViewById(R.id.tv_read_num);
            mShareNumTV = this.view.findViewById(R.id.tv_share_num);
            mCommentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Views of the text row: the shared header, title and counts, with no media.
     */
    class PostTextHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView mAvatarIV;
        private TextView mUsernameTV;
        private TextView mPublishDateTV;
        private TextView mSourceTV;
        private TextView mAddressTV;
        private MixedContentTextView mTitleTV;
        private TextView mReadNumTV;
        private TextView mShareNumTV;
        private TextView mCommentNumTV;

        public PostTextHolder(View view) {
            super(view);
            this.view = view;
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mUsernameTV = this.view.findViewById(R.id.tv_username);
            mPublishDateTV = this.view.findViewById(R.id.tv_publish_date);
            mSourceTV = this.view.findViewById(R.id.tv_source);
            mAddressTV = this.view.findViewById(R.id.tv_address);
            mTitleTV = this.view.findViewById(R.id.tv_title);
            mReadNumTV = this.view.findViewById(R.id.tv_read_num);
            mShareNumTV = this.view.findViewById(R.id.tv_share_num);
            mCommentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * May be called at any time, including with null; clicks are ignored while no listener is set.
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Receives row clicks with the post's link, and share-count clicks with the whole post.
     */
    public interface OnClickItemListener {
        void onClickItem(String link);

        void onClickShare(PostInfo postInfo);
    }
}
