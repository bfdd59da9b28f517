/*
 * Shows city search matches as a flat list of Chinese names and reports the tapped city through
 * OnClickCityListener. refresh replaces the contents with the given list in the order received,
 * with no sorting, unlike AlphaCityAdapter. Its listener interface is declared apart from
 * CityAdapter's, though both carry the same view, position and city.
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
import java.util.List;

public class CitySearchResultAdapter extends RecyclerView.Adapter<CitySearchResultAdapter.CityResultViewHolder> {

    private final Context mContext;
    private final List<SiteCityResp> mCitySearchList = new ArrayList<>();
    private OnClickCityListener mListener;

    CitySearchResultAdapter(Context context) {
        // Keeps only the application context, which is also the one used to inflate each row.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_search, parent, false);
        return new CityResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CityResultViewHolder holder, int pos) {
        SiteCityResp siteCityResp = mCitySearchList.get(pos);
        holder.mCitySearchTV.setText(siteCityResp.getChineseName());
    }

    @Override
    public int getItemCount() {
        return mCitySearchList.size();
    }

    /**
     * An empty list clears the results; the items are copied, so the caller's list is neither
     * reordered nor held.
     */
    public void refresh(List<SiteCityResp> list) {
        mCitySearchList.clear();
        mCitySearchList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickCityListener(OnClickCityListener listener) {
        mListener = listener;
    }

    interface OnClickCityListener {
        void onClickCity(View v, int pos, SiteCityResp city);
    }

    class CityResultViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mCitySearchTV;

        CityResultViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mCitySearchTV = itemView.findViewById(R.id.tv_city_search);
            // Attached once per holder, the handler reads getAdapterPosition at tap time, so it
            // reports the row's current index after a refresh rather than the one at creation.
            mView.setOnClickListener(v -> {
                if (mListener == null) return;
                int pos = getAdapterPosition();
                mListener.onClickCity(mView, pos, mCitySearchList.get(pos));
            });
        }
    }
}
