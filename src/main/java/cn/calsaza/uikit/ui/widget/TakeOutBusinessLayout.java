/*
 * Shows a titled vertical list of take-out businesses backed by TakeOutBusinessAdapter, with a
 * no-data text and a loading image. The constructor inflates the layout and wires the adapter, so
 * the other methods rely on those views existing. Callers pass each page to load, which either
 * replaces or appends the rows. The page, load-more and in-loading fields are only stored here for
 * the caller. Taps on a business go from the adapter to the listener set here.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.TakeOutBusiness;
import cn.calsaza.uikit.ui.takeout.TakeOutBusinessAdapter;

import java.util.List;

public class TakeOutBusinessLayout extends LinearLayout {

    private Context mContext;

    private TextView mTitleTV;
    private TextView mNoDataTV;
    private ImageView mLoadingIV;

    private RecyclerView mBusinessRecycler;

    private TakeOutBusinessAdapter mTakeOutBusinessAdapter;

    private OnClickTakeOutBusinessListener mListener;

    private final String TAG = TakeOutBusinessLayout.class.getSimpleName();

    /**
     * Paging state held for the caller; only the setters and resetLoad change it, so advancing the
     * page after each appended page is up to the caller.
     */
    private int currentPage = 1;
    private boolean loadMore = false;
    private boolean inLoading = false;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isInLoading() {
        return inLoading;
    }

    public void setInLoading(boolean inLoading) {
        this.inLoading = inLoading;
    }

    /**
     * Restores the starting state (page 1, nothing loading) before a fresh first-page request.
     */
    public void resetLoad() {
        this.currentPage = 1;
        this.loadMore = false;
        this.inLoading = false;
    }

    /**
     * Hides the loading image; pairs with showLoading around an append request.
     */
    public void completeLoadMore() {
        if (mLoadingIV != null) {
            mLoadingIV.setVisibility(GONE);
        }
    }

    public void showLoading() {
        if (mLoadingIV != null) {
            mLoadingIV.setVisibility(VISIBLE);
        }
    }

    public TakeOutBusinessLayout(@NonNull Context context) {
        this(context, null);
    }

    public TakeOutBusinessLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeOutBusinessLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initView();
    }

    /**
     * Inflating with this as root attaches the children directly to this LinearLayout, so the
     * lookups below find them.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_takeout_business, this);

        mTitleTV = view.findViewById(R.id.tv_title);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadingIV = view.findViewById(R.id.iv_loading);

        mBusinessRecycler = view.findViewById(R.id.recycler_business);
        // With nested scrolling off, an enclosing scroll container moves the whole list rather
        // than the recycler scrolling by itself.
        mBusinessRecycler.setNestedScrollingEnabled(false);
        mBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mTakeOutBusinessAdapter = new TakeOutBusinessAdapter(mContext);
        mBusinessRecycler.setAdapter(mTakeOutBusinessAdapter);
        // mListener is read at tap time, so a listener set after construction still gets links,
        // and taps before one is set are dropped.
        mTakeOutBusinessAdapter.setOnClickTakeOutBusinessListener(new TakeOutBusinessAdapter.OnClickTakeOutBusinessListener() {
            @Override
            public void onClickBusiness(String link) {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            }
        });
    }

    /**
     * Sets the title and no-data message here and hands the remaining labels to the adapter for
     * its rows.
     */
    public void refreshText(String title,
                            String noDate,
                            String monthSales,
                            String monthSalesUnit,
                            String rateGoodCommentText,
                            String distribution,
                            String takeoutFee,
                            String greaterThanOrEqualsTo,
                            String yuan) {
        mTitleTV.setText(title);
        mNoDataTV.setText(noDate);

        mTakeOutBusinessAdapter.refreshText(monthSales,
                monthSalesUnit,
                rateGoodCommentText,
                distribution,
                takeoutFee,
                greaterThanOrEqualsTo,
                yuan);
    }

    /**
     * An empty or null page changes nothing, so earlier rows stay shown; a non-empty page also
     * hides the no-data text in case the first page was empty.
     */
    private void loadMore(List<TakeOutBusiness> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mBusinessRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mTakeOutBusinessAdapter.loadMore(list);
    }

    /**
     * An empty or null list hides the recycler and shows the no-data text without clearing the
     * adapter, so old rows remain in it unseen.
     */
    private void refresh(List<TakeOutBusiness> list) {
        if (list == null || list.isEmpty()) {
            mBusinessRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mBusinessRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);

            mTakeOutBusinessAdapter.refresh(list);
        }
    }

    /**
     * isRefresh true replaces the rows with a first page; false appends the page.
     */
    public void load(boolean isRefresh, List<TakeOutBusiness> list) {
        if (isRefresh) {
            refresh(list);
        } else {
            loadMore(list);
        }
    }

    public void setOnClickTakeOutBusinessListener(OnClickTakeOutBusinessListener listener) {
        this.mListener = listener;
    }

    public interface OnClickTakeOutBusinessListener {
        void onClickLink(String link);
    }
}
