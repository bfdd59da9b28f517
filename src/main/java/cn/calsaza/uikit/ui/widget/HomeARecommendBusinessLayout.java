/*
 * Builds a home-screen section with a header text, a vertical list of recommended businesses and
 * an optional "view more" button, and shows a no-data message instead of the list when there are
 * no businesses. The constructors inflate the layout and set up the RecyclerView once. Callers
 * then push content through refreshText, refreshMore and refreshRecommendBusiness in any order.
 * Taps on the button or on list rows, and phone requests from rows, all go to the one listener in
 * mListener. That field is read only when an event fires, so the listener may be set before or
 * after the refresh calls.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.ui.home.adapter.HomeARecommendBusinessAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class HomeARecommendBusinessLayout extends LinearLayout {
    private final String TAG = HomeARecommendBusinessLayout.class.getSimpleName();
    private Context mContext;
    /**
     * Single outward callback; while it is null, every tap and phone request is silently dropped.
     */
    private OnClickRecommendBusinessListener mListener;

    private RecyclerView mRecommendBusinessRecycler;
    private HomeARecommendBusinessAdapter mRecommendBusinessAdapter;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    private TextView mBusinessTextTV;


    public HomeARecommendBusinessLayout(Context context) {
        this(context, null);
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and list setup happen exactly once per
     * instance whether the view is built from code or from XML.
     */
    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so the lookups below search its own children.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_home_a_recommend_business, this);
        mRecommendBusinessRecycler = inflate.findViewById(R.id.recycler_recommend_business);
        // Turns off the list's own nested scrolling so scroll gestures go to an enclosing scroll
        // container.
        mRecommendBusinessRecycler.setNestedScrollingEnabled(false);

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecommendBusinessRecycler.setLayoutManager(fullyLinearLayoutManager);

        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                .build();
        mRecommendBusinessRecycler.addItemDecoration(divider);

        // The adapter is created once and kept; later refreshes only hand it new data and a new
        // item listener.
        mRecommendBusinessAdapter = new HomeARecommendBusinessAdapter(mContext);
        mRecommendBusinessRecycler.setAdapter(mRecommendBusinessAdapter);

        mViewMoreTV = inflate.findViewById(R.id.tv_view_more);
        mNoDataTV = inflate.findViewById(R.id.tv_no_data);

        mBusinessTextTV = inflate.findViewById(R.id.tv_text_business);
    }

    /**
     * Only sets texts; the last two strings go to the adapter, which decides how rows use them.
     */
    public void refreshText(String businessText, String viewMoreText, String noDataText, String unOpenText, String openText) {
        mBusinessTextTV.setText(businessText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);

        mRecommendBusinessAdapter.refreshText(unOpenText, openText);
    }

    public void refreshMore(String link) {
        // A null or empty link hides the button, but a click listener attached by an earlier
        // non-empty link stays on the hidden view.
        if (TextUtils.isEmpty(link)) {
            mViewMoreTV.setVisibility(GONE);

        } else {
            mViewMoreTV.setVisibility(VISIBLE);
            // Each call captures its own link and replaces the previous click listener.
            mViewMoreTV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    public void refreshRecommendBusiness(List<BusinessInfo> data) {
        // Null and empty lists are handled alike: the list is hidden and the no-data text shown.
        // The adapter is not refreshed in this case, so it keeps any earlier rows while hidden.
        if (data == null || data.isEmpty()) {
            mRecommendBusinessRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);

        } else {
            mRecommendBusinessRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);

            mRecommendBusinessAdapter.refresh(data);
            // A new adapter listener is installed on every non-empty refresh; it only relays row
            // taps and phone numbers to mListener, checked at event time.
            mRecommendBusinessAdapter.setOnClickItemListener(new HomeARecommendBusinessAdapter.OnClickItemListener() {
                @Override
                public void onClickItem(String link) {
                    if (mListener != null) {
                        mListener.onClickLink(link);
                    }
                }

                @Override
                public void onCallPhone(String phone) {
                    if (mListener != null) {
                        mListener.onCallPhone(phone);
                    }
                }
            });
        }
    }

    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        mListener = listener;
    }

    /**
     * The host receives links from both the button and the rows, and phone numbers from rows only.
     */
    public interface OnClickRecommendBusinessListener {
        void onClickLink(String link);
        void onCallPhone(String phone);
    }

}
