/*
 * Shows a home-page job section: a header with two title texts, a vertical list of job entries, a
 * view-more text and a no-data text. The constructor inflates the layout and wires the list once.
 * After that, callers feed labels through refreshText, entries through refreshJobApplyHunting and
 * the more entry through refreshMore. Clicks from the list and from the more text both go to the
 * one OnClickJobInfoListener field, which each handler reads at click time. A listener set after
 * the refresh calls therefore still receives clicks.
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
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.ui.home.adapter.JobApplyHuntingAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class HomeBJobApplyLayout extends HomeModuleLayout {

    /**
     * Fixed module code "job", the value this section reports through the abstract
     * HomeModuleLayout.moduleCode().
     */
    @Override
    public String moduleCode() {
        return "job";
    }

    private final String TAG = HomeBJobApplyLayout.class.getSimpleName();

    private Context mContext;
    /**
     * Shared by the list item handler and the view-more handler; while null, both handlers drop
     * their clicks.
     */
    private OnClickJobInfoListener mListener;

    private TextView mJobApplyTextTV,mJobApplyAdsTextTV;

    private RecyclerView mJobApplyHuntingRecycler;
    private JobApplyHuntingAdapter mJobApplyHuntingAdapter;

    private TextView mViewMoreTV,mNoDataTV;



    public HomeBJobApplyLayout(Context context) {
        this(context, null);
    }

    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance whichever
     * constructor is used.
     */
    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates with this view as parent so the layout's children attach directly to it; every
     * later method assumes these findViewById lookups found their views.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.layout_home_b_job_apply,this);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mJobApplyTextTV = view.findViewById(R.id.tv_text_job_apply);
        mJobApplyAdsTextTV = view.findViewById(R.id.tv_text_job_apply_ads);

        mJobApplyHuntingRecycler = view.findViewById(R.id.recycler_job_apply);
        // With nested scrolling off, an enclosing scroll container handles drags instead of this
        // list.
        mJobApplyHuntingRecycler.setNestedScrollingEnabled(false);
        mJobApplyHuntingRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        // Divider between entries: an 8 dp stroke converted to pixels by DensityUtil.dip2px, drawn
        // in color_f0f0f0.
        Paint dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 8));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_f0f0f0));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(dividerPaint)
                .build();
        mJobApplyHuntingRecycler.addItemDecoration(divider);
        // The adapter is created empty and kept for the view's lifetime; the refresh methods only
        // feed it labels and data.
        mJobApplyHuntingAdapter = new JobApplyHuntingAdapter(mContext);
        mJobApplyHuntingRecycler.setAdapter(mJobApplyHuntingAdapter);
    }

    /**
     * Sets the header, more and no-data texts and hands the four per-item labels to the adapter,
     * independently of whether any list data has arrived yet.
     */
    public void refreshText(String titleText, String titleAdsText,
                            String itemTitleText, String itemAdsText,
                            String itemSalaryText, String itemWelfareText,
                            String viewMoreText, String noDataText) {
        mJobApplyTextTV.setText(titleText);
        mJobApplyAdsTextTV.setText(titleAdsText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);
        mJobApplyHuntingAdapter.refreshText(itemTitleText, itemAdsText, itemSalaryText, itemWelfareText);
    }

    public void refreshJobApplyHunting(List<JobApplyHunting> jahList) {
        // Null and empty lists are handled alike: the list is hidden and the no-data text shown,
        // and the adapter keeps whatever entries it held before.
        if (jahList == null || jahList.isEmpty()) {
            mJobApplyHuntingRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mJobApplyHuntingRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mJobApplyHuntingAdapter.refresh(jahList);
            // The item listener is set again on every non-empty refresh; it reads mListener when
            // clicked and drops the link if no listener is set.
            mJobApplyHuntingAdapter.setOnClickItemListener(link -> {
                if (mListener != null) mListener.onClickLink(link);
            });
        }
    }

    public void refreshMore(FuncResp funcResp) {
        // A null FuncResp hides the more text; any click handler from an earlier call stays
        // attached but the gone view cannot be tapped.
        if (funcResp == null) {
            mViewMoreTV.setVisibility(GONE);
        } else {
            mViewMoreTV.setVisibility(View.VISIBLE);
            // The lambda captures this call's funcResp, so a tap reports the code, name and url
            // from the latest non-null refreshMore.
            mViewMoreTV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickModuleMore(funcResp.getCode(), funcResp.getName(), funcResp.getUrl());
                }
            });
        }
    }

    /**
     * item监听事件
     */
    public interface OnClickJobInfoListener {
        /**
         * Receives the link of a tapped list entry, as passed up from the adapter.
         */
        void onClickLink(String url);
        /**
         * Receives the code, name and url of the FuncResp given to refreshMore when the more text
         * is tapped.
         */
        void onClickModuleMore(String code, String title, String url);
    }

    /**
     * 对外暴露item监听
     * @param listener item监听
     */
    public void setOnClickJobInfoListener(OnClickJobInfoListener listener) {
        // Replaces any earlier listener; passing null silences both click paths.
        mListener = listener;
    }
}
