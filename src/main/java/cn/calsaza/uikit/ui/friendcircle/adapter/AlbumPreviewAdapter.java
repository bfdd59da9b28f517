/*
 * Feeds a RecyclerView with picture and video preview items for a list of SelectAlbum entries,
 * choosing the row layout from each album's type code. refresh replaces the list, and
 * refreshCurrentAlbumType sets which media type is being picked; binding then shows a hint over
 * every item of the other type. Hint texts come from string resources at construction and can be
 * replaced later by refreshText. refreshAlbumSelectStatus toggles one item and keeps the selection
 * order numbers contiguous, using mSelectCount as the running count of selected items.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.model.SelectAlbum;
import cn.calsaza.uikit.ui.widget.HNPreviewVideoPlayer;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 预览相册适配器
 */
public class AlbumPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseRecyclerAdapter<SelectAlbum>{

    private final String TAG = AlbumPreviewAdapter.class.getSimpleName();

    private final Context mContext;

    /**
     * getAlbumList returns this list itself, so edits made through it change what is shown without
     * any notify call.
     */
    private final List<SelectAlbum> mAlbumList = new LinkedList<>();

    /**
     * Stays 0 until refreshCurrentAlbumType is called; 0 matches neither type constant, so no item
     * shows a hint before then.
     */
    private int mCurrentAlbumType;

    private String mCannotSelectPicInVideoModel;

    private String mCannotSelectVideoInPicModel;

    /**
     * Seeded from the constructor argument rather than counted from the list. A newly selected
     * item gets this count plus one as its order.
     */
    private int mSelectCount;

    // 常量
    private static final int ALBUM_TYPE_PICTURE = 2; // 图片
    private static final int ALBUM_TYPE_VIDEO = 1; // 视频


    public AlbumPreviewAdapter(Context context, int selectCount) {
        this.mContext = context;
        mSelectCount = selectCount;
        mCannotSelectPicInVideoModel = mContext.getString(R.string.cannot_select_album_image_hint);
        mCannotSelectVideoInPicModel = mContext.getString(R.string.cannot_select_album_video_hint);
    }

