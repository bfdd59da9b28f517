/*
 * Home-page module that lists classified entries vertically, with CityResold as the item type,
 * under a title and an ads text, plus a view-more entry and a no-data text. It follows the same
 * refresh flow as CityResoldLayout. refreshText sets the labels and passes the contact and see
 * labels to ClassifiedInfoAdapter, refreshClassifiedInfo switches between the list and the no-data
 * text, and refreshMore binds view-more to a FuncResp. Item clicks and view-more clicks go to one
 * OnClickInfoListener, and moduleCode returns the fixed code "info".
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.ui.home.adapter.ClassifiedInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class ClassifiedInfoLayout extends HomeModuleLayout {

    private final String TAG = ClassifiedInfoLayout.class.getSimpleName();

    private Context mContext;
    private TextView mInfoTextTV;
    private TextView mInfoAdsTextTV;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    private RecyclerView mClassifiedInfoRecycler;
    private ClassifiedInfoAdapter mClassifiedInfoAdapter;
    private OnClickInfoListener mListener;

    public ClassifiedInfoLayout(Context context) {
        this(context, null);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_classified_info, this);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mInfoTextTV = view.findViewById(R.id.tv_text_info);
        mInfoAdsTextTV = view.findViewById(R.id.tv_text_info_ads);

        mClassifiedInfoRecycler = view.findViewById(R.id.recycler_classified_info);
        mClassifiedInfoRecycler.setNestedScrollingEnabled(false);
        // Nested scrolling is off, and a FullyLinearLayoutManager lays the rows out vertically.
        mClassifiedInfoRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // Rows are separated by a 1 dp line in color_e5e5e5, unlike the transparent spacing used
        // in the other module layouts.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));

        HorizontalDividerItemDecoration horizontalDivider = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build();
        mClassifiedInfoRecycler.addItemDecoration(horizontalDivider);

        mClassifiedInfoAdapter = new ClassifiedInfoAdapter(mContext);
        mClassifiedInfoRecycler.setAdapter(mClassifiedInfoAdapter);

    }

    /**
     * Argument order is title, ads text, view-more text, no-data text, then the two per-item
     * labels. That is one more text than the CityResold version, and its no-data and view-more
     * texts come in the opposite order.
     */
    public void refreshText(String title, String adsText, String viewMoreText, String noData, String contact, String see) {
        mInfoTextTV.setText(title);
        mInfoAdsTextTV.setText(adsText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noData);
        mClassifiedInfoAdapter.refreshText(contact, see);
    }

    public void refreshClassifiedInfo(List<CityResold> cityResoldList) {
        // Null or empty lists show only the no-data text; in that case the adapter keeps its
        // previous items.
        if (cityResoldList == null || cityResoldList.isEmpty()) {
            mClassifiedInfoRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mClassifiedInfoRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mClassifiedInfoAdapter.refresh(cityResoldList);
            // The listener is set again on each non-empty refresh and looks up mListener only when
            // an item is clicked, so the listener may be set at any time.
            mClassifiedInfoAdapter.setOnClickItemListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    public void refreshMore(FuncResp funcResp) {
        // A null FuncResp hides view-more; otherwise each call installs a click handler that
        // captures this FuncResp and replaces the earlier one.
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

    public void setOnClickInfoListener(OnClickInfoListener listener) {
        this.mListener = listener;
    }


    public interface OnClickInfoListener {
        void onClickLink(String link);

        void onClickModuleMore(String moduleCode, String moduleTitle, String ModuleLink);
    }

    @Override
    public String moduleCode() {
        return "info";
    }
}
