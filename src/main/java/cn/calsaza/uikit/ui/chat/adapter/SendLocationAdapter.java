/*
 * Lists candidate locations with their name and address, and marks one as chosen with a tag icon.
 * The list gives the row order and a map from each Location to a flag gives the selection;
 * onBindViewHolder shows the tag only for the item whose flag is true. refresh loads a list and
 * preselects its first entry, while refreshSearch loads one with nothing selected. A tap clears
 * all flags, sets the tapped item's flag, redraws every row and passes the item to the listener.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendLocationAdapter extends RecyclerView.Adapter<SendLocationAdapter.LocationHolder> {
    private Context mContext;
    /**
     * Selection state per Location object; after a refresh or a tap at most one value is true.
     */
    private final ArrayMap<Location, Boolean> mLocationMap = new ArrayMap<>();
    private final List<Location> mLocationList = new ArrayList<>();
    private OnClickItemListener mListener;

    public SendLocationAdapter(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.recycler_item_send_location, parent, false);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, int position) {
        Location location = this.mLocationList.get(position);
        if (location == null) {
            return;
        }

        holder.locationTV.setText(location.getLocationName());
        holder.addressTV.setText(location.getAddress());
        if (this.mLocationMap.get(location)) {
            holder.selectTagIV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are selected.
            holder.selectTagIV.setVisibility(View.INVISIBLE);
        }

        holder.view.setOnClickListener((view) -> {
            // Selection follows the index captured when this row was bound.
            refreshSelect(position);
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onClickItem(location);
            }
        });
    }

    private void refreshSelect(int position) {
        // Resets any previously selected entry so only the tapped location stays flagged.
        for (Map.Entry<Location, Boolean> entry: mLocationMap.entrySet()) {
            if (entry.getValue()) {
                entry.setValue(false);
            }
        }
        mLocationMap.put(mLocationList.get(position), true);
    }

    @Override
    public int getItemCount() {
        return this.mLocationList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * With three locations the map ends with the first one true and the other two false, so the
     * tag shows on row 0. The isEmpty check keeps list.get(0) from running on an empty list, which
     * leaves nothing selected.
     */
    public void refresh(List<Location> list) {
        this.mLocationMap.clear();
        this.mLocationList.clear();
        this.mLocationList.addAll(list);
        for (Location location: list) {
            this.mLocationMap.put(location, false);
        }
        // select the first location by default
        if (!this.mLocationMap.isEmpty()) {
            this.mLocationMap.put(list.get(0), true);
        }
        notifyDataSetChanged();
    }

    /**
     * Same loading as refresh but with no default selection, so every tag stays hidden until the
     * user taps a row.
     */
    public void refreshSearch(List<Location> list) {
        this.mLocationMap.clear();
        this.mLocationList.clear();
        this.mLocationList.addAll(list);
        for (Location location: list) {
            this.mLocationMap.put(location, false);
        }
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(Location location);
    }

    class LocationHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView locationTV;
        private TextView addressTV;
        private ImageView selectTagIV;

        public LocationHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.locationTV = this.view.findViewById(R.id.tv_location);
            this.addressTV = this.view.findViewById(R.id.tv_address);
            this.selectTagIV = this.view.findViewById(R.id.iv_select_tag);
        }
    }

}
