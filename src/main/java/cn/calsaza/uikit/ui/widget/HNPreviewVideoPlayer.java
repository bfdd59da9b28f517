/*
 * Adapts the JzvdStd player into a preview player that uses its own layout and shows or hides its
 * own start icon in place of most stock controls. Clicks are dispatched on the inherited state:
 * idle or preparing starts playback, paused resumes and playing pauses. pause and resume work
 * through the library's static CURRENT_JZVD and ON_PLAY_PAUSE_TMP_STATE, so they assume this view
 * is the current player. Buffer progress is always drawn as zero, and touches are not consumed
 * here.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class HNPreviewVideoPlayer extends JzvdStd {

    private ImageView startIV;
    private final String TAG = HNPreviewVideoPlayer.class.getSimpleName();

    public HNPreviewVideoPlayer(Context context) {
        super(context);
    }

    public HNPreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Looked up after super.init; pause, resume and every changeUiTo method dereference it.
        startIV = findViewById(R.id.iv_start);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_sv_preview_player;
    }

    @Override
    public void onClick(View v) {
        Logger.i(TAG + ", state=" + state);
        switch (state) {
            case Jzvd.STATE_NORMAL:
                startVideo();
                break;
            case Jzvd.STATE_PREPARING:
                startVideo();
                break;
            case Jzvd.STATE_PAUSE:
                resume();
                break;
            case Jzvd.STATE_PLAYING:
                pause();
                break;
        }
    }

    public void pause() {
        if (CURRENT_JZVD != null) {
            // From completed, idle, preparing or error states, pausing releases all players
            // instead of pausing the media.
            if (CURRENT_JZVD.state == Jzvd.STATE_AUTO_COMPLETE
                    || CURRENT_JZVD.state == Jzvd.STATE_NORMAL
                    || CURRENT_JZVD.state == Jzvd.STATE_PREPARING
                    || CURRENT_JZVD.state == Jzvd.STATE_ERROR) {
                Jzvd.releaseAllVideos();
            } else {
                // The prior state is saved for resume; pausing from STATE_PLAYING stores
                // STATE_PLAYING, so a later resume calls start() and hides the icon.
                ON_PLAY_PAUSE_TMP_STATE = CURRENT_JZVD.state;
                state = Jzvd.STATE_PAUSE;
                CURRENT_JZVD.mediaInterface.pause();
                startIV.setVisibility(VISIBLE);
            }
        }
    }

    public void resume() {
        if (CURRENT_JZVD == null) return;
        if (CURRENT_JZVD.state == Jzvd.STATE_PAUSE) {
            // A saved state that was itself a pause keeps the media paused; any other saved state
            // restarts it.
            if (ON_PLAY_PAUSE_TMP_STATE == Jzvd.STATE_PAUSE) {
                CURRENT_JZVD.mediaInterface.pause();
            } else {
                CURRENT_JZVD.mediaInterface.start();
                startIV.setVisibility(GONE);
            }
            // Cleared so a stale saved state cannot affect the next pause/resume pair.
            ON_PLAY_PAUSE_TMP_STATE = 0;
        } else if (CURRENT_JZVD.state == Jzvd.STATE_NORMAL) {
            initAndStartVideo();
        }
        // Reached on every path once CURRENT_JZVD is non-null, so the next click goes to pause().
        state = Jzvd.STATE_PLAYING;
    }

    public void initAndStartVideo() {
        preloading = false;
        // Only an idle player is started, and looping is then turned off on the new current
        // source.
        if (state == Jzvd.STATE_NORMAL) {
            startVideo();
            Jzvd.CURRENT_JZVD.jzDataSource.looping = false;
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        // 不显示缓冲进度
        bottomProgressBar.setSecondaryProgress(0);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Right after completion the UI is put back into the preparing layout, which shows the
        // start icon again.
        onStatePreparing();
    }


    @Override
    public void changeUiToPreparing() {
        bottomProgressBar.setProgress(0);
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE);
        startIV.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToNormal() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE);
        startIV.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, VISIBLE, GONE);
        startIV.setVisibility(GONE);
    }

    @Override
    public void changeUiToPlayingShow() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, VISIBLE, GONE);
        startIV.setVisibility(GONE);
    }

    @Override
    public void changeUiToError() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
        startIV.setVisibility(GONE);
    }

    @Override
    public void changeUiToPauseClear() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
        startIV.setVisibility(GONE);
    }

    @Override
    public void changeUiToPauseShow() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
        startIV.setVisibility(GONE);
    }

    @Override
    public void changeUiToComplete() {
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, VISIBLE, GONE);
        startIV.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed by this view.
        return false;
    }
}
