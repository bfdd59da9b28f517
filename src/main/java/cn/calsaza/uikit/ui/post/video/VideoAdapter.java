/*
 * Feeds a RecyclerView of video rows from a list of Album entries. refresh replaces the list. Each
 * bound row shows a thumbnail loaded through GlideUtils and a zero-padded minutes and seconds
 * duration. A tap on a row is passed, with its position and Album, to the listener set through
 * setOnSelectListener.
 */
package cn.calsaza.uikit.ui.post.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Album;

import java.util.ArrayList;
import java.util.List;

// 视频列表适配器
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * The adapter's own list of rows; refresh clears it and copies the new elements in, so later
     * changes to the caller's list do not reach the adapter.
     */
    private final List<Album> mVideoList = new ArrayList<>();

    private final Context mContext;

    private OnSelectVideoListener mListener;

    VideoAdapter(Context context) {
        // Keeps the application context and uses it for inflation, Glide loads and string lookups.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_video, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder videoViewHolder, final int position) {
        final Album album = mVideoList.get(position);

        GlideUtils.load(mContext, album.getVideoThumbnailPath(), videoViewHolder.mVideoThumbnailIV);

        // The duration is divided by 1000 and rounded to whole seconds. For example, 125400
        // becomes 125, which gives minute "2" and second "5"; the checks below pad these to "02"
        // and "05".
        int videoTime = (int) (Math.round(album.getVideoDuration() / (double) 1000));
        String minute = String.valueOf(videoTime / 60);
        String second = String.valueOf(videoTime % 60);
        if (minute.length() != 2) {
            minute = "0" + minute;
        }
        if (second.length() != 2) {
            second = "0" + second;
        }
        videoViewHolder.mVideoDurationTV.setText(mContext.getString(R.string.video_duration, minute, second));

        // The listener is read at click time, so one set after binding still receives taps, and
        // taps are ignored while none is set. The position passed is the one captured at bind
        // time.
        videoViewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelectVideo(videoViewHolder.mView, position, album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    public void refresh(List<Album> videoList) {
        mVideoList.clear();
        mVideoList.addAll(videoList);
        // A full-list notify makes every visible row rebind after the swap.
        notifyDataSetChanged();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mVideoThumbnailIV;
        private final TextView mVideoDurationTV;
        private final RadioButton mVideoRB;
        private final View mView;

        VideoViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            mVideoThumbnailIV = mView.findViewById(R.id.iv_video_thumbnail);
            mVideoDurationTV = mView.findViewById(R.id.tv_video_duration);
            mVideoRB = mView.findViewById(R.id.rb_video);
        }
    }

    public void setOnSelectListener(OnSelectVideoListener listener) {
        this.mListener = listener;
    }

    interface OnSelectVideoListener {
        void onSelectVideo(View v, int position, Album album);
    }
}
