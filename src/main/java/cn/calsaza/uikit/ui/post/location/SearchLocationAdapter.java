/*
 * Shows Location rows, each with a name and an optional address line, and reports taps by row
 * position. It keeps its own copy filled by refresh, so changes to a caller's list do not show
 * until the next refresh, and the host must map a reported position back to the list it last
 * passed.
 */
package cn.calsaza.uikit.ui.post.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖选择位置：附近位置 / 搜索结果列表
 */
public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.LocationHolder> {
    private final Context mContext;
    private final List<Location> mLocationList = new ArrayList<>();
    private OnLocationClickListener mListener;

    public SearchLocationAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_search_location, parent, false);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, int position) {
        Location location = mLocationList.get(position);
        holder.locationTV.setText(location.getLocationName());
        // Recycled holders may keep the address visibility of another row, so both branches set
        // it.
        if (TextUtils.isEmpty(location.getAddress())) {
            holder.addressTV.setVisibility(View.GONE);
        } else {
            holder.addressTV.setVisibility(View.VISIBLE);
            holder.addressTV.setText(location.getAddress());
        }
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // Reads the position at tap time instead of using the bound one, which can be
                // stale after data changes. It may be RecyclerView.NO_POSITION while the row is
                // being removed.
                mListener.onLocationClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocationList.size();
    }

    /**
     * Copies the elements instead of keeping the reference, and null clears the list.
     * notifyDataSetChanged redraws every row because no diff is computed.
     */
    public void refresh(List<Location> list) {
        mLocationList.clear();
        if (list != null) {
            mLocationList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.mListener = listener;
    }

    public interface OnLocationClickListener {
        void onLocationClick(View view, int position);
    }

    static class LocationHolder extends RecyclerView.ViewHolder {
        private final TextView locationTV;
        private final TextView addressTV;

        LocationHolder(View itemView) {
            super(itemView);
            locationTV = itemView.findViewById(R.id.tv_location);
            addressTV = itemView.findViewById(R.id.tv_address);
        }
    }
}
