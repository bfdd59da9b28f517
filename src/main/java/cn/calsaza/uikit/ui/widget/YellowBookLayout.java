/*
 * Displays a yellow-pages module made of a title, a RecyclerView of YellowBook entries, a no-data
 * label and an optional view-more link. The constructor sets up the list with
 * FullyLinearLayoutManager, nested scrolling turned off and a dashed divider. refreshYellowBook
 * hands the data to YellowBookAdapter and wires its item and phone callbacks to
 * OnClickYellowBookListener. refreshMore shows or hides the view-more link, and all label texts
 * arrive separately through refreshText.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.YellowBook;
import cn.calsaza.uikit.ui.home.adapter.YellowBookAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * desc   : 黄页
 */
public class YellowBookLayout extends HomeModuleLayout {

    private final String TAG = YellowBookLayout.class.getSimpleName();

    //Context
    private Context mContext;

    private RecyclerView mYellowBookRecycler;
    private YellowBookAdapter mYellowBookAdapter;
    private TextView mYellowBookTextTV;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    public YellowBookLayout(Context context) {
        this(context, null);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_yellow_book, this);
        mYellowBookRecycler = v.findViewById(R.id.recycler_yellow_book);
        // With nested scrolling disabled, the list does not take part in nested scrolling with its
        // scrolling parent.
        mYellowBookRecycler.setNestedScrollingEnabled(false);
        mYellowBookRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Entries are separated by a dashed line of width 1 in color_e5e5e5, with the dash pattern
        // given by the float array.
        HorizontalDividerItemDecoration dashDivider = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                .build();
        mYellowBookRecycler.addItemDecoration(dashDivider);
        mYellowBookAdapter = new YellowBookAdapter(mContext);
        mYellowBookRecycler.setAdapter(mYellowBookAdapter);
        mViewMoreTV = v.findViewById(R.id.tv_view_more);
        mNoDataTV = v.findViewById(R.id.tv_no_data);
        mYellowBookTextTV = v.findViewById(R.id.tv_text_yellow_book);

    }

    /**
     * 刷新模块文本
     */
    public void refreshText(String yellowBookText, String noDataText, String viewMoreText) {
        mYellowBookTextTV.setText(yellowBookText);
        mNoDataTV.setText(noDataText);
        mViewMoreTV.setText(viewMoreText);
    }

    /**
     * 查看更多
     */
    public void refreshMore(String moreLink) {
        // TextUtils.isEmpty treats both null and an empty string as no link, so in either case the
        // view-more label is hidden.
        if (TextUtils.isEmpty(moreLink)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        // The link is captured per call, so each refreshMore replaces the target of the earlier
        // click handler.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(moreLink);
            }
        });
    }

    /**
     * 刷新黄页
     */
    public void refreshYellowBook(List<YellowBook> list) {
        // On null or empty data the list is hidden and the no-data label shown, but the adapter's
        // rows are not cleared here.
        if (list == null || list.isEmpty()) {
            mYellowBookRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mYellowBookRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mYellowBookAdapter.refresh(list);

        // The adapter listener is replaced on each non-empty refresh; it forwards both item clicks
        // and phone taps, and either one is dropped when no listener is set.
        mYellowBookAdapter.setOnClickItemListener(new YellowBookAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String link) {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            }

            @Override
            public void onCallPhone(String tel) {
                if (mListener != null) {
                    mListener.onCallPhone(tel);
                }
            }
        });
    }

    public interface OnClickYellowBookListener {
        void onClickLink(String link);

        void onCallPhone(String tel);
    }

    private OnClickYellowBookListener mListener;

    public void setOnClickYellowBookListener(OnClickYellowBookListener listener) {
        this.mListener = listener;
    }

    @Override
    public String moduleCode() {
        // Fixed code this module returns through the HomeModuleLayout override.
        return "huangye";
    }

}
