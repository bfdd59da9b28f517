/*
 * Runs a streamer's live room: it previews the camera and pushes the stream, counts broadcast
 * time, polls audience and gift figures, and keeps the chat room comment list. A pool task posts
 * MSG_TICK to LiveHandler each second, so onTick runs on the main thread. Each tick adds to
 * mLiveSeconds, refreshes counts every 10 seconds, reports time every 60 seconds and stops once
 * the time limit is reached. Joining chat goes from room id to IM token, then connect and join,
 * then history; incoming room texts arrive through the same handler. onDestroy takes this setup
 * down and sends a last time report.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LiveTextMsg;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.GiftInfoResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.live.model.LiveComment;
import cn.calsaza.uikit.ui.live.model.LiveInfo;

import com.alibaba.fastjson.JSON;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 直播间（主播端）：聊天室评论、在线/观看人数、直播计时与时长上报。
 * 推流：Alivc 推流器预览摄像头并推到 LiveInfo 的推流地址。
 */
public class KumanLiveActivity extends BaseActivity {

    /**
     * Instance field, read by the static LiveHandler through the activity it dispatches to.
     */
    private final String TAG = KumanLiveActivity.class.getSimpleName();

    public static final String EXTRA_LIVE_INFO = "KumanLiveActivity.liveInfo";

    /**
     * Shares one handler and one switch with the KumanMsgKit message codes, so it must differ from
     * them or the switch will not compile.
     */
    private static final int MSG_TICK = 1;
    // 人数、礼物刷新与时长上报的间隔（秒）
    private static final int REFRESH_INTERVAL = 10;
    private static final int REPORT_INTERVAL = 60;

    private LiveInfo mLiveInfo;
    private HNUserInfo mUserInfo;
    private String mChatRoomId;
    private long mLiveSeconds;      // 本次直播总时长（含之前已播的）
    /**
     * Set once the limit is reached; onTick then does nothing, so the count freezes at the limit.
     */
    private boolean mIsTimeLimited = false;
    /**
     * Set when the limit dialog cannot be shown because the state is already saved; onResume shows
     * the dialog and clears the flag.
     */
    private boolean mPendingLimitDialog = false;

    private TextView mDurationTV;
    private TextView mOnlineNumTV;
    private TextView mViewNumTV;
    private TextView mGiftInfoTV;
    private EditText mCommentET;
    private RecyclerView mCommentRecycler;
    private LiveCommentAdapter mCommentAdapter;

    /**
     * Format templates: resource strings first, replaced by site-config text in refreshText when
     * present, and filled in through format.
     */
    private String mDurationModel;
    private String mOnlineNumModel;
    private String mViewNumModel;
    private String mGiftMsgModel;
    private String mRewardMsgModel;

    private LiveHandler mHandler;
    private final AlivcLivePusher mLivePusher = new AlivcLivePusher();
    private ScheduledFuture<?> mTickFuture;
    private final HNClientFactory clientFactory = new HNClientFactory();
    private final ChatClientFactory chatClientFactory = new ChatClientFactory();

