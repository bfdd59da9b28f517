/*
 * Binds a list of chat messages to a RecyclerView and picks one of three row layouts per message:
 * centred hint or link rows, received rows on the left and sent rows on the right. Each bind reads
 * the message's content type, hides every optional body view of the row, then shows and fills only
 * the one that matches. A timestamp header appears when the gap to the previous message is more
 * than five minutes. Taps go out through one registered OnClickMsgListener, while the add and
 * refresh methods change the shared message list or its content objects and then notify the rows
 * involved so they rebind.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.HintChatContent;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;
import cn.calsaza.uikit.ui.widget.ChatMsgStatusView;
import cn.calsaza.uikit.ui.widget.FaceTextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds mChatList as the single source for row positions; every public mutator changes it and then
 * issues the matching notify call, which keeps RecyclerView's positions in step with the list.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = ChatAdapter.class.getSimpleName();

    // 时间
    private static final long LOOP_MSG_TIME = 5 * 60 * 1000; // 5分钟
    // 申请
    private String mApplyMsgModel;
    // 用户ID
    private String mIDModel;
    // 复制成功
    private String mCopySuccessModel;

    /**
     * History is prepended at index 0 and new messages are appended at the end, and each row's
     * time header is decided by comparing with the entry just before it.
     */
    private final List<HNChatMsg> mChatList = new ArrayList<>(); // 聊天

    /**
     * Application context taken in the constructor, so the adapter keeps no reference to the
     * calling screen; it is used for inflation, strings, image loading, the clipboard and toasts.
     */
    private final Context mContext;
    /**
     * May stay null; every click handler checks it before calling, so taps do nothing until
     * setOnClickMsgListener is called.
     */
    private OnClickMsgListener mClickMsgListener;

    /**
     * Loads the apply prefix, the user-id format string and the copy toast text once; refreshText
     * can later replace the first and last, but not the id format.
     */
    public ChatAdapter(Context context) {
        this.mContext = context.getApplicationContext();
        this.mApplyMsgModel = mContext.getString(R.string.apply_msg);
        this.mIDModel = mContext.getString(R.string.user_id);
        this.mCopySuccessModel = context.getString(R.string.copy_success);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 31:
                viewHolder = new LeftViewHolder(LayoutInflater.from(mContext).
                        inflate(R.layout.recycler_item_chat_left, parent, false));
                break;
            case 32:
                viewHolder = new RightViewHolder(LayoutInflater.from(mContext).
                        inflate(R.layout.recycler_item_chat_right, parent, false));
                break;
            case 30:
                viewHolder = new CenterViewHolder(LayoutInflater.from(mContext).
                        inflate(R.layout.recycler_item_chat_center, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position and type both come from the holder's current adapter position rather than the
        // position argument, and both index into mChatList.
        int viewType = getItemViewType(holder.getAdapterPosition());
        int pos = holder.getAdapterPosition();
        HNChatMsg msg = this.mChatList.get(pos);
        // A null message or null content returns early, leaving the row's views exactly as they
        // were last bound.
        if (msg == null) return;
        ChatContent chatContent = msg.getChatContent();
        if (chatContent == null) return;
        ChatContent.ContentType contentType = chatContent.getContentType();
        // A new formatter is built on each bind; the pattern shows month-day and
        // hour:minute:second, with no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

        // chatTime stays null only when the message time is 0; msgTime is then 0 as well, so with
        // a non-negative previous time the gap is not above five minutes and the null text is
        // never shown.
        String chatTime = null;
        if (0L != msg.getCurrentTime())
            chatTime = sdf.format(new Date(msg.getCurrentTime()));
        // The first row has no predecessor, so prevMsgTime stays 0 and any timestamp more than
        // five minutes past the epoch passes the gap test: the top row shows its time whenever it
        // has one.
        HNChatMsg msgPrev = null;
        if (pos != 0)
            msgPrev = this.mChatList.get(pos - 1);
        long prevMsgTime = 0L;
        if (msgPrev != null) {
            prevMsgTime = msgPrev.getCurrentTime();
        }
        long msgTime = msg.getCurrentTime();
        // Dispatch uses the same codes as onCreateViewHolder, so each cast matches the holder
        // subclass created for that type.
        switch (viewType) {
            case 31:
                showReceiveMsg(pos, (LeftViewHolder) holder, chatContent, contentType, prevMsgTime, msgTime, chatTime);
                break;
            case 32:
                showSendMsg(pos, (RightViewHolder) holder, msg, chatContent, contentType, prevMsgTime, msgTime, chatTime);
                break;
            case 30:
                showHintMsg((CenterViewHolder) holder, msg, chatContent, contentType, prevMsgTime, msgTime, chatTime);
                break;
        }
    }


    private void showHintMsg(CenterViewHolder holder, HNChatMsg msg,
                             ChatContent content, ChatContent.ContentType contentType,
                             long prevMsgTime, long msgTime, String chatTime) {
        // The test is strictly greater than LOOP_MSG_TIME (300000 ms): previous at 10:00:00 and
        // this one at 10:05:00 gives exactly 300000, so the header is hidden; at 10:05:01 it is
        // shown. The left and right bind methods repeat this test.
        boolean needShowTime = msgTime - prevMsgTime > ChatAdapter.LOOP_MSG_TIME;
        if (needShowTime) {
            holder.mChatTimeTV.setVisibility(View.VISIBLE);
            holder.mChatTimeTV.setText(chatTime);
        } else {
            holder.mChatTimeTV.setVisibility(View.GONE);
        }
        // Resets both bodies before one is made visible, because a recycled holder may still show
        // the other kind.
        holder.hideAll();
        // Only LINK is singled out; any other content type in a centre row is read as a hint.
        if (ChatContent.ContentType.LINK.equals(contentType)) {
            holder.mLinkLayout.setVisibility(View.VISIBLE);
            LinkChatContent linkContent = (LinkChatContent) content;

            // 4 dp is converted to pixels and applied to all four corners of the link thumbnail; a
            // new hierarchy is built on every bind.
            int round = DensityUtil.dip2px(mContext, 4);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadii(round, round, round, round);

            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                    .setRoundingParams(roundingParams)
                    .build();
            holder.mLinkImageIV.setHierarchy(hierarchy);
            // A null image URL is replaced with an empty string, because Uri.parse throws on null.
            holder.mLinkImageIV.setImageURI(Uri.parse(linkContent.getImage() == null ? "" : linkContent.getImage()));
            holder.mLinkTitleTV.setText(linkContent.getTitle());
            // The price is parsed as HTML, so markup in it shows as styled text; null becomes an
            // empty string.
            holder.mLinkPriceTV.setText(Html.fromHtml(linkContent.getPrice() != null ? linkContent.getPrice() : ""));
            // The lambda captures this bind's linkContent, and each rebind replaces the listener,
            // so a recycled row never opens an earlier link.
            holder.mLinkLayout.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickLink(linkContent.getLink());
            });

        } else {
            holder.mHintTV.setVisibility(View.VISIBLE);
            // Reads the content again from msg; it is the same object that was passed in as
            // content.
            HintChatContent hintContent = (HintChatContent) msg.getChatContent();
            holder.mHintTV.setText(hintContent.getContent());
        }
    }

    private void showReceiveMsg(int pos, LeftViewHolder holder,
                                ChatContent content, ChatContent.ContentType contentType,
                                long prevMsgTime, long msgTime, String chatTime) {
        boolean needShowTime = msgTime - prevMsgTime > ChatAdapter.LOOP_MSG_TIME;
        if (needShowTime) {
            holder.mChatTimeTV.setVisibility(View.VISIBLE);
            holder.mChatTimeTV.setText(chatTime);
        } else {
            holder.mChatTimeTV.setVisibility(View.GONE);
        }
        // The avatar URL comes from the content object, not the message, and loads as a 40 x 40
        // circle.
        GlideUtils.loadCircle(mContext, 40, 40,
                content.getAvatar(), holder.mAvatarIV);

        holder.mAvatarIV.setOnClickListener(v -> {
            if (mClickMsgListener != null)
                mClickMsgListener.onClickTargetUser();
        });

        // hideAll has to run before the type branch: holders are recycled, so without it a row
        // could show an old image next to a new text.
        holder.hideAll();
        // Clears the whole-row listener that the voice branch sets on holder.view, so a recycled
        // row of another type does not start audio when tapped.
        holder.view.setOnClickListener(null);
        if (ChatContent.ContentType.TEXT.equals(contentType)) {
            holder.mTextTV.setVisibility(View.VISIBLE);
            TextChatContent textContent = (TextChatContent) content;
            // The same string is passed to the tap handler and the long-press copy handler.
            holder.mTextTV.setMixedText(textContent.getContent());
            holder.mTextTV.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickTextMsg(textContent.getContent());
            });

            // A long press copies the text and returns false, so the event is reported as not
            // consumed.
            holder.mTextTV.setOnLongClickListener(v -> {
                copy(textContent.getContent());
                return false;
            });
        } else if (ChatContent.ContentType.IMAGE.equals(contentType)) {
            holder.mImageIV.setVisibility(View.VISIBLE);
            ImageChatContent imageContent = (ImageChatContent) content;
            // The image is shown at 144 x 144 with the drawable as placeholder; the other int
            // arguments go to GlideUtils unchanged.
            GlideUtils.loadFixRound(mContext, 4, 144, 144,
                    imageContent.getImage(), 20, R.drawable.shape_holder_home_rect, holder.mImageIV);
            holder.mImageIV.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onViewImageFile(imageContent.getImage());
            });
        } else if (ChatContent.ContentType.VOICE.equals(contentType)) {
            // handleLeftVoiceMsg sets the bubble width, the duration text, the tap handling and
            // the GIF state.
            handleLeftVoiceMsg(holder, pos, content);
        } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            VideoChatContent videoContent = (VideoChatContent) content;
            // A received video uses only the cover URL, while the sent side falls back to a local
            // bitmap.
            GlideUtils.loadFixRound(mContext, 4, 150, 150,
                    videoContent.getCover(), 20, R.drawable.shape_holder_home_rect, holder.mVideoCoverIV);
            holder.mVideoLayout.setOnClickListener(v -> {
                // getAudio() is passed as the video URL argument, together with both forms of the
                // cover.
                if (mClickMsgListener != null)
                    mClickMsgListener.onViewVideo(videoContent.getAudio(),
                            videoContent.getCover(), videoContent.getCoverBitmap());
            });
        } else if (ChatContent.ContentType.APPLY.equals(contentType)) {
            holder.mApplyTV.setVisibility(View.VISIBLE);
            ApplyChatContent applyContent = (ApplyChatContent) content;
            // The shown text is the mApplyMsgModel prefix directly followed by the content, with
            // no separator added.
            holder.mApplyTV.setText(mApplyMsgModel + applyContent.getContent());
        } else if (ChatContent.ContentType.LOCATION.equals(contentType)) {
            holder.mLocationLayout.setVisibility(View.VISIBLE);
            LocationChatContent locationContent = (LocationChatContent) content;
            holder.mLocationNameTV.setText(locationContent.getLocationName());
            holder.mLocationAddressTV.setText(locationContent.getLocationAddress());
            int round = DensityUtil.dip2px(mContext, 4);
            RoundingParams roundingParams = new RoundingParams();
            // Only the bottom two corners of the map are rounded; Fresco takes the radii in the
            // order top-left, top-right, bottom-right, bottom-left.
            roundingParams.setCornersRadii(0, 0, round, round);

            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                    .setRoundingParams(roundingParams)
                    .build();
            holder.mMapIV.setHierarchy(hierarchy);
            holder.mMapIV.setImageURI(Uri.parse(locationContent.getMapImage() == null ? "" : locationContent.getMapImage()));
            holder.mLocationLayout.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickLocation(locationContent);
            });
        } else if (ChatContent.ContentType.REC_FRIEND.equals(contentType)) {
            holder.mFriendCardLayout.setVisibility(View.VISIBLE);
            RecFriendChatContent recommendFriendContent = (RecFriendChatContent) content;
            holder.mFriendNameTV.setText(recommendFriendContent.getFriendName());
            // mIDModel is used as a String.format pattern, with the friend id as its one argument.
            holder.mFriendIdTV.setText(String.format(mIDModel, recommendFriendContent.getFriendId()));
            // The friend-card avatar loads as a 56 x 56 circle, larger than the 40 x 40 sender
            // avatar.
            GlideUtils.loadCircle(mContext, 56, 56, recommendFriendContent.getFriendAvatar(), holder.mFriendAvatarTV);

            holder.mFriendCardLayout.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickFriendCard(recommendFriendContent);
            });
        }
    }

    private void showSendMsg(int pos, RightViewHolder holder,
                             HNChatMsg msg, ChatContent content, ChatContent.ContentType contentType,
                             long prevMsgTime, long msgTime, String chatTime) {
        boolean needShowTime = msgTime - prevMsgTime > ChatAdapter.LOOP_MSG_TIME;
        if (needShowTime) {
            holder.mChatTimeTV.setVisibility(View.VISIBLE);
            holder.mChatTimeTV.setText(chatTime);
        } else {
            holder.mChatTimeTV.setVisibility(View.GONE);
        }
        GlideUtils.loadCircle(mContext, 40, 40,
                content.getAvatar(), holder.mAvatarIV);
        // Avatar taps on sent rows go to onClickSendUser; on received rows they go to
        // onClickTargetUser.
        holder.mAvatarIV.setOnClickListener(v -> {
            if (mClickMsgListener != null)
                mClickMsgListener.onClickSendUser();
        });
        // Resets every sent-row body and status overlay except videoMsgStatusView and
        // videoStartIV, which only showSendImageVideoMsgStatus sets.
        holder.hideAll();
        // Text, voice, location and friend-card messages use the side status view through
        // showSendMsgStatus, images and videos use the overlay variant, and apply messages show no
        // status at all.
        if (ChatContent.ContentType.TEXT.equals(contentType)) {
            showSendMsgStatus(holder, pos, msg, contentType);

            holder.mTextTV.setVisibility(View.VISIBLE);
            TextChatContent textContent = (TextChatContent) content;
            holder.mTextTV.setMixedText(textContent.getContent());

            holder.mTextTV.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickTextMsg(textContent.getContent());
            });
            holder.mTextTV.setOnLongClickListener(v -> {
                copy(textContent.getContent());
                return false;
            });

        } else if (ChatContent.ContentType.IMAGE.equals(contentType)) {
            holder.mImageIV.setVisibility(View.VISIBLE);
            ImageChatContent imageContent = (ImageChatContent) content;
            GlideUtils.loadFixRound(mContext, 4, 144, 144,
                    imageContent.getImage(), 20, R.drawable.shape_holder_home_rect, holder.mImageIV);
            // The status runs after the image load starts; for a LOADING message it places the
            // progress overlay over the image.
            showSendImageVideoMsgStatus(holder, pos, msg, contentType);
            holder.mImageIV.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onViewImageFile(imageContent.getImage());
            });
        } else if (ChatContent.ContentType.VOICE.equals(contentType)) {
            showSendMsgStatus(holder, pos, msg, contentType);
            handleRightVoiceMsg(holder, pos, content);
        } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            VideoChatContent videoContent = (VideoChatContent) content;
            // A cover URL wins; otherwise the local bitmap is used, and with neither the cover
            // view keeps whatever it last showed.
            if (!TextUtils.isEmpty(videoContent.getCover())) {
                GlideUtils.loadFixRound(mContext, 4, 150, 150,
                        videoContent.getCover(), 20, R.drawable.shape_holder_home_rect, holder.mVideoCoverIV);
            } else if (videoContent.getCoverBitmap() != null) {
                GlideUtils.loadFixRound(mContext, 4, 150, 150,
                        videoContent.getCoverBitmap(), 20, R.drawable.shape_holder_home_rect, holder.mVideoCoverIV);
            }
            showSendImageVideoMsgStatus(holder, pos, msg, contentType);
            holder.mVideoLayout.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onViewVideo(videoContent.getAudio(),
                            videoContent.getCover(), videoContent.getCoverBitmap());
            });
        } else if (ChatContent.ContentType.APPLY.equals(contentType)) {
            holder.mApplyTV.setVisibility(View.VISIBLE);
            ApplyChatContent applyContent = (ApplyChatContent) content;
            holder.mApplyTV.setText(mApplyMsgModel + applyContent.getContent());
        } else if (ChatContent.ContentType.LOCATION.equals(contentType)) {
            showSendMsgStatus(holder, pos, msg, contentType);
            holder.mLocationLayout.setVisibility(View.VISIBLE);
            LocationChatContent locationContent = (LocationChatContent) content;
            holder.mLocationNameTV.setText(locationContent.getLocationName());
            holder.mLocationAddressTV.setText(locationContent.getLocationAddress());
            int round = DensityUtil.dip2px(mContext, 4);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadii(0, 0, round, round);

            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                    .setRoundingParams(roundingParams)
                    .build();
            holder.mMapIV.setHierarchy(hierarchy);
            holder.mMapIV.setImageURI(Uri.parse(locationContent.getMapImage() == null ? "" : locationContent.getMapImage()));
            holder.mLocationLayout.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickLocation(locationContent);
            });
        } else if (ChatContent.ContentType.REC_FRIEND.equals(contentType)) {
            showSendMsgStatus(holder, pos, msg, contentType);
            holder.mFriendCardLayout.setVisibility(View.VISIBLE);
            RecFriendChatContent recommendFriendContent = (RecFriendChatContent) content;
            holder.mFriendNameTV.setText(recommendFriendContent.getFriendName());
            holder.mFriendIdTV.setText(String.format(mIDModel, recommendFriendContent.getFriendId()));
            GlideUtils.loadCircle(mContext, 56, 56, recommendFriendContent.getFriendAvatar(), holder.mFriendAvatarTV);

            holder.mFriendCardLayout.setOnClickListener(v -> {
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickFriendCard(recommendFriendContent);
            });
        }
    }

    /**
     * Drives the side status view from the message's status. Any other status leaves the view
     * hidden, because hideAll ran just before. The position argument is not read.
     */
    private void showSendMsgStatus(RightViewHolder holder, int position, HNChatMsg msg, ChatContent.ContentType contentType) {
        if (msg.getMsgStatus() == ChatContent.MsgStatus.LOADING) {
            // 加载中
            holder.msgStatusView.setVisibility(View.VISIBLE);
            holder.msgStatusView.showLoading();
        } else if (msg.getMsgStatus() == ChatContent.MsgStatus.FAILED) {
            // 失败
            holder.msgStatusView.setVisibility(View.VISIBLE);
            holder.msgStatusView.showFailed();
            // The retry listener reads the adapter position at tap time rather than bind time,
            // since rows shift when history is prepended; NO_POSITION means the row is not
            // currently laid out, so the tap is dropped.
            holder.msgStatusView.setOnClickListener(v -> {
                int currentPos = holder.getAdapterPosition();
                if (currentPos == RecyclerView.NO_POSITION) return;
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickSendMsgRetry(currentPos, contentType, msg);
            });
        } else if (msg.getMsgStatus() == ChatContent.MsgStatus.SUCCESS) {
            // 成功
            holder.msgStatusView.showSuccess();
            // The success state is set and then hidden, so nothing appears beside a delivered
            // message.
            holder.msgStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * While loading, hides the side view and shows a progress overlay on the media. On failure it
     * shows the side retry view, and on success it removes the overlays and, for video, shows the
     * play button.
     */
    private void showSendImageVideoMsgStatus(RightViewHolder holder, int position, HNChatMsg msg, ChatContent.ContentType contentType) {
        if (msg.getMsgStatus() == ChatContent.MsgStatus.LOADING) {
            holder.msgStatusView.setVisibility(View.GONE);
            if (ChatContent.ContentType.IMAGE.equals(contentType)) {
                holder.imageLoadingBgLayout.setVisibility(View.VISIBLE);
                holder.imageMsgStatusView.setVisibility(View.VISIBLE);
                holder.imageMsgStatusView.showImageLoading();
                ImageChatContent imageChatContent = (ImageChatContent) msg.getChatContent();
                // Progress comes from the content object, which refreshImageVideoMsgStatus updates
                // before notifying this row.
                holder.imageMsgStatusView.showUploadingProgress(imageChatContent.getUploadProgress());
            } else if (ChatContent.ContentType.VIDEO == contentType) {
                holder.videoMsgStatusView.setVisibility(View.VISIBLE);
                holder.videoMsgStatusView.showImageLoading();
                holder.videoStartIV.setVisibility(View.GONE); // 加载的时候隐藏播放按钮
                VideoChatContent videoChatContent = (VideoChatContent) msg.getChatContent();
                holder.videoMsgStatusView.showUploadingProgress(videoChatContent.getUploadProgress());
            }
        } else if (msg.getMsgStatus() == ChatContent.MsgStatus.FAILED) {
            // Failure uses the same retry path as text messages, with the position read at tap
            // time.
            holder.msgStatusView.setVisibility(View.VISIBLE);
            // 失败
            holder.msgStatusView.showFailed();
            holder.msgStatusView.setOnClickListener(v -> {
                int currentPos = holder.getAdapterPosition();
                if (currentPos == RecyclerView.NO_POSITION) return;
                if (mClickMsgListener != null)
                    mClickMsgListener.onClickSendMsgRetry(currentPos, contentType, msg);
            });
            // Only the image overlay is cleared here; the video status view and play button keep
            // the state set by an earlier bind.
            holder.imageLoadingBgLayout.setVisibility(View.GONE);
            holder.imageMsgStatusView.setVisibility(View.GONE);
        } else if (msg.getMsgStatus() == ChatContent.MsgStatus.SUCCESS) {
            holder.msgStatusView.setVisibility(View.GONE);
            holder.imageLoadingBgLayout.setVisibility(View.GONE);
            holder.imageMsgStatusView.setVisibility(View.GONE);
            holder.videoMsgStatusView.setVisibility(View.GONE);
            // 发送成功才,显示播放按钮
            if (ChatContent.ContentType.VIDEO == contentType) {
                holder.videoStartIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a received voice bubble whose width grows with duration: 60 dp plus 3 dp per unit, so
     * a duration of 10 gives 90 dp and 20 gives 120 dp, then converted to pixels.
     */
    private void handleLeftVoiceMsg(LeftViewHolder holder, int position, ChatContent content) {
        AudioChatContent audioContent = (AudioChatContent) content;
        holder.mVoiceLayout.setVisibility(View.VISIBLE);
        int duration = audioContent.getAudioDuration();
        ViewGroup.LayoutParams linearParams = holder.mVoiceContentTV.getLayoutParams();
        linearParams.width = DensityUtil.dip2px(mContext, 60 + duration * 3);
        holder.mVoiceContentTV.setLayoutParams(linearParams);
        // The voice_duration resource is filled with the duration number as a string.
        holder.mVoiceDurationTV.setText(mContext.getResources().
                getString(R.string.voice_duration, String.valueOf(duration)));
        // The whole row is the tap target here, while the sent side uses only the bubble; this is
        // why showReceiveMsg clears this listener first.
        holder.view.setOnClickListener(v -> {
            // 播放中点击无效
            if (audioContent.isPlay()) return;
            // The position is read at tap time, and a detached row returning NO_POSITION is
            // ignored.
            int currentPos = holder.getAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) return;
            if (mClickMsgListener != null)
                mClickMsgListener.onClickAudio(currentPos, audioContent, audioContent.getAudio());
            // 播放中
            audioContent.setPlay(true);
            // The content is marked as playing before the rebind, so the rebind starts the GIF and
            // later taps are ignored until refreshVoiceComplete sets the flag back to false.
            notifyItemChanged(currentPos);
        });

        // 播放动画
        if (audioContent.isPlay()) {
            // The cast expects the GIF view's drawable to be a GifDrawable; while the flag is set,
            // every rebind restarts the animation from frame 0.
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            gifDrawable.seekToFrame(0);
            gifDrawable.start();
        } else {
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            // When idle, the animation is stopped and seeked using its frame count rather than
            // frame 0.
            int frameNumber = gifDrawable.getNumberOfFrames();
            gifDrawable.stop();
            gifDrawable.seekToFrame(frameNumber);
        }
    }

    /**
     * Same as handleLeftVoiceMsg except that the voice bubble itself is the tap target; the width
     * formula, duration text and GIF handling match.
     */
    private void handleRightVoiceMsg(RightViewHolder holder, int position, ChatContent content) {
        AudioChatContent audioContent = (AudioChatContent) content;
        holder.mVoiceLayout.setVisibility(View.VISIBLE);
        int duration = audioContent.getAudioDuration();
        ViewGroup.LayoutParams linearParams = holder.mVoiceContentTV.getLayoutParams();
        // 60 dp plus 3 dp per unit of duration; for example a duration of 5 gives 75 dp before
        // conversion to pixels.
        linearParams.width = DensityUtil.dip2px(mContext, 60 + duration * 3);
        holder.mVoiceContentTV.setLayoutParams(linearParams);
        holder.mVoiceDurationTV.setText(mContext.getResources().
                getString(R.string.voice_duration, String.valueOf(duration)));
        holder.mVoiceLayout.setOnClickListener(v -> {
            // 播放中点击无效
            if (audioContent.isPlay()) return;
            int currentPos = holder.getAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) return;
            if (mClickMsgListener != null)
                mClickMsgListener.onClickAudio(currentPos, audioContent, audioContent.getAudio());
            // 播放中
            audioContent.setPlay(true);
            notifyItemChanged(currentPos);
        });
        if (audioContent.isPlay()) {// 播放动画
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            gifDrawable.seekToFrame(0);
            gifDrawable.start();
        } else {
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            int frameNumber = gifDrawable.getNumberOfFrames();
            gifDrawable.stop();
            gifDrawable.seekToFrame(frameNumber);
        }
    }

    /**
     * Copies the text as a plain clip labelled textContent; the toast shows only if the clipboard
     * reports a primary clip afterwards.
     */
    private void copy(String content) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("textContent", content);
        clipboard.setPrimaryClip(mClipData);
        if (clipboard.hasPrimaryClip())
            Toast.makeText(mContext, mCopySuccessModel, Toast.LENGTH_SHORT).show();

    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type code is stored on the message itself; this is where 30, 31 and 32 come
        // from.
        HNChatMsg msg = mChatList.get(position);
        return msg == null ? 0 : msg.getViewType();
    }

    /**
     * Appends a message and first forces its status to LOADING, so a sent row starts with the
     * spinner. Callers later update it through refreshMsgStatus or refreshImageVideoMsgStatus
     * using its position, which is size minus one at insertion.
     */
    public void addChat(HNChatMsg msg) {
        // 初始状态为加载中
        msg.setMsgStatus(ChatContent.MsgStatus.LOADING);
        this.mChatList.add(msg);
        notifyItemInserted(this.mChatList.size() - 1);
    }

    /**
     * Prepends older messages and keeps the current ones after them: with [A, B] shown and history
     * [X, Y], the list becomes [X, Y, A, B] and positions 0 and 1 are reported as inserted.
     */
    public void addHistoryMsgList(List<HNChatMsg> msgList) {
        // The copy is needed because clearChat empties the same list that is then refilled.
        List<HNChatMsg> newChatList = new ArrayList<>(mChatList); // 原消息列表
        this.clearChat(); // 清空消息列表
        this.mChatList.addAll(msgList); // 添加历史消息
        this.mChatList.addAll(newChatList); // 添加原有消息
        notifyItemRangeInserted(0, msgList.size());
    }

    /**
     * Replaces the apply prefix and the copy-success text from server config, then rebinds every
     * row so visible apply messages show the new prefix.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        mApplyMsgModel = textSiteConfigResp.getTextApplyMsg();
        mCopySuccessModel = textSiteConfigResp.getTextCopySuccess();
        notifyDataSetChanged();
    }

    /**
     * Clears the play flag and rebinds the row so its GIF stops; a null content is ignored.
     */
    public void refreshVoiceComplete(int position, AudioChatContent audioContent) {
        if (audioContent == null) return;

        audioContent.setPlay(false);
        notifyItemChanged(position); //音频播放完，刷新ui
    }

    /**
     * Looks up the content by position and casts it to AudioChatContent, so the position has to
     * point at a voice message.
     */
    public void refreshVoiceComplete(int position) {
        HNChatMsg msg = mChatList.get(position);
        if (msg == null) return;
        AudioChatContent audioContent = (AudioChatContent) msg.getChatContent();
        refreshVoiceComplete(position, audioContent);
    }

    /**
     * Sets the status on the message at position and rebinds the row; set stores the same object
     * back in place.
     */
    public void refreshMsgStatus(int position, ChatContent.MsgStatus status) {
        HNChatMsg msg = mChatList.get(position);
        msg.setMsgStatus(status);
        mChatList.set(position, msg);
        notifyItemChanged(position);
    }

    /**
     * uploadDone moves the message to SUCCESS, otherwise it stays at or returns to LOADING, so
     * this method never sets FAILED. Progress and the done flag go on the content object that
     * showSendImageVideoMsgStatus reads; for other content types only the status changes.
     */
    public void refreshImageVideoMsgStatus(int position, int progress, boolean uploadDone, ChatContent.ContentType contentType) {
        HNChatMsg msg = mChatList.get(position);
        if (uploadDone) {
            msg.setMsgStatus(ChatContent.MsgStatus.SUCCESS);
        } else {
            msg.setMsgStatus(ChatContent.MsgStatus.LOADING);
        }
        if (ChatContent.ContentType.IMAGE.equals(contentType)) {
            ImageChatContent imageChatContent = (ImageChatContent) msg.getChatContent();
            imageChatContent.setUploadProgress(progress);
            imageChatContent.setUploadDone(uploadDone);
        } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
            VideoChatContent videoChatContent = (VideoChatContent) msg.getChatContent();
            videoChatContent.setUploadProgress(progress);
            videoChatContent.setUploadDone(uploadDone);
        }
        mChatList.set(position, msg);
        notifyItemChanged(position);
    }

    //清空聊天
    private void clearChat() {
        // Only addHistoryMsgList calls this, after it has copied the list.
        if (!this.mChatList.isEmpty())
            this.mChatList.clear();
    }

    /**
     * Replaces any earlier listener; passing null turns off every tap callback.
     */
    public void setOnClickMsgListener(OnClickMsgListener clickMsgListener) {
        this.mClickMsgListener = clickMsgListener;
    }

    // 居中
    class CenterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views for the centred row: a time header, a plain hint text and a link card with
         * thumbnail, title and price.
         */
        private final TextView mChatTimeTV;
        private final TextView mHintTV;
        private final SimpleDraweeView mLinkImageIV;
        private final TextView mLinkTitleTV;
        private final TextView mLinkPriceTV;
        private final LinearLayout mLinkLayout;

        private View view;

        CenterViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mChatTimeTV = view.findViewById(R.id.tv_chattime);
            mHintTV = view.findViewById(R.id.tv_hint);
            mLinkImageIV = view.findViewById(R.id.iv_link_avatar);
            mLinkTitleTV = view.findViewById(R.id.tv_link_title);
            mLinkPriceTV = view.findViewById(R.id.tv_link_price);
            mLinkLayout = view.findViewById(R.id.layout_link);
        }

        /**
         * Hides both bodies but not the time header, which showHintMsg sets on its own.
         */
        void hideAll() {
            mHintTV.setVisibility(View.GONE);
            mLinkLayout.setVisibility(View.GONE);
        }
    }

    // 右边
    class RightViewHolder extends RecyclerView.ViewHolder {

        /**
         * Body views match LeftViewHolder; the status views below belong only to the sent row.
         */
        private final View view;
        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;
        private final FrameLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;
        private final TextView mApplyTV;
        private final LinearLayout mLocationLayout;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;
        private final SimpleDraweeView mMapIV;
        private final LinearLayout mFriendCardLayout;
        private final TextView mRecFriendTitleTV;
        private final ImageView mFriendAvatarTV;
        private final TextView mFriendNameTV;
        private final TextView mFriendIdTV;
        private final RelativeLayout mVideoLayout;
        private final ImageView mVideoCoverIV;

        // 消息发送状态view
        private final ChatMsgStatusView msgStatusView; // 文字消息
        private final ChatMsgStatusView imageMsgStatusView; // 图片消息
        private final FrameLayout imageLoadingBgLayout; // 图片消息-加载中背景
        private final ImageView videoStartIV; // 视频播放
        private final ChatMsgStatusView videoMsgStatusView; //视频消息

        RightViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mChatTimeTV = view.findViewById(R.id.tv_chattime);
            mAvatarIV = view.findViewById(R.id.iv_avatar);
            mTextTV = view.findViewById(R.id.tv_text);
            mImageIV = view.findViewById(R.id.iv_img);
            mVoiceLayout = view.findViewById(R.id.layout_voice);
            mVoiceContentTV = view.findViewById(R.id.tv_voice);
            mVoiceGifGV = view.findViewById(R.id.gif_voice);
            mVoiceDurationTV = view.findViewById(R.id.tv_voice_duration);
            mApplyTV = view.findViewById(R.id.tv_apply);
            mLocationLayout = view.findViewById(R.id.layout_location);
            mLocationNameTV = view.findViewById(R.id.tv_name);
            mLocationAddressTV = view.findViewById(R.id.tv_address);
            mMapIV = view.findViewById(R.id.iv_map);
            mFriendCardLayout = view.findViewById(R.id.layout_friend_card);
            mRecFriendTitleTV = view.findViewById(R.id.tv_rec_friend_title);
            mFriendAvatarTV = view.findViewById(R.id.iv_friend_avatar);
            mFriendNameTV = view.findViewById(R.id.tv_friend_name);
            mFriendIdTV = view.findViewById(R.id.tv_friend_id);
            mVideoLayout = view.findViewById(R.id.layout_video);
            mVideoCoverIV = view.findViewById(R.id.iv_video_cover);
            msgStatusView = view.findViewById(R.id.view_msg_status);
            imageMsgStatusView = view.findViewById(R.id.view_image_msg_status);
            imageLoadingBgLayout = view.findViewById(R.id.layout_image_loading_bg);
            videoStartIV = view.findViewById(R.id.iv_video_start);
            videoMsgStatusView = view.findViewById(R.id.view_video_msg_status);
        }

        /**
         * Leaves videoMsgStatusView, videoStartIV and the time header untouched; the bind methods
         * set those.
         */
        void hideAll() {
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            mApplyTV.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mFriendCardLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
            msgStatusView.setVisibility(View.GONE);
            imageLoadingBgLayout.setVisibility(View.GONE);
            imageMsgStatusView.setVisibility(View.GONE);
        }

    }

    // 左边
    class LeftViewHolder extends RecyclerView.ViewHolder {

        /**
         * Received-row views; this holder has no send-status views.
         */
        private final View view;
        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;
        private final FrameLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;
        private final TextView mApplyTV;
        private final LinearLayout mLocationLayout;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;
        private final SimpleDraweeView mMapIV;

        private final LinearLayout mFriendCardLayout;
        private final TextView mRecFriendTitleTV;
        private final ImageView mFriendAvatarTV;
        private final TextView mFriendNameTV;
        private final TextView mFriendIdTV;
        private final RelativeLayout mVideoLayout;
        private final ImageView mVideoCoverIV;

        LeftViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mChatTimeTV = view.findViewById(R.id.tv_chattime);
            mAvatarIV = view.findViewById(R.id.iv_avatar);
            mTextTV = view.findViewById(R.id.tv_text);
            mImageIV = view.findViewById(R.id.iv_img);
            mVoiceLayout = view.findViewById(R.id.layout_voice);
            mVoiceContentTV = view.findViewById(R.id.tv_voice);
            mVoiceGifGV = view.findViewById(R.id.gif_voice);
            mVoiceDurationTV = view.findViewById(R.id.tv_voice_duration);
            mApplyTV = view.findViewById(R.id.tv_apply);
            mLocationLayout = view.findViewById(R.id.layout_location);
            mLocationNameTV = view.findViewById(R.id.tv_name);
            mLocationAddressTV = view.findViewById(R.id.tv_address);
            mMapIV = view.findViewById(R.id.iv_map);
            mFriendCardLayout = view.findViewById(R.id.layout_friend_card);
            mRecFriendTitleTV = view.findViewById(R.id.tv_rec_friend_title);
            mFriendAvatarTV = view.findViewById(R.id.iv_friend_avatar);
            mFriendNameTV = view.findViewById(R.id.tv_friend_name);
            mFriendIdTV = view.findViewById(R.id.tv_friend_id);
            mVideoLayout = view.findViewById(R.id.layout_video);
            mVideoCoverIV = view.findViewById(R.id.iv_video_cover);
        }

        /**
         * Resets every body view; the bind sets the time header and avatar on each pass.
         */
        void hideAll() {
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            mApplyTV.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mFriendCardLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Callbacks for taps in any row. Each one is called only when a listener is set, and every
     * position argument is an adapter position read at tap time.
     */
    public interface OnClickMsgListener {
        // 点击左边用户头像
        void onClickTargetUser();

        // 点击右边用户头像
        void onClickSendUser();

        // 点击文字消息
        void onClickTextMsg(String content);

        // 查看图片文件
        void onViewImageFile(String imageUrl);

        // 点击音频
        void onClickAudio(int position, AudioChatContent audioContent, String filePath);

        // 查看视频
        void onViewVideo(String videoUrl, String videoCover, Bitmap videoCoverBitmap);

        // 点击推荐好友
        void onClickFriendCard(RecFriendChatContent recommendFriendContent);

        // 点击定位
        void onClickLocation(LocationChatContent locationContent);

        // 点击消息重新发送
        void onClickSendMsgRetry(int position, ChatContent.ContentType contentType, HNChatMsg msg);

        // 点击链接
        void onClickLink(String link);
    }

}
