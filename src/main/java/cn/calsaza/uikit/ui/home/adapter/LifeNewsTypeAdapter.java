/*
 * Shows a list of LifeNewsType entries in a RecyclerView with one row layout, each row showing the
 * type's label. refresh replaces the list and rebinds every row. A tap passes that entry's url to
 * the listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LifeNewsType;

import java.util.ArrayList;
import java.util.List;

public class LifeNewsTypeAdapter extends RecyclerView.Adapter<LifeNewsTypeAdapter.LifeNewsTypeViewHolder> {

    private List<LifeNewsType> mLifeNewsTypeList = new ArrayList<>();

    private Context mContext;

    private OnClickItemListener mListener;

    public LifeNewsTypeAdapter(Context context) {
        // Only the application context is kept, and it is used solely to inflate rows.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LifeNewsTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_type, parent, false);
        LifeNewsTypeViewHolder viewHolder = new LifeNewsTypeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LifeNewsTypeViewHolder holder, int position) {

        LifeNewsType type = mLifeNewsTypeList.get(position);

        // A null entry leaves the recycled row showing its previous label and click handler.
        if (type == null) return;

        holder.mLifeNewsTypeTV.setText(type.getType());

        // The listener is checked when the tap happens, so it can be set or changed after rows are
        // bound.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(type.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mLifeNewsTypeList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list; the caller's list can change afterwards
     * without affecting what is shown.
     */
    public void refresh(List<LifeNewsType> typeList) {
        mLifeNewsTypeList.clear();
        mLifeNewsTypeList.addAll(typeList);
        notifyDataSetChanged();
    }

    class LifeNewsTypeViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mLifeNewsTypeTV;

        public LifeNewsTypeViewHolder(View view) {
            super(view);
            this.mView = view;

            mLifeNewsTypeTV = mView.findViewById(R.id.tv_life_news_type);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
