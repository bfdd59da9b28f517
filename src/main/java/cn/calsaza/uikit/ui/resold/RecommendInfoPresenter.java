/*
 * Builds and drives a scrolling list of recommended info items. getView inflates the layout, sends
 * the scroll view's bottom event to the scroll listener, and sets up the RecyclerView with a
 * divider and a ResoldRecommendInfoAdapter. Callers feed data through load, which either replaces
 * or appends rows and toggles the recycler and the no-data text to match. Row taps and dial
 * requests go on to OnClickInfoListener. The paging fields are only stored and reset here, and
 * getView must run before refreshText or load, which use the views it assigns.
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
import cn.calsaza.nativeui.server.resp.RecommendInfoItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.resold.adapter.ResoldRecommendInfoAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 推荐信息处理器
 */
public class RecommendInfoPresenter extends BasePresenter {

    private final String TAG = RecommendInfoPresenter.class.getSimpleName();

    private Activity activity;
    private RecyclerView mRecommendInfoRecycler;
    private TextView mNoDataTV;
    private FrameLayout mLoadingLayout;
    private ResoldRecommendInfoAdapter mRecommendInfoAdapter;
    private OnClickInfoListener mListener;
    private HomeNestedScrollView mNestedScrollView;
    private OnScrollChangeListener mScrollListener;

    /**
     * 是否置底，默认未置底
     */
    private boolean bottom = false;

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
     * Returns paging to page 1 with no load-more and no load in progress; nothing in this class
     * reads these fields, so the caller must reset them itself before loading from the start.
     */
    public void resetLoad(){
        currentPage = 1;
        loadMore = false;
        inLoading = false;
    }

    public void completeLoadMore(){
        // mLoadingLayout is null until getView runs, so this method and showLoading do nothing
        // before then.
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
        if (mNestedScrollView != null){
            // Scrolls the outer nested scroll view, since the recycler has nested scrolling turned
            // off in getView.
            mNestedScrollView.scrollTo(0, 0);
        }
    }
    public RecommendInfoPresenter(Activity activity) {

        this.activity = activity;
    }

    @Override
    public View getView() {

        // Inflated with no parent, so the caller attaches the returned view; each call inflates a
        // new view and rebinds every field to it.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_resold_recommend, null);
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

                // Only the bottom event is passed on, and only to a scroll listener that is set by
                // the time the event fires.
                if (mScrollListener != null){
                    mScrollListener.onScrollBottom();
                }
            }
        });
        mRecommendInfoRecycler = view.findViewById(R.id.recycler_resold_recommend);
        mRecommendInfoRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        mRecommendInfoRecycler.setLayoutManager(layoutManager);
        // The divider paint uses the color resource and a stroke width of 8 passed through dip2px.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(activity, R.color.color_f5f5f7));
        paint.setStrokeWidth(DensityUtil.dip2px(activity, 8));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(activity)
                .paint(paint)
                .build();
        mRecommendInfoRecycler.addItemDecoration(decoration);
        mRecommendInfoAdapter = new ResoldRecommendInfoAdapter(activity);
        mRecommendInfoRecycler.setAdapter(mRecommendInfoAdapter);

        // Adapter callbacks are relayed to OnClickInfoListener: a row tap becomes onClickStore
        // with its URL, and a dial becomes onCallPhone with the phone.
        mRecommendInfoAdapter.setOnClickItemListener(new ResoldRecommendInfoAdapter.OnClickItemListener() {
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

        // A null config leaves all texts as they are; a non-null one needs getView to have run,
        // since mNoDataTV and the adapter are set there.
        if (textSiteConfigResp == null){
            return;
        }
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mRecommendInfoAdapter.refreshText(
                textSiteConfigResp.getTextBusiness(),
                textSiteConfigResp.getTextPerson(),
                textSiteConfigResp.getTextPriceNegotiate(),
                textSiteConfigResp.getTextImgNum()
        );
    }
    /**
     * 加载更多推荐信息数据
     */
    private void loadMore(List<RecommendInfoItemResp> recommendInfoList){
        // A null or empty page leaves rows and visibility as they are, so what is already loaded
        // stays on screen.
        if(recommendInfoList != null && !recommendInfoList.isEmpty()){
            mRecommendInfoRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);

            mRecommendInfoAdapter.loadMore(recommendInfoList);
        }
    }
    /**
     * 刷新推荐信息数据
     */
    private void refresh(List<RecommendInfoItemResp> recommendInfoList){
        // Replaces all rows; a null or empty list hides the recycler and shows the no-data text
        // even if rows were showing before.
        if(recommendInfoList != null && !recommendInfoList.isEmpty()){
            mRecommendInfoRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);

            mRecommendInfoAdapter.refresh(recommendInfoList);
        }else{
            mRecommendInfoRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新或加载更多推荐信息数据
     */
    public void load(boolean isRefresh, List<RecommendInfoItemResp> recommendInfoList){
        // The flag also sets how an empty list is handled: with true it shows the no-data text,
        // with false it is ignored.
        if (isRefresh){
            refresh(recommendInfoList);
        }else{
            loadMore(recommendInfoList);
        }
    }

    /**
     * 设置监听器
     */
    public void setOnClickInfoListener(OnClickInfoListener listener){
        mListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener){
        mScrollListener = listener;
    }

    public interface OnClickInfoListener {

        void onClickStore(String url);

        void onCallPhone(String phone);
    }

    public interface OnScrollChangeListener{

        void onScrollBottom();
    }
}
