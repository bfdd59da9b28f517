/*
 * Shows a chosen video in the post editor with a delete button, using a JzvdStd player that is set
 * up from a fixed URL at construction and pointed at a new source by setVideoPath. The thumbnail
 * is set separately, and both release methods stop every Jzvd player through its static
 * releaseAllVideos.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.uikit.R;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 功能描述:发帖视频
 */
public class PostVideoLayout extends RelativeLayout {

    interface OnDeleteVideoListener {
        void onDeleteVideo(View view);
    }

    private OnDeleteVideoListener onDeleteVideoListener;
    private JzvdStd mVideoPlayer;
    private String mPostUrl;

    public PostVideoLayout(Activity context) {
        super(context);
        initView(context);
    }

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    private void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_video, this);
        ImageView deleteIV = view.findViewById(R.id.iv_delete_video);
        // The listener must be set beforehand, since the lambda calls it without a null check.
        deleteIV.setOnClickListener(view1 -> {
            onDeleteVideoListener.onDeleteVideo(view1);
        });

        mVideoPlayer = findViewById(R.id.videoplayer);
        // Gives the player a source until setVideoPath replaces it.
        mVideoPlayer.setUp("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4", "", 0);
    }

    /**
     * Static, so it can be called without an instance; like dismissVideo, it releases all Jzvd
     * players, not only this one.
     */
    public static void releaseVideo() {
        Jzvd.releaseAllVideos();
    }

    public void setVideoPath(String videoPath) {
        mVideoPlayer.setUp(videoPath, "", 0);
    }

    public void setVideoImage(Bitmap bmp) {
        mVideoPlayer.thumbImageView.setImageBitmap(bmp);
    }

    public void setOnDeleteVideoListener(OnDeleteVideoListener onDeleteVideoListener) {
        this.onDeleteVideoListener = onDeleteVideoListener;
    }

    public void dismissVideo() {
        Jzvd.releaseAllVideos();
    }
}
