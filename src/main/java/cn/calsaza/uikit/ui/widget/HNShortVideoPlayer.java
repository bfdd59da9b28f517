/*
 * A short-video player built on JzvdStd, where a tap toggles playback and touch gestures are
 * switched off. A tap pauses a playing video, resumes a paused one, or starts one from the normal
 * state. Pause and resume act on the shared static CURRENT_JZVD and keep its earlier state in
 * ON_PLAY_PAUSE_TMP_STATE, so resume can decide whether to restart the media. Playback repeats by
 * restarting on completion, and the changeUiTo overrides pass fixed visibility sets.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class HNShortVideoPlayer extends JzvdStd {
    private final String TAG = HNShortVideoPlayer.class.getSimpleName();

    public HNShortVideoPlayer(Context context) {
        super(context);
    }

    public HNShortVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_sv_player;
    }

    @Override
    public void onClick(View v) {
        Logger.i(TAG + ", state=" + state + "   view=" + v + "   viewId=" + v.getId());
        int id = v.getId();

        if (state == STATE_PAUSE) {
            resume();

        } else if (state == STATE_PLAYING) {
            pause();
        }

        // This check stands apart from the chain above, so it runs after the toggle and starts the
        // video only if state is NORMAL at that point.
        if (state == STATE_NORMAL) {
            startVideo();

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without calling super skips the base class's touch handling, so taps
        // reach onClick only.
        return false;
    }

    public void pause() {
        if (CURRENT_JZVD != null) {
            // In these states there is no running media to pause, so pausing releases all players
            // instead.
            if (CURRENT_JZVD.state == Jzvd.STATE_AUTO_COMPLETE || CURRENT_JZVD.state == Jzvd.STATE_NORMAL
                    || CURRENT_JZVD.state == Jzvd.STATE_ERROR || CURRENT_JZVD.state == Jzvd.STATE_PREPARING) {
                Jzvd.releaseAllVideos();

            } else {
                // The prior state, for example PLAYING, is saved so resume knows to call start()
                // rather than leave the media paused.
                ON_PLAY_PAUSE_TMP_STATE = CURRENT_JZVD.state;
                state = STATE_PAUSE;
                CURRENT_JZVD.mediaInterface.pause();
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resume() {
        if (CURRENT_JZVD == null) {
            return;
        }

        if (CURRENT_JZVD.state == Jzvd.STATE_PAUSE) {
            // If the saved state was itself PAUSE, the media is paused again instead of started.
            if (ON_PLAY_PAUSE_TMP_STATE == STATE_PAUSE) {
                CURRENT_JZVD.mediaInterface.pause();
            } else {
                CURRENT_JZVD.mediaInterface.start();

                startButton.setVisibility(View.GONE);
            }
            ON_PLAY_PAUSE_TMP_STATE = 0;

        } else if (CURRENT_JZVD.state == STATE_NORMAL) {
            initAndStartVideo();
        }

        state = STATE_PLAYING;
    }

    public void initAndStartVideo() {
        preloading = false;
        if (state == STATE_NORMAL) {
            startVideo();

            // The looping flag is set on the shared current player's data source, read after
            // startVideo.
            Jzvd.CURRENT_JZVD.jzDataSource.looping = true;
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        // The argument is ignored and secondary progress is held at 0, so buffering is never
        // drawn.
        bottomProgressBar.setSecondaryProgress(0); // 消除缓冲条
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Starting again after the base completion handling makes the video replay.
        startVideo();
    }

    @Override
    public void changeUiToPreparing() {
        bottomProgressBar.setProgress(0);
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE);
    }

    @Override
    public void changeUiToNormal() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE);
    }

    @Override
    public void changeUiToPlayingClear() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, VISIBLE, GONE);
    }

    @Override
    public void changeUiToPlayingShow() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, VISIBLE, GONE);
    }

    @Override
    public void changeUiToError() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
    }

    @Override
    public void changeUiToPauseClear() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
    }

    @Override
    public void changeUiToPauseShow() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
    }

    @Override
    public void changeUiToComplete() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE);
    }

}
