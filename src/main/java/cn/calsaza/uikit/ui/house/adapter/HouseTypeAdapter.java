/*
 * Shows house types, taken from FuncResp items, as text rows in a RecyclerView. refresh copies the
 * items and redraws the list. onBindViewHolder shows each item's name and sets up a tap that
 * reports both the name and the search URL to the listener.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeAdapter extends RecyclerView.Adapter<HouseTypeAdapter.HouseTypeHolder> {

    /**
     * Adapter-owned copy of the items; getItemCount reports its size.
     */
    private List<FuncResp> mHouseTypeList = new ArrayList<>();

    private Context mContext;

    private OnClickItemListener mListener;

    public HouseTypeAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public HouseTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_house_type, parent, false);
        return new HouseTypeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HouseTypeHolder holder, int position) {
        FuncResp houseTypeResp = mHouseTypeList.get(position);
        // A null item is skipped, so that row gets no text and no click handler.
        if (houseTypeResp == null) {
            return;
        }

        holder.mHouseTypeTV.setText(houseTypeResp.getName());

        // The item is captured when it is bound, and the listener is read when the tap happens;
        // with no listener, taps do nothing.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(houseTypeResp.getName(), houseTypeResp.getSearchUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHouseTypeList.size();
    }

    /**
     * Clears the list and then copies the items in, so later edits to the caller's list are not
     * seen; the argument must not be null, because addAll rejects null.
     */
    public void refresh(List<FuncResp> typeList) {
        mHouseTypeList.clear();
        mHouseTypeList.addAll(typeList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        /**
         * Receives the tapped item's name together with its search URL, both taken from the same
         * FuncResp.
         */
        void onClickItem(String name, String searchUrl);

    }
    class HouseTypeHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mHouseTypeTV;

        public HouseTypeHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mHouseTypeTV = mView.findViewById(R.id.check_area);
        }
    }
}
