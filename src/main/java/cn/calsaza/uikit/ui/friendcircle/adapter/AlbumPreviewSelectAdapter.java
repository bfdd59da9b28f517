/*
 * A RecyclerView adapter shows the selected album items as a strip of cover thumbnails. Each item
 * is a picture or a video, and one item at a time is marked as focused with a border. Callers fill
 * the list with refresh, add and remove. Binding loads each cover from the item's file path and
 * draws a border only on the row at mFocusPosition. A click moves the focus through
 * refreshAlbumFocus and then reports the item to the listener.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.SelectAlbum;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 选中相册适配器
 */
public class AlbumPreviewSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = AlbumPreviewSelectAdapter.class.getSimpleName();

    private final Context mContext;

    /**
     * Holds the items in display order; adapter positions index straight into this list, and the
     * count and all binding read from it.
     */
    private final List<SelectAlbum> mAlbumList = new LinkedList<>();

    private final Map<SelectAlbum, Boolean> mAlbumFocusMap = new HashMap<>();

    /**
     * Index of the bordered item. It starts at 0, so the first item is highlighted by default; it
     * becomes -1 when refreshAlbumFocus gets an out-of-range index, and then no row matches.
     */
    private int mFocusPosition = 0;

    private int mCurrentAlbumType;

    private OnClickItemListener<SelectAlbum> mListener;

    // 常量
    private static final int ALBUM_TYPE_PICTURE = 2; // 图片
    /**
     * getItemViewType returns the album's type code unchanged, so these values must equal the
     * codes the album type uses for pictures and videos.
     */
    private static final int ALBUM_TYPE_VIDEO = 1; // 视频


    public AlbumPreviewSelectAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The album's own type code serves as the view type, which is why onCreateViewHolder
        // switches on ALBUM_TYPE_PICTURE and ALBUM_TYPE_VIDEO.
        return mAlbumList.get(position).getAlbum().getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ALBUM_TYPE_PICTURE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_preview_select_picture, parent, false);
                holder = new PictureViewHolder(view);
                break;
            case ALBUM_TYPE_VIDEO:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_preview_select_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectAlbum album = mAlbumList.get(position);
        if (album == null) return;
        // Both branches either show or hide the border on every bind, so a recycled holder never
        // keeps the border of the row it showed before.
        switch (getItemViewType(position)) {
            case ALBUM_TYPE_VIDEO:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                FrescoUtils.loadFile(album.getAlbum().getPath(), videoViewHolder.coverIV);
                if (position == mFocusPosition) {
                    FrescoUtils.showBorder(mContext, DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 2),
                            ResourceUtils.getColor(mContext, R.color.color_219bff), videoViewHolder.coverIV);
                } else {
                    FrescoUtils.hideBorder(mContext, DensityUtil.dip2px(mContext, 5), videoViewHolder.coverIV);
                }
                videoViewHolder.view.setOnClickListener(v -> {
                    // The position is read when the click happens rather than captured at bind
                    // time, because items may have been added or removed since then; NO_POSITION
                    // means the holder is no longer laid out, so the click is ignored.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) return;
                    refreshAlbumFocus(currentPosition);
                    if (mListener != null) {
                        // The item passed is the one captured at bind time, and the second
                        // argument is always 0.
                        mListener.onClickItem(currentPosition, 0, album);
                    }
                });
                break;
            case ALBUM_TYPE_PICTURE:
                PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
                FrescoUtils.loadFile(album.getAlbum().getPath(), pictureViewHolder.coverIV);
                if (position == mFocusPosition) {
                    FrescoUtils.showBorder(mContext, DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 2),
                            ResourceUtils.getColor(mContext, R.color.color_219bff), pictureViewHolder.coverIV);
                } else {
                    FrescoUtils.hideBorder(mContext, DensityUtil.dip2px(mContext, 5), pictureViewHolder.coverIV);
                }
                pictureViewHolder.view.setOnClickListener(v -> {
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) return;
                    refreshAlbumFocus(currentPosition);
                    if (mListener != null) {
                        mListener.onClickItem(currentPosition, 0, album);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh(List<SelectAlbum> albums) {
        mAlbumList.clear();
        mAlbumList.addAll(albums);

        notifyDataSetChanged();
    }

    /**
     刷新焦点位置相册
     */
    public void refreshAlbumFocus(int position) {
        // An out-of-range index clears the focus and redraws every row, so all borders disappear.
        // A valid index rebinds only the old and new rows: moving the focus from 0 to 3 rebinds
        // rows 0 and 3. The field is updated after the notify calls, which works because rebinding
        // runs later and reads the new value.
        if (position < 0 || position >= mAlbumList.size()) {
            mFocusPosition = -1;
            notifyDataSetChanged();
        } else {
            notifyItemChanged(mFocusPosition);
            notifyItemChanged(position);
            mFocusPosition = position;
        }
    }

    public void add(SelectAlbum album) {
        mAlbumList.add(album);
        // The new item is appended, so its index after the add is size - 1.
        notifyItemInserted(mAlbumList.size() - 1);
    }

    public void remove(SelectAlbum album) {
        // The index is looked up before the removal, while the item is still in the list; only its
        // first equal occurrence is removed.
        notifyItemRemoved(mAlbumList.indexOf(album));
        mAlbumList.remove(album);
    }

    // 添加item被点击的事件
    public void setListener(OnClickItemListener<SelectAlbum> listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the row's root view, which takes the click listener, and the cover image view, which
     * Fresco loads into.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        private final View view;

        private final SimpleDraweeView coverIV;

        VideoViewHolder(View view) {
            super(view);
            this.view = view;
            coverIV = this.view.findViewById(R.id.iv_cover);
        }
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{

        private final View view;

        private final SimpleDraweeView coverIV;

        PictureViewHolder(View view) {
            super(view);
            this.view = view;
            coverIV = this.view.findViewById(R.id.iv_cover);
        }

    }

}
