/*
 * Shows the city list grouped by heading: each row is one AlphaCity, drawn as its heading text
 * above a nested vertical RecyclerView of that group's cities. Each row holder owns its own
 * AlphaCityAdapter, and binding a row hands the group's list to that adapter's refresh. City taps
 * travel from AlphaCityAdapter through the holder to this adapter's OnClickCityListener, so one
 * listener serves every group.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private final Context mContext;
    /**
     * One entry per heading group, kept in the order given to refresh; no sorting happens at this
     * level.
     */
    private final List<AlphaCity> mCityList = new ArrayList<>();

    private OnClickCityListener mListener;

    CityAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city, parent, false);
        return new CityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        AlphaCity alphaCity = mCityList.get(position);
        List<SiteCityResp> cityList = alphaCity.getAlphaCityList();
        // The nested refresh sorts this group's list in place and redraws, so a recycled holder
        // drops the cities of the group it showed before.
        holder.mAlphaCityAdapter.refresh(cityList);
        holder.mAlphaTV.setText(alphaCity.getAlpha());
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    public void refresh(List<AlphaCity> list) {
        mCityList.clear();
        mCityList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickCityListener(OnClickCityListener listener) {
        mListener = listener;
    }

    interface OnClickCityListener {
        void onClickCity(View v, int pos, SiteCityResp city);
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaTV;
        private final RecyclerView mAlphaCityRecycler;
        private final AlphaCityAdapter mAlphaCityAdapter;

        CityViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaTV = itemView.findViewById(R.id.tv_alpha);
            mAlphaCityRecycler = itemView.findViewById(R.id.recycler_alpha_city);
            mAlphaCityAdapter = new AlphaCityAdapter(mContext);
            // The pos passed on is the index inside the group's nested list, not in mCityList;
            // mListener is read on each tap, so it may be set after holders exist.
            mAlphaCityAdapter.setOnAlphaCityListener((v, pos, city) -> {
                if (mListener != null) mListener.onClickCity(v, pos, city);
            });
            mAlphaCityRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            // Divider for the nested list: anti-aliased, stroke width from DensityUtil.dip2px for
            // 1.0F, color parsed from a hex string.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1.0F));
            paint.setColor(Color.parseColor("#f8f8f8"));
            mAlphaCityRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .paint(paint).build());
            mAlphaCityRecycler.setAdapter(mAlphaCityAdapter);
        }
    }
}
