/*
 * Lists the cities of one letter group by Chinese name and reports taps through
 * OnClickAlphaCityListener. CityAdapter creates one per group row, calls refresh with that group's
 * cities and forwards taps upward. Each refresh sorts with CityIdComparator before copying, so
 * rows follow that comparator's order.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlphaCityAdapter extends RecyclerView.Adapter<AlphaCityAdapter.AlphaCityViewHolder> {

    private final Context mContext;
    private final List<SiteCityResp> mAlphaCityList = new ArrayList<>();

    private OnClickAlphaCityListener mListener;

    AlphaCityAdapter(Context context) {
        // Only the application context is kept, so no Activity passed in is retained by the
        // adapter.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public AlphaCityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_alpha_city, parent, false);
        return new AlphaCityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AlphaCityViewHolder holder, int position) {
        SiteCityResp siteCityResp = mAlphaCityList.get(position);
        holder.mAlphaCityTV.setText(siteCityResp.getChineseName());
    }

    @Override
    public int getItemCount() {
        return mAlphaCityList.size();
    }

    public void refresh(List<SiteCityResp> list) {
        mAlphaCityList.clear();
        // Collections.sort reorders the caller's list in place, so the list held in AlphaCity is
        // sorted too; a null list throws here.
        Collections.sort(list, new CityIdComparator());
        mAlphaCityList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnAlphaCityListener(OnClickAlphaCityListener listener) {
        mListener = listener;
    }

    interface OnClickAlphaCityListener {
        void onClickAlphaCity(View v, int pos, SiteCityResp city);
    }

    class AlphaCityViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaCityTV;

        AlphaCityViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaCityTV = itemView.findViewById(R.id.tv_alpha_city);
            // The listener is read on each tap, so one set after holders exist still takes effect;
            // getAdapterPosition gives the row's index at tap time.
            mView.setOnClickListener(v -> {
                if (mListener == null) return;
                int pos = getAdapterPosition();
                mListener.onClickAlphaCity(mView, pos, mAlphaCityList.get(pos));
            });
        }
    }
}
