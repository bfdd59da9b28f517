/*
 * Shows album images in a list, each with a checkbox, and keeps one selection flag per adapter
 * position in a SparseBooleanArray. refresh replaces the items and marks every position
 * unselected. Tapping a row or its checkbox flips that position's flag and rebinds the row, and
 * binding always sets the checkbox from the map. The two getters walk the flags and return the
 * chosen items as file Uris or as raw path strings.
 */
package cn.calsaza.uikit.ui.album;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageAdapter extends
        RecyclerView.Adapter<MultiImageAdapter.MultiImageViewHolder> {

    class MultiImageViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final ImageView coverIV;
        private final CheckBox selectCB;

        MultiImageViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.coverIV = this.view.findViewById(R.id.iv_cover);
            this.selectCB = this.view.findViewById(R.id.cb_image_select);
        }
    }

    /**
     * Items in adapter order; refresh clears and refills this same list rather than reassigning
     * it.
     */
    private List<Album> mImageList = new ArrayList<>();
    /**
     * Selection flags keyed by adapter position; get returns false for a position that was never
     * put.
     */
    private SparseBooleanArray mImageMap = new SparseBooleanArray();
    private Context mContext;
    private OnClickItemListener<Album> mListener;

    MultiImageAdapter(Context context) {
        // Keeps the application context, not the caller's, for inflation and image loading.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public MultiImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.recycler_item_select_multi_image, parent, false);
        return new MultiImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiImageViewHolder holder, int position) {
        final Album album = mImageList.get(position);
        if (null == album) return;

        // load cover image
        GlideUtils.load(mContext, album.getPath(), 22,
                R.drawable.shape_holder_home_rect, holder.coverIV);

        // Holders are recycled, so the checkbox is set in both branches from the map; a holder
        // last showing an unchecked row still shows checked when bound to a flagged position.
        if (mImageMap.get(position)) holder.selectCB.setChecked(true);
        else holder.selectCB.setChecked(false);

        // Toggles the flag for the position captured at bind time, then notifyItemChanged rebinds
        // the row so the checkbox redraws from the map.
        holder.selectCB.setOnClickListener((view) -> {
            mImageMap.put(position, !mImageMap.get(position));
            notifyItemChanged(position);
        });

        holder.view.setOnClickListener((view) -> {
            mImageMap.put(position, !mImageMap.get(position));
            notifyItemChanged(position);
        });
    }

    public List<Uri> getSelectImageUriList() {
        List<Uri> imagePathList = new ArrayList<>();
        // The loop index is used both as map key and list index, which matches because refresh
        // puts keys 0 to n-1; flags {0:false, 1:true, 2:true} yield items 1 and 2.
        for (int i = 0; i < mImageMap.size(); i++) {
            if (mImageMap.get(i)) {
                Album album = mImageList.get(i);
                // Uri.fromFile turns the local path into a file-scheme Uri.
                imagePathList.add(Uri.fromFile(new File(album.getPath())));
            }
        }
        return imagePathList;
    }

    public List<String> getSelectImagePathList() {
        List<String> imagePathList = new ArrayList<>();
        for (int i = 0; i < mImageMap.size(); i++) {
            if (mImageMap.get(i)) {
                Album album = mImageList.get(i);
                imagePathList.add(album.getPath());
            }
        }
        return imagePathList;
    }

    @Override
    public int getItemCount() {
        return this.mImageList.size();
    }

    /**
     * 刷新数据
     */
    public void refresh(List<Album> albumList) {
        this.mImageList.clear();
        this.mImageList.addAll(albumList);
        this.notifyDataSetChanged();

        // init selected list
        for (int i = 0; i < albumList.size(); i++) {
            // Each position of the new list starts unselected.
            mImageMap.put(i, false);
        }
    }

    public void setOnSelectListener(OnClickItemListener<Album> listener) {
        this.mListener = listener;
    }
}
