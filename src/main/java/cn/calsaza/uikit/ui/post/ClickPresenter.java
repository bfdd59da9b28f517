/*
 * Builds a tap-to-toggle voice recording panel: the first tap on the record button starts the MP3
 * recorder, a once-per-second counting task and the wave animation, and the next tap stops them.
 * The counting task runs off the UI thread, only bumps the static counter and posts
 * MSG_UPDATE_RECORD to a handler on the main looper, which redraws the seconds label or, past 30
 * seconds, ends the recording itself by calling clickRecord. On stop, a recording counted below 3
 * is deleted with a toast, and a longer one goes to the listener with its count and file path.
 * getView must run first, since it creates the handler, recorder and view references every other
 * method uses.
 */
package cn.calsaza.uikit.ui.post;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.post.record.OnRecordStatusChangedListener;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ClickPresenter extends BasePresenter {

    private final Context mActivity;
    private FrameLayout mRecordDurationLayout;
    private TextView mRecordDurationTV;
    private GifImageView mRecordWaveGIF;
    private TextView mHintTV;
    private ImageView mClickRecordIV;

    /**
     * True from the starting tap until the stop; picks which branch clickRecord takes.
     */
    private boolean mIsRecording = false;
    private RecordMp3Util mRecordInstance;
    private static final int MSG_UPDATE_RECORD = 400;
    private static final int MAX_RECORD_TIME = 30;
    /**
     * Static, so shared by every instance and by the static counting task; reset to 0 after each
     * stop and in onDestroy.
     */
    private static int mRecordCountDown = 0;
    private GifDrawable mRecordWaveDrawable;
    private static ScheduledFuture mUpdateRecordScheduledFuture;
    /**
     * Static so the static task can reach it; each getView call replaces it with a handler bound
     * to the newest presenter.
     */
    private static ClickRecordHandler mHandler;
    private OnRecordStatusChangedListener mRecordListener;
    /**
     * Toast text for too-short recordings; starts as the string resource and may be replaced by
     * refreshText.
     */
    private String mRecordTimeTooShortModel;

    public ClickPresenter(Context activity) {
        mActivity = activity;
    }

    @Override
    public View getView() {
        // Set before refreshText so a default exists when the stored site config has no text.
        mRecordTimeTooShortModel = mActivity.getString(R.string.toast_record_time_too_short);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_click_record, null);
        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());
        // Bound to the main looper so ticks from the pool thread update views on the UI thread.
        mHandler = new ClickRecordHandler(Looper.getMainLooper(), this);
        initView(view);
        refreshText();
        return view;
    }

    /**
     * Drops queued tick messages, cancels the timer and clears the shared counter.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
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
        mRecordDurationLayout = view.findViewById(R.id.layout_record_duration);
        mRecordDurationTV = view.findViewById(R.id.tv_record_duration);
        mRecordWaveGIF = view.findViewById(R.id.gif_record_wave);
        // The cast requires the layout's GIF view to hold a GifDrawable.
        mRecordWaveDrawable = (GifDrawable) mRecordWaveGIF.getDrawable();
        // Starts in the idle state: hint visible, duration hidden, animation rewound.
        makeRecordDurationGone();

        mClickRecordIV = view.findViewById(R.id.iv_record);
        mClickRecordIV.setOnClickListener(v -> clickRecord());
    }

    /**
     * Replaces the too-short toast text with the site-config value from the stored multi-language
     * JSON; any null along the way keeps the current text.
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
        String recordTimeTooShort = textSiteConfigResp.getTextRecordTimeTooShort();
        if (recordTimeTooShort != null) {
            mRecordTimeTooShortModel = recordTimeTooShort;
        }
    }

    private void makeRecordDurationGone() {
        // Rewinds to the first frame so the next start plays from the beginning.
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        // INVISIBLE rather than GONE, so the layout keeps its space and the panel does not shift.
        mRecordDurationLayout.setVisibility(View.INVISIBLE);
        mHintTV.setVisibility(View.VISIBLE);
    }

    private void makeRecordDurationShow() {
        mRecordWaveDrawable.start();
        mRecordDurationLayout.setVisibility(View.VISIBLE);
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

    private void clickRecord() {
        if (!this.mIsRecording) {
            // Tells subscribers that the page must not slide while recording.
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            this.mClickRecordIV.setImageResource(R.drawable.bitmap_record_stop);
            makeRecordDurationShow();
            // Delay 0 and a 1-second period, so a tick and a label update come right at the start
            // and then once per second.
            mUpdateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            this.mIsRecording = true;
            mRecordInstance.startMp3Record();
            mRecordWaveDrawable.start();
        } else {
            EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
            // The timer is cancelled before the recorder stops so no further ticks are scheduled
            // during teardown.
            ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
            this.mIsRecording = false;
            mRecordInstance.stop();
            makeRecordDurationGone();
            // The count includes the immediate first tick: stopping about 1.5 s in leaves ticks at
            // 0 s and 1 s, a count of 2, so the file is deleted with a toast.
            if (mRecordCountDown < 3) {
                Toast.makeText(mActivity, mRecordTimeTooShortModel, Toast.LENGTH_SHORT).show();
                mRecordInstance.deleteRecord();
            } else {
                if (mRecordListener != null) {
                    mRecordListener.onRecordStop(mRecordCountDown, mRecordInstance.getRecordFilePath());
                }
            }
            // Reset for the next recording; the label is cleared to "0".
            mRecordCountDown = 0;
            this.mClickRecordIV.setImageResource(R.drawable.bitmap_record_start);
            mRecordDurationTV.setText(String.valueOf(mRecordCountDown));
        }
    }

    public void setOnRecordStatusListener(OnRecordStatusChangedListener onRecordStatusListener) {
        mRecordListener = onRecordStatusListener;
    }


    /**
     * Receives the presenter through HNWeakHandler, which passes it to handleMessage as object.
     */
    private static class ClickRecordHandler extends HNWeakHandler<ClickPresenter> {

        ClickRecordHandler(Looper looper, ClickPresenter clickPresenter) {
            super(looper, clickPresenter);
        }

        @Override
        protected void handleMessage(ClickPresenter object, Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RECORD: {
                    // The 31st tick triggers this: the count is clamped to 30 and mIsRecording
                    // forced true so clickRecord takes its stop branch, reporting 30 to the
                    // listener.
                    if (mRecordCountDown > MAX_RECORD_TIME) {
                        object.mIsRecording = true;
                        mRecordCountDown = MAX_RECORD_TIME;
                        object.clickRecord();
                    } else {
                        object.updateRecordDuration(mRecordCountDown);
                    }
                    break;
                }
            }
        }
    }
}
