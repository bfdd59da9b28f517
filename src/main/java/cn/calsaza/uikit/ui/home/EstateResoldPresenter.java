/*
 * Builds the resold listing view for a page chosen by code at construction, which decides the
 * divider style and is also passed to the EstateResoldAdapter. getView inflates the layout,
 * configures a vertical RecyclerView with nested scrolling off, wires item clicks to mListener and
 * replays mEstateResoldInfoList. refreshResold switches between the list and the no-data text, and
 * refreshText sets the no-data text plus four adapter labels. The refresh methods use fields set
 * in getView, so calling them earlier throws a NullPointerException.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateResoldAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class EstateResoldPresenter extends BasePresenter {

    private final String TAG = EstateResoldPresenter.class.getSimpleName();

    private Activity mContext;
    private RecyclerView mResoldRecycler;
    private TextView mNoDataTV;
    private EstateResoldAdapter mResoldAdapter;
    private List<EstateResoldInfo> mEstateResoldInfoList = new ArrayList<>();

    /**
     * Page codes: HOME gives a dashed divider; HOUSE_HOME, like any value other than HOME, gives a
     * solid line.
     */
    public final static int HOME = 1;
    public static final int HOUSE_HOME = 2;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResoldPage {
    }

    private int mResoldPage;

    /**
     * The page code is stored as given; no value is rejected, and unknown codes behave like
     * HOUSE_HOME for the divider.
     */
    public EstateResoldPresenter(@NonNull Activity thisContext, @ResoldPage int resoldPage) {
        mContext = thisContext;
        mResoldPage = resoldPage;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mResoldRecycler = rootView.findViewById(R.id.recycler_estate);
        mResoldRecycler.setNestedScrollingEnabled(false);
        mResoldRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        RecyclerView.ItemDecoration decoration;
        if (mResoldPage == HOME) {
            decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                    .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                    .build();
        } else {
            // Solid divider: same color as the dashed one, stroke width taken from
            // DensityUtil.dip2px for 0.5f.
            Paint dividePaint = new Paint();
            dividePaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
            dividePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
            decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                    .paint(dividePaint)
                    .build();
        }
        mResoldRecycler.addItemDecoration(decoration);
        // The adapter gets the same page code, so it and the divider choice follow one setting.
        mResoldAdapter = new EstateResoldAdapter(mContext, mResoldPage);
        mResoldRecycler.setAdapter(mResoldAdapter);
        mResoldAdapter.setOnClickItemListener(value -> {
            if (mListener != null) {
                mListener.onClickResold(value);
            }
        });
        refreshResold(mEstateResoldInfoList);
        return rootView;
    }

    public void refreshText(String noDataText, String firstText, String secondText, String thirdText, String fourthText) {
        mNoDataTV.setText(noDataText);
        // The four labels are forwarded in argument order; the adapter decides where each one
        // shows.
        mResoldAdapter.refreshText(firstText, secondText, thirdText, fourthText);
    }

    public void refreshResold(List<EstateResoldInfo> list) {
        // On null or empty input the stored list stays as it was; only visibility changes.
        if (list == null || list.isEmpty()) {
            mResoldRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mResoldRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // Identity check: getView passes mEstateResoldInfoList itself, and clearing it before
        // addAll would wipe the data, so that case only refreshes the adapter.
        if (list != mEstateResoldInfoList) {
            mEstateResoldInfoList.clear();
            mEstateResoldInfoList.addAll(list);
        }
        mResoldAdapter.refresh(mEstateResoldInfoList);
    }

    public void setOnClickResoldListener(OnClickResoldListener listener) {
        mListener = listener;
    }

    private OnClickResoldListener mListener;

    public interface OnClickResoldListener {
        void onClickResold(String value);
    }
}
