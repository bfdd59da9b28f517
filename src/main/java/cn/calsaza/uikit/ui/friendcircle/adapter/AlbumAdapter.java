/*
 * Drives a RecyclerView grid for picking media: entry 0 is a capture tile that refresh adds, and
 * videos (type 1) and pictures (type 2) follow it. Binding attaches click handlers that flip
 * SelectAlbum flags and update the shared counter mSelectIndex and mode mCurrentAlbumType. The
 * handlers then grey out tiles that can no longer be picked by setting their shadow flag and
 * asking RecyclerView to rebind. Pictures and videos exclude each other: the limit is
 * IMAGE_MAX_COUNT pictures, counting ones picked earlier, or a single video of at most
 * VIDEO_MAX_DURATION ms. Results go to the two listener interfaces, and callers resync state
 * through the public refresh and clear methods.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.SelectAlbum;

import java.util.LinkedList;
import java.util.List;

/**
 * Album 类型说明：
 * 1 视频
 * 2 图片
 * 3 拍摄
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = AlbumAdapter.class.getSimpleName();

    private final Context mContext;

    /**
     * Backing list. After refresh the capture tile sits at index 0 and the caller's items follow
     * it, so adapter positions equal list indices.
     */
    private final List<SelectAlbum> mAlbumList = new LinkedList<>();

    /**
     * Bounds how many pictures may still be picked. mSelectIndex starts at IMAGE_MAX_COUNT minus
     * this value, so with 5 the counter starts at 4 and five more picks reach the cap of 9.
     */
    private final int mMaxSelectAlbumCount; // 最大可选图片数

    private OnSelectAlbumListener mSelectAlbumListener;

    /**
     * When true, video tiles are disabled, and the shadow helpers keep videos shadowed while
     * pictures are being chosen.
     */
    private final boolean mIsOnlyPhoto;  // 是否是只允许发照片

    private OnClickCaptureListener mClickCaptureListener; // 点击拍照按钮监听器

    // 选择的相册数
    private int mSelectIndex;

    // 相册选择类型 (图片和视频不能同时选择)
    private int mCurrentAlbumType;

    /**
     * Picture cap. Selection stops once mSelectIndex reaches it, and the shadow helpers act when
     * the counter hits this value or one below it.
     */
    public static final int IMAGE_MAX_COUNT = 9; // 最多选图片数

    /**
     * Videos longer than this many milliseconds are rejected through onVideoTimeOut; exactly 60000
     * still passes.
     */
    public static final int VIDEO_MAX_DURATION = 60 * 1000; // 视频最长时间


    /**
     * Only stores settings. The list stays empty until refresh, and any helper that touches index
     * 0 before then throws IndexOutOfBoundsException.
     */
    public AlbumAdapter(Context context, boolean isOnlyPhoto, int maxSelectAlbumCount) {
        this.mContext = context;
        this.mIsOnlyPhoto = isOnlyPhoto;
        this.mMaxSelectAlbumCount = maxSelectAlbumCount;
        this.mSelectIndex = IMAGE_MAX_COUNT - this.mMaxSelectAlbumCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the Album type code, so view holder creation and binding both branch on
        // 1, 2 or 3.
        return mAlbumList.get(position).getAlbum().getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Only codes 3, 2 and 1 inflate a layout; any other code leaves viewHolder null.
        switch (viewType) {
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_capture, parent, false);
                viewHolder = new CaptureViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_picture, parent, false);
                viewHolder = new PictureViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_video, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectAlbum selectAlbum = mAlbumList.get(position);
        // A null element in the list passed to refresh leaves the recycled row unbound.
        if (null == selectAlbum) {
            return;
        }

        // 获取 item 类型
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 3:
                // 绑定拍摄
                CaptureViewHolder captureHolder = (CaptureViewHolder) holder;
                // Taps are ignored while the tile is shadowed, which the selection handlers set
                // once a picture or the video is picked.
                captureHolder.mView.setOnClickListener(view -> {
                    if (selectAlbum.isShowShadow()) {
                        return;
                    }
                    if (null != mClickCaptureListener) {
                        // The photo-only flag arrives at the listener as isCapturePic.
                        mClickCaptureListener.onCapture(mIsOnlyPhoto);
                    }
                });
                // 显示阴影
                if (selectAlbum.isShowShadow()) {
                    captureHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    captureHolder.mShadowIV.setVisibility(View.GONE);
                }
                break;
            case 2:
                // 绑定图片
                PictureViewHolder pictureHolder = (PictureViewHolder) holder;
                GlideUtils.load(mContext, selectAlbum.getAlbum().getPath(), 22, R.drawable.shape_holder_home_rect, pictureHolder.pictureIV);
                // The badge shows the counter value at the time of picking. With a counter that
                // starts at 0 the third pick shows 3, while with a starting count of 4 the first
                // pick shows 5.
                if (selectAlbum.isAlbumSelected()) {
                    pictureHolder.picSelectCB.setChecked(true);
                    pictureHolder.picOrderNumTV.setVisibility(View.VISIBLE);
                    pictureHolder.picOrderNumTV.setText(String.valueOf(selectAlbum.getSelectOrder()));
                } else {
                    pictureHolder.picSelectCB.setChecked(false);
                    pictureHolder.picOrderNumTV.setVisibility(View.GONE);
                }
                // 显示阴影
                if (selectAlbum.isShowShadow()) {
                    pictureHolder.shadowIV.setVisibility(View.VISIBLE);
                } else {
                    pictureHolder.shadowIV.setVisibility(View.GONE);
                }
                // Tapping the image previews it unless video mode (1) is active.
                pictureHolder.view.setOnClickListener(view -> {
                    if (null != mSelectAlbumListener) {
                        // 不允许和视频混合预览
                        if (mCurrentAlbumType != 1) {
                            mSelectAlbumListener.onPreview(position, selectAlbum);
                        }
                    }
                });
                pictureHolder.selectLayout.setOnClickListener(view -> {
                    // 和视频拍摄的 相册 不能同时选择
                    if (mCurrentAlbumType == 3 || mCurrentAlbumType == 1) {
                        return;
                    }
                    mCurrentAlbumType = 2; // 设置相册选择类型为 图片选择
                    if (selectAlbum.isAlbumSelected()) {
                        selectAlbum.setAlbumSelected(false);
                        mSelectIndex--;
                        // This must run while the item still holds its old order, because it reads
                        // that order as the pivot; picks ordered 1, 2, 3 with 2 removed become 1,
                        // 2.
                        refreshOrderListAfterUnSelect(position);
                        selectAlbum.setSelectOrder(mSelectIndex);
                        notifyDataSetChanged();
                        // Dropping from the cap of 9 to 8 lifts the shadows the cap put on
                        // unpicked tiles.
                        if (mSelectIndex == IMAGE_MAX_COUNT - 1) {
                            hideAllLeftShadow();
                        }
                        // At zero the shadows are cleared while the mode is still 2, which
                        // hideAllLeftShadow needs to keep videos shadowed in photo-only use. Only
                        // then is the mode reset to 0, so videos can be picked again.
                        if (mSelectIndex == 0) {
                            if (mIsOnlyPhoto) {
                                hideAllLeftShadow();
                            } else {
                                hideAllShadow();
                            }
                            hideCaptureShadow();
                            mCurrentAlbumType = 0;
                        }
                        if (null != mSelectAlbumListener) {
                            Album album = mAlbumList.get(position).getAlbum();
                            mSelectAlbumListener.onPhotoUnselected(album);
                        }
                    } else {
                        // At the cap the tap does nothing. Below it the counter grows and becomes
                        // this item's badge number.
                        if (mSelectIndex >= IMAGE_MAX_COUNT) {
                            return;
                        }
                        selectAlbum.setAlbumSelected(true);
                        mSelectIndex++;
                        selectAlbum.setSelectOrder(mSelectIndex);
                        notifyItemChanged(position);
                        // Any picked picture shadows all videos and the capture tile, and reaching
                        // the cap also shadows every unpicked tile.
                        showAllVideoShadow();
                        showCaptureShadow();
                        if (mSelectIndex == IMAGE_MAX_COUNT) {
                            showLeftAllShadow();
                        }
                        if (null != mSelectAlbumListener) {
                            Album album = mAlbumList.get(position).getAlbum();
                            mSelectAlbumListener.onPhotoSelect(album);
                        }
                    }
                });
                break;
            case 1:
                // 绑定视频
                VideoViewHolder videoHolder = (VideoViewHolder) holder;

                GlideUtils.load(mContext, selectAlbum.getAlbum().getPath(), 22, R.drawable.shape_holder_home_rect, videoHolder.videoPictureIV);

                if (selectAlbum.isAlbumSelected()) {
                    videoHolder.picSelectCB.setChecked(true);
                } else {
                    videoHolder.picSelectCB.setChecked(false);
                }
                // 显示阴影
                if (selectAlbum.isShowShadow()) {
                    videoHolder.shadowIV.setVisibility(View.VISIBLE);
                } else {
                    videoHolder.shadowIV.setVisibility(View.GONE);
                }
                // Duration is stored in milliseconds and rounded to whole seconds before it is
                // split. For example, 125400 ms gives 125 s, which is 2 min 5 s and is shown
                // zero-padded as 02 and 05. Minute counts of 100 or more print all their digits.
                double duration = selectAlbum.getAlbum().getVideoDuration();
                duration = duration / 1000;
                int second = (int) Math.round(duration);
                int minute = second / 60;
                int remainingSeconds = second % 60;
                StringBuilder minuteStr = new StringBuilder();
                StringBuilder secondStr = new StringBuilder();
                if (minute < 10) {
                    minuteStr.append("0");
                    minuteStr.append(minute);
                } else {
                    minuteStr.append(minute);
                }
                if (remainingSeconds < 10) {
                    secondStr.append("0");
                    secondStr.append(remainingSeconds);
                } else {
                    secondStr.append(remainingSeconds);
                }
                // Both padded parts fill the video_duration string resource as format arguments.
                String videoDurationFormat = ResourceUtils.getString(mContext, R.string.video_duration, minuteStr.toString(), secondStr.toString());
                videoHolder.videoDurationTV.setText(videoDurationFormat);
                // In photo-only use the tile is disabled and no click handlers are attached.
                if (mIsOnlyPhoto) {
                    videoHolder.view.setEnabled(false);
                } else {
                    // Preview is blocked in picture mode, and an over-long video reports a timeout
                    // instead of opening.
                    videoHolder.view.setOnClickListener(view -> {
                        if (null != mSelectAlbumListener) {
                            // 不允许和图片混合预览
                            if (mCurrentAlbumType != 2) {
                                // 判断视频时间
                                if (selectAlbum.getAlbum().getVideoDuration() > VIDEO_MAX_DURATION) {
                                    mSelectAlbumListener.onVideoTimeOut(selectAlbum.getAlbum());
                                } else {
                                    mSelectAlbumListener.onPreview(position, selectAlbum);
                                }
                            }
                        }
                    });
                    // Pictures or mode 3 lock videos out. The duration check runs before any state
                    // changes, so an over-long video is never selected.
                    videoHolder.selectLayout.setOnClickListener(view -> {
                        // 和图片拍摄的 相册 不能同时选择
                        if (mCurrentAlbumType == 3 || mCurrentAlbumType == 2) {
                            return;
                        }
                        // 判断视频时间
                        if (selectAlbum.getAlbum().getVideoDuration() > VIDEO_MAX_DURATION) {
                            if (null != mSelectAlbumListener) {
                                mSelectAlbumListener.onVideoTimeOut(selectAlbum.getAlbum());
                            }
                            return;
                        }
                        if (selectAlbum.isAlbumSelected()) {
                            mCurrentAlbumType = 1; // 设置相册选择类型为 视频选择
                            selectAlbum.setAlbumSelected(false);
                            mSelectIndex--;
                            notifyItemChanged(position);
                            // Order matters here: hideAllLeftShadow reads mode 1 to clear every
                            // shadow, so the mode is set to 0 only afterwards.
                            if (mSelectIndex == 0) {
                                hideAllLeftShadow();
                                hideCaptureShadow();
                                mCurrentAlbumType = 0;
                            }
                            if (null != mSelectAlbumListener) {
                                Album album = mAlbumList.get(position).getAlbum();
                                mSelectAlbumListener.onVideoUnselected(album);
                            }
                        } else {
                            // Only one video may be chosen. This check also blocks videos whenever
                            // the counter began above zero because fewer than nine picks were
                            // allowed.
                            if (mSelectIndex >= 1) {
                                return;
                            }
                            mCurrentAlbumType = 1; // 设置相册选择类型为 视频选择
                            selectAlbum.setAlbumSelected(true);
                            mSelectIndex++;
                            notifyItemChanged(position);
                            if (mSelectIndex == 1) {
                                // Picking the video shadows every other tile, the capture tile
                                // included.
                                showLeftAllShadow();
                                showCaptureShadow();
                            }
                            if (null != mSelectAlbumListener) {
                                Album album = mAlbumList.get(position).getAlbum();
                                mSelectAlbumListener.onVideoSelect(album);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }


    /**
     * 取消选择图片后，重新刷新排序列表
     */
    private void refreshOrderListAfterUnSelect(int position) {
        // The pivot is the removed item's badge. Only still-selected items above it move down by
        // one, so the remaining badges stay contiguous.
        int currentSelect = mAlbumList.get(position).getSelectOrder();
        for (int i = 0; i < mAlbumList.size(); i++) {
            SelectAlbum selectAlbum = mAlbumList.get(i);
            int selectOrder = selectAlbum.getSelectOrder();
            if (selectAlbum.isAlbumSelected()) {
                if (selectOrder > currentSelect) {
                    selectOrder--;
                    selectAlbum.setSelectOrder(selectOrder);
                }
            }
        }
    }

    /**
     * 显示所有未选相册的阴影
     */
    private void showLeftAllShadow() {
        // Outside photo-only use, every unpicked tile, capture included, is shadowed. In
        // photo-only use this acts only in picture mode, shadowing all videos and unpicked
        // pictures.
        if (!mIsOnlyPhoto) {
            // 显示所有未选的阴影
            for (SelectAlbum selectAlbum : mAlbumList) {
                if (!selectAlbum.isAlbumSelected()) {
                    selectAlbum.setShowShadow(true);
                }
            }
        } else {
            if (2 == mCurrentAlbumType) {
                for (SelectAlbum selectAlbum : mAlbumList) {
                    if (1 == selectAlbum.getAlbum().getType()) {
                        selectAlbum.setShowShadow(true);
                    }
                    if (2 == selectAlbum.getAlbum().getType() && !selectAlbum.isAlbumSelected()) {
                        selectAlbum.setShowShadow(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Undoes the cap shadows according to the mode. Picture mode unshadows unpicked pictures but
     * leaves videos shadowed, and video mode unshadows everything. Photo-only picture mode also
     * re-shadows videos. Mode 0 or 3 changes nothing but still redraws.
     */
    private void hideAllLeftShadow() {
        // 取消显示所有未选的阴影
        if (!mIsOnlyPhoto) {
            if (2 == mCurrentAlbumType) {
                for (SelectAlbum selectAlbum : mAlbumList) {
                    if (2 == selectAlbum.getAlbum().getType() && !selectAlbum.isAlbumSelected()) {
                        selectAlbum.setShowShadow(false);
                    }
                }
            } else if (1 == mCurrentAlbumType) {
                for (SelectAlbum selectAlbum : mAlbumList) {
                    selectAlbum.setShowShadow(false);
                }
            }
        } else {
            if (2 == mCurrentAlbumType) {
                for (SelectAlbum selectAlbum : mAlbumList) {
                    if (1 == selectAlbum.getAlbum().getType()) {
                        selectAlbum.setShowShadow(true);
                    }
                    if (2 == selectAlbum.getAlbum().getType() && !selectAlbum.isAlbumSelected()) {
                        selectAlbum.setShowShadow(false);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 显示所有视频阴影
     */
    private void showAllVideoShadow() {
        // Shadows every video regardless of its selection flag.
        for (SelectAlbum selectAlbum : mAlbumList) {
            if (1 == selectAlbum.getAlbum().getType()) {
                selectAlbum.setShowShadow(true);
            }
        }
        notifyDataSetChanged();
    }

    private void showCaptureShadow() {
        // Index 0 is the capture tile that refresh always prepends.
        mAlbumList.get(0).setShowShadow(true);
        notifyItemChanged(0);
    }

    private void hideCaptureShadow() {
        mAlbumList.get(0).setShowShadow(false);
        notifyItemChanged(0);
    }


    private void hideAllShadow() {
        // Clears every shadow, capture included, without touching selection flags.
        for (SelectAlbum selectAlbum : mAlbumList) {
            selectAlbum.setShowShadow(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新选择的相册数目 和 相册选择类型
     */
    public void refreshSelectIndexAndAlbumType(int selectIndex, int currentAlbumType) {
        mSelectIndex = selectIndex;
        mCurrentAlbumType = currentAlbumType;

        // Shadows are rebuilt from the count alone. A count of 9 applies cap shadows and 8 lifts
        // them. A count of 1 shadows according to the mode, 0 clears everything, and other counts
        // only shade the capture tile.
        if (mSelectIndex == IMAGE_MAX_COUNT) {
            showLeftAllShadow();
        } else if (mSelectIndex == IMAGE_MAX_COUNT - 1) {
            hideAllLeftShadow();
        } else {
            if (mSelectIndex == 1) {
                if (mCurrentAlbumType == 1) {
                    showLeftAllShadow();
                    showCaptureShadow();
                } else if (mCurrentAlbumType == 2) {
                    showAllVideoShadow();
                    showCaptureShadow();
                }
            } else if (mSelectIndex == 0) {
                // clearAllState also resets the counter to its starting value, so a passed 0
                // becomes IMAGE_MAX_COUNT minus the maximum.
                clearAllState();
            } else {
                showCaptureShadow();
            }
        }
    }

    /**
     * 刷新当前的相册选择类型
     */
    public void refreshCurrentAlbumType(int currentAlbumType) {
        // Only sets the mode and redraws; shadows and the counter are left as they are.
        this.mCurrentAlbumType = currentAlbumType;
        notifyDataSetChanged();
    }

    /**
     * 清除所有状态
     */
    public void clearAllState() {
        // In photo-only use only picture items are reset, so video shadows survive. The mode is
        // not reset here.
        for (SelectAlbum selectAlbum : mAlbumList) {
            if (!mIsOnlyPhoto) {
                selectAlbum.setShowShadow(false);
                selectAlbum.setAlbumSelected(false);
            } else {
                if (2 == selectAlbum.getAlbum().getType()) {
                    selectAlbum.setShowShadow(false);
                    selectAlbum.setAlbumSelected(false);
                }
            }
        }
        mSelectIndex = IMAGE_MAX_COUNT - mMaxSelectAlbumCount;
        notifyDataSetChanged();
        // The capture tile is cleared separately, which photo-only use needs because the loop
        // skips it there.
        hideCaptureShadow();
    }

    /**
     * 更新相册列表
     */
    public void refresh(List<SelectAlbum> albumList) {
        // Neither the selection flags in the new list nor the counter are reset, so callers must
        // keep the two consistent.
        this.mAlbumList.clear();
        //添加拍照的选项
        SelectAlbum captureAlbum = new SelectAlbum();
        Album album = new Album();
        album.setType(3);
        album.setPath("");
        captureAlbum.setAlbum(album);
        this.mAlbumList.add(captureAlbum);
        //添加相册列表
        this.mAlbumList.addAll(albumList);
        notifyDataSetChanged();
    }

    /**
     * 取得相册的集合
     */
    public List<SelectAlbum> getAlbumList() {
        // Returns the live list, capture tile included; changes made through it trigger no notify
        // calls.
        return this.mAlbumList;
    }

    /**
     * 获取当前的相册选择类型
     */
    public int getCurrentAlbumType() {
        return mCurrentAlbumType;
    }

    /**
     * 图片选择视图持有者
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        /**
         * The select tap goes to selectLayout, while the whole item view takes the preview tap.
         */
        private final View view;
        private final ImageView pictureIV;
        private final View shadowIV;
        private final CheckBox picSelectCB;
        private final TextView picOrderNumTV;
        private final FrameLayout selectLayout;

        PictureViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            pictureIV = view.findViewById(R.id.iv_picture);
            shadowIV = view.findViewById(R.id.iv_shadow);
            picSelectCB = view.findViewById(R.id.check_select);
            picOrderNumTV = view.findViewById(R.id.tv_pic_order_num);
            selectLayout = view.findViewById(R.id.layout_select);
        }
    }

    /**
     * 视频选择视图持有者
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Uses the same shadow, check and select ids as the picture holder, plus a thumbnail and a
         * duration label.
         */
        private final View view;
        private final ImageView videoPictureIV;
        private final View shadowIV;
        private final CheckBox picSelectCB;
        private final FrameLayout selectLayout;
        private final TextView videoDurationTV;

        VideoViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            videoPictureIV = view.findViewById(R.id.iv_video_picture);
            shadowIV = view.findViewById(R.id.iv_shadow);
            picSelectCB = view.findViewById(R.id.check_select);
            selectLayout = view.findViewById(R.id.layout_select);
            videoDurationTV = view.findViewById(R.id.tv_video_duration);
        }
    }


    /**
     * 拍摄 视图持有者
     */
    class CaptureViewHolder extends RecyclerView.ViewHolder {
        /**
         * The capture tile needs only its root for clicks and its shadow overlay.
         */
        private final View mView;
        private final View mShadowIV;

        CaptureViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * Null is allowed, since every callback site checks for null first.
     */
    public void setOnSelectAlbumListener(OnSelectAlbumListener listener) {
        this.mSelectAlbumListener = listener;
    }

    /**
     * 相册操作回调
     */
    public interface OnSelectAlbumListener {

        /**
         * Fired after the badge and counter have been updated.
         */
        void onPhotoSelect(Album album);

        void onPhotoUnselected(Album album);

        /**
         * The position is the list index, which counts the capture tile.
         */
        void onPreview(int position, SelectAlbum selectAlbum);

        void onVideoSelect(Album album);

        void onVideoUnselected(Album album);

        /**
         * Sent when a video longer than VIDEO_MAX_DURATION gets a preview or select tap.
         */
        void onVideoTimeOut(Album album);
    }

    public interface OnClickCaptureListener {
        /**
         * isCapturePic receives the adapter's photo-only flag.
         */
        void onCapture(boolean isCapturePic);
    }

    public void setOnClickCaptureListener(OnClickCaptureListener listener) {
        this.mClickCaptureListener = listener;
    }
}