    /**
     * Does nothing for a missing or destroyed activity or for null info, so callers need no
     * checks.
     */
    public static void open(Activity activity, LiveInfo liveInfo) {
        if (activity == null || activity.isDestroyed() || liveInfo == null) return;
        Intent intent = new Intent(activity, KumanLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_INFO, liveInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuman_live);
        getSwipeBackLayout().setEnableGesture(false);

        mLiveInfo = getIntent().getParcelableExtra(EXTRA_LIVE_INFO);
        // Without live info nothing is set up; onDestroy checks the same field and skips teardown
        // in this case.
        if (mLiveInfo == null) {
            finish();
            return;
        }
        mUserInfo = AccountUtils.getHNUserInfo();
        // Counting resumes from the time already broadcast, so reports carry the running total.
        mLiveSeconds = mLiveInfo.getLastLiveTime();

        mDurationModel = getString(R.string.live_duration);
        mOnlineNumModel = getString(R.string.live_online_num);
        mViewNumModel = getString(R.string.live_view_num);
        mGiftMsgModel = getString(R.string.live_gift_msg);
        mRewardMsgModel = getString(R.string.live_reward_msg);

        // initView must come before the first tick, since onTick and the network callbacks write
        // to the views it looks up.
        initView();
        refreshText();
        startLivePush();

        // The handler is created before the schedule because the tick lambda reads mHandler on a
        // pool thread; the first tick fires after one second.
        mHandler = new LiveHandler(Looper.getMainLooper(), this);
        KumanMsgKit.addEventHandler(mHandler);
        // Ticks are posted to the main looper, so onTick and its view updates run on the UI thread
        // whichever pool thread fires them.
        mTickFuture = ScheduleThreadPoolManager.getInstance()
                .scheduleAtFixedRate(() -> mHandler.sendEmptyMessage(MSG_TICK), 1, 1, TimeUnit.SECONDS);

        // Fetches counts once now instead of waiting for the first 10-second tick.
        refreshLiveNum();
        joinChatRoom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early finish in onCreate, where the pusher, handler and tick task were never
        // set up.
        if (mLiveInfo == null) return;
        mLivePusher.destroy();
        ScheduleThreadPoolManager.getInstance().cancelTask(mTickFuture);
        // Clearing queued ticks and room messages keeps onTick and addRoomComment from running
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(mHandler);
        // The final report sends the total reached so far, including a session stopped by the
        // limit.
        reportLiveTime();
        KumanMsgKit.quitChatRoom();
        KumanMsgKit.disconnect(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLivePusher.resume();
        // Shows the limit dialog that onTick held back while the state was saved; the flag is
        // cleared first so the dialog shows once.
        if (mPendingLimitDialog) {
            mPendingLimitDialog = false;
            LiveTimeLimitDialogFragment.newInstance(mLiveInfo.getLiveLimitTime()).show(getSupportFragmentManager(), "liveTimeLimit");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLivePusher.pause();
    }

    /**
     * 按 LiveInfo 的清晰度与横竖屏预览并推流
     */
    private void startLivePush() {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        AlivcResolutionEnum[] resolutions = AlivcResolutionEnum.values();
        // Clamps the stored index into the enum range: -1 picks the first value, and a value past
        // the end picks the last.
        config.setResolution(resolutions[Math.max(0, Math.min(mLiveInfo.getLiveResolution(), resolutions.length - 1))]);
        config.setPreviewOrientation(mLiveInfo.isLivePortrait() ? AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT
                : AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        mLivePusher.init(getApplicationContext(), config);
        mLivePusher.startPreview((SurfaceView) getView(R.id.sv_live_preview));
        // The preview starts in any case; pushing starts only when a push URL is given.
        if (!TextUtils.isEmpty(mLiveInfo.getLivePushUrl())) {
            mLivePusher.startPush(mLiveInfo.getLivePushUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the close icon both open the exit dialog instead of finishing directly.
        ExitLiveDialogFragment.newInstance().show(getSupportFragmentManager(), "exitLive");
    }

    private void initView() {
        ImageView coverIV = getView(R.id.iv_live_cover);
        GlideUtils.load(this, mLiveInfo.getLiveCoverUrl(), coverIV);

        TextView titleTV = getView(R.id.tv_live_title);
        titleTV.setText(mLiveInfo.getLiveTitle());

        getView(R.id.iv_close).setOnClickListener(v -> onBackPressed());

        mDurationTV = getView(R.id.tv_live_duration);
        mOnlineNumTV = getView(R.id.tv_online_num);
        mViewNumTV = getView(R.id.tv_view_num);
        mGiftInfoTV = getView(R.id.tv_gift_info);

        mCommentRecycler = getView(R.id.recycler_live_comment);
        mCommentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mCommentAdapter = new LiveCommentAdapter(this);
        mCommentRecycler.setAdapter(mCommentAdapter);

        mCommentET = getView(R.id.et_comment);
        getView(R.id.tv_send).setOnClickListener(v -> sendComment());
    }

    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        // The JSON may be absent or may lack site config, and then the resource defaults stay;
        // each text replaces its default only when it is non-null.
        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = textResp == null ? null : textResp.getSiteConfig();
        if (siteConfig == null) return;
        if (siteConfig.getTextInLiveDuration() != null) mDurationModel = siteConfig.getTextInLiveDuration();
        if (siteConfig.getTextOnLineNum() != null) mOnlineNumModel = siteConfig.getTextOnLineNum();
        if (siteConfig.getTextViewNum() != null) mViewNumModel = siteConfig.getTextViewNum();
        if (siteConfig.getTextLiveGiftMsg() != null) mGiftMsgModel = siteConfig.getTextLiveGiftMsg();
        if (siteConfig.getTextLiveRewardMsg() != null) mRewardMsgModel = siteConfig.getTextLiveRewardMsg();
    }

    /**
     * 每秒：更新时长；到限制时长时结束直播；定时刷新人数并上报时长
     */
    private void onTick() {
        // After the limit, any ticks already queued are ignored.
        if (mIsTimeLimited) return;
        mLiveSeconds++;
        // For example, 3725 seconds shows as 01:02:05.
        mDurationTV.setText(format(mDurationModel, formatDuration(mLiveSeconds)));

        double limitMinutes = mLiveInfo.getLiveLimitTime();
        // The limit is in minutes, so a limit of 1.5 stops at 90 seconds, and zero or less means
        // no limit. Cancelling the task and reporting right away fix the final time. The dialog is
        // shown now or deferred to onResume, because FragmentManager rejects a show after the
        // state is saved.
        if (limitMinutes > 0 && mLiveSeconds >= limitMinutes * 60) {
            mIsTimeLimited = true;
            ScheduleThreadPoolManager.getInstance().cancelTask(mTickFuture);
            reportLiveTime();
            if (getSupportFragmentManager().isStateSaved()) {
                mPendingLimitDialog = true;
            } else {
                LiveTimeLimitDialogFragment.newInstance(limitMinutes).show(getSupportFragmentManager(), "liveTimeLimit");
            }
            return;
        }
        // Both checks use the running total: with a start of 55 seconds, the tick that reaches 60
        // both refreshes counts and reports time.
        if (mLiveSeconds % REFRESH_INTERVAL == 0) {
            refreshLiveNum();
        }
        if (mLiveSeconds % REPORT_INTERVAL == 0) {
            reportLiveTime();
        }
    }

    private static String formatDuration(long seconds) {
        // Hours do not wrap, so 100 hours shows as 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A template whose specifiers don't match the arguments, for example %d given a String, is
     * shown as it is instead of throwing.
     */
    private static String format(String model, Object... args) {
        try {
            return String.format(model, args);
        } catch (IllegalFormatException e) {
            return model;
        }
    }

    /**
     * 上报直播时长: id=直播 id, time=当前时间（秒）, livetime=本次直播总时长（秒）
     */
    private void reportLiveTime() {
        // Unix time in seconds.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // Success needs no action; a failure is only logged, and the next 60-second tick or
        // onDestroy reports again.
        clientFactory.sendLiveTime(mLiveInfo.getLiveId(), now, String.valueOf(mLiveSeconds), new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", sendLiveTime failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * 在线人数、观看人数与礼物打赏
     */
    private void refreshLiveNum() {
        String streamName = mLiveInfo.getLiveStreamName();
        // Online and viewer counts need the stream name; gift info is fetched by live id in any
        // case.
        if (!TextUtils.isEmpty(streamName)) {
            clientFactory.requestLiveOnLineNum(streamName, new HNCallback<LiveOnlineResp, HNError>() {
                @Override
                public void onSuccess(LiveOnlineResp data) {
                    // Missing info shows as zero.
                    int onlineNum = data.getInfo() == null ? 0 : data.getInfo().getOnLineNum();
                    mOnlineNumTV.setText(format(mOnlineNumModel, onlineNum));
                }

                @Override
                public void onFail(HNError error) {
                    Logger.i(TAG + ", requestLiveOnLineNum failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                }
            });
            clientFactory.requestLiveViewersNum(streamName, new HNCallback<Integer, HNError>() {
                @Override
                public void onSuccess(Integer viewNum) {
                    mViewNumTV.setText(format(mViewNumModel, viewNum));
                }

                @Override
                public void onFail(HNError error) {
                    Logger.i(TAG + ", requestLiveViewersNum failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                }
            });
        }
        clientFactory.getGiftInfo(String.valueOf(mLiveInfo.getLiveId()), new HNCallback<GiftInfoResp, HNError>() {
            @Override
            public void onSuccess(GiftInfoResp gift) {
                // A gift fills the gift template with the count and then the name; otherwise a
                // reward amount fills the reward template; with neither, the text keeps its last
                // value.
                if (gift.isGift()) {
                    mGiftInfoTV.setText(format(mGiftMsgModel, gift.getGiftCount(), gift.getGiftName()));
                } else if (!TextUtils.isEmpty(gift.getRewardMoney())) {
                    mGiftInfoTV.setText(format(mRewardMsgModel, gift.getRewardMoney()));
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getGiftInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * 取聊天室号，连上 IM 后加入聊天室并拉取历史评论
     */
    private void joinChatRoom() {
        // Without a user id the room is not joined, so mChatRoomId stays empty and sendComment
        // only shows the not-ready toast.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getUserId())) return;
        int userId = Integer.parseInt(mUserInfo.getUserId());
        // createRoom 的参数依次为 userid, id（直播 id）
        clientFactory.requestLiveChatRoom(userId, mLiveInfo.getLiveId(), new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String chatRoomId) {
                // Stored before connecting; sendComment treats any non-empty value as ready.
                mChatRoomId = chatRoomId;
                connectIM(userId, chatRoomId);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestLiveChatRoom failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void connectIM(int userId, String chatRoomId) {
        chatClientFactory.requestKumanToken(userId, new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onSuccess(HNTokenResp resp) {
                // Sender id and token are set on KumanMsgKit before the connect and join calls.
                KumanMsgKit.setSendId(String.valueOf(userId));
                KumanMsgKit.setSendToken(resp.getToken());
                KumanMsgKit.connect(resp.getServer(), resp.getToken(), resp.getAccessKeyId(), new KumanIMClient.OnConnectListener() {
                    @Override
                    public void onConnected() {
                        Logger.i(TAG + ", Kuman connect onSuccess");
                    }

                    @Override
                    public void onDisconnect() {
                    }
                });
                // The join is requested right after connect is called, not from onConnected;
                // history loads only after the join succeeds.
                KumanMsgKit.joinChatRoom(chatRoomId, new KumanIMClient.StatusListener() {
                    @Override
                    public void onSuccess(Object o) {
                        requestHistoryComments();
                    }

                    @Override
                    public void onFail(int errorCode, String desc) {
                        Logger.i(TAG + ", joinChatRoom failed, errCode:" + errorCode + "  errMsg:" + desc);
                    }
                });
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestKumanToken failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void requestHistoryComments() {
        // Requests the first page of room messages.
        KumanMsgKit.requestRoomMsgList(1, new HNCallback<List<KumanMessage>, HNError>() {
            @Override
            public void onSuccess(List<KumanMessage> messageList) {
                // 记录按新到旧返回，评论按旧到新显示
                Collections.reverse(messageList);
                for (KumanMessage message : messageList) {
                    // Skips messages that are not text and those with no content.
                    if (!KumanIMClient.MSG_TYPE_TEXT.equals(message.getMsgType()) || message.getContent() == null) continue;
                    LiveTextMsg textMsg = JSON.parseObject(message.getContent(), LiveTextMsg.class);
                    addRoomComment(textMsg);
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestRoomMsgList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * 聊天室文本消息的内容为 LiveComment 的 JSON；其它文本（如网页端观众的评论）以发送者 id 显示
     */
    private void addRoomComment(LiveTextMsg textMsg) {
        // The content bytes are first decoded as an encoded LiveComment; if that yields no comment
        // text, the raw content becomes the comment, with the sender's user id as the name and no
        // avatar.
        if (textMsg == null || TextUtils.isEmpty(textMsg.getContent())) return;
        LiveComment comment = new LiveComment(textMsg.getContent().getBytes(StandardCharsets.UTF_8));
        if (comment.getComment() == null) {
            comment = new LiveComment(textMsg.getUserId(), textMsg.getContent(), null);
        }
        addComment(comment);
    }

    private void addComment(LiveComment comment) {
        mCommentAdapter.addComment(comment);
        // Keeps the newest comment in view.
        mCommentRecycler.scrollToPosition(mCommentAdapter.getItemCount() - 1);
    }

    private void sendComment() {
        String content = mCommentET.getText().toString().trim();
        // Blank input or no signed-in user sends nothing; with no room id yet, a toast appears and
        // the typed text stays.
        if (TextUtils.isEmpty(content) || mUserInfo == null) return;
        if (TextUtils.isEmpty(mChatRoomId)) {
            Toast.makeText(getApplicationContext(), R.string.live_room_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        // Nickname when set, else the user name.
        String username = TextUtils.isEmpty(mUserInfo.getNickName()) ? mUserInfo.getUserName() : mUserInfo.getNickName();
        LiveComment comment = new LiveComment(username, content, mUserInfo.getAvatarUrl());
        // The streamer's own comment is shown locally at once, before anything is sent.
        addComment(comment);
        mCommentET.setText("");
        KeyboardHelper.closeSoftKeyboard(mCommentET);

        // 实时发到聊天室
        LiveTextMsg textMsg = new LiveTextMsg();
        textMsg.setChatRoomId(mChatRoomId);
        textMsg.setUserId(mUserInfo.getUserId());
        byte[] encoded = comment.encode();
        // Receivers decode these same bytes in addRoomComment; if encode gives null, plain text
        // goes out and receivers fall back to showing it under the user id.
        textMsg.setContent(encoded == null ? content : new String(encoded, StandardCharsets.UTF_8));
        KumanMessage message = new KumanMessage();
        message.setMsgType(KumanIMClient.MSG_TYPE_TEXT);
        message.setContent(JSON.toJSONString(textMsg));
        KumanMsgKit.sendRoomMessage(message);

        // 保存到直播间评论: chatid, userid, username, userphoto, content
        clientFactory.sendComment(mChatRoomId, mUserInfo.getUserId(), username, mUserInfo.getAvatarUrl(), content, new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", sendComment failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Holds the activity through HNWeakHandler and dispatches tick, arrived room text and send
     * error messages to it.
     */
    private static class LiveHandler extends HNWeakHandler<KumanLiveActivity> {

        LiveHandler(Looper looper, KumanLiveActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(KumanLiveActivity activity, Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    activity.onTick();
                    break;
                case KumanMsgKit.MSG_ROOM_ARRIVED_TEXT:
                    // For this code, msg.obj is cast to LiveTextMsg.
                    activity.addRoomComment((LiveTextMsg) msg.obj);
                    break;
                case KumanMsgKit.MSG_SEND_ERROR:
                    Logger.i(activity.TAG + ", send room message failed, code:" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
