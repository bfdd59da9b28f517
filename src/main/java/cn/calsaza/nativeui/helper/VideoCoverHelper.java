/*
 * Produces still images from video files: two methods pull a frame into a Bitmap with
 * MediaMetadataRetriever and return null when the source cannot be read, while the third has Glide
 * load a frame straight into an ImageView.
 */
package cn.calsaza.nativeui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Hashtable;

public class VideoCoverHelper {

    /**
     * 获取视频文件中第一帧的缩略图
     */
    public static Bitmap getVideoFirstThumbnail(Context context, String videoPath) {
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath, new Hashtable<String, String>());
            // Time 0 with OPTION_CLOSEST_SYNC picks the sync frame nearest the start of the video.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception ex) {
        } finally {
            try {
                if (retriever != null) {
                    // Release runs in finally so the retriever is freed whether or not frame
                    // extraction failed.
                    retriever.release();
                }
            } catch (java.io.IOException ex) {
            }
        }
        return bitmap;
    }


    /**
     * 获取视频文件截图
     *
     * @param path 视频文件的路径
     */
    public static Bitmap createVideoThumbnail(String path) {

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A negative time lets the retriever choose a frame it judges representative instead
            // of one at a fixed position.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }
        if (bitmap == null) return null;
        return bitmap;
    }


    public static  void setVideoFirstFrame(Context context, ImageView imageView, String videoPath){
        // frameOf takes microseconds, so 0 * 1000 is 0 and Glide decodes the first frame.
        RequestOptions requestOptions = RequestOptions.frameOf(0 * 1000);

        Glide.with(context)
               .load(videoPath)
                .apply(requestOptions)
                .into(imageView);

    }

}
