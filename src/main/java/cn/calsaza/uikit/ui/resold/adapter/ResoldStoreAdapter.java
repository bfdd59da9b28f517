/*
 * Displays a list of stores in a RecyclerView, using one row layout for the whole adapter, chosen
 * by the type given to the constructor. Each row is filled from a ResoldStoreResp: logo, name,
 * rating, comment count, optional type tag, address, distance, a pin marker and a dial button.
 * Taps go to OnClickItemListener as either a phone number or the store's URL. refresh replaces the
 * data and loadMore appends to it. refreshText swaps the two text templates and rebinds every row.
 */
package cn.calsaza.uikit.ui.resold.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商家Adapter
 *
 */
public class ResoldStoreAdapter extends RecyclerView.Adapter<ResoldStoreAdapter.ResoldStoreHolder> {
    /**
     * Restricts the type constructor argument to the two constants below, checked only by lint
     * since the retention is SOURCE.
     */
    @IntDef({TYPE_NEWEST_SETTLE_STORE, TYPE_RECOMMEND_STORE})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public @interface Type {}
    public static final int TYPE_NEWEST_SETTLE_STORE = 1;
    public static final int TYPE_RECOMMEND_STORE = 2;

    /**
     * The application context, so the adapter keeps no reference to the screen that created it.
     */
    private Context context;
    private int type;
    private List<ResoldStoreResp> recommendStoreList = new ArrayList<>();

    /**
     * businessModel is shown as-is as a tag, while commentModel is a format template that takes
     * the comment count.
     */
    private String businessModel;
    private String commentModel;

    private OnClickItemListener listener;

    public interface OnClickItemListener {
        void onDial(String phone);
        void onClickItem(String url);
    }

    /**
     * The templates are read from the passed context before it is swapped for the application
     * context.
     */
    public ResoldStoreAdapter(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.commentModel = context.getString(R.string.number_of_info_comment);
        this.businessModel = context.getString(R.string.business);
    }

    @NonNull
    @Override
    public ResoldStoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for a type other than the two constants, and the ViewHolder superclass
        // constructor then rejects the null view. The viewType argument is not used.
        View itemView = null;
        switch (type) {
            case TYPE_NEWEST_SETTLE_STORE:
                itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_newest_settle_store, parent, false);
                break;
            case TYPE_RECOMMEND_STORE:
                itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_resold_recommend_store, parent, false);
                break;
        }
        return new ResoldStoreHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResoldStoreHolder holder, int position) {
        final ResoldStoreResp resoldStoreResp = recommendStoreList.get(position);
        // A null entry in the list is skipped without binding.
        if (resoldStoreResp == null) return;
        ResoldStoreResp.UserInfoResp userInfoResp = resoldStoreResp.getUserInfo();
        // With no user info or no logo URL, an empty URI is given to the image view.
        holder.storeLogoIV.setImageURI(Uri.parse(userInfoResp != null && userInfoResp.getStoreLogoUrl() != null ? userInfoResp.getStoreLogoUrl() : ""));
        if (resoldStoreResp.isVideo()) {
            holder.videoTagIV.setVisibility(View.VISIBLE);
        } else {
            holder.videoTagIV.setVisibility(View.GONE);
        }
        holder.storeNameTV.setText(userInfoResp != null ? userInfoResp.getStoreName() : "");
        holder.ratingBar.setRating(resoldStoreResp.getRank());
        // The comment template is formatted with the count, for example a template containing one
        // placeholder and a count of 12 gives text containing 12.
        holder.commentNumTV.setText(String.format(commentModel, resoldStoreResp.getCommentNum()));
        holder.businessTagTV.setText(businessModel);
        if (TextUtils.isEmpty(resoldStoreResp.getType())) {
            // INVISIBLE keeps the tag's space in the row, while the video and top markers below
            // use GONE and collapse.
            holder.businessTypeTagTV.setVisibility(View.INVISIBLE);
        } else {
            holder.businessTypeTagTV.setVisibility(View.VISIBLE);
            holder.businessTypeTagTV.setText(resoldStoreResp.getType());
        }
        holder.addressTV.setText(resoldStoreResp.getAddress());
        String distanceText = ResourceUtils.getString(context, R.string.distance_km, resoldStoreResp.getDistance());
        holder.distanceTV.setText(distanceText);
        if (resoldStoreResp.isTop()) {
            holder.topTagIV.setVisibility(View.VISIBLE);
        } else {
            holder.topTagIV.setVisibility(View.GONE);
        }
        // With no phone number the dial area is hidden and no new click handler is attached.
        if (TextUtils.isEmpty(resoldStoreResp.getPhone())) {
            holder.dialLayout.setVisibility(View.GONE);
        } else {
            holder.dialLayout.setVisibility(View.VISIBLE);
            holder.dialLayout.setOnClickListener(v -> {
                if (listener != null) {
                    // The entry is captured per bind, so a tap reports the store currently shown
                    // in that row.
                    listener.onDial(resoldStoreResp.getPhone());
                }
            });
        }
        holder.view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickItem(resoldStoreResp.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommendStoreList.size();
    }

    /**
     * notifyDataSetChanged rebinds every row so the counts and tags are rebuilt with the new
     * templates.
     */
    public void refreshText(String businessModel, String commentModel) {
        this.businessModel = businessModel;
        this.commentModel = commentModel;
        notifyDataSetChanged();
    }

    /**
     * Clears before adding, so the list passed in becomes the whole content. A null list makes
     * addAll throw.
     */
    public void refresh(List<ResoldStoreResp> list) {
        recommendStoreList.clear();
        recommendStoreList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries but still notifies the whole data set, not just the added
     * range.
     */
    public void loadMore(List<ResoldStoreResp> list) {
        recommendStoreList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder only sets values.
     */
    class ResoldStoreHolder extends RecyclerView.ViewHolder {

        private View view;
        private SimpleDraweeView storeLogoIV;
        private ImageView videoTagIV;
        private LinearLayout dialLayout;
        private TextView storeNameTV;
        private SimpleRatingBar ratingBar;
        private TextView commentNumTV;
        private TextView businessTagTV;
        private TextView businessTypeTagTV;
        private TextView addressTV;
        private TextView distanceTV;
        private ImageView topTagIV;

        public ResoldStoreHolder(View itemView) {
            super(itemView);
            view = itemView;
            storeLogoIV = view.findViewById(R.id.iv_store_logo);
            videoTagIV = view.findViewById(R.id.iv_video_tag);
            dialLayout = view.findViewById(R.id.layout_dial);
            storeNameTV = view.findViewById(R.id.tv_store_name);
            ratingBar = view.findViewById(R.id.rating);
            commentNumTV = view.findViewById(R.id.tv_comment);
            businessTagTV = view.findViewById(R.id.tv_tag_business);
            businessTypeTagTV = view.findViewById(R.id.tv_tag_type);
            addressTV = view.findViewById(R.id.tv_address);
            distanceTV = view.findViewById(R.id.tv_distance);
            topTagIV = view.findViewById(R.id.iv_top_tag);
        }
    }

    /**
     * Read at click time, so it can be set or replaced after rows are bound.
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}
