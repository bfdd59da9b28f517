/*
 * Handles the two choices of the exit-video dialog for the short-video recording screen. Each
 * choice first dismisses the dialog. Exit then finishes the activity. Retry throws away the
 * recorded clips and returns the activity's flags and widgets to the state before recording began.
 */
package cn.calsaza.uikit.ui.dynamic;

import android.view.View;

import cn.calsaza.uikit.ui.dynamic.dialog.ExitVideoDialogFragment;

class ShortVideoRecordActivityExitVideoListener implements ExitVideoDialogFragment.OnClickExitVideoListener {

    final ShortVideoRecordActivity activity;
    final ExitVideoDialogFragment exitVideoDialogFragment;

    /**
     * The dialog is passed in so that either button can close it.
     */
    ShortVideoRecordActivityExitVideoListener(ShortVideoRecordActivity activity, ExitVideoDialogFragment exitVideoDialogFragment) {
        this.activity = activity;
        this.exitVideoDialogFragment = exitVideoDialogFragment;
    }

    @Override
    public void onExit() {
        exitVideoDialogFragment.dismiss();
        activity.finish();
    }

    @Override
    public void onCaptureRecordRetry() {
        exitVideoDialogFragment.dismiss();
        // Marks the recorder as not at its length limit, not recording and paused.
        activity.mIsOnMaxDuration = false;
        activity.mIsInRecord = false;
        activity.mIsVideoPause = true;
        // Stops any recording in progress before all saved clip parts are deleted, so nothing of
        // the old recording remains.
        activity.mRecorder.cancelRecording();
        activity.mRecorder.getClipManager().deleteAllPart();
        activity.hideRecordDuration(true, 0L);
        activity.mTopToolLayout.setVisibility(View.VISIBLE);
        activity.mRecordRateView.setVisibility(View.VISIBLE);
        activity.mFilterTV.setVisibility(View.VISIBLE);
        // With no clip left, the delete-last and confirm buttons are hidden and disabled.
        activity.mDeleteBackIV.setVisibility(View.INVISIBLE);
        activity.mDeleteBackIV.setEnabled(false);
        activity.mVideoOKIV.setVisibility(View.INVISIBLE);
        activity.mVideoOKIV.setEnabled(false);
        activity.mBottomCaptureView.setVisibility(View.VISIBLE);
        activity.mBottomCaptureView.showUnselectedView();
        activity.mUploadAlbumFileTV.setVisibility(View.VISIBLE);
        activity.mCaptureIV.stopCaptureRecordAnimation();
        // Clears the timeline segments so they match the now empty clip list.
        activity.mRecordTimelineView.deleteAll();
    }

}
