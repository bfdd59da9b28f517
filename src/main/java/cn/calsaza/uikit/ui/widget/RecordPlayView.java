/*
 * Shows a playback panel for a finished recording: a play/pause button drives a MediaPlayer on the
 * file given to setRecordInfo, while a once-per-second scheduled task counts elapsed seconds and
 * posts them to a main-looper handler, which updates the duration text and ring progress and stops
 * playback once the count passes the duration. Cancel and confirm both reset the display and call
 * dismiss, which releases the player. Cancel also deletes the recording through RecordMp3Util.
 * Confirm posts an EventOnRecordFinish with the duration and that utility's file path, and uploads
 * the file when the dating-intro flag is set. The elapsed count, the duration, the handler and the
 * tick task are static, so every instance shares them, and each constructor replaces the handler
 * the tick task posts to. setRecordInfo must run before the first play, since play reads the path
 * it stores.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RecordPlayView extends LinearLayout {

    private static final String TAG = "RecordPlayView";
    private Context mContext;

    private static final int MSG_UPDATE_COUNTDOWN = 110;
    private static final int MSG_STOP_PLAY = 111;

    /**
     * Counts up, not down: the seconds elapsed in the current playback. The tick task advances it,
     * and it is reset to 0 when it passes mRecordDuration, on cancel and confirm, and in
     * onDestroy.
     */
    private static int mRecordCountDown = 0; // 倒计时
    /**
     * Recording length in seconds from setRecordInfo; being static, a new instance starts with the
     * last value any instance set, and initView uses that value as the ring maximum.
     */
    private static int mRecordDuration = 0; // 秒数
    /**
     * Static so the static tick task can reach it; bound to the main looper and overwritten by
     * each constructor.
     */
    private static RecordPlayHandler handler;

    /**
     * Repeating tick task; cancelled on pause, natural end, cancel, confirm, dismiss and
     * onDestroy.
     */
    private ScheduledFuture countDownFuture;

    private boolean mIsPlaying = false; // 是否在播放
    /**
     * True after a mid-playback pause, so the next tap resumes the prepared player instead of
     * calling play, which would set the data source again.
     */
    private boolean mIsPause = false; // 是否暂停
    private boolean mIsDatingVoiceIntro = false; // 是否录音是否是约会区音频介绍

    private String mRecordPath;
    private MediaPlayer mRecordPlayer;

    private RingProgressView mProgressView;
    private TextView mHintTV;
    private FrameLayout mRecordDurationLayout;
    private TextView mRecordDurationTV;
    private GifImageView mRecordWaveGIF;
    private GifDrawable mRecordWaveDrawable;
    private ImageView mRecordPlayIV;
    private TextView mConfirmTV;
    private TextView mCancelTV;

    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();
    private RecordMp3Util mRecordInstance;

    public RecordPlayView(Context context) {
        this(context, null);
    }

    public RecordPlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mRecordInstance = RecordMp3Util.getInstance(mContext);
        mRecordPlayer = new MediaPlayer();
        handler = new RecordPlayHandler(Looper.getMainLooper(), this);
        // refreshText has to run after initView because it writes into the cancel and confirm
        // views that initView looks up.
        initView();
        refreshText();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_play_record, this);
        mProgressView = contentView.findViewById(R.id.view_progress);
        mProgressView.setMaxProgress(mRecordDuration);
        mHintTV = contentView.findViewById(R.id.tv_hint);

        mRecordDurationLayout = contentView.findViewById(R.id.layout_record_duration);
        mRecordDurationTV = contentView.findViewById(R.id.tv_record_duration);

        mRecordWaveGIF = contentView.findViewById(R.id.gif_record_wave);
        // The layout's GIF view must hold a GifDrawable, or this cast throws ClassCastException.
        mRecordWaveDrawable = (GifDrawable) mRecordWaveGIF.getDrawable();
        makeRecordDurationGone();

        mCancelTV = contentView.findViewById(R.id.tv_cancel);
        // Cancel returns the view to its idle look and stops ticking. It then deletes the
        // recording via RecordMp3Util and releases the player in dismiss.
        mCancelTV.setOnClickListener(v -> {
            if (mIsPlaying) {
                mIsPlaying = false;
            }
            mRecordCountDown = 0;
            makeRecordDurationGone();
            stopPlay();
            mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
            setRecordTime(mRecordDuration);
            ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
            mRecordInstance.deleteRecord();
            dismiss();
        });
        mConfirmTV = contentView.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> {
            if (mIsPlaying) {
                mIsPlaying = false;
            }
            mRecordCountDown = 0;
            makeRecordDurationGone();
            stopPlay();
            mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
            setRecordTime(mRecordDuration);
            ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
            // The event carries the path from RecordMp3Util, not mRecordPath, and is posted before
            // dismiss releases the player.
            EventBus.getDefault().post(new EventOnRecordFinish(mRecordDuration, mRecordInstance.getRecordFilePath()));
            if (mIsDatingVoiceIntro) {
                uploadDatingVoiceIntro(mRecordInstance.getRecordFilePath());
            }
            dismiss();
        });
        mRecordPlayIV = contentView.findViewById(R.id.iv_record_play);
        mRecordPlayIV.setOnClickListener(v -> {
            if (!mIsPlaying) {
                mIsPlaying = true;
                if (mIsPause) {
                    mIsPause = false;
                    resume();
                } else {
                    play();
                }
                mRecordPlayIV.setImageResource(R.drawable.bitmap_record_pause);
                mRecordWaveGIF.setVisibility(VISIBLE);
                makeRecordDurationShow();
                mRecordWaveDrawable.start();
                // The first tick runs at once, so 01 shows immediately; with a duration of 3 the
                // ticks show 01, 02 and 03, and the fourth tick, three seconds after start, stops
                // playback.
                countDownFuture = ScheduleThreadPoolManager.getInstance().scheduleAtFixedRate(mUpdateRecordCountDownTask, 0, 1, TimeUnit.SECONDS);
            } else {
                mIsPlaying = false;
                ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
                // A count that has reached the duration is treated as finished: playback is
                // stopped rather than paused, and mIsPause stays false, so the next tap calls
                // play. Otherwise the player pauses and the text shows the elapsed seconds, e.g.
                // 05.
                if (mRecordCountDown >= mRecordDuration) {
                    stopPlay();
                    setRecordTime(mRecordDuration);
                } else {
                    mIsPause = true;
                    pause();
                    setRecordTime(mRecordCountDown);
                    mRecordWaveGIF.setVisibility(INVISIBLE);
                }
                mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
            }
        });
    }

    /**
     * Clears pending ticks, handler messages and the shared count, but leaves releasing the
     * MediaPlayer to dismiss.
     */
    public void onDestroy() {
        ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
        handler.removeCallbacksAndMessages(null);
        mRecordCountDown = 0;
    }

    /**
     * After the player is released and set to null, play, pause, resume and stopPlay do nothing,
     * so a dismissed view cannot play again.
     */
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
        if ( mRecordPlayer == null ) {
            setVisibility(GONE);
            return;
        }
        // stop is called only when the flags say playback is started or paused; reset and release
        // follow whenever a player exists.
        if ( mIsPause || mIsPlaying ) {
            mRecordPlayer.stop();
        }
        mRecordPlayer.reset();
        mRecordPlayer.release();
        mRecordPlayer = null;
        setVisibility(GONE);
    }

    /**
     * If parsing yields null or there is no site config, the layout's own texts stay; a null label
     * becomes an empty string.
     */
    private void refreshText() {
        String textJsonString = MultiLanguageUtils.getMultiLanguageJson(mContext);
        Gson gson = new Gson();
        MultiLanguageTextResp textResp = gson.fromJson(textJsonString, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = null;
        if (textResp != null) {
            siteConfig = textResp.getSiteConfig();
        }
        if (siteConfig == null) {
            return;
        }
        mCancelTV.setText(siteConfig.getTextCancel() == null ? "" : siteConfig.getTextCancel());
        mConfirmTV.setText(siteConfig.getTextConfirm() != null ? siteConfig.getTextConfirm() : "");
    }

    /**
     * The duration goes into the shared static field; an empty path is only logged, not rejected.
     */
    public void setRecordInfo(int recordDuration, String path) {
        mRecordDuration = recordDuration;
        if (TextUtils.isEmpty(path)) {
            Logger.i(TAG + ", recordPath cannot be null");
        }
        mRecordPath = path;
        mProgressView.setMaxProgress(mRecordDuration);
    }

    /**
     * Loads and prepares mRecordPath synchronously on each call. This needs the player in its idle
     * state, which holds for a new player or one put back by reset in stopPlay or in the stop
     * message.
     */
    private void play() {
        if (mRecordPlayer == null) {
            return;
        }
        try {
            mRecordPlayer.setDataSource(mRecordPath);
            mRecordPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecordPlayer.start();
    }

    /**
     * reset returns the player to idle so the next play can set the data source again.
     */
    private void stopPlay() {
        if (mRecordPlayer != null) {
            mRecordPlayer.stop();
            mRecordPlayer.reset();
        }
    }

    private void pause() {
        if (mRecordPlayer != null) {
            mRecordPlayer.pause();
        }
    }

    private void resume() {
        if (mRecordPlayer != null) {
            mRecordPlayer.start();
        }
    }

    /**
     * Bound to the main looper, so the tick task's messages update views on the UI thread whatever
     * thread the scheduler runs it on.
     */
    private static class RecordPlayHandler extends HNWeakHandler<RecordPlayView> {

        RecordPlayHandler(Looper looper, RecordPlayView view) {
            super(looper, view);
        }

        @Override
        protected void handleMessage(RecordPlayView thisView, Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    int countdown = (int) msg.obj;
                    Logger.i(TAG + ", countdown=" + countdown);
                    // Pads single digits with a leading zero before formatting: 7 becomes 07, and
                    // 12 stays 12.
                    if (countdown < 10) {
                        thisView.mRecordDurationTV.setText(thisView.mContext.getString(R.string.record_time, "0" + countdown));
                    } else {
                        thisView.mRecordDurationTV.setText(thisView.mContext.getString(R.string.record_time, String.valueOf(countdown)));
                    }
                    thisView.mProgressView.updateProgress(countdown);
                    break;
                // Natural end of playback: clears the playing flag, cancels ticks, stops and
                // resets the player so play can load it again, and restores the idle look.
                case MSG_STOP_PLAY:
                    thisView.mIsPlaying = false;
                    ScheduleThreadPoolManager.getInstance().cancelTask(thisView.countDownFuture);
                    if (thisView.mRecordPlayer != null) {
                        thisView.mRecordPlayer.stop();
                        thisView.mRecordPlayer.reset();
                    }
                    thisView.mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
                    thisView.makeRecordDurationGone();
                    break;
            }
        }
    }

    /**
     * Reads the static count and duration and posts to whichever handler the latest constructor
     * stored.
     */
    private static final Runnable mUpdateRecordCountDownTask = new Runnable() {
        @Override
        public void run() {
            Logger.i(TAG + ", recordDuration=" + mRecordDuration + "   countdown=" + mRecordCountDown);
            mRecordCountDown++;
            // Stops only when the count passes the duration, not when it equals it, so the last
            // second is shown first.
            if (mRecordCountDown > mRecordDuration) { // 录音时长结束
                mRecordCountDown = 0;
                handler.sendEmptyMessage(MSG_STOP_PLAY);
            } else {
                Message msg = new Message();
                msg.what = MSG_UPDATE_COUNTDOWN;
                msg.obj = mRecordCountDown;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Same zero padding as the countdown message; shows the full duration after stop, cancel or
     * confirm, or the elapsed count after a pause.
     */
    private void setRecordTime(int recordDuration) {
        if (recordDuration < 10) {
            mRecordDurationTV.setText(mContext.getString(R.string.record_time, "0" + recordDuration));
        } else {
            mRecordDurationTV.setText(mContext.getString(R.string.record_time, String.valueOf(recordDuration)));
        }
    }

    /**
     * Rewinds the wave GIF to its first frame before stopping it, hides the duration with
     * INVISIBLE rather than GONE, shows the hint and empties the ring.
     */
    private void makeRecordDurationGone() {
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        mRecordDurationLayout.setVisibility(INVISIBLE);
        mHintTV.setVisibility(VISIBLE);
        mProgressView.updateProgress(0);
    }

    private void makeRecordDurationShow() {
        mRecordWaveDrawable.start();
        mRecordDurationLayout.setVisibility(VISIBLE);
        mHintTV.setVisibility(INVISIBLE);
    }

    //上传语音推荐
    private void uploadDatingVoiceIntro(String path) {
        // Reads the whole file into memory; a null result or no logged-in user ends the upload
        // without a message.
        byte[] recordBytes = FileKit.fileToStream(path);
        if (recordBytes == null) return;
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null) return;
        // Integer.parseInt throws NumberFormatException if the stored user id is not a plain
        // integer.
        int uid = Integer.parseInt(userInfo.getUserId());
        // Both callbacks only log; the outcome does not change the view.
        uploadFileClientFactory.uploadDatingRecord(uid, recordBytes, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(UploadResp result) {
                Log.e(TAG, "post voice recommend  success");
            }
        });
    }
}
