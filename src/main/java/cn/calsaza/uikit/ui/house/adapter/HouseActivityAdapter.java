/*
 * Shows house activities in a RecyclerView, each with an image rounded at the top, a start date, a
 * title, a formatted sign-up count and a sign-up label. refresh copies the items and redraws the
 * list. onBindViewHolder builds the image's rounded hierarchy first and then fills the text views
 * from the item at the holder's position. refreshText replaces both caption strings and redraws.
 * Tapping a row passes the item's link to the listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseActivity;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HouseActivityAdapter extends RecyclerView.Adapter<HouseActivityAdapter.CityActivityHolder> {

    private final String TAG = HouseActivityAdapter.class.getSimpleName();

    private List<HouseActivity> mHouseActivityList = new ArrayList<>();

    private Context mContext;
    /**
     * Format template filled with getSignNum() on each bind; mSignModel is plain text shown as it
     * is.
     */
    private String mSignNumModel;
    private String mSignModel;

    private OnClickItemListener mListener;

    public HouseActivityAdapter(@NonNull Context context) {
        this.mContext = context.getApplicationContext();
        // Both strings are read from the caller's context, and only its application context is
        // kept.
        mSignNumModel = context.getString(R.string.activity_sign_num);
        mSignModel = context.getString(R.string.sign);
    }

    @NonNull
    @Override
    public CityActivityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_house_activity, parent, false);
        return new CityActivityHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityActivityHolder holder, int position) {
        HouseActivity houseActivity = mHouseActivityList.get(position);
        // A null item skips all binding for that row, including the click handler.
        if (houseActivity == null) {
            return;
        }

        // Only the two top corners get an 8dp radius, converted to pixels by DensityUtil; the
        // bottom two stay square.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8), 0, 0);
        // A new hierarchy is built on every bind and set before the image URI, so the rounding
        // applies to the image that is about to load.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(roundingParams).build();
        holder.mActivityIV.setHierarchy(hierarchy);
        // A null image URL becomes an empty string before parsing, so Uri.parse never receives
        // null.
        holder.mActivityIV.setImageURI(Uri.parse(houseActivity.getActivityImgUrl() == null ? "" : houseActivity.getActivityImgUrl()));
        holder.mActivityStartTimeTV.setText(houseActivity.getBeginDate());
        holder.mTitleTV.setText(houseActivity.getTitle());
        // A null template becomes an empty string, so the sign-up count shows nothing.
        holder.mSignNumTV.setText(String.format(mSignNumModel == null ? "" : mSignNumModel, houseActivity.getSignNum()));
        holder.mSignTV.setText(mSignModel);

        // The listener is read when the tap happens, so one registered after binding still
        // receives taps.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(houseActivity.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHouseActivityList.size();
    }

    /**
     * Copies the items into the adapter's own list; a null argument is rejected by addAll.
     */
    public void refresh(List<HouseActivity> houseActivityList) {
        mHouseActivityList.clear();
        mHouseActivityList.addAll(houseActivityList);
        notifyDataSetChanged();
    }

    /**
     * Both texts are shared by every row, so the whole list is redrawn.
     */
    public void refreshText(String signNumModel, String signModel) {
        mSignNumModel = signNumModel;
        mSignModel = signModel;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String link);
    }

    class CityActivityHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mActivityIV;
        private TextView mActivityStartTimeTV;
        private TextView mTitleTV;
        private TextView mSignNumTV;
        private TextView mSignTV;

        public CityActivityHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mActivityIV = mView.findViewById(R.id.iv_activity);
            mActivityStartTimeTV = mView.findViewById(R.id.tv_start_time);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mSignNumTV = mView.findViewById(R.id.tv_sign_num);
            mSignTV = mView.findViewById(R.id.tv_sign);
        }
    }
}
