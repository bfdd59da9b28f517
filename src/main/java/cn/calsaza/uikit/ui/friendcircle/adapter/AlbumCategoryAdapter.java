/*
 * Shows a RecyclerView list of album categories, one row per category, each with a label built
 * from the category name and item count and a rounded thumbnail taken from the category's first
 * album. Callers fill the list through refresh, which replaces the whole list and redraws every
 * row. A listener set through setListener receives taps with the row position and its category.
 * Each row is inflated from one fixed layout, and its views are looked up once, in the holder.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.AlbumCategory;

import java.util.ArrayList;
import java.util.List;

public class AlbumCategoryAdapter extends RecyclerView.Adapter<AlbumCategoryAdapter.AlbumCategoryHolder> {

    private final String TAG = AlbumCategoryAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Starts empty and is only changed in place by refresh, so getItemCount returns 0 until the
     * first refresh.
     */
    private List<AlbumCategory> mAlbumCategoryList = new ArrayList<>();

    private OnClickItemListener<AlbumCategory> mListener;


    public AlbumCategoryAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public AlbumCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_category, parent, false);
        return new AlbumCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumCategoryHolder holder, int position) {
        AlbumCategory albumCategory = mAlbumCategoryList.get(position);
        // A null entry is skipped, so no text, cover or click handler is bound for that row.
        if (null == albumCategory) return;
        String categoryStr = ResourceUtils.getString(mContext, R.string.album_category_num, albumCategory.getCategory(), albumCategory.getCount());
        holder.categoryTV.setText(categoryStr);

        if (null != albumCategory.getAlbumList() && !albumCategory.getAlbumList().isEmpty()) {
            List<Album> albumList = albumCategory.getAlbumList();

            if (null != albumList && !albumList.isEmpty()) {
                // Only the first album decides the cover: type 1 loads a video cover, type 2 loads
                // a picture, and any other type leaves the image view as it was.
                Album album = albumList.get(0);
                switch (album.getType()) {
                    case 1:
                        // 视频
                        GlideUtils.loadVideoCover(mContext, album.getPath(), 8, 80, 80, 22, R.drawable.shape_holder_home_rect, holder.coverIV);
                        break;
                    case 2:
                        // 图片
                        GlideUtils.loadFixRound(mContext, 8, 80, 80, album.getPath(), 22, R.drawable.shape_holder_home_rect, holder.coverIV);
                        break;
                    default:
                        break;
                }
            }
        }
        holder.view.setOnClickListener(view -> {
            if (null != mListener) {
                // The position is the one captured at bind time, and the second argument is always
                // 0.
                mListener.onClickItem(position, 0, albumCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlbumCategoryList.size();
    }

    class AlbumCategoryHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView coverIV;
        private TextView categoryTV;
        private ImageView viewMoreIV;

        public AlbumCategoryHolder(View itemView) {
            super(itemView);
            view = itemView;
            coverIV = view.findViewById(R.id.iv_cover);
            categoryTV = view.findViewById(R.id.tv_category);
            viewMoreIV = view.findViewById(R.id.iv_view_more);
        }
    }


    public void setListener(OnClickItemListener<AlbumCategory> listener) {
        this.mListener = listener;
    }

    /**
     * 更新相册目录
     */
    public void refresh(List<AlbumCategory> albumCategoryList) {
        // Clearing and then adding copies the entries, so later edits to the caller's list do not
        // reach the adapter; a null argument makes addAll throw a NullPointerException.
        this.mAlbumCategoryList.clear();
        this.mAlbumCategoryList.addAll(albumCategoryList);
        // Rebinds every visible row, because the adapter does not track which entries changed.
        notifyDataSetChanged();
    }
}
