/*
 * Builds and drives a scrolling list of recommended stores. getView inflates the layout, sends the
 * scroll view's bottom event to the scroll listener, and sets up the RecyclerView with a divider
 * and a ResoldStoreAdapter. Data arrives through load, which replaces or appends rows, or through
 * refreshRecommendStore, which replaces rows but keeps the existing ones on an empty result; each
 * toggles the recycler and the no-data text. Row taps and dial requests go to
 * OnClickStoreListener. The paging fields are only stored and reset here, and getView must run
 * before refreshText or any data call, since these use the views it assigns.
 */
package cn.calsaza.uikit.ui.resold;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.resold.adapter.ResoldStoreAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 在售-柜台处理器
 */
public class RecommendStorePresenter extends BasePresenter {

    private final String TAG = RecommendStorePresenter.class.getSimpleName();

    private Activity mActivity;
    private RecyclerView mRecommendStoreRecycler;
    private TextView mNoDataTV;
    private FrameLayout mLoadingLayout;
    private ResoldStoreAdapter mRecommendStoreAdapter;
    private OnClickStoreListener mListener;
    private HomeNestedScrollView mNestedScrollView;
    private OnScrollChangeListener mScrollListener;

    /**
     * 当前分页号
     */
    private int currentPage = 1;

    /**
     * 是否加载更多
     */
    private boolean loadMore = false;

    /**
     * 是否处于加载状态
     */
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
     * Goes back to page 1 with no load-more and nothing loading; the class never reads these
     * fields itself, so the caller must reset them before fetching from the start.
     */
    public void resetLoad(){
        currentPage = 1;
        loadMore = false;
        inLoading = false;
    }

    public void completeLoadMore(){
        // The loading layout is null until getView has run, and until then this method and
        // showLoading are no-ops.
        if (mLoadingLayout != null){
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoading(){
        if (mLoadingLayout != null){
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void scrollToTop(){
        // Scrolls the outer nested scroll view; the recycler itself has nested scrolling disabled
        // in getView.
        if (mNestedScrollView != null){
            mNestedScrollView.scrollTo(0, 0);
        }
    }
    public RecommendStorePresenter(Activity activity) {

        this.mActivity = activity;
    }

    @Override
    public View getView() {

        // No parent is given, so the caller attaches the result; calling again inflates a new view
        // and rebinds every field to it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_resold_recommend, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadingLayout = view.findViewById(R.id.layout_in_loading);
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {

                // Only onBottom reaches the caller, through whatever scroll listener is set when
                // the event fires.
                if (mScrollListener != null){
                    mScrollListener.onScrollBottom();
                }
            }
        });
        mRecommendStoreRecycler = view.findViewById(R.id.recycler_resold_recommend);
        mRecommendStoreRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecommendStoreRecycler.setLayoutManager(layoutManager);

        // The divider paint uses the color resource and a stroke width of 8 passed through dip2px.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mActivity, R.color.color_f5f5f7));
        paint.setStrokeWidth(DensityUtil.dip2px(mActivity, 8));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mActivity)
                .paint(paint)
                .build();
        mRecommendStoreRecycler.addItemDecoration(decoration);

        // 2: 推荐柜台列表类型
        mRecommendStoreAdapter = new ResoldStoreAdapter(mActivity, 2);
        mRecommendStoreRecycler.setAdapter(mRecommendStoreAdapter);

        // Relays adapter callbacks to OnClickStoreListener: a tap passes the row's URL to
        // onClickStore, and a dial passes the phone to onCallPhone.
        mRecommendStoreAdapter.setOnClickItemListener(new ResoldStoreAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {

                if (mListener != null){
                    mListener.onClickStore(url);
                }
            }

            @Override
            public void onDial(String phone) {
                if (mListener != null){
                    mListener.onCallPhone(phone);
                }
            }
        });
        return view;
    }

    /**
     * 刷新文字
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp){

        // A null config changes nothing; otherwise the no-data text and the two adapter texts are
        // replaced, which needs getView to have run.
        if (textSiteConfigResp == null){
            return;
        }
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mRecommendStoreAdapter.refreshText(textSiteConfigResp.getTextBusiness(), textSiteConfigResp.getTextInfoCommentNum());
    }
    /**
     * 刷新推荐柜台数据
     */
    public void refreshRecommendStore(List<ResoldStoreResp> recommendStoreList){
        // Unlike the private refresh, an empty or null list shows the no-data text only when the
        // adapter is already empty. With 5 stores loaded, an empty list keeps those 5 rows
        // visible; with 0 loaded, the recycler is hidden and the text is shown.
        if(recommendStoreList != null && !recommendStoreList.isEmpty()){
            mRecommendStoreRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);

            mRecommendStoreAdapter.refresh(recommendStoreList);
        }else{
            if (mRecommendStoreAdapter.getItemCount() == 0){
                mRecommendStoreRecycler.setVisibility(View.GONE);
                mNoDataTV.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 加载更多推荐柜台数据
     */
    private void loadMore(List<ResoldStoreResp> recommendStoreList){
        // An empty or null page is ignored, leaving the current rows and visibility unchanged.
        if(recommendStoreList != null && !recommendStoreList.isEmpty()){
            mRecommendStoreRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);

            mRecommendStoreAdapter.loadMore(recommendStoreList);
        }
    }
    /**
     * 刷新推荐柜台数据
     */
    private void refresh(List<ResoldStoreResp> recommendStoreList){
        // Replaces the rows; an empty or null list hides the recycler and shows the no-data text
        // even over rows that were showing before.
        if(recommendStoreList != null && !recommendStoreList.isEmpty()){
            mRecommendStoreRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);

            mRecommendStoreAdapter.refresh(recommendStoreList);
        }else{
            mRecommendStoreRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新或加载更多推荐柜台数据
     */
    public void load(boolean isRefresh, List<ResoldStoreResp> recommendStoreList){
        // The flag also decides the empty case: true shows the no-data text, and false ignores the
        // list.
        if (isRefresh){
            refresh(recommendStoreList);
        }else{
            loadMore(recommendStoreList);
        }
    }

    /**
     * 设置监听器
     */
    public void setOnClickStoreListener(OnClickStoreListener listener){
        mListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener){
        mScrollListener = listener;
    }

    public interface OnClickStoreListener {

        void onClickStore(String url);

        void onCallPhone(String phone);
    }

    public interface OnScrollChangeListener{

        void onScrollBottom();
    }
}
