/*
 * Shows a recorded voice clip in the post editor as a bubble whose width grows with the clip
 * length, with a delete button and a tap-to-play area. A tap on the play area starts a MediaPlayer
 * and an animated GIF together, and schedules a task for the clip's duration in seconds. That task
 * posts a stop message to a main-looper handler, which clears the playing flag, halts the GIF and
 * resets the player. A second tap before then cancels the task and stops both directly. Callers
 * set the path and duration before playback, and call onDestroy or deleteRecord to drop pending
 * work.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.uikit.R;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 功能描述:编辑帖子，语音
 */
public class PostRecordLayout extends RelativeLayout {

    /**
     * Holds the application context, which is used to inflate the layout, resolve strings and
     * convert dp values.
     */
    private final Context mContext;
    private String mPostUrl;
    private DeleteRecordClickListener deleteRecordClickListener;
    private ImageView mRecordTempBubbleIV;
    private ImageView mRecordBubbleIV;
    private String mRecordPath;
    private MediaPlayer mRecordPlayer;
    private boolean mIsPlaying = false;
    /**
     * Set by the first tap on the play area; deleteRecord uses it to choose how it releases the
     * player.
     */
    private boolean mIsPlayEver = false;
    @SuppressLint("StaticFieldLeak")
    private static PostRecordHandler mHandler;
    private static final int MSG_RECORD_STOP = 112;
    private TextView mRecordTimeTV;
    private GifDrawable mGifDrawable;
    /**
     * Clip length in seconds; it drives the duration text, both bubble widths and the delay of the
     * stop task.
     */
    private int mRecordDuration;
    private ScheduledFuture playRecordScheduledFuture;

    private static final Runnable stopRecordGifTask = () -> {
        mHandler.sendEmptyMessage(MSG_RECORD_STOP);
    };

    public PostRecordLayout(Context context) {
        super(context);
        this.mContext = context.getApplicationContext();
        mRecordPlayer = new MediaPlayer();
        initView(mContext);

        mHandler = new PostRecordHandler(Looper.getMainLooper(), this);
    }

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_record, this);
        ImageView deleteIV = view.findViewById(R.id.iv_delete_record);
        // The listener must be set before any tap, since the lambda calls it without a null check.
        deleteIV.setOnClickListener(view1 -> deleteRecordClickListener.onClick(view1));

        RelativeLayout playLayout = view.findViewById(R.id.layout_play_record);
        playLayout.setOnClickListener(view1 -> {
            mIsPlayEver = true;
            if (!mIsPlaying) {
                mIsPlaying = true;
                playRecord();
                mGifDrawable.start();
                // The delay is in seconds, so a 12-second clip is stopped 12 seconds after the tap
                // unless a second tap cancels the task first.
                playRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().schedule(stopRecordGifTask, mRecordDuration, TimeUnit.SECONDS);
            } else {
                mIsPlaying = false;
                ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
                stopPlayRecordGif();
                stopRecord();
            }
        });

        mRecordTimeTV = view.findViewById(R.id.tv_record_duration);

        GifImageView playRecordGIF = view.findViewById(R.id.gif_play_record);
        mGifDrawable = (GifDrawable) playRecordGIF.getDrawable();
        // Called once at setup so the GIF stays still until the first play.
        stopPlayRecordGif();

        mRecordTempBubbleIV = findViewById(R.id.iv_temp_bubble);
        mRecordBubbleIV = findViewById(R.id.iv_bubble);
    }

    private void stopPlayRecordGif() {
        mGifDrawable.seekToFrame(mGifDrawable.getNumberOfFrames());
        mGifDrawable.stop();
    }

    private void playRecord() {
        try {
            // setDataSource needs an idle player, so both stopRecord and this error path reset it
            // before the next play.
            mRecordPlayer.setDataSource(mRecordPath);
            mRecordPlayer.prepare();//缓冲
        } catch (IOException e) {
            e.printStackTrace();
            mRecordPlayer.reset();
            return;
        }
        mRecordPlayer.start();//开始
    }

    private void stopRecord() {
        mRecordPlayer.stop();
        mRecordPlayer.reset();
    }

    public void deleteRecord() {
        // A player that was never played is still idle and is released directly; otherwise it is
        // stopped only while playback is running, then reset and released.
        if (!mIsPlayEver) {
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
        } else if (mRecordPlayer != null) {
            if (mIsPlaying) {
                mRecordPlayer.stop();
            }
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
        // Drops any pending stop task from a playback that is still in progress.
        if (playRecordScheduledFuture != null) {
            ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
        }
    }

    public void setRecordPath(String recordPath) {
        // Null and empty paths are both rejected with the same NullPointerException.
        if (TextUtils.isEmpty(recordPath)) {
            throw new NullPointerException("recordPath cannot be null");
        }
        mRecordPath = recordPath;
    }

    public void setRecordTime(int recordDuration) {
        mRecordDuration = recordDuration;
        mRecordTimeTV.setText(mContext.getString(R.string.post_record_time, String.valueOf(mRecordDuration)));


        ViewGroup.LayoutParams params = mRecordTempBubbleIV.getLayoutParams();
        // The width grows 5 dp per second over a 50 dp base, so a 10-second clip gives 100 dp,
        // which is then converted to pixels for the screen density.
        params.width = DensityUtil.dip2px(mContext, mRecordDuration * 5 + 50);
        mRecordTempBubbleIV.setLayoutParams(params);

        ViewGroup.LayoutParams bubbleParams = mRecordBubbleIV.getLayoutParams();
        // The outer bubble stays 10 dp wider, giving 110 dp for the same 10-second clip.
        bubbleParams.width = DensityUtil.dip2px(mContext, mRecordDuration * 5 + 60);
        mRecordBubbleIV.setLayoutParams(bubbleParams);
    }

    public void setDeletePictureClickListener(DeleteRecordClickListener deleteRecordClickListener) {
        this.deleteRecordClickListener = deleteRecordClickListener;
    }

    interface DeleteRecordClickListener {
        void onClick(View view);
    }

    private static class PostRecordHandler extends HNWeakHandler<PostRecordLayout> {
        PostRecordHandler(Looper looper, PostRecordLayout ref) {
            super(looper, ref);
        }

        @Override
        protected void handleMessage(PostRecordLayout instance, Message msg) {
            switch (msg.what) {
                // Runs on the main looper, so the GIF and the player are stopped on the UI thread
                // even though the message was posted from the scheduled task.
                case MSG_RECORD_STOP:
                    instance.mIsPlaying = false;
                    instance.stopPlayRecordGif();
                    instance.stopRecord();
                    break;
            }
        }
    }
}
