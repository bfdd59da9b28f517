/*
 * Shows a list of recommended businesses, each row with a logo, a name, a total commodity count
 * and up to two commodity cover images. The business list arrives through refresh. Each business's
 * count and commodity list arrive separately, keyed by business id, either before or after that
 * business is listed. onBindViewHolder joins the three maps each time a row is bound. Updates for
 * a listed id redraw only that row, found through getPosition. A single listener receives the link
 * of whichever logo, "more" area or cover was tapped.
 */
package cn.calsaza.uikit.ui.mall.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;

import java.util.List;

public class MallRecBusinessAdapter extends RecyclerView.Adapter<MallRecBusinessAdapter.BusinessHolder> {

    private Context context;
    /**
     * Keyed by adapter position 0..n-1, as filled by refresh, so get(pos) returns the business for
     * that row index.
     */
    private SparseArray<RecommendBusinessResp> businessMap = new SparseArray<>();
    /**
     * Keyed by business id, not position, so data stored here is kept when refresh replaces or
     * reorders the business list.
     */
    private SparseArray<List<MallCommodityItemResp>> businessCommodityMap = new SparseArray<>();
    /**
     * Also keyed by business id; holds the total shown in the count text.
     */
    private SparseIntArray commodityCountMap = new SparseIntArray();
    /**
     * Label shown on every row; starts from a string resource and can be replaced by refreshText.
     */
    private String numberOfCommodityModel;

    public MallRecBusinessAdapter(Context context) {
        this.context = context.getApplicationContext();
        numberOfCommodityModel = context.getString(R.string.number_of_commodity);
    }

    @NonNull
    @Override
    public BusinessHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_mall_rec_business, null, false);
        return new BusinessHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessHolder holder, int pos) {
        RecommendBusinessResp business = businessMap.get(pos);
        if (business == null)
            return;
        // The label is set on every bind so rows pick up a value changed by refreshText.
        holder.numberOfCommodityTV.setText(numberOfCommodityModel);

        GlideUtils.loadFixRound(context, 5,
                40, 40,
                business.getShowLogoUrl(),
                20,
                R.drawable.shape_holder_home_rect,
                holder.businessLogoIV);
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks.
        holder.businessLogoIV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(business.getUrl());
            }
        });
        holder.businessNameTV.setText(business.getBusinessName());
        holder.moreCommodityLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(business.getUrl());
            }
        });

        int businessId = business.getId();
        // SparseIntArray returns 0 for a missing key, so a business whose count has not been added
        // yet shows "0".
        int allCount = commodityCountMap.get(businessId);
        holder.commodityCountTV.setText(String.valueOf(allCount));
        List<MallCommodityItemResp> commodityList = businessCommodityMap.get(businessId);
        // Holders are recycled, so both covers are hidden first; otherwise a row with fewer
        // commodities would keep images bound for an earlier business.
        holder.recCommodity1IV.setVisibility(View.GONE);
        holder.recCommodity2IV.setVisibility(View.GONE);
        if (commodityList == null || commodityList.isEmpty())
            return;
        // At most the first two commodities are shown: a list of five shows items 0 and 1, a list
        // of one shows only the first cover.
        MallCommodityItemResp item = commodityList.get(0);
        GlideUtils.loadRound(context,
                3,
                item.getCover(), 22,
                R.drawable.shape_holder_home_rect,
                holder.recCommodity1IV);
        holder.recCommodity1IV.setVisibility(View.VISIBLE);
        holder.recCommodity1IV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(item.getUrl());
            }
        });

        // The second cover is shown only when the list holds at least two commodities; otherwise
        // it stays hidden from the reset above.
        if (commodityList.size() >= 2) {
            MallCommodityItemResp item2 = commodityList.get(1);
            GlideUtils.loadRound(context,
                    3,
                    item2.getCover(), 22,
                    R.drawable.shape_holder_home_rect,
                    holder.recCommodity2IV);
            holder.recCommodity2IV.setVisibility(View.VISIBLE);
            holder.recCommodity2IV.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClickLink(item2.getUrl());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Row count comes only from the business list; counts and commodity lists for unlisted ids
        // add no rows.
        return businessMap.size();
    }

    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        // Every row shows this label, so the whole list is redrawn.
        numberOfCommodityModel = textSiteConfigResp.getTextNumberOfCommodity();
        notifyDataSetChanged();
    }

    public void refresh(List<RecommendBusinessResp> list) {
        // Only positions are reset; counts and commodity lists cached by id stay and apply to
        // matching businesses in the new list.
        businessMap.clear();
        for (int i = 0; i < list.size(); i++) {
            businessMap.put(i, list.get(i));
        }
        notifyDataSetChanged();
    }

    public void addCommodityTotalCount(int businessId, int count) {
        // Stored even when the id is not listed yet, so a later refresh that includes it shows the
        // count without another call.
        commodityCountMap.put(businessId, count);
        int pos = getPosition(businessId);
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }

    public void addBusinessCommodityList(int businessId, List<MallCommodityItemResp> commodityList) {
        // Like counts, kept for unlisted ids and shown once refresh adds a business with this id.
        businessCommodityMap.put(businessId, commodityList);
        int pos = getPosition(businessId);
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }

    // Adapter position of the business with the given id, or -1 if it is not listed
    public int getPosition(int businessId) {
        // Linear scan over positions, so each per-business update costs time proportional to the
        // list length.
        for (int i = 0; i < businessMap.size(); i++) {
            if (businessId == businessMap.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up each child view once per inflated row so binding only sets values.
     */
    class BusinessHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView businessLogoIV;
        private TextView businessNameTV;
        private TextView commodityCountTV;
        private TextView numberOfCommodityTV;
        private LinearLayout moreCommodityLayout;
        private ImageView recCommodity1IV;
        private ImageView recCommodity2IV;

        public BusinessHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            businessLogoIV = view.findViewById(R.id.iv_business_logo);
            businessNameTV = view.findViewById(R.id.tv_business_name);
            commodityCountTV = view.findViewById(R.id.tv_commodity_total_count);
            numberOfCommodityTV = view.findViewById(R.id.tv_number_of_commodity);
            moreCommodityLayout = view.findViewById(R.id.layout_more_commodity);
            recCommodity1IV = view.findViewById(R.id.iv_rec_commodity_1);
            recCommodity2IV = view.findViewById(R.id.iv_rec_commodity_2);
        }

    }

    /**
     * Shared by all rows; while null, taps do nothing.
     */
    private OnClickLinkListener listener;

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        this.listener = listener;
    }


}
