/*
 * Binds city activity entries to RecyclerView rows inflated from recycler_item_city_activity. Each
 * row shows a circular avatar loaded through GlideUtils, a Fresco cover image with rounded top
 * corners, the title, start time, sign-up count, and either a price or a free label. The
 * constructor reads the two format strings and the currency symbol once, using the ¥ sign when no
 * currency config is returned. refreshText can later swap the format strings and redraw all rows.
 * refresh replaces the list, and a tap passes the entry's link to the listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityActivity;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CityActivityAdapter extends RecyclerView.Adapter<CityActivityAdapter.CityActivityHolder> {

    private final String TAG = CityActivityAdapter.class.getSimpleName();

    private Context mContext;
    private List<CityActivity> mCityActivityList = new ArrayList<>();
    private CityActivityAdapter.OnClickItemListener mListener;
    private String mSignNumModel;
    private String mForFreeModel;
    private String currency;

    public CityActivityAdapter(@NonNull Context context){
        // The adapter holds the application context rather than the given one, so it does not
        // retain an Activity. The strings are still read from the given context.
        mContext = context.getApplicationContext();
        mSignNumModel = context.getString(R.string.activity_sign_num);
        mForFreeModel = context.getString(R.string.for_free);
        ConfigCurrencyRealm currencyRealm = AppInfoUtils.getConfigCurrency();
        currency = currencyRealm == null ? "\u00a5" : currencyRealm.getSymbol();
    }

    @NonNull
    @Override
    public CityActivityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_activity, parent, false);
        return new CityActivityHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityActivityHolder holder, int position) {

        final CityActivity activity = mCityActivityList.get(position);
        if(activity == null){
            return;
        }

        GlideUtils.loadCircle(mContext, 32, 32, activity.getUserAvatarUrl(), holder.mUserAvatarIV);

        // A new hierarchy is built and set on every bind. It rounds the top-left and top-right
        // corners by 8dp converted to pixels and leaves the bottom-right and bottom-left corners
        // square.
        RoundingParams params = new RoundingParams();
        params.setCornersRadii(DensityUtil.dip2px(mContext, 8.0f), DensityUtil.dip2px(mContext, 8.0f), 0, 0);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(params).build();
        holder.mActivityIV.setHierarchy(hierarchy);

        holder.mActivityStartTimeTV.setText(activity.getActivityDate());
        // A null URL is replaced by an empty string because Uri.parse throws on null.
        holder.mActivityIV.setImageURI(Uri.parse(activity.getActivityImgUrl() == null ? "" : activity.getActivityImgUrl()));
        holder.mTitleTV.setText(activity.getTitle());
        // A null pattern, for example one passed through refreshText, falls back to an empty
        // format, which prints nothing. Otherwise the sign-up count fills the pattern's
        // placeholder.
        holder.mSignNumTV.setText(String.format(mSignNumModel == null ? "" : mSignNumModel, activity.getSignNum()));

        // Only fee type 1 shows the currency-formatted price. Every other value, including 0,
        // shows the free label.
        if(activity.getFeetype() == 1){
            String priceStr = ResourceUtils.getString(mContext, R.string.resold_item_price, currency, activity.getPrice());
            holder.mPriceTV.setText(priceStr);
        }else {
            holder.mPriceTV.setText(mForFreeModel);
        }

        holder.mView.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClickItem(activity.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityActivityList.size();
    }

    /**
     * The given entries are copied into the adapter's own list, so later changes to the caller's
     * list are not seen until refresh is called again.
     */
    public void refresh(List<CityActivity> activityList){
        mCityActivityList.clear();
        mCityActivityList.addAll(activityList);
        notifyDataSetChanged();
    }

    public void refreshText(String signNumModel, String forFreeModel){
        mSignNumModel = signNumModel;
        mForFreeModel = forFreeModel;

        notifyDataSetChanged();
    }

    public void setOnClickItemListener(CityActivityAdapter.OnClickItemListener listener){
        mListener = listener;
    }

    class CityActivityHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mActivityIV;
        private TextView mActivityStartTimeTV;
        private ImageView mUserAvatarIV;
        private TextView mTitleTV;
        private TextView mSignNumTV;
        private TextView mPriceTV;

        public CityActivityHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mActivityIV = mView.findViewById(R.id.iv_activity);
            mActivityStartTimeTV = mView.findViewById(R.id.tv_start_time);
            mUserAvatarIV = mView.findViewById(R.id.iv_avatar);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mSignNumTV = mView.findViewById(R.id.tv_sign_num);
            mPriceTV = mView.findViewById(R.id.tv_price);
        }
    }

    public interface OnClickItemListener{
        void onClickItem(String activityUrl);
    }

}
