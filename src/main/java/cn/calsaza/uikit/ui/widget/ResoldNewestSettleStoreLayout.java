/*
 * Second-hand home-page section with a title, a store list, two banners and three cell ads. The
 * constructor inflates the layout and wires the adapter's item and dial callbacks. After that,
 * each refresh method fills one part independently. Store clicks, dial requests and every ad click
 * all go to a single OnClickStoreListener, read at click time, so it may be set at any point. Ad
 * slots are filled by list index, and slots with no matching entry keep their previous content.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.resold.adapter.ResoldStoreAdapter;

import java.util.List;

/**
 * @Description 二手首页最新入驻商家
 */
public class ResoldNewestSettleStoreLayout extends LinearLayout {

    private Context context;
    private TextView titleTV;
    private TextView noDataTV;
    private AdvDraweeViewLayout bannerIV1;
    private AdvDraweeViewLayout bannerIV2;
    private AdvDraweeViewLayout cellBannerIV1;
    private AdvDraweeViewLayout cellBannerIV2;
    private AdvDraweeViewLayout cellBannerIV3;
    private RecyclerView newestStoreRecycler;
    private ResoldStoreAdapter newestStoreAdapter;
    private OnClickStoreListener listener;

    public ResoldNewestSettleStoreLayout(Context context) {
        this(context, null);
    }

    public ResoldNewestSettleStoreLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResoldNewestSettleStoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_resold_newest_settle_store, this);
        titleTV = view.findViewById(R.id.tv_title);
        noDataTV = view.findViewById(R.id.tv_no_data);
        newestStoreRecycler = view.findViewById(R.id.recycler_newest_shop);
        newestStoreRecycler.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that adapter content changes do not change its own
        // size, so it can skip a relayout of itself.
        newestStoreRecycler.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context, VERTICAL, false);
        newestStoreRecycler.setLayoutManager(linearLayoutManager);
        newestStoreAdapter = new ResoldStoreAdapter(context, 1);
        newestStoreRecycler.setAdapter(newestStoreAdapter);
        // Bridges the adapter's callbacks to this view's listener: item clicks become onClickLink
        // and dial requests become onCallPhone. Both are dropped while no listener is set.
        newestStoreAdapter.setOnClickItemListener(new ResoldStoreAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                if (listener != null) {
                    listener.onClickLink(url);
                }
            }

            @Override
            public void onDial(String phone) {
                if (listener != null) {
                    listener.onCallPhone(phone);
                }
            }
        });

        bannerIV1 = view.findViewById(R.id.iv_banner1);
        bannerIV2 = view.findViewById(R.id.iv_banner2);
        cellBannerIV1 = view.findViewById(R.id.iv_cell_ad1);
        cellBannerIV2 = view.findViewById(R.id.iv_cell_ad2);
        cellBannerIV3 = view.findViewById(R.id.iv_cell_ad3);
    }

    /**
     * The price and area labels are passed to the adapter, and only the title is set directly.
     */
    public void refreshText(String title, String price, String area) {
        titleTV.setText(title);
        newestStoreAdapter.refreshText(price, area);
    }


    /**
     * Index 0 fills bannerIV1 and index 1 fills bannerIV2; any later entries are ignored. A null
     * or empty list leaves both views as they were. A null entry is shown with an empty image url,
     * no ad tag and mark position 3, and its click passes an empty link.
     */
    public void refreshBannerList(List<ImageAdResp> bannerList) {
        if (bannerList != null && !bannerList.isEmpty()) {
            ImageAdResp banner1 = bannerList.get(0);
            bannerIV1.refreshAdv(
                    banner1 == null ? "" : banner1.getImgUrl(),
                    banner1 == null ? false : banner1.isShowAdvTag(),
                    banner1 == null ? 3 : banner1.getAdvMarkPosition());
            bannerIV1.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(banner1 == null ? "" : banner1.getLink());
                }
            });

            // With a one-element list, only bannerIV1 is updated, and bannerIV2 keeps its earlier
            // image and click handler.
            if (bannerList.size() > 1) {
                ImageAdResp banner2 = bannerList.get(1);
                bannerIV2.refreshAdv(
                        banner2 == null ? "" : banner2.getImgUrl(),
                        banner2 == null ? false : banner2.isShowAdvTag(),
                        banner2 == null ? 3 : banner2.getAdvMarkPosition());
                bannerIV2.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickLink(banner2 == null ? "" : banner2.getLink());
                    }
                });
            }
        }
    }

    /**
     * Ads are handled the same way as the banners, but across three slots by index 0, 1 and 2. For
     * example, a two-element list updates cellBannerIV1 and cellBannerIV2 and leaves cellBannerIV3
     * unchanged.
     */
    public void refreshCellAds(List<ImageAdResp> adList) {
        if (adList != null && !adList.isEmpty()) {
            ImageAdResp cellAd1 = adList.get(0);
            cellBannerIV1.refreshAdv(
                    cellAd1 == null ? "" : cellAd1.getImgUrl(),
                    cellAd1 == null ? false : cellAd1.isShowAdvTag(),
                    cellAd1 == null ? 3 : cellAd1.getAdvMarkPosition());
            cellBannerIV1.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(cellAd1 == null ? "" : cellAd1.getLink());
                }
            });

            if (adList.size() > 1) {
                ImageAdResp cellAd2 = adList.get(1);
                cellBannerIV2.refreshAdv(
                        cellAd2 == null ? "" : cellAd2.getImgUrl(),
                        cellAd2 == null ? false : cellAd2.isShowAdvTag(),
                        cellAd2 == null ? 3 : cellAd2.getAdvMarkPosition());
                cellBannerIV2.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickLink(cellAd2 == null ? "" : cellAd2.getLink());
                    }
                });
            }

            if (adList.size() > 2) {
                ImageAdResp cellAd3 = adList.get(2);
                cellBannerIV3.refreshAdv(
                        cellAd3 == null ? "" : cellAd3.getImgUrl(),
                        cellAd3 == null ? false : cellAd3.isShowAdvTag(),
                        cellAd3 == null ? 3 : cellAd3.getAdvMarkPosition());
                cellBannerIV3.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickLink(cellAd3 == null ? "" : cellAd3.getLink());
                    }
                });
            }
        }
    }

    /**
     * A null or empty list shows the no-data label and hides the list without touching the
     * adapter, so old rows remain in it.
     */
    public void refreshNewestSettleStore(List<ResoldStoreResp> storeList) {
        if (storeList == null || storeList.isEmpty()) {
            noDataTV.setVisibility(VISIBLE);
            newestStoreRecycler.setVisibility(GONE);
            return;
        }
        noDataTV.setVisibility(GONE);
        newestStoreRecycler.setVisibility(VISIBLE);
        newestStoreAdapter.refresh(storeList);
    }

    public void setOnClickStoreListener(OnClickStoreListener listener) {
        this.listener = listener;
    }

    /**
     * Receives links from stores and ads, and phone numbers to dial.
     */
    public interface OnClickStoreListener {
        void onClickLink(String url);
        void onCallPhone(String phone);
    }
}
