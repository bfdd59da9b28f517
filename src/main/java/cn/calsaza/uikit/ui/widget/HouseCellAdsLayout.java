/*
 * Builds a housing panel as one LinearLayout and sends every tap on it to a single listener,
 * either as a link string or as a phone number. The constructor inflates the layout and sets up
 * the views once. It wires three horizontal category lists (area, price and room type), four ad
 * slots, three arrow icons and five menu text entries. Callers then fill each part through its own
 * refresh method, in any order. Every click handler reads mListener only when the tap happens, so
 * the listener can be set before or after the data arrives.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.HouseCategory;
import cn.calsaza.uikit.ui.house.adapter.HouseCategoryAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

public class HouseCellAdsLayout extends LinearLayout {

    /**
     * Kept because initView runs from the constructor and needs the context for inflating, density
     * conversion and the adapters.
     */
    private Context mContext;
    private RecyclerView mHouseAreaRecycler;
    private RecyclerView mHousePriceRecycler;
    private RecyclerView mHouseRoomTypeRecycler;
    private HouseCategoryAdapter mAreaAdapter;
    private HouseCategoryAdapter mPriceAdapter;
    private HouseCategoryAdapter mRoomTypeAdapter;
    private TextView mAreaNoDataTV;
    private TextView mPriceNoDataTV;
    private TextView mRoomTypeNoDataTV;
    private AdvDraweeViewLayout mCellAdsIV1;
    private AdvDraweeViewLayout mCellAdsIV2;
    private AdvDraweeViewLayout mCellAdsIV3;
    private AdvDraweeViewLayout mCellAdsIV4;

    private ImageView mAreaNextIV;
    private ImageView mPriceNextIV;
    private ImageView mHouseTypeNextIV;

    private TextView mFindCommunityTV;
    private TextView mEstateNewsTV;
    private TextView mMortgageCalculationTV;
    private TextView mHouseMapTV;
    private TextView mCustomerservicePhoneTV;

    /**
     * onClickLink receives the URLs from the arrows, category items, ads and the first four menu
     * entries. onCallPhone receives only the fifth menu entry's phone number.
     */
    public interface OnClickHouseCellAdsListener {

        void onClickLink(String link);

        void onCallPhone(String phoneNumber);

    }

    /**
     * May be null, and every handler checks it at tap time, so taps made before a listener is set
     * are dropped silently.
     */
    private OnClickHouseCellAdsListener mListener;

    public HouseCellAdsLayout(Context context) {
        this(context, null);
    }

    public HouseCellAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here with null attributes and style 0. Because initView
     * runs at this point, every view field is set before any refresh method can be called.
     */
    public HouseCellAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this layout and returns this,
        // so the lookups below search this view's own subtree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_cell_ads,this);
        //decoration
        Paint paint = new Paint();
        // The paint is transparent, so with its 20dp stroke width it gives spacing for the divider
        // decoration and draws no visible colour.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext,20));
        paint.setColor(ResourceUtils.getColor(mContext,R.color.transparent));
        // One decoration instance is shared by all three lists, so each list gets the same item
        // spacing.
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        //initRecycler
        mHouseAreaRecycler = view.findViewById(R.id.recyler_area);
        // Nested scrolling is turned off so this horizontal list does not join nested scrolling
        // with an enclosing scrolling parent.
        mHouseAreaRecycler.setNestedScrollingEnabled(false);
        mHouseAreaRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        mHouseAreaRecycler.addItemDecoration(decoration);
        // Each list gets its own adapter, but the adapter's click listener is attached only later,
        // in the matching refresh method.
        mAreaAdapter = new HouseCategoryAdapter(mContext);
        mHouseAreaRecycler.setAdapter(mAreaAdapter);
        mHousePriceRecycler = view.findViewById(R.id.recyler_price);
        mHousePriceRecycler.setNestedScrollingEnabled(false);
        mHousePriceRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        mHousePriceRecycler.addItemDecoration(decoration);
        mPriceAdapter = new HouseCategoryAdapter(mContext);
        mHousePriceRecycler.setAdapter(mPriceAdapter);
        mHouseRoomTypeRecycler = view.findViewById(R.id.recyler_house_type);
        mHouseRoomTypeRecycler.setNestedScrollingEnabled(false);
        mHouseRoomTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        mHouseRoomTypeRecycler.addItemDecoration(decoration);
        mRoomTypeAdapter = new HouseCategoryAdapter(mContext);
        mHouseRoomTypeRecycler.setAdapter(mRoomTypeAdapter);
        // Each no-data text pairs with one list, and the refresh methods show exactly one of the
        // two.
        mAreaNoDataTV = view.findViewById(R.id.tv_area_no_data);
        mPriceNoDataTV = view.findViewById(R.id.tv_price_no_data);
        mRoomTypeNoDataTV = view.findViewById(R.id.tv_house_type_no_data);

        mCellAdsIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdsIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdsIV3 = view.findViewById(R.id.iv_cell_ad3);
        mCellAdsIV4 = view.findViewById(R.id.iv_cell_ad4);
        mAreaNextIV = view.findViewById(R.id.iv_area_next);
        mPriceNextIV = view.findViewById(R.id.iv_price_next);
        mHouseTypeNextIV = view.findViewById(R.id.iv_house_type_next);
        mFindCommunityTV = view.findViewById(R.id.tv_find_community);
        mEstateNewsTV = view.findViewById(R.id.tv_estate_news);
        mMortgageCalculationTV = view.findViewById(R.id.tv_mortgage_calculation);
        mHouseMapTV = view.findViewById(R.id.tv_house_map);
        mCustomerservicePhoneTV = view.findViewById(R.id.tv_customer_service_phone);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, which hides the arrow. A non-empty link
     * is captured by a new click listener that replaces the previous one, so the arrow always
     * opens the link from the most recent call.
     */
    public void refreshMore(String areaLink, String priceLink, String roomTypeLink) {
        //面积
        if(TextUtils.isEmpty(areaLink)) {
            mAreaNextIV.setVisibility(GONE);
        } else {
            mAreaNextIV.setVisibility(VISIBLE);
            mAreaNextIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(areaLink);
                }
            });
        }
        //价格
        if(TextUtils.isEmpty(priceLink)) {
            mPriceNextIV.setVisibility(GONE);
        } else {
            mPriceNextIV.setVisibility(VISIBLE);
            mPriceNextIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(priceLink);
                }
            });
        }
        //户型
        if(TextUtils.isEmpty(roomTypeLink)) {
            mHouseTypeNextIV.setVisibility(GONE);
        } else {
            mHouseTypeNextIV.setVisibility(VISIBLE);
            mHouseTypeNextIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(roomTypeLink);
                }
            });
        }
    }

    /**
     * Sets the five menu labels in the same order that refreshMenu maps menu positions onto these
     * views.
     */
    public void refreshText(String textFindCommunity, String textEstateNews, String textMortgageCalculation, String textHouseMap, String textCustomerservicePhone) {
        mFindCommunityTV.setText(textFindCommunity);
        mEstateNewsTV.setText(textEstateNews);
        mMortgageCalculationTV.setText(textMortgageCalculation);
        mHouseMapTV.setText(textHouseMap);
        mCustomerservicePhoneTV.setText(textCustomerservicePhone);
    }

    /**
     * 刷新--区域
     * @param houseAreas 区域
     */
    public void refreshHouseArea(List<HouseCategory> houseAreas) {
        // A null or empty list hides the list and shows the no-data text, and the adapter is not
        // refreshed in that case.
        if (houseAreas == null || houseAreas.isEmpty()) {
            mHouseAreaRecycler.setVisibility(View.GONE);
            mAreaNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mHouseAreaRecycler.setVisibility(View.VISIBLE);
            mAreaNoDataTV.setVisibility(View.GONE);
            mAreaAdapter.refresh(houseAreas);
            // The listener is installed again on every non-empty refresh, replacing the earlier
            // one, and forwards each item's link to mListener.
            mAreaAdapter.setOnClickHouseCategoryListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * 刷新--价格
     * @param housePrices 价格
     */
    public void refreshHousePrice(List<HouseCategory> housePrices) {
        // Same show-or-hide and forwarding pattern as refreshHouseArea, applied to the price list
        // and its no-data text.
        if (housePrices == null || housePrices.isEmpty()) {
            mHousePriceRecycler.setVisibility(View.GONE);
            mPriceNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mHousePriceRecycler.setVisibility(View.VISIBLE);
            mPriceNoDataTV.setVisibility(View.GONE);
            mPriceAdapter.refresh(housePrices);
            mPriceAdapter.setOnClickHouseCategoryListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * 刷新--户型
     * @param houseRoomTypes 户型
     */
    public void refreshHouseRoomType(List<HouseCategory> houseRoomTypes) {
        // Same pattern again for the room-type list and its no-data text.
        if (houseRoomTypes == null || houseRoomTypes.isEmpty()) {
            mHouseRoomTypeRecycler.setVisibility(View.GONE);
            mRoomTypeNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mHouseRoomTypeRecycler.setVisibility(View.VISIBLE);
            mRoomTypeNoDataTV.setVisibility(View.GONE);
            mRoomTypeAdapter.refresh(houseRoomTypes);
            mRoomTypeAdapter.setOnClickHouseCategoryListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * Menu positions 0 to 4 map in order to find-community, estate-news, mortgage, map and phone.
     * A null or empty list sets no listeners, so any earlier ones stay in place. The size check
     * runs at tap time against the captured list. For example, with three menus, tapping the map
     * or phone entry does nothing, and a null entry sends "".
     */
    public void refreshMenu(List<HouseMenuResp> menus) {
        if(menus != null && !menus.isEmpty()) {
            mFindCommunityTV.setOnClickListener(v -> {
                if(mListener != null && menus.size() >= 1) {
                    mListener.onClickLink(menus.get(0) == null ? "" : menus.get(0).getUrl());
                }
            });
            mEstateNewsTV.setOnClickListener(v -> {
                if(mListener != null && menus.size() >= 2) {
                    mListener.onClickLink(menus.get(1) == null ? "" : menus.get(1).getUrl());
                }
            });
            mMortgageCalculationTV.setOnClickListener(v -> {
                if(mListener != null && menus.size() >= 3) {
                    mListener.onClickLink(menus.get(2) == null ? "" : menus.get(2).getUrl());
                }
            });
            mHouseMapTV.setOnClickListener(v -> {
                if(mListener != null && menus.size() >= 4) {
                    mListener.onClickLink(menus.get(3) == null ? "" : menus.get(3).getUrl());
                }
            });
            mCustomerservicePhoneTV.setOnClickListener(v -> {
                if(mListener != null && menus.size() >= 5) {
                    // Only the fifth entry uses getTel and onCallPhone instead of a URL.
                    mListener.onCallPhone(menus.get(4) == null ? "" : menus.get(4).getTel());
                }
            });
        }
    }

    /**
     * 刷新--广告
     * @param banners 广告
     */
    public void refreshCellAds(List<Banner> banners) {
        // Slot n gets banners.get(n-1) only when the list has at least n items, and items past the
        // fourth are ignored. For example, with two banners, slots 1 and 2 are refreshed and slots
        // 3 and 4 keep whatever they showed before. A null banner gives an empty image URL, no tag
        // and tag position 3.
        if (banners != null && !banners.isEmpty()) {
            Banner banner = banners.get(0);
            mCellAdsIV1.refreshAdv(banner == null ? "" : banner.getBannerUrl(),
                    banner == null ? false : banner.isShowAdvTag(),
                    banner == null ? 3 : banner.getAdvTagPosition());
            // The lambda captures this banner, so a later refresh replaces the listener together
            // with the image. If the banner is null, a tap sends "".
            mCellAdsIV1.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(banner == null ? "" : banner.getLink());
                }
            });
            // Slots 2 to 4 repeat the same null handling as slot 1, each guarded by a size check.
            if(banners.size() >= 2) {
                Banner banner1 = banners.get(1);
                mCellAdsIV2.refreshAdv(banner1 == null ? "" : banner1.getBannerUrl(),
                        banner1 == null ? false : banner1.isShowAdvTag(),
                        banner1 == null ? 3 : banner1.getAdvTagPosition());
                mCellAdsIV2.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickLink(banner1 == null ? "" : banner1.getLink());
                    }
                });
            }
            if(banners.size() >= 3) {
                Banner banner1 = banners.get(2);
                mCellAdsIV3.refreshAdv(banner1 == null ? "" : banner1.getBannerUrl(),
                        banner1 == null ? false : banner1.isShowAdvTag(),
                        banner1 == null ? 3 : banner1.getAdvTagPosition());
                mCellAdsIV3.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickLink(banner1 == null ? "" : banner1.getLink());
                    }
                });
            }
            if(banners.size() >= 4) {
                Banner banner1 = banners.get(3);
                mCellAdsIV4.refreshAdv(banner1 == null ? "" : banner1.getBannerUrl(),
                        banner1 == null ? false : banner1.isShowAdvTag(),
                        banner1 == null ? 3 : banner1.getAdvTagPosition());
                mCellAdsIV4.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickLink(banner1 == null ? "" : banner1.getLink());
                    }
                });
            }
        }
    }

    /**
     * Replaces any previous listener. Passing null turns off forwarding for every click handler,
     * including those already installed.
     */
    public void setOnClickHouseCellAdsListener(OnClickHouseCellAdsListener listener) {
        this.mListener = listener;
    }
}
