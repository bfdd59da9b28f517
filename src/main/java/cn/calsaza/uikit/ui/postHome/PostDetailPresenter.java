/*
 * Builds the post list screen and shows pages of PostInfo that the caller supplies. getView
 * inflates the layout, sets up the RecyclerView with its adapter and divider, and wires the scroll
 * and click callbacks to the listeners. load then either replaces the list or appends to it. The
 * paging fields are only stored here for the caller to read and set. refreshText and load use the
 * views without null checks, so getView must run before either of them.
 */
package cn.calsaza.uikit.ui.postHome;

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
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.PostInfo;
import cn.calsaza.uikit.ui.postHome.adapter.PostDetailAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 功能描述:帖子详情
 */
public class PostDetailPresenter extends BasePresenter {

    private final String TAG = PostDetailPresenter.class.getSimpleName();
    private Activity mActivity;

    /**
     * Paging starts at 1, and resetLoad returns it to 1. Nothing in this class advances it, so the
     * caller owns the counter.
     */
    private int currentPage = 1;
    private boolean loadMore = false;
    private boolean inLoading = false;

    private TextView mNoDataTV;
    private FrameLayout mLoadingLayout;
    private HomeNestedScrollView mNestedScrollView;
    private RecyclerView mPostRecycler;

    private PostDetailAdapter mPostDetailAdapter;

    private OnClickPostListener mListener;
    private OnScrollChangeListener mScrollListener;

    public PostDetailPresenter(Activity context) {
        mActivity = context;
    }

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
     * Clears only the paging state. The adapter's items and the view visibility stay as they were.
     */
    public void resetLoad() {
        currentPage = 1;
        loadMore = false;
        inLoading = false;
    }

    public void completeLoadMore() {
        // The null check lets this be called before getView without failing.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void scrollToTop() {
        if (mNestedScrollView != null) {
            mNestedScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_post, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadingLayout = view.findViewById(R.id.layout_in_loading);
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Only reaching the bottom is forwarded, as the caller's cue to load the next page.
        // Reaching the top and ordinary scrolling are ignored.
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                if (mScrollListener != null) {
                    mScrollListener.onScrollBottom();
                }
            }

            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        mPostRecycler = view.findViewById(R.id.recycler_post);
        // Turning off the list's own nested scrolling leaves scrolling to the enclosing scroll
        // view, whose bottom callback drives paging.
        mPostRecycler.setNestedScrollingEnabled(false);
        mPostRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        // The paint's colour and its stroke width, converted from 8dp to pixels, are handed to the
        // divider builder.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mActivity, R.color.color_f5f5f7));
        paint.setStrokeWidth(DensityUtil.dip2px(mActivity, 8));
        HorizontalDividerItemDecoration mDivider = new HorizontalDividerItemDecoration.Builder(mActivity)
                .paint(paint)
                .build();
        mPostRecycler.addItemDecoration(mDivider);
        mPostDetailAdapter = new PostDetailAdapter(mActivity);
        mPostRecycler.setAdapter(mPostDetailAdapter);
        // Item and share clicks are relayed only when a listener has been set. Clicks made before
        // setOnClickPostListener is called are dropped.
        mPostDetailAdapter.setOnClickItemListener(new PostDetailAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String gid) {
                if (mListener != null) {
                    mListener.onClickPost(gid);
                }
            }

            @Override
            public void onClickShare(PostInfo info) {
                if (mListener != null) {
                    mListener.onClickShare(info);
                }
            }
        });
        return view;
    }

    public void refreshText(TextSiteConfigResp textSiteConfig) {
        // A null config is ignored, so the no-data text and the adapter keep their current text.
        if (textSiteConfig == null) {
            return;
        }
        mNoDataTV.setText(textSiteConfig.getTextNoData());
        mPostDetailAdapter.refreshText(textSiteConfig.getTextPersonReadNum(), textSiteConfig.getTextImgNum());
    }

    private void loadMore(List<PostInfo> data) {
        // An empty or null page changes nothing here, so the items already shown stay visible and
        // the no-data text stays hidden.
        if (data == null || data.isEmpty()) {
            return;
        }
        mPostRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mPostDetailAdapter.loadMore(data);
    }

    private void refresh(List<PostInfo> data) {
        // On an empty refresh the list is hidden and the no-data text is shown. The adapter is not
        // cleared, so its old items return if the list is shown again.
        if (data == null || data.isEmpty()) {
            mPostRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mPostRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mPostDetailAdapter.refresh(data);
        }
    }

    /**
     * For example, load(true, emptyList) shows the no-data text, while load(false, emptyList)
     * leaves the screen unchanged.
     */
    public void load(boolean isRefresh, List<PostInfo> data) {
        if (isRefresh) {
            refresh(data);
        } else {
            loadMore(data);
        }
    }

    public void setOnClickPostListener(OnClickPostListener listener) {
        mListener = listener;
    }

    public interface OnClickPostListener {
        void onClickPost(String gid);

        void onClickShare(PostInfo info);
    }

    /**
     * This listener is called from the scroll view's onBottom callback that getView sets up.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollListener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrollBottom();
    }
}
