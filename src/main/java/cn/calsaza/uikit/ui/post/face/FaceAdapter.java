/*
 * Binds a list of Face entries to grid cells, one image per cell, and reports cell taps to a
 * single listener. refresh replaces the whole list and redraws it. onBindViewHolder sets each
 * cell's image from the face's resource id, tags the image with the face name and installs a click
 * handler that forwards that face.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {

    private final Context mContext;
    private final List<Face> mFaceList = new ArrayList<>();
    private OnClickFaceListener mOnClickFaceListener;

    FaceAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to the context
        // it was given.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_face, parent, false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
        Face face = mFaceList.get(position);
        holder.mFaceIV.setImageResource(face.getFaceResId());
        holder.mFaceIV.setTag(face.getName());
        // The handler is replaced on every bind, so a recycled cell always reports the face now at
        // its position. The listener is read at click time, so it may be set after binding, and
        // when it is null the click is dropped.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickFaceListener != null) {
                mOnClickFaceListener.onSelectFace(face);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFaceList.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list are not
     * seen. A null list throws from addAll.
     */
    public void refresh(List<Face> list) {
        mFaceList.clear();
        mFaceList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickFaceListener(OnClickFaceListener listener) {
        mOnClickFaceListener = listener;
    }

    interface OnClickFaceListener {
        void onSelectFace(Face face);
    }

    class FaceViewHolder extends RecyclerView.ViewHolder{

        private final View mView;
        private final ImageView mFaceIV;

        FaceViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mFaceIV = itemView.findViewById(R.id.iv_face);
        }
    }
}
