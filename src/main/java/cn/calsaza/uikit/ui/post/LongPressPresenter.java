/*
 * Builds a hold-to-record voice panel: a long press on the button starts the MP3 recorder, a
 * once-per-second counting task and the wave animation, and lifting or cancelling the touch
 * finishes the recording. A touch listener watches the finger's vertical position, marks the
 * recording for cancellation while it is dragged more than 100 pixels above the button, and
 * reports slide, release and result hints to an optional RecordHintListener. The counting task
 * bumps a static counter and posts to a main-looper handler, which redraws the seconds label or,
 * past 30 seconds, finishes the recording and sets mIsAutoFinished so the later finger lift does
 * not finish it again. finishRecord discards cancelled or too-short recordings and passes longer
 * ones to the record listener with count and file path.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.post.record.OnRecordStatusChangedListener;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LongPressPresenter extends BasePresenter {

    private static final String TAG = "LongPressPresenter";
    private final Activity mActivity;
    private ImageView mLongPressRecordIV;
    private TextView mRecordDurationTV;
    private TextView mHintTV;
    private GifImageView mRecordWaveGIF;

    /**
     * Set during drags, and only while a hint listener is registered; finishRecord reads it to
     * discard the file.
     */
    private boolean mIsCancelRecord = false;
    private RecordMp3Util mRecordInstance;
    private OnRecordStatusChangedListener mRecordListener;
    private static final int MSG_UPDATE_RECORD = 300;
    private static final int MAX_RECORD_TIME = 30;
    /**
     * Static, so shared by every instance and by the static counting task; reset to 0 at the end
     * of finishRecord and in onDestroy.
     */
    private static int mRecordCountDown = 0;
    private GifDrawable mRecordWaveDrawable;
    private RecordHintListener mRecordHintListener;
    /**
     * Instance field holding the running timer so finishRecord and onDestroy can cancel it.
     */
    private ScheduledFuture updateRecordScheduledFuture;
    /**
     * Static so the static task can reach it; replaced on each getView call.
     */
    private static LongPressRecordHandler mHandler;
    private String mRecordTimeTooShortModel;
    /**
     * True after the handler finished at the time limit while the finger was still down; cleared
     * on the next lift or press.
     */
    private boolean mIsAutoFinished = false;


    public LongPressPresenter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View getView() {
        mRecordTimeTooShortModel = mActivity.getString(R.string.toast_record_time_too_short);
        // Bound to the main looper so ticks from the pool thread update views on the UI thread.
        mHandler = new LongPressRecordHandler(Looper.getMainLooper(), this);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_long_press_record, null);
        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());
        initView(view);
        refreshText();
        return view;
    }

    /**
     * Drops queued tick messages, cancels the timer and clears the shared counter.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
        mRecordCountDown = 0;
    }

    /**
     * Runs on a ScheduleThreadPoolManager thread, so it does no view work and leaves that to the
     * handler.
     */
    private static final Runnable mUpdateRecordStateTask = new Runnable() {
        @Override
        public void run() {
            mRecordCountDown++;
            mHandler.sendEmptyMessage(MSG_UPDATE_RECORD);
        }
    };

    private void initView(View view) {
        mHintTV = view.findViewById(R.id.tv_hint);
        mRecordDurationTV = view.findViewById(R.id.tv_record_duration);
        mRecordWaveGIF = view.findViewById(R.id.gif_record_wave);
        mRecordWaveDrawable = (GifDrawable) mRecordWaveGIF.getDrawable();
        // Rewound and stopped so the animation is idle until a recording starts.
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        mLongPressRecordIV = view.findViewById(R.id.iv_long_press_record);
        mLongPressRecordIV.setOnLongClickListener(view1 -> {
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            // Delay 0 and a 1-second period, so the first tick comes at once and the count then
            // grows by one per second.
            updateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            mRecordInstance.startMp3Record();
            makeRecordDurationShow();
            // Returning false leaves the long click unconsumed.
            return false;
        });
        // Returns false so the view's own touch handling, which detects the long press, still
        // runs.
        mLongPressRecordIV.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new press clears the flag left by an earlier automatic finish.
                    mIsAutoFinished = false;
                    if (mRecordHintListener != null) {
                        mRecordHintListener.onShowSlideCancel();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Y is relative to the button's top, so it is negative above it: at -150 the
                    // release-to-cancel hint shows and the recording is marked cancelled; back at
                    // -50 the slide hint returns and the mark is cleared.
                    float moveY = event.getY();
                    if (moveY < -100) {
                        if (mRecordHintListener != null) {
                            mRecordHintListener.onShowLoosenCancel();
                            mIsCancelRecord = true;
                        }
                    } else {
                        if (mRecordHintListener != null) {
                            mRecordHintListener.onShowSlideCancel();
                            mIsCancelRecord = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Skipped when the handler already finished at the time limit; a tap with no
                    // long press still gets here, where a count of 0 takes the too-short path.
                    if (!mIsAutoFinished) {
                        finishRecord();
                    }
                    mIsAutoFinished = false;
                    break;
            }
            return false;
        });
    }

    /**
     * Replaces the too-short text and the hint label with values from the stored site config;
     * returns early if the JSON or config is missing.
     */
    private void refreshText() {
        if (mActivity == null) {
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(mActivity);
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        mRecordTimeTooShortModel = textSiteConfigResp.getTextRecordTimeTooShort();
        mHintTV.setText(textSiteConfigResp.getTextLongAndRecord());
    }

    private void makeRecordDurationGone() {
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        mRecordWaveGIF.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE, so the layout keeps its space.
        mRecordDurationTV.setVisibility(View.INVISIBLE);
        mHintTV.setVisibility(View.VISIBLE);
    }

    private void makeRecordDurationShow() {
        mRecordWaveDrawable.start();
        mRecordWaveGIF.setVisibility(View.VISIBLE);
        mRecordDurationTV.setVisibility(View.VISIBLE);
        mHintTV.setVisibility(View.INVISIBLE);
    }

    private void updateRecordDuration(int duration) {
        // Pads one-digit counts, so 7 is passed as "07" and 12 as "12" into the record_time
        // format.
        if (duration < 10) {
            mRecordDurationTV.setText(mActivity.getString(R.string.record_time, "0" + duration));
        } else {
            mRecordDurationTV.setText(mActivity.getString(R.string.record_time, String.valueOf(duration)));
        }
    }

    /**
     * Stops the timer and recorder, re-allows page sliding and restores the idle view before
     * deciding what to do with the file.
     */
    private void finishRecord() {
        ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
        EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
        mRecordInstance.stop();
        makeRecordDurationGone();
        // A cancel discards the file whatever its length, clears the counter and only hides the
        // hint.
        if (mIsCancelRecord) {
            mRecordInstance.deleteRecord();
            mRecordCountDown = 0;
            if (mRecordHintListener != null) {
                mRecordHintListener.onHideHint();
            }
            return;
        }
        // The count includes the immediate first tick: releasing about 1.5 s in leaves ticks at 0
        // s and 1 s, a count of 2, so the file is deleted.
        if (mRecordCountDown < 3) {
            mRecordInstance.deleteRecord();
            if (mRecordHintListener != null) {
                mRecordHintListener.onShowRecordTooShort();
            }
        } else {
            if (mRecordListener != null) {
                mRecordListener.onRecordStop(mRecordCountDown, mRecordInstance.getRecordFilePath());
            }
            if (mRecordHintListener != null) {
                mRecordHintListener.onHideHint();
            }
        }
        mRecordCountDown = 0;
    }

    public void setOnRecordStatusListener(OnRecordStatusChangedListener onRecordStatusListener) {
        mRecordListener = onRecordStatusListener;
    }

    public void setShowRecordHintListener(RecordHintListener showRecordHintListener) {
        mRecordHintListener = showRecordHintListener;
    }

    private static class LongPressRecordHandler extends HNWeakHandler<LongPressPresenter> {

        LongPressRecordHandler(Looper looper, LongPressPresenter longPressPresenter) {
            super(looper, longPressPresenter);
        }

        @Override
        protected void handleMessage(LongPressPresenter object, Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RECORD: {
                    // The 31st tick lands here: the count is clamped to 30, so an uncancelled
                    // recording reports 30, and the flag is set after finishing so the finger lift
                    // that follows skips finishRecord.
                    if (mRecordCountDown > MAX_RECORD_TIME) {
                        mRecordCountDown = MAX_RECORD_TIME;
                        object.finishRecord();
                        object.mIsAutoFinished = true;
                    } else {
                        object.updateRecordDuration(mRecordCountDown);
                    }
                    break;
                }
            }
        }
    }
}
