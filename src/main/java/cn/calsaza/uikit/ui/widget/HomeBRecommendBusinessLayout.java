/*
 * Shows a home-page recommended-business section: header texts, a vertical list of businesses, a
 * view-more text and a no-data text. Unlike the job section, it extends LinearLayout directly and
 * has no module code. After construction, callers set labels with refreshText, data with
 * refreshRecommendBusiness and the more link with refreshMore. Item taps, phone-call requests from
 * items, and taps on the more text are forwarded to one OnClickRecommendBusinessListener, which
 * each handler reads at click time.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.ui.home.adapter.HomeBRecommendBusinessAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class HomeBRecommendBusinessLayout extends LinearLayout {

    private final String TAG = HomeBRecommendBusinessLayout.class.getSimpleName();

    private Context mContext;
    /**
     * Target for link and phone callbacks; while null, every click is dropped.
     */
    private OnClickRecommendBusinessListener mListener;

    private TextView mBusinessTextTV,mBusinessAdsTextTV;

    private RecyclerView mRecommendBusinessRecycler;
    private HomeBRecommendBusinessAdapter mRecommendBusinessAdapter;

    private TextView mViewMoreTV,mNoDataTV;


    public HomeBRecommendBusinessLayout(Context context) {
        this(context, null);
    }

    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and wired exactly once.
     */
    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates into this view, then sets up the list before looking up the text views; nothing in
     * the list setup touches those text views, so this order is harmless.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.layout_home_b_recommend_business,this);

        mRecommendBusinessRecycler = view.findViewById(R.id.recycler_recommend_business);
        // With nested scrolling off, an enclosing scroll container handles drags instead of this
        // list.
        mRecommendBusinessRecycler.setNestedScrollingEnabled(false);
        mRecommendBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        // Thin anti-aliased divider: a 1 dp stroke converted to pixels by DensityUtil.dip2px,
        // drawn in color_e5e5e5.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        dividerPaint.setColor(ResourceUtils.getColor(mContext,R.color.color_e5e5e5));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(dividerPaint)
                .build();
        mRecommendBusinessRecycler.addItemDecoration(divider);
        // The adapter lives as long as the view and starts empty until refreshRecommendBusiness
        // supplies data.
        mRecommendBusinessAdapter = new HomeBRecommendBusinessAdapter(mContext);
        mRecommendBusinessRecycler.setAdapter(mRecommendBusinessAdapter);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mBusinessTextTV = view.findViewById(R.id.tv_text_business);
        mBusinessAdsTextTV = view.findViewById(R.id.tv_text_business_ads);
    }

    /**
     * Sets the four section texts here and passes contentText and viewDetailText to the adapter as
     * the per-item labels.
     */
    public void refreshText(String businessText,String adsText,String moreText,String noDataText, String contentText, String viewDetailText) {
        mBusinessTextTV.setText(businessText);
        mBusinessAdsTextTV.setText(adsText);
        mViewMoreTV.setText(moreText);
        mNoDataTV.setText(noDataText);
        mRecommendBusinessAdapter.refreshText(contentText, viewDetailText);
    }

    public void refreshRecommendBusiness(List<BusinessInfo> bList) {
        // Null and empty lists both hide the list and show the no-data text; the adapter's
        // previous entries are left in place.
        if (bList == null || bList.isEmpty()) {
            mRecommendBusinessRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mRecommendBusinessRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mRecommendBusinessAdapter.refresh(bList);
            // An anonymous class is used because the adapter listener has two callbacks; it is set
            // again on every non-empty refresh.
            mRecommendBusinessAdapter.setOnClickItemListener(new HomeBRecommendBusinessAdapter.OnClickItemListener() {
                @Override
                public void onClickItem(String url) {
                    if (mListener != null) mListener.onClickLink(url);
                }

                @Override
                public void onCallPhone(String phone) {
                    // Forwards the phone value from a tapped item unchanged; the actual call is
                    // left to the listener.
                    if (mListener != null) mListener.onCallPhone(phone);
                }
            });
        }
    }

    public void refreshMore(String url) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the more text.
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
        } else {
            mViewMoreTV.setVisibility(View.VISIBLE);
            // The lambda captures this url, so a tap always sends the link from the latest
            // non-empty call.
            mViewMoreTV.setOnClickListener(v -> {
                if (mListener != null) mListener.onClickLink(url);
            });
        }
    }

    /**
     * item监听事件
     */
    public interface OnClickRecommendBusinessListener {
        /**
         * Used both for a tapped list item and for the view-more text, so the receiver cannot tell
         * which one sent the link.
         */
        void onClickLink(String url);
        /**
         * Called with the phone value an item asks to dial.
         */
        void onCallPhone(String phone);
    }

    /**
     * 对外暴露item监听
     * @param listener item监听
     */
    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        // Replaces any earlier listener; null makes all three click paths do nothing.
        mListener = listener;
    }
}
