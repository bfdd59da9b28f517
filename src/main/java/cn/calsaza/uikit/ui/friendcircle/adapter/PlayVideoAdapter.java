/*
 * Binds a list of short community videos to the rows of a RecyclerView. Each row holds a video
 * player, author details, a topic, attached goods, and like, comment, share and reward controls.
 * Playback URLs go through one process-wide local caching proxy before they reach the player. Rows
 * carry out no actions themselves: each tap goes to the single OnClickItemListener with a
 * click-type code and a payload. Follow and like taps carry an SVResult whose callback the
 * listener calls to update the row afterwards. Callers fill the list with refresh or loadMore,
 * register the listener with setListener, and can replace three button labels through refreshText.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.CommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.DataGoodsResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.callback.SVOperateCallback;
import cn.calsaza.uikit.common.callback.SVResult;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.ui.widget.HNShortVideoPlayer;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayVideoAdapter extends RecyclerView.Adapter<PlayVideoAdapter.PlayVideoHolder> implements BaseRecyclerAdapter<CommunityVideoInfoResp> {

    private final String TAG = PlayVideoAdapter.class.getSimpleName();

    Context mContext;

    /**
     * Backing list for the rows, replaced as a whole by refresh and extended by loadMore. An entry
     * may be null; such a row gets only its three labels and keeps whatever else the recycled
     * views held.
     */
    private List<CommunityVideoInfoResp> mShortVideoInfoList = new ArrayList<>();

    /**
     * Static, so every adapter instance shares the cache that the first constructed adapter
     * creates. It is built from the application context, so it does not hold on to the activity
     * passed in.
     */
    private static HttpProxyCacheServer proxy; // 本地缓存代理全应用共用一个

    private OnClickItemListener mListener;

    /**
     * Label texts for the follow-success toast, the reward button and the share button. They start
     * as string resources and refreshText can later replace them with server-provided text.
     */
    private String mFollowSuccessModel;
    private String mRewardsModel;
    private String mShareModel;

    /**
     * Codes passed as the second argument of onClickItem. The third argument depends on the code:
     * LINK gets a URL string, GOODS the whole goods list, FOLLOW and UP an SVResult, and COMMENT,
     * SHARE and REWARDS the video item itself.
     */
    public static final int N_CLICK_COMMENT = 1; //点击评论
    public static final int N_CLICK_GOODS = 2; //点击商品
    public static final int N_CLICK_LINK = 3; //点击url链接
    public static final int N_CLICK_SHARE = 4; //点击分享
    public static final int N_CLICK_REWARDS = 5; //点击打赏
    public static final int N_CLICK_UP = 6; //点击点赞
    public static final int N_CLICK_FOLLOW = 7; //关注

    /**
     * The proxy is created here only when no earlier adapter has created it. The labels are read
     * once here and applied on every bind.
     */
    public PlayVideoAdapter(Context context) {
        this.mContext = context;
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(this.mContext.getApplicationContext());
        }
        mFollowSuccessModel = mContext.getString(R.string.sv_follow_success);
        mRewardsModel = mContext.getString(R.string.rewards);
        mShareModel = mContext.getString(R.string.share);
    }

    @NonNull
    @Override
    public PlayVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_play_video, viewGroup, false);
        return new PlayVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayVideoHolder holder, int position) {
        // Labels are applied before the null check, so even an empty row shows the current text
        // after refreshText.
        holder.followSuccessTV.setText(mFollowSuccessModel);
        holder.rewardsTextIV.setText(mRewardsModel);
        holder.shareTV.setText(mShareModel);
        CommunityVideoInfoResp videoInfo = mShortVideoInfoList.get(position);
        if (videoInfo == null) {
            return;
        }

        List<DataGoodsResp> goodsList = videoInfo.getCommodity();

        //通过本地缓存代理播放视频
        String proxyURL = proxy.getProxyUrl(videoInfo.getVideoUrl());
        // The player receives the proxy's local URL instead of the remote one, so repeated plays
        // can be served from the local cache.
        holder.videoPlayer.setUp(proxyURL, "", 0);
        GlideUtils.loadVideoCover(mContext, videoInfo.getCover(), R.drawable.shape_holder_home_rect, holder.videoPlayer.thumbImageView);
        GlideUtils.loadCircle(mContext, 52, 52, videoInfo.getAvatar(), holder.avatarIV);
        String videoTitle = videoInfo.getContent();
        if (TextUtils.isEmpty(videoTitle)) {
            holder.titleTV.setVisibility(View.GONE);
        } else {
            holder.titleTV.setText(videoTitle);
            holder.titleTV.setVisibility(View.VISIBLE);
        }

        String name = videoInfo.getUsername();
        String showName = ResourceUtils.getString(mContext, R.string.video_owner_name, name);
        if (TextUtils.isEmpty(showName)) {
            holder.usernameTV.setVisibility(View.GONE);
        } else {
            holder.usernameTV.setText(showName);
            holder.usernameTV.setVisibility(View.VISIBLE);
        }

        holder.commentNumTV.setText(videoInfo.getCommentCount());
        holder.upNumTV.setText(videoInfo.getUpCount());

        holder.upCB.setChecked(videoInfo.isUp());

        //点击头像->进入主页
        holder.avatarIV.setOnClickListener(v -> {

            if (null != mListener) {
                // The profile link is built from the API base URL and the user id. For example,
                // user id 42 gives the base URL followed by "/u/user-42.html".
                mListener.onClickItem(position,N_CLICK_LINK,API.getInstance().getBaseUrl() + "/u/user-" + videoInfo.getUserId() + ".html");
            }
        });

        //只有关注类型为"0"时显示关注按钮
        String follow = videoInfo.getFollowType();
        // "1" and "2" both hide the button and disable it; INVISIBLE keeps its space in the
        // layout. Only "0" shows it and makes it clickable.
        if ("2".equals(follow)) {
            holder.followIV.setVisibility(View.INVISIBLE);
            holder.followIV.setEnabled(false);
        } else if ("1".equals(follow)) {
            holder.followIV.setVisibility(View.INVISIBLE);
            holder.followIV.setEnabled(false);
        } else if ("0".equals(follow)) {
            holder.followIV.setVisibility(View.VISIBLE);
            holder.followIV.setEnabled(true);
        }

        holder.followIV.setOnClickListener(v -> {
            if (null == mListener) {
                return;
            }
            // The listener performs the follow and then calls onSuccess with the updated item.
            // Only a returned follow type of "1" changes the row.
            SVResult<CommunityVideoInfoResp> result = new SVResult<>(videoInfo, new SVOperateCallback<CommunityVideoInfoResp>() {
                @Override
                public void onSuccess(CommunityVideoInfoResp videoInfoResp) {
                    //"1"表示关注成功
                    if ("1".equals(videoInfoResp.getFollowType())) {
                        // The success text is shown for 1000 ms. The button switches to the
                        // followed icon, plays its animation, and is hidden and disabled after 500
                        // ms, so it cannot be tapped twice.
                        holder.followSuccessTV.setVisibility(View.VISIBLE);
                        holder.followSuccessTV.postDelayed(() -> {
                            holder.followSuccessTV.setVisibility(View.GONE);
                        }, 1000);

                        holder.followIV.setImageResource(R.drawable.img_sv_follow);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fc_follow);
                        holder.followIV.startAnimation(animation);
                        holder.followIV.postDelayed(() -> {
                            holder.followIV.setVisibility(View.INVISIBLE);
                            holder.followIV.setEnabled(false);
                        }, 500);
                    }
                }

                @Override
                public void onFail() {

                }
            });
            mListener.onClickItem(position, N_CLICK_FOLLOW, result);
        });

        //话题
        String topicTitle = videoInfo.getTopicTitle();
        if (TextUtils.isEmpty(topicTitle)) {
            holder.topicTV.setVisibility(View.GONE);
        } else {
            holder.topicTV.setVisibility(View.VISIBLE);
            holder.topicTV.setText(topicTitle);
            holder.topicTV.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onClickItem(position, N_CLICK_LINK, videoInfo.getTopicUrl());
                }
            });
        }

        // Goods take one of three forms. With none, all goods views are hidden. With exactly one,
        // the large card with image and title is shown. With more than one, only a one-line label
        // naming the first item is shown.
        if (null == goodsList || goodsList.isEmpty()) {
            holder.goodsTV.setVisibility(View.GONE);
            holder.linkStyle1TV.setVisibility(View.GONE);
            holder.linkStyle2Layout.setVisibility(View.GONE);
        } else {
            int goodsNum = goodsList.size();
            if (goodsNum == 1) {
                DataGoodsResp goods = goodsList.get(0);
                holder.goodsTV.setVisibility(View.GONE);
                holder.linkStyle1TV.setVisibility(View.GONE);
                holder.linkStyle2Layout.setVisibility(View.VISIBLE);
                // The one-line link is hidden but gets its title now, so closing the card can
                // reveal it straight away.
                holder.linkStyle1TV.setText(goods.getTitle());
                holder.linkStyle2TV.setText(goods.getTitle());
                FrescoUtils.loadImage(goods.getImage(), holder.linkImageIV);

                // Closing collapses the card into the one-line link. This is not stored on the
                // item, so a later rebind of this row shows the card again.
                holder.linkStyle2CloseTV.setOnClickListener(v -> {
                    holder.linkStyle2Layout.setVisibility(View.GONE);
                    holder.linkStyle1TV.setVisibility(View.VISIBLE);
                });

                // The card, its view-more button and the one-line link all open the same goods URL
                // as a plain link click.
                holder.linkViewMoreTV.setOnClickListener(v -> {
                    if (null != mListener) {
                        mListener.onClickItem(position, N_CLICK_LINK, goods.getUrl());
                    }
                });

                holder.linkStyle1TV.setOnClickListener(v -> {
                    if (null != mListener) {
                        mListener.onClickItem(position, N_CLICK_LINK, goods.getUrl());
                    }
                });

                holder.linkStyle2Layout.setOnClickListener(v -> {
                    if (null != mListener) {
                        mListener.onClickItem(position, N_CLICK_LINK, goods.getUrl());
                    }
                });
            }

            if (goodsNum > 1) {
                holder.goodsTV.setVisibility(View.VISIBLE);
                holder.linkStyle1TV.setVisibility(View.GONE);
                holder.linkStyle2Layout.setVisibility(View.GONE);

                DataGoodsResp goods = goodsList.get(0);
                holder.goodsTV.setText(goods.getTitle());
                // With several goods the tap sends the whole list under N_CLICK_GOODS, not a
                // single URL, so the listener can present all of them.
                holder.goodsTV.setOnClickListener(v -> {
                    if (null != mListener) {
                        mListener.onClickItem(position, N_CLICK_GOODS, goodsList);
                    }
                });
            }
        }


        //点赞
        holder.upLayout.setOnClickListener(v -> {
            if (null != mListener) {
                // onSuccess takes the like state and count from the response the listener
                // supplies. The burst animation plays only when the new state is liked, so an
                // unlike just updates the checkbox and number.
                SVResult<CommunityVideoInfoResp> result = new SVResult<>(videoInfo, new SVOperateCallback<CommunityVideoInfoResp>() {
                    @Override
                    public void onSuccess(CommunityVideoInfoResp responseVideoInfoResp) {
                        holder.upCB.setChecked(responseVideoInfoResp.isUp());
                        holder.upNumTV.setText(responseVideoInfoResp.getUpCount());

                        if (responseVideoInfoResp.isUp()) {
                            holder.upAnimateIV.setVisibility(View.VISIBLE);
                            //使用animator
                            Animator animator = AnimatorInflater.loadAnimator(mContext, R.animator.animator_fc_up);
                            animator.setTarget(holder.upAnimateIV);
                            animator.start();
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure the checkbox goes back to the state stored in the bound item.
                        // If that state is liked, the animation is played again.
                        holder.upCB.setChecked(videoInfo.isUp());
                        if (videoInfo.isUp()) {
                            holder.upAnimateIV.setVisibility(View.VISIBLE);
                            //使用animator
                            Animator animator = AnimatorInflater.loadAnimator(mContext, R.animator.animator_fc_up);
                            animator.setTarget(holder.upAnimateIV);
                            animator.start();
                        }
                    }
                });
                mListener.onClickItem(position, N_CLICK_UP, result);
            }
        });

        //点击评论按钮
        holder.commentLayout.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(position, N_CLICK_COMMENT, videoInfo);
            }
        });

        //分享
        holder.shareLayout.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(position, N_CLICK_SHARE, videoInfo);
            }
        });

        //打赏
        holder.rewardsLayout.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(position, N_CLICK_REWARDS, videoInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortVideoInfoList.size();
    }

    /**
     * Appends to the end and redraws every row, so rows already on screen are rebound as well.
     */
    public void loadMore(List<CommunityVideoInfoResp> data) {
        mShortVideoInfoList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(List<CommunityVideoInfoResp> data) {
        // Clearing before adding makes the list hold exactly the given items. An empty list leaves
        // the adapter with zero rows.
        mShortVideoInfoList.clear();
        mShortVideoInfoList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<CommunityVideoInfoResp, Boolean> data) {

    }

    /**
     * Reads straight from the backing list, so a position outside 0 to size-1 makes the ArrayList
     * throw IndexOutOfBoundsException.
     */
    public CommunityVideoInfoResp getVideoInfo(int p) {
        return mShortVideoInfoList.get(p);
    }

    @Override
    public void refreshText(@NonNull TextSiteConfigResp resp) {
        // Replaces the three labels and rebinds all rows, since onBindViewHolder is the only place
        // they are applied to views.
        mFollowSuccessModel = resp.getTextFollowSuccess();
        mRewardsModel = resp.getTextRewards();
        mShareModel = resp.getTextShare();
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once when the row is created, so binds only set values and
     * listeners.
     */
    class PlayVideoHolder extends RecyclerView.ViewHolder {
        private View view;
        private HNShortVideoPlayer videoPlayer;
        private TextView usernameTV;
        private TextView titleTV;
        private ImageView avatarIV;
        ImageView followIV;
        TextView followSuccessTV;
        CheckBox upCB;
        TextView upNumTV;
        private ImageView commentIV;
        private TextView commentNumTV;
        private ImageView shareIV;
        private TextView shareTV;
        private ImageView rewardsIV;
        private TextView rewardsTextIV;
        private TextView goodsTV;
        private TextView linkStyle1TV;
        private RelativeLayout linkStyle2Layout;
        private TextView linkStyle2TV;
        private SimpleDraweeView linkImageIV;
        private TextView linkViewMoreTV;
        private ImageView linkStyle2CloseTV;
        private LinearLayout upLayout;
        private LinearLayout commentLayout;
        private LinearLayout shareLayout;
        private LinearLayout rewardsLayout;
        ImageView upAnimateIV;
        private TextView topicTV; //话题

        public PlayVideoHolder(View itemView) {
            super(itemView);
            view = itemView;

            videoPlayer = view.findViewById(R.id.video_player);
            usernameTV = view.findViewById(R.id.tv_username);
            titleTV = view.findViewById(R.id.tv_title);
            avatarIV = view.findViewById(R.id.iv_avatar);
            followIV = view.findViewById(R.id.iv_follow);
            followSuccessTV = view.findViewById(R.id.tv_follow_success);
            upCB = view.findViewById(R.id.iv_up);
            upNumTV = view.findViewById(R.id.tv_up_num);
            commentIV = view.findViewById(R.id.iv_comment);
            commentNumTV = view.findViewById(R.id.tv_comment_num);
            shareIV = view.findViewById(R.id.iv_share);
            shareTV = view.findViewById(R.id.tv_share);
            rewardsIV = view.findViewById(R.id.iv_rewards);
            rewardsTextIV = view.findViewById(R.id.tv_rewards_text);
            goodsTV = view.findViewById(R.id.tv_goods);
            linkStyle1TV = view.findViewById(R.id.tv_link_style1);
            linkStyle2Layout = view.findViewById(R.id.layout_link_style2);
            linkStyle2TV = view.findViewById(R.id.tv_link_content);
            linkImageIV = view.findViewById(R.id.iv_link_cover);
            linkViewMoreTV = view.findViewById(R.id.tv_view_more_detail);
            linkStyle2CloseTV = view.findViewById(R.id.iv_link_close);
            upLayout = view.findViewById(R.id.layout_up);
            commentLayout = view.findViewById(R.id.layout_comment);
            shareLayout = view.findViewById(R.id.layout_share);
            rewardsLayout = view.findViewById(R.id.layout_rewards);
            upAnimateIV = view.findViewById(R.id.iv_up_animate_bg);
            topicTV = view.findViewById(R.id.tv_topic);
        }
    }

    /**
     * Click handlers read mListener at tap time, so a listener set after binding still gets the
     * taps. While it is null every tap is ignored.
     */
    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }
}
