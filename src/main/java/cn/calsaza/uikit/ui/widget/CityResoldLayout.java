/*
 * Home-page module that shows CityResold items in a two-column grid, with a view-more entry driven
 * by a FuncResp and a no-data text that replaces the grid when the list is null or empty.
 * refreshText sets the labels and also passes the per-item contact and see labels to
 * CityResoldAdapter. Item clicks send a link to onClickLink, and view-more sends the module's
 * code, name and url to onClickModuleMore, both on the single OnClickCityResoldListener.
 * moduleCode overrides the base with the fixed code "info".
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.ui.home.adapter.CityResoldAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

public class CityResoldLayout extends HomeModuleLayout {

    private final String TAG = CityResoldLayout.class.getSimpleName();

    private Context mContext;
    private TextView mCityResoldTextTV;
    private RecyclerView mCityResoldRecycler;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    private CityResoldAdapter mCityResoldAdapter;
    private OnClickCityResoldListener mListener;

    public CityResoldLayout(Context context) {
        this(context, null);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_city_resold, this);
        mCityResoldRecycler = view.findViewById(R.id.recycler_city_resold);
        mCityResoldRecycler.setNestedScrollingEnabled(false);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change the size
        // of the list view itself.
        mCityResoldRecycler.setHasFixedSize(true);
        mCityResoldRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));

        // Both paints are transparent, so the decorations only add space: 16 dp between columns
        // and 20 dp between rows, each converted to pixels with DensityUtil.dip2px.
        Paint verticalDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalDividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 16));
        verticalDividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        Paint horizontalDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontalDividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 20));
        horizontalDividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        VerticalDividerItemDecoration mVerticalDivider = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(verticalDividerPaint)
                .showLastDivider(true)
                .build();
        // The horizontal decoration is given the vertical one, and both are added to the grid.
        // Each also requests a divider after the last item.
        HorizontalDividerItemDecoration mHorizontalDivider = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(horizontalDividerPaint)
                .verticalDivider(mVerticalDivider)
                .showLastDivider(true)
                .build();
        mCityResoldRecycler.addItemDecoration(mVerticalDivider);
        mCityResoldRecycler.addItemDecoration(mHorizontalDivider);

        mCityResoldAdapter = new CityResoldAdapter(mContext);
        mCityResoldRecycler.setAdapter(mCityResoldAdapter);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mCityResoldTextTV = view.findViewById(R.id.tv_text_city_resold);
    }

    /**
     * Parameter order is title, no-data, view-more, which differs from
     * ClassifiedInfoLayout.refreshText, so callers must follow each signature.
     */
    public void refreshText(String title, String noData, String viewMore, String contact, String see) {
        mCityResoldTextTV.setText(title);
        mNoDataTV.setText(noData);
        mViewMoreTV.setText(viewMore);
        mCityResoldAdapter.refreshText(contact, see);
    }

    public void refreshMore(FuncResp funcResp) {
        // A null FuncResp hides view-more; otherwise the handler captures this FuncResp and
        // replaces any earlier one.
        if (funcResp != null){
            mViewMoreTV.setVisibility(VISIBLE);
            mViewMoreTV.setOnClickListener(view -> {
                if (mListener != null){
                    mListener.onClickModuleMore(funcResp.getCode(), funcResp.getName(), funcResp.getUrl());
                }
            });
        } else {
            mViewMoreTV.setVisibility(GONE);
        }
    }

    /**
     * Null and empty lists show only the no-data text and leave the adapter's previous items in
     * place.
     */
    public void refreshCityResold(List<CityResold> cityResoldList) {
        if (cityResoldList == null || cityResoldList.isEmpty()) {
            mCityResoldRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mCityResoldRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mCityResoldAdapter.refresh(cityResoldList);
            // The adapter listener is set again on each non-empty refresh and reads mListener only
            // at click time.
            mCityResoldAdapter.setOnClickItemListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    public void setOnClickCityResoldListener(OnClickCityResoldListener listener) {
        this.mListener = listener;
    }

    public interface OnClickCityResoldListener {
        void onClickLink(String link);

        /**
         * Receives the FuncResp's code, name and url, in that order.
         */
        void onClickModuleMore(String moduleCode, String moduleTitle, String ModuleLink);
    }

    @Override
    public String moduleCode() {
        return "info";
    }
}
