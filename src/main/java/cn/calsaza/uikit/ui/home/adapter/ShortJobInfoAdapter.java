/*
 * Lists short job postings in a RecyclerView, one row per ShortJobInfo, showing its title,
 * contact, phone and publish date. Data arrives through refresh, which replaces the whole list and
 * rebinds every row. A tap on a row passes only that item's url to the OnClickItemListener. If no
 * listener has been set, taps do nothing.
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
import cn.calsaza.uikit.model.ShortJobInfo;

import java.util.ArrayList;
import java.util.List;

public class ShortJobInfoAdapter extends RecyclerView.Adapter<ShortJobInfoAdapter.ShortJobInfoViewHolder> {

    private Context mContext;
    private List<ShortJobInfo> mShortJobInfoList = new ArrayList<>();
    private OnClickItemListener mListener;

    public ShortJobInfoAdapter(Context context) {
        // Uses the application context, not the caller's, for inflating rows.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ShortJobInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_short_job_info, parent, false);
        return new ShortJobInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortJobInfoViewHolder holder, int position) {
        final ShortJobInfo shortJobInfo = mShortJobInfoList.get(position);
        // A null entry leaves the recycled row showing its previous content and click handler.
        if (shortJobInfo == null) return;
        holder.mTitleTV.setText(shortJobInfo.getTitle());
        holder.mContactTV.setText(shortJobInfo.getContact());
        holder.mPhoneTV.setText(shortJobInfo.getPhone());
        holder.mPublishDateTV.setText(shortJobInfo.getPublishDate());
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after the rows are bound still gets taps. Each bind replaces the row's previous handler.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                // The url is captured from this bind's item, so a recycled holder reports the
                // entry it currently shows.
                mListener.onClickItem(shortJobInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortJobInfoList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    class ShortJobInfoViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mTitleTV;
        private TextView mContactTV;
        private TextView mPhoneTV;
        private TextView mPublishDateTV;

        public ShortJobInfoViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mTitleTV = this.mView.findViewById(R.id.tv_title);
            mPhoneTV = this.mView.findViewById(R.id.tv_job_phone);
            mContactTV = this.mView.findViewById(R.id.tv_job_contact);
            mPublishDateTV = this.mView.findViewById(R.id.tv_publish_date);
        }
    }

    public void refresh(List<ShortJobInfo> shortJobInfoList) {
        // Clears the list, then copies the new items in, so the adapter never shares the caller's
        // list. An empty argument leaves an empty list with no rows.
        mShortJobInfoList.clear();
        mShortJobInfoList.addAll(shortJobInfoList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
