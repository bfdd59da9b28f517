/*
 * Shows a flash-sale block: a title row, a session hour label, an hours/minutes/seconds countdown
 * and a horizontal row of sale items, with a no-data text shown in place of the row when no list
 * arrives. The constructor inflates the layout and wires up the recycler. After that, callers push
 * data in through the refresh methods; nothing is fetched or timed here. mHourFieldModel starts
 * from a string resource, can be replaced by refreshText, and is used by refreshFlashSaleHour to
 * format the hour. Clicks on the title and on items are forwarded as links to the one
 * OnClickLinkListener, which can be set at any time.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;
import cn.calsaza.uikit.ui.mall.adapter.FlashSalesCommodityAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;
import java.util.Locale;

/**
 * 秒杀
 *
 */
public class MallFlashSalesLayout extends LinearLayout {

    private Context context;

    private TextView mFlashSaleTextTV;  //秒杀
    private TextView mHourTV;   //时间   小时
    private TextView mMinuteTV; //时间   分钟
    private TextView mSecondTV; //时间   秒
    private TextView mNoDataTV; //无数据
    private RelativeLayout mTitleLayout;    //标题布局   用于点击标题后跳转到秒杀页面
    private RecyclerView mCommodityRecycler;    //商品列表

    private FlashSalesCommodityAdapter mCommodityAdapter; //秒杀商品列表适配器
    private OnClickLinkListener listener;
    private TextView mFlashSaleHourTV;  //秒杀场次（如：20点场）
    /**
     * Format template with a slot for the hour. refreshFlashSaleHour reads it on each call, so a
     * template set by refreshText shows only from the next such call.
     */
    private String mHourFieldModel; //秒杀场次   小时字段模板
    private int mHour = 0;  //存储获取到的秒杀时间（小时）

    public MallFlashSalesLayout(Context context) {
        this(context, null);
    }

    public MallFlashSalesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallFlashSalesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mHourFieldModel = context.getString(R.string.flash_sales_hour);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_flash_sales,this);
        mFlashSaleTextTV = view.findViewById(R.id.tv_text_flash_sale);
        mFlashSaleHourTV = view.findViewById(R.id.tv_flash_sales_hour);
        mHourTV = view.findViewById(R.id.tv_hour);
        mMinuteTV = view.findViewById(R.id.tv_minute);
        mSecondTV = view.findViewById(R.id.tv_second);
        mTitleLayout = view.findViewById(R.id.layout_title);
        mCommodityRecycler = view.findViewById(R.id.recycler_flash_sale_commodity);
        // Turned off so the recycler does not dispatch nested scroll events to an enclosing
        // scrolling parent.
        mCommodityRecycler.setNestedScrollingEnabled(false);
        mCommodityRecycler.setLayoutManager(new FullyLinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        // Both paints are transparent, so the decoration's lines are invisible and act as blank
        // spacing: 10dp for the item paint and 15dp for the paint passed as edgePaint.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 10));
        paint.setColor(ResourceUtils.getColor(context, R.color.transparent));
        Paint paint1 = new Paint();
        paint1.setStrokeWidth(DensityUtil.dip2px(context, 15));
        paint1.setColor(ResourceUtils.getColor(context, R.color.transparent));
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(paint)
                .edgePaint(paint1)
                .showLastDivider(true)
                .build();
        mCommodityRecycler.addItemDecoration(itemDecoration);
        mCommodityAdapter = new FlashSalesCommodityAdapter(context);
        mCommodityRecycler.setAdapter(mCommodityAdapter);
        // Only the item's URL is passed on; position and commodityId are not used. The listener is
        // checked on each click because it may still be unset.
        mCommodityAdapter.setOnClickCommodityListener((position, commodityId, resp) -> {
            if (listener != null) {
                listener.onClickLink(resp.getUrl());
            }
        });
        mNoDataTV = view.findViewById(R.id.tv_no_data);

    }

    /**
     * 刷新     标题
     *
     * @param config    存放标题文字
     */
    public void refreshText(TextSiteConfigResp config) {
        mFlashSaleTextTV.setText(config.getTextFlashSale());
        mHourFieldModel = config.getTextFlashSalesHour();
    }

    /**
     * 刷新   查看更多链接
     *
     * @param moreUrl   更多链接
     */
    public void refreshMore(String moreUrl) {
        // A null or empty moreUrl sets no handler, so the title keeps whatever click handler it
        // had before, or none.
        if (TextUtils.isEmpty(moreUrl)) {
            return;
        }
        mTitleLayout.setOnClickListener(v -> {
            if (listener != null) {
                // The path is appended to moreUrl as given; for example, "m" becomes
                // "m/qianggou.html".
                listener.onClickLink(moreUrl+"/qianggou.html");
            }
        });
    }

    public void refreshFlashSaleHour(int hour) {
        mHour = hour;
        // A null template is replaced by an empty string, so the label is cleared rather than the
        // call throwing. The default locale governs how the hour number is formatted.
        mFlashSaleHourTV.setText(String.format(Locale.getDefault(),mHourFieldModel==null?"":mHourFieldModel,hour));
    }

    /**
     * 刷新   时间
     *
     * @param hour      时
     * @param minute    分
     * @param second    秒
     */
    public void refreshTime(int hour,int  minute,int  second) {
        // Each value is zero-padded to at least two digits: 5 shows as "05", and 12 shows as "12".
        mHourTV.setText(hour<10?"0"+String.valueOf(hour):String.valueOf(hour));
        mMinuteTV.setText(minute<10?"0"+String.valueOf(minute):String.valueOf(minute));
        mSecondTV.setText(second<10?"0"+String.valueOf(second):String.valueOf(second));
    }

    /**
     * 刷新   秒杀商品
     *
     * @param commodityList 存放秒杀商品
     */
    public void refreshFlashSaleCommodityList(List<MallCommodityItemResp> commodityList) {
        // Only null switches to the no-data text. An empty list keeps the recycler visible and
        // hands the adapter an empty list.
        if (commodityList == null) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mCommodityRecycler.setVisibility(View.GONE);
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mCommodityRecycler.setVisibility(VISIBLE);
        mCommodityAdapter.refresh(commodityList);
    }

    public void setOnClickLinkListener(OnClickLinkListener l) {
        listener = l;
    }
}
