/*
 * Shows the find-a-building-manager module: three heading texts, a horizontal list of managers, a
 * "view more" link and a no-data hint. Each constructor ends in initView, which sets up the list
 * with transparent spacing decorations and its adapter, then finds the text views. refreshText
 * fills the headings and passes the per-item labels to the adapter. refreshManager switches
 * between the list and the no-data hint. refreshMore shows or hides "view more" by whether a link
 * is given. Taps on "view more" and on list items all reach one OnClickManagerListener as a link
 * string.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateManager;
import cn.calsaza.uikit.ui.house.adapter.EstateManagerAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

/**
 * 找楼管模块布局
 */
public class EstateManagerLayout extends LinearLayout {

    private Context mContext;
    /**
     * Kept as a field so refreshManager can toggle its visibility against mNoDataTV.
     */
    private RecyclerView mEstaterManagerRecycler;
    private TextView mTextBuySellTV;
    private TextView mTextFindManagerTV;
    private TextView mTextSaveTimeTV;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    private EstateManagerAdapter mEstateManagerAdapter;

    private OnClickManagerListener mListener;

    public EstateManagerLayout(Context context) {
        this(context, null);
    }

    public EstateManagerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here; mContext is set before initView uses it.
     */
    public EstateManagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_manager, this);

        mEstaterManagerRecycler = view.findViewById(R.id.recycler_estate_manager);
        mEstaterManagerRecycler.setNestedScrollingEnabled(false);
        // Horizontal FullyLinearLayoutManager with nested scrolling turned off.
        mEstaterManagerRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // Both paints use the transparent color, so the decoration only adds spacing: 10dp between
        // items, converted to pixels.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        // The edge paint's 12dp width is passed to the decoration builder separately from the 10dp
        // divider width.
        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        // showLastDivider(true) is passed so the builder's last-divider option is turned on in
        // addition to the edge paint.
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext).paint(dividerPaint).edgePaint(edgePaint).showLastDivider(true).build();
        mEstaterManagerRecycler.addItemDecoration(decoration);
        mEstateManagerAdapter = new EstateManagerAdapter(mContext);
        mEstaterManagerRecycler.setAdapter(mEstateManagerAdapter);

        // These lookups come after the adapter setup, but all read from the same inflated view, so
        // the order does not matter.
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mTextBuySellTV = view.findViewById(R.id.tv_buy_sell_rent_rental);
        mTextFindManagerTV = view.findViewById(R.id.tv_text_find_manager);
        mTextSaveTimeTV = view.findViewById(R.id.tv_text_save_time_and_convenient);
    }

    /**
     * 刷新文字
     *
     * @param buySellText    二手房买卖
     * @param findManageText find_manager
     * @param saveTimeText   节省房子时间
     * @param objectText     楼盘对象
     * @param typeText       楼盘类型
     * @param salePriceText  售价
     * @param areaText       面积
     * @param viewMoreText   查看更多文字
     * @param noDataText     无数据时提示文字
     */
    public void refreshText(String buySellText,
                            String findManageText,
                            String saveTimeText,
                            String objectText,
                            String typeText,
                            String salePriceText,
                            String areaText,
                            String viewMoreText,
                            String noDataText) {
        mTextBuySellTV.setText(buySellText);
        mTextFindManagerTV.setText(findManageText);
        mTextSaveTimeTV.setText(saveTimeText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);

        // Object, type, sale price and area labels are per-item text held by the adapter.
        mEstateManagerAdapter.refreshText(objectText, typeText, salePriceText, areaText);
    }

    /**
     * 刷新地址
     *
     * @param link 链接地址
     */
    public void refreshMore(String link) {
        // A null or empty link hides "view more", so no tap on it can reach the listener.
        if (TextUtils.isEmpty(link)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        // Each call replaces the click handler with one that captures this link; mListener is read
        // at tap time.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新楼盘管理者
     *
     * @param managerList 楼盘管理者list
     */
    public void refreshManager(List<EstateManager> managerList) {
        // Null or empty data hides the list and shows the no-data hint; the adapter keeps its
        // previous data.
        if (managerList == null || managerList.isEmpty()) {
            mEstaterManagerRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mEstaterManagerRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mEstateManagerAdapter.refresh(managerList);

        // The item listener is set again on each non-empty refresh and forwards the link the
        // adapter reports for the tapped manager.
        mEstateManagerAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public interface OnClickManagerListener {
        void onClickLink(String link);
    }

    /**
     * The single listener shared by "view more" and all list items; clicks are dropped while it is
     * null.
     */
    public void setOnClickManagerListener(OnClickManagerListener listener) {
        mListener = listener;
    }
}
