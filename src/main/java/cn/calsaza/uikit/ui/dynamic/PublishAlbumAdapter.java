/*
 * Shows a post's picked photos, or a single video, in a RecyclerView, followed by an "add" tile
 * that has view type 102. Photo items use type 100 and video items use type 101. addPhoto and
 * addVideo put new entries into mPublishAlbumList, refresh the view and notify the change
 * listener. They then upload each new entry, and a successful upload stores the returned URL on
 * that entry. Tapping a delete icon removes the entry, restores the add tile where needed and asks
 * the server to delete the uploaded copy once its URL is known. getRealPublishAlbumList gives
 * callers the entries without the add tile.
 */
package cn.calsaza.uikit.ui.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.helper.VideoCoverHelper;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.PublishAlbum;

import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态-专辑
 */
public class PublishAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix for every log line this adapter writes.
     */
    final String TAG = PublishAlbumAdapter.class.getSimpleName();

    private final Context mContext;
    /**
     * Size of mPublishAlbumList including the add tile, as recorded after addPhoto, a photo
     * removal or a video removal. It stays 0 until one of those runs, and addPhoto uses 0 to
     * detect its first call.
     */
    private int mAlbumCount;
    /**
     * Photo entries with an optional trailing add tile, or video entries; clearAlbum sets it to
     * null.
     */
    private List<PublishAlbum> mPublishAlbumList = new ArrayList<>();
    private OnAlbumChangeListener mAlbumChangeListener;
    private OnPlayVideoListener mPlayVideoListener;
    private OnOpenAddAlbumPageListener mOpenAddAlbumPageListener;
    /**
     * Used for the server-side delete calls.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Used for the image and video upload calls.
     */
    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();

    /**
     * Keeps the application context rather than the activity, so the adapter holds no reference to
     * the activity itself.
     */
    PublishAlbumAdapter(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 100 inflates the photo cell, 101 the video cell and 102 the add tile.
        switch (viewType) {
            case 100: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_publish_photo, parent, false);
                return new PublishPhotoViewHolder(view);
            }
            case 101: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_publish_video, parent, false);
                return new PublishVideoViewHolder(view);
            }
            case 102: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_add_album, parent, false);
                return new AddAlbumViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 100: {
                PublishPhotoViewHolder photoHolder = (PublishPhotoViewHolder) holder;
                // The entry is captured here, so the delete lambda acts on this exact object even
                // if the list shifts later.
                PublishAlbum publishAlbum = mPublishAlbumList.get(position);
                String url = publishAlbum.getAlbum().getPath();
                GlideUtils.load(mContext, url, photoHolder.mAlbumIV);
                photoHolder.mDeleteIV.setOnClickListener(view -> {
                    // The bound position goes stale after earlier removals, because
                    // notifyItemRemoved does not rebind the remaining holders, so the current
                    // position is read at click time.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    notifyPhotoRemoved(adapterPosition);
                    if (mAlbumChangeListener != null) {
                        mAlbumChangeListener.onAlbumChange();
                    }
                    // The server copy is deleted only when this entry's upload has already
                    // completed and stored a URL.
                    if (!TextUtils.isEmpty(publishAlbum.getOnlineUrl())) {
                        Logger.i(TAG + "  url=" + publishAlbum.getOnlineUrl());
                        deleteImage(publishAlbum.getOnlineUrl());
                    }
                });
                break;
            }
            case 101: {
                PublishVideoViewHolder videoHolder = (PublishVideoViewHolder) holder;
                PublishAlbum publishAlbum = mPublishAlbumList.get(position);
                final String videoPath = publishAlbum.getAlbum().getPath();
                // Shows the video's first frame as its thumbnail.
                VideoCoverHelper.setVideoFirstFrame(mContext, videoHolder.mVideoThumbnailIV, videoPath);
                videoHolder.mView.setOnClickListener(view -> {
                    if (mPlayVideoListener != null) {
                        mPlayVideoListener.onPlayVideo(videoPath);
                    }
                });
                videoHolder.mDeleteIV.setOnClickListener(view -> {
                    // Deleting the video resets the list to just the add tile.
                    notifyVideoRemoved();
                    if (mAlbumChangeListener != null) {
                        mAlbumChangeListener.onAlbumChange();
                    }
                    if (!TextUtils.isEmpty(publishAlbum.getOnlineUrl())) {
                        Logger.i(TAG + "  url=" + publishAlbum.getOnlineUrl());
                        deleteVideo(publishAlbum.getOnlineUrl());
                    }
                });
                break;
            }
            case 102:
                AddAlbumViewHolder addAlbumHolder = (AddAlbumViewHolder) holder;
                addAlbumHolder.mAddAlbumIV.setOnClickListener(view -> {
                    // A count of 1 means the list holds only the add tile, so both photos and
                    // video may be picked, up to 9.
                    if (mAlbumCount == 1) { // 加号前面没有图片或者视频
                        if (mOpenAddAlbumPageListener != null) {
                            mOpenAddAlbumPageListener.openAddAlbumPage(true, true, 9);
                        }
                    } else { // 加号前面有图片或者录制完成的视频
                        // The first entry's album type decides what may still be added. Type 2
                        // allows photos only, and type 1 allows a single video.
                        int albumType = mPublishAlbumList.get(0).getAlbum().getType();
                        if (2 == albumType) {
                            // The add tile is subtracted from the count. For example, 4 photos
                            // plus the tile gives mAlbumCount 5, so 9 - (5 - 1) = 5 more photos
                            // may be picked.
                            int canPickPhotoCount = 9 - (mAlbumCount - 1);
                            if (mOpenAddAlbumPageListener != null) {
                                mOpenAddAlbumPageListener.openAddAlbumPage(true, false, canPickPhotoCount);
                            }
                        } else if (1 == albumType) {
                            if (mOpenAddAlbumPageListener != null) {
                                mOpenAddAlbumPageListener.openAddAlbumPage(false, true, 1);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mPublishAlbumList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry carries its own view type, so the add tile is told apart by its stored 102.
        return mPublishAlbumList.get(position).getViewType();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addPhoto(List<PublishAlbum> publishAlbumList) {
        // On the first call the new photos are followed by an add tile, without checking the 9
        // limit.
        if (mAlbumCount == 0) {
            mPublishAlbumList.addAll(publishAlbumList);
            mPublishAlbumList.add(new PublishAlbum(102, new Album()));
            notifyDataSetChanged();
            mAlbumCount = mPublishAlbumList.size();
        } else {
            // Later calls first drop the trailing add tile at index mAlbumCount - 1, then append
            // the new photos.
            mPublishAlbumList.remove(mAlbumCount - 1);
            mPublishAlbumList.addAll(publishAlbumList);
            // The tile returns only while fewer than 9 photos are present. For example, 5 photos
            // plus 3 new gives 8 and the tile is re-added, making 9 entries; 5 plus 4 gives 9
            // photos and no tile.
            if (mPublishAlbumList.size() < 9) {
                mPublishAlbumList.add(new PublishAlbum(102, new Album()));
            }
            notifyDataSetChanged();
            mAlbumCount = mPublishAlbumList.size();
        }
        if (mAlbumChangeListener != null) {
            mAlbumChangeListener.onAlbumChange();
        }

        // Only the newly passed entries are uploaded, not those already in the list.
        for (PublishAlbum album:publishAlbumList){
            uploadImage(album);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void addVideo(List<PublishAlbum> publishAlbumList) {
        // A video replaces everything, including any add tile, and mAlbumCount is left unchanged
        // here.
        mPublishAlbumList.clear();
        mPublishAlbumList.addAll(publishAlbumList);
        notifyDataSetChanged();
        if (mAlbumChangeListener != null) {
            mAlbumChangeListener.onAlbumChange();
        }

        for (PublishAlbum album:publishAlbumList){
            uploadVideo(album);
        }

    }

    /**
     * Removes one photo and keeps the add tile at the end.
     */
    private void notifyPhotoRemoved(int position) {
        mPublishAlbumList.remove(position);
        // If the last entry is still the add tile, a plain removal is enough.
        if (102 == mPublishAlbumList.get(mPublishAlbumList.size() - 1).getViewType()) {
            mAlbumCount = mPublishAlbumList.size();
            notifyItemRemoved(position);
        } else {
            notifyItemRemoved(position);
            // Otherwise the list was full at 9 photos with no tile. For example, deleting one of 9
            // leaves 8 photos, so a tile is appended, giving mAlbumCount 9, and its insertion is
            // announced at index 8.
            mPublishAlbumList.add(new PublishAlbum(102, new Album()));
            mAlbumCount = mPublishAlbumList.size();
            notifyItemInserted(mAlbumCount - 1);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyVideoRemoved() {
        mPublishAlbumList.clear();
        mPublishAlbumList.add(new PublishAlbum(102, new Album()));
        mAlbumCount = mPublishAlbumList.size();
        notifyDataSetChanged();
    }

    /**
     * Only a non-empty list is dropped. Afterwards getRealPublishAlbumList and getRealAlbumCount
     * see null and report nothing.
     */
    public void clearAlbum() {
        if (mPublishAlbumList != null && !mPublishAlbumList.isEmpty()) {
            mPublishAlbumList.clear();
            mPublishAlbumList = null;
        }
    }

    /**
     * Returns the backing list itself when no copy is needed, so changes made by a caller reach
     * the adapter. Returns null when the list is null, empty or only the add tile.
     */
    public List<PublishAlbum> getRealPublishAlbumList() {
        if (mPublishAlbumList != null && !mPublishAlbumList.isEmpty()) {
            switch (mPublishAlbumList.get(0).getViewType()) {
                case 100:
                    // 末尾没有加号时列表全是图片
                    if (102 != mPublishAlbumList.get(mPublishAlbumList.size() - 1).getViewType()) {
                        return mPublishAlbumList;
                    } else {
                        // Builds a copy without the last entry, which is the add tile.
                        List<PublishAlbum> photoList = new ArrayList<>();
                        for (int i = 0; i < mPublishAlbumList.size() - 1; i++) {
                            photoList.add(mPublishAlbumList.get(i));
                        }
                        return photoList;
                    }
                case 101:
                    return mPublishAlbumList;
                case 102:
                    return null;
                default:
                    return mPublishAlbumList;
            }
        }
        return null;
    }

    public int getRealAlbumCount() {
        // Each call here may build a fresh copy, and an absent or empty list counts as 0.
        if (getRealPublishAlbumList() != null && !getRealPublishAlbumList().isEmpty()) {
            return getRealPublishAlbumList().size();
        }
        return 0;
    }

    public void setOnAlbumChangeListener(OnAlbumChangeListener albumChangeListener) {
        mAlbumChangeListener = albumChangeListener;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener playVideoListener) {
        mPlayVideoListener = playVideoListener;
    }

    public void setOnOpenAddAlbumPageListener(OnOpenAddAlbumPageListener openAddAlbumPageListener) {
        mOpenAddAlbumPageListener = openAddAlbumPageListener;
    }

    interface OnOpenAddAlbumPageListener {
        /**
         * maxCount is how many items the picker may return; the adapter passes 9, the remaining
         * photo count, or 1 for a video.
         */
        void openAddAlbumPage(boolean canPickPhoto, boolean canPickVideo, int maxCount);
    }

    interface OnPlayVideoListener {
        void onPlayVideo(String videoPath);
    }

    interface OnAlbumChangeListener {
        void onAlbumChange();
    }

    /**
     * Holds the photo thumbnail and its delete icon.
     */
    class PublishPhotoViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView mAlbumIV;
        private final ImageView mDeleteIV;

        PublishPhotoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlbumIV = itemView.findViewById(R.id.iv_album);
            mDeleteIV = itemView.findViewById(R.id.iv_delete);
        }

    }

    /**
     * Holds the video thumbnail and its delete icon; the whole cell also starts playback.
     */
    class PublishVideoViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView mVideoThumbnailIV;
        private final ImageView mDeleteIV;

        PublishVideoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mVideoThumbnailIV = itemView.findViewById(R.id.iv_video_thumbnail);
            mDeleteIV = itemView.findViewById(R.id.iv_delete);
        }

    }

    /**
     * Holds the add icon that opens the picker.
     */
    class AddAlbumViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView mAddAlbumIV;

        AddAlbumViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAddAlbumIV = mView.findViewById(R.id.iv_add_album);
        }

    }

    /**
     * Compresses the image with default Tiny options and uploads the resulting bytes. On success
     * it stores the returned URL on the entry so that a later delete can remove it from the
     * server.
     */
    private void  uploadImage(PublishAlbum album){
        //压缩图片
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(album.getAlbum().getPath()).asFile().withOptions(compressOptions).compress((isSuccess, outfile, t) -> {
            // 压缩失败时读取原图
            byte[] fileStream;
            // If compression fails, the original file is read and uploaded instead.
            if (!isSuccess) {
                fileStream = FileKit.fileToStream(album.getAlbum().getPath());
            } else {
                fileStream = FileKit.fileToStream(outfile);
            }
            // If no bytes can be read, the upload is skipped and the entry keeps no URL.
            if (fileStream == null) {
                return;
            }

            uploadFileClientFactory.uploadDynamicImage(fileStream, new HNCallback<UploadResp, HNError>() {
                @Override
                public void onFail(HNError error) {
                    // A failure is only logged, and the entry is left without a URL.
                    Logger.i(TAG + ", uploadDynamicSingleImage failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                }

                @Override
                public void onSuccess(UploadResp dataBean) {
                    album.setOnlineUrl(dataBean.getTurl());
                }
            });

        });


    }




    /**
     * Uploads the video straight from its file path, with no compression, and stores the returned
     * URL on success.
     */
    private void  uploadVideo(PublishAlbum video){
        String path = video.getAlbum().getPath();
        uploadFileClientFactory.uploadDynamicVideo(path, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", uploadDynamicSingleVideo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(UploadResp dataBean) {
                video.setOnlineUrl(dataBean.getTurl());
            }
        });

    }


    /**删除图片*/
    private void deleteImage(String url){

        // Nothing is sent for an empty URL.
        if(TextUtils.isEmpty(url)){
            return;
        }
        // A failed delete is only logged, and a successful one needs no further action.
        clientFactory.deleteDynamicSingleImage(url, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", deleteDynamicSingleImage failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(Void result) {

            }
        });
    }

    /**删除视频*/
    private void deleteVideo(String url){

        // Nothing is sent for an empty URL.
        if(TextUtils.isEmpty(url)){
            return;
        }
        clientFactory.deleteDynamicSingleVideo(url, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", deleteDynamicSingleVideo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(Void result) {

            }
        });
    }

}