    @Override
    public int getItemViewType(int position) {
        // Any type code other than 1 or 2 matches no case in onCreateViewHolder or
        // onBindViewHolder.
        return mAlbumList.get(position).getAlbum().getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ALBUM_TYPE_PICTURE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_preview_picture, parent, false);
                holder = new PictureViewHolder(view);
                break;
            case ALBUM_TYPE_VIDEO:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_preview_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectAlbum selectAlbum = mAlbumList.get(position);
        // A null entry returns before binding, so the holder keeps whatever it showed last.
        if (selectAlbum == null) return;
        switch (getItemViewType(position)) {
            case ALBUM_TYPE_VIDEO:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The player is given the file path and a cover frame is loaded into its thumbnail
                // view.
                videoViewHolder.videoPlayer.setUp(selectAlbum.getAlbum().getPath(), "", 0);
                GlideUtils.loadVideoCover(mContext, selectAlbum.getAlbum().getPath(), R.drawable.shape_holder_home_rect, videoViewHolder.videoPlayer.thumbImageView);
                // A video item shows the hint only in picture mode; in video mode, or before any
                // mode is set, the hint is hidden.
                if (mCurrentAlbumType == ALBUM_TYPE_PICTURE) {
                    videoViewHolder.selectHintTV.setText(mCannotSelectVideoInPicModel);
                    videoViewHolder.selectHintLayout.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.selectHintLayout.setVisibility(View.GONE);
                }

                break;
            case ALBUM_TYPE_PICTURE:
                PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
                GlideUtils.load(mContext, selectAlbum.getAlbum().getPath(), 21, R.drawable.shape_holder_home_rect, pictureViewHolder.coverIV);
                // Mirrors the video case: a picture item shows the hint only in video mode.
                if (mCurrentAlbumType == ALBUM_TYPE_VIDEO) {
                    pictureViewHolder.selectHintTV.setText(mCannotSelectPicInVideoModel);
                    pictureViewHolder.selectHintLayout.setVisibility(View.VISIBLE);
                } else {
                    pictureViewHolder.selectHintLayout.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refresh(List<SelectAlbum> albums) {
        // The albums are copied into the internal list, so later changes to the caller's list do
        // not reach the adapter.
        mAlbumList.clear();
        mAlbumList.addAll(albums);

        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<SelectAlbum, Boolean> selectAlbumFocus) {

    }

    /**
     刷新可操作文字
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshText(@NonNull TextSiteConfigResp textResp) {
        // Replaces both hint texts and rebinds every item so visible hints pick up the new
        // wording.
        mCannotSelectVideoInPicModel = textResp.getTextCannotSelectVideoInPic();
        mCannotSelectPicInVideoModel = textResp.getTextCannotSelectPicInVideo();
        notifyDataSetChanged();
    }

    /**
     根据选择的相册的类型更新相册内容显示
     */
    public void refreshCurrentAlbumType(int pageType) {
        mCurrentAlbumType = pageType;
        notifyDataSetChanged();
    }

    /**
     去除后面选中相册时，被选中的相册顺序号需要减1
     */
    private void refreshOrderListAfterUnSelect(int albumPosition) {
        // Closes the gap left by an unselected item. Example: with orders 1, 2 and 3 selected,
        // unselecting the item at order 2 turns the item at order 3 into 2. The unselected item
        // itself is skipped because the caller has already cleared its selected flag.
        int selectOrder = mAlbumList.get(albumPosition).getSelectOrder();
        int size = mAlbumList.size();
        for (int i = 0; i < size; i++) {
            SelectAlbum album = mAlbumList.get(i);
            int order = album.getSelectOrder();
            if (album.isAlbumSelected() && order > selectOrder) {
                album.setSelectOrder(--order);
            }
        }
    }

    /**
     刷新相册选择状态（选择<->不选择）
     */
    public void refreshAlbumSelectStatus(int selectPosition) {
        SelectAlbum album = mAlbumList.get(selectPosition);
        // The flag is toggled first, so the branch below tests the new state.
        album.setAlbumSelected(!album.isAlbumSelected());
        if (!album.isAlbumSelected()) {
            // The order is reset only after this call, because the helper reads the item's old
            // order to know which items to shift down.
            refreshOrderListAfterUnSelect(selectPosition);
            album.setSelectOrder(0);
            // Example: three items are selected and one is removed, so the count drops to 2; the
            // next selection gets order 3. This method makes no notify call, so it does not redraw
            // anything.
            mSelectCount--;
        } else {
            album.setSelectOrder(mSelectCount + 1);
            mSelectCount++;
        }
    }

    /**
     获取指定位置的相册
     */
    public SelectAlbum getSelectAlbum(int position) {
        return mAlbumList.get(position);
    }

    /**
     获取当前相册列表
     */
    public List<SelectAlbum> getAlbumList() {
        return mAlbumList;
    }

    class VideoViewHolder extends  RecyclerView.ViewHolder{
        private final View view;

        private final HNPreviewVideoPlayer videoPlayer;

        private final FrameLayout selectHintLayout;

        private final TextView selectHintTV;

        VideoViewHolder(View view) {
            super(view);
            this.view = view;
            videoPlayer = this.view.findViewById(R.id.video_player);
            selectHintLayout = this.view.findViewById(R.id.layout_select_hint);
            selectHintTV = this.view.findViewById(R.id.tv_select_hint);
        }
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{

        private final View view;

        private final ImageView coverIV;

        private final FrameLayout selectHintLayout;

        private final TextView selectHintTV;

        PictureViewHolder(View view) {
            super(view);
            this.view = view;
            coverIV = this.view.findViewById(R.id.iv_cover);
            selectHintLayout = this.view.findViewById(R.id.layout_select_hint);
            selectHintTV = this.view.findViewById(R.id.tv_select_hint);
        }

    }

}
