/*
 * Shows community short videos in a vertical feed, one video per page, and plays whichever item
 * the list settles on. Pages of videos come from the community client; each successful page is
 * appended to the adapter, and the refresh layout's load-more fetches the next page while the
 * server reports pages left. Child attach and detach callbacks record the current and previous
 * positions, and the scroll-idle callback uses them to start the newly settled item's player and
 * report a view. Adapter and menu callbacks are routed by an integer type to dialogs, pages,
 * sharing, and like or follow requests that update the item and notify its callback; lifecycle
 * hooks pause, resume and release playback.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.CommunityClientFactory;
import cn.calsaza.nativeui.server.resp.CommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.callback.SVOperateCallback;
import cn.calsaza.uikit.common.callback.SVResult;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.friendcircle.adapter.PlayVideoAdapter;
import cn.calsaza.uikit.ui.widget.HNShortVideoPlayer;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * @explain  短视频播放页面
 *
 *
 */
public class ShortVideoActivity extends BaseActivity {

    private final String TAG = ShortVideoActivity.class.getSimpleName();

    /**
     * Intent extra key that carries the dynamic id from either open method to onCreate.
     */
    private static final String EXTRA_DYNAMIC_ID = "ShortVideoActivity.dynamicId";

    /**
     * Item view most recently attached to the window; null until the list lays out its first item,
     * which is why pause and resume check for null.
     */
    private View mCurrentView;

    private static ShortVideoHandler mHandler;

    private Context mContext;

    private boolean mIsLogin = false;

    /**
     * After a successful load this holds the next page to request, not the page just shown.
     */
    private int currentPage = 1; //默认第一页  后续从1开始

    /**
     * True only while the last page info reported fewer pages loaded than its total; the load-more
     * listener fetches nothing while it is false.
     */
    private boolean isLoadMore = false; //是否还有更多数据，默认没有

    private String mDynamicId;
    private ImageView mCloseIV;
    private ImageView mMoreIV;
    private TextView mPublishVideoHintTV;
    private SmartRefreshLayout mLoadLayout;
    private RecyclerView mVideoRecycler;
    private PlayVideoAdapter mPlayVideoAdapter;
    private PagerSnapHelper mPagerSnapHelper;
    private final String LOGIN_URL = API.getInstance().getBaseUrl() + "/login.html";
    /**
     * Adapter positions of the item now in focus and the item last detached or last played;
     * comparing them tells the scroll-idle callback whether the list settled on a new item.
     */
    private int mCurrentPosition = 0;
    private int mLastPosition = 0;

    /** 小区API 请求类 */
    private CommunityClientFactory mCommunityClientFactory = new CommunityClientFactory();

    /**
     * Does nothing when the fragment is null or not attached to an activity, since the intent
     * needs an activity as its context.
     */
    public static void open(Fragment fragment, String dynamicId) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ShortVideoActivity.class);
        intent.putExtra(EXTRA_DYNAMIC_ID, dynamicId);
        fragment.startActivity(intent);
    }

    /**
     * Does nothing for a null or destroyed activity.
     */
    public static void open(Activity activity, String dynamicId) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra(EXTRA_DYNAMIC_ID, dynamicId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // The handler must exist before initView, which posts the delayed hint-hiding runnable to
        // it.
        mHandler = new ShortVideoHandler(Looper.getMainLooper(), this);
        mIsLogin = AccountUtils.getHNUserInfo() != null;
        // Leaves the id empty when there is no intent; it is null when the intent lacks the extra.
        mDynamicId = getIntent() == null ? "" : getIntent().getStringExtra(EXTRA_DYNAMIC_ID);
        setContentView(R.layout.activity_short_video);
        // Views and adapter are built first because refreshText writes into both, and initData
        // then starts the first page load.
        initView();
        refreshText();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo(mCurrentView);
    }

    @Override
    public void onBackPressed() {
        // When the player library consumes the back press, such as by leaving full screen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo(mCurrentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every player and drops pending handler work, so the five-second hint runnable
        // cannot touch views after the activity is gone.
        Jzvd.releaseAllVideos();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        RelativeLayout funcLayout = (RelativeLayout) getView(R.id.layout_func);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) funcLayout.getLayoutParams();
        // Pushes the top button row down by the status bar height so it is not drawn under the
        // bar.
        marginLayoutParams.topMargin += super.getStatusBarHeight();
        funcLayout.setLayoutParams(marginLayoutParams);
        mLoadLayout = (SmartRefreshLayout) getView(R.id.refreshLayout);
        mLoadLayout.setEnableAutoLoadMore(true);
        // The listener reads currentPage, which the success path has already moved to the next
        // page, so each trigger requests a page not yet shown.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isLoadMore) {
                mVideoRecycler.setVisibility(View.VISIBLE);
                loadPageVideo(mDynamicId, currentPage);
            }
        });
        mCloseIV = (ImageView) getView(R.id.iv_close);
        mCloseIV.setOnClickListener(v -> onBackPressed());
        mMoreIV = (ImageView) getView(R.id.iv_more);
        mMoreIV.setOnClickListener(v -> {
            SVMoreDialogFragment fragment = SVMoreDialogFragment.newInstance();
            fragment.show(getSupportFragmentManager(), "svMore");
            // Menu types: 11 closes the page, 12 reports the video at the current position, 13
            // opens the publishing page.
            fragment.setListener((position, type, data) -> {
                switch (type) {
                    case 11:
                        fragment.dismiss();
                        finish();
                        break;
                    case 12:
                        // 举报
                        fragment.dismiss();
                        SVReportDialogFragment reportFragment = SVReportDialogFragment.newInstance(mPlayVideoAdapter.getVideoInfo(mCurrentPosition));
                        reportFragment.show(getSupportFragmentManager(), "");
                        break;
                    case 13:
                        fragment.dismiss();
                        // 打开发布页面
                        LoadActivity.open(ShortVideoActivity.this, API.getInstance().getBaseUrl() + "/u/fabu_circle.html");
                        break;
                }
            });
        });
        // 右侧发布短视频提示
        mPublishVideoHintTV = (TextView) getView(R.id.tv_publish_video_hint);
        Animation lAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_slide_in);
        mPublishVideoHintTV.startAnimation(lAnimation);
        // After five seconds the hint slides out to the right and is hidden.
        Runnable r = () -> {
            Animation rAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_slide_out);
            mPublishVideoHintTV.startAnimation(rAnimation);
            mPublishVideoHintTV.setVisibility(View.GONE);
        };
        mHandler.postDelayed(r, 5000);
        // 短视频列表
        mVideoRecycler = (RecyclerView) getView(R.id.recycler_short_video);
        mVideoRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mPlayVideoAdapter = new PlayVideoAdapter(this);
        mVideoRecycler.setAdapter(mPlayVideoAdapter);
        // 每次只能顶部一条数据上滚，防止多条数据上滚时一次对齐多条数据出现问题
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mVideoRecycler);
        mVideoRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            // Fires for every view attached during scrolling, so the current position follows the
            // newest attached item; only the very first layout, with both positions at 0, starts
            // playback here, and every later item waits for the scroll-idle callback.
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                mCurrentPosition = mVideoRecycler.getChildAdapterPosition(view);
                mCurrentView = view;
                if (mCurrentPosition != 0 || mLastPosition != 0) {
                    return;
                }
                Logger.i(TAG + "滚动聚焦, current=" + mCurrentPosition + ", last=" + mLastPosition);
                startVideo(mCurrentView);
                CommunityVideoInfoResp videoInfo = mPlayVideoAdapter.getVideoInfo(mCurrentPosition);
                if (videoInfo != null) {
                    mCommunityClientFactory.updateViewCount(videoInfo.getId());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Records the detached view's position as the previous position, which the idle
                // callback later compares with the current one.
                mLastPosition = mVideoRecycler.getChildAdapterPosition(view);
                // A value of -1 is RecyclerView's no-position result.
                if (mLastPosition == -1) {
                    // view已经被重新进入回收池，无法读取position了
                    return;
                }
                Logger.i(TAG + "滚动聚焦离开, last=" + mLastPosition + ", current=" + mCurrentPosition);
                // 如果释放掉的view不是当面聚焦的view，停掉
                if (mLastPosition != mCurrentPosition) {
                    // 如果旧的view不是全屏状态，则释放所有
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        mVideoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // With the snap helper the list goes idle once it rests on a single page; for
                // example, swiping from item 0 to item 1 leaves current 1 and last 0, so item 1
                // starts playing, last becomes 1, and one view is reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.i(TAG + "SCROLL_STATE_IDLE, current=" + mCurrentPosition + ", last=" + mLastPosition);
                    if (mCurrentPosition != mLastPosition) {
                        startVideo(mCurrentView);
                        mLastPosition = mCurrentPosition;
                        CommunityVideoInfoResp videoInfo = mPlayVideoAdapter.getVideoInfo(mCurrentPosition);
                        if (videoInfo != null) {
                            mCommunityClientFactory.updateViewCount(videoInfo.getId());
                        }
                    }
                }
            }
        });
        // Adapter event types: 1 comments, 2 goods, 3 member page opened at the URL in data, 4
        // share, 5 rewards, 6 like, 7 follow; each case casts data to the type that event carries.
        mPlayVideoAdapter.setListener((position, type, data) -> {
            switch (type) {
                case 1:
                    // 评论
                    SVCommentDialogFragment fragment = SVCommentDialogFragment.newInstance(mPlayVideoAdapter.getVideoInfo(position));
                    fragment.show(getSupportFragmentManager(), "");
                    break;
                case 2:
                    // 商品
                    SVGoodsDialogFragment goodsFragment = SVGoodsDialogFragment.newInstance((List) data);
                    goodsFragment.show(getSupportFragmentManager(), "");
                    break;
                case 3:
                    // 会员详情
                    LoadActivity.open(ShortVideoActivity.this, (String) data);
                    break;
                case 4:
                    // 分享
                    CommunityVideoInfoResp shareVideoInfo = (CommunityVideoInfoResp) data;
                    openShare(shareVideoInfo.getContent(), "", shareVideoInfo.getUrl(), shareVideoInfo.getCover());
                    break;
                case 5:
                    // 打赏
                    SVRewardsDialogFragment rewardsDialogFragment = SVRewardsDialogFragment.newInstance((CommunityVideoInfoResp) data);
                    rewardsDialogFragment.show(getSupportFragmentManager(), "");
                    break;
                case 6:
                    // 点赞
                    upVideo((SVResult<CommunityVideoInfoResp>) data);
                    break;
                case 7:
                    // 关注
                    followVideoOwner((SVResult<CommunityVideoInfoResp>) data);
                    break;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first request uses page 1, or the page set by an earlier success.
        loadPageVideo(mDynamicId, currentPage);
    }

    /**
     * Reads the saved multi-language JSON through Gson; when it holds no site config, the layout's
     * default hint and adapter texts are left as they are.
     */
    private void refreshText() {
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp resp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (resp == null) {
            return;
        }
        mPublishVideoHintTV.setText(resp.getTextPublishVideoHint());
        mPlayVideoAdapter.refreshText(resp);
    }

    /**
     * Empty URLs are ignored instead of opening a blank page.
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(this, url);
    }

    // 关注或取消
    private void followVideoOwner(@NonNull SVResult<CommunityVideoInfoResp> svResult) {
        // A visitor who is not logged in is sent to the login page and no request is made.
        if (AccountUtils.getHNUserInfo() == null) {
            openDetailPage(LOGIN_URL);
            return;
        }
        CommunityVideoInfoResp resp = svResult.getData();
        if (resp == null) {
            return;
        }
        String followType = resp.getFollowType();
        String followed = resp.getUserId();
        SVOperateCallback callback = svResult.getCallback();
        mCommunityClientFactory.followOrNot(followed, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String s) {
                // Without a callback the item is left as it was, so its follow type and the shown
                // state stay in step.
                if (callback == null) {
                    return;
                }
                // 修改关注类型
                if ("0".equals(followType)) {
                    resp.setFollowType("1");
                } else if ("1".equals(followType)) {
                    resp.setFollowType("0");
                }
                callback.onSuccess(resp);
            }

            @Override
            public void onFail(HNError error) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    // 点赞或取消
    private void upVideo(@NonNull SVResult<CommunityVideoInfoResp> svResult) {
        // Same login gate as following: visitors go to the login page.
        if (AccountUtils.getHNUserInfo() == null) {
            openDetailPage(LOGIN_URL);
            return;
        }
        CommunityVideoInfoResp resp = svResult.getData();
        if (resp == null) {
            return;
        }
        String id = resp.getId();
        String sourceId = resp.getUserId();
        String userId = AccountUtils.getHNUserInfo() == null ? "" : AccountUtils.getHNUserInfo().getUserId();
        // The like state is read before the request so the success handler can flip it from the
        // value the request was based on.
        boolean isUp = resp.isUp();
        SVOperateCallback callback = svResult.getCallback();
        mCommunityClientFactory.upOrNotVideo(id, sourceId, userId, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String s) {
                resp.setUp(!isUp);
                // Updates the count locally from the flipped state; for example, a count of "5"
                // with the item not yet liked becomes liked with "6", and an empty count is
                // treated as 0.
                int count = TextUtils.isEmpty(resp.getUpCount()) ? 0 : Integer.parseInt(resp.getUpCount());
                count = resp.isUp() ? count + 1 : count - 1;
                resp.setUpCount(String.valueOf(count));
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * 加载页面数据
     * @param pageNumber
     */
    private void loadPageVideo(String dynamicId, final int pageNumber) {
        // Both outcomes come back through the callback: success appends the page and failure falls
        // back to the empty-list handling.
        mCommunityClientFactory.getCommunityVideoInfoList(dynamicId, pageNumber,
                new HNCallback<PageCommunityVideoInfoResp, HNError>() {
                    @Override
                    public void onSuccess(PageCommunityVideoInfoResp resp) {
                        doLoadMoreSuccess(resp);
                    }

                    @Override
                    public void onFail(HNError error) {
                        doLoadVideoFail();
                    }
                });
    }

    private void doLoadVideoFail() {
        mLoadLayout.finishLoadMore();
        // A failure on the first page hides the list, since nothing has been shown; on a later
        // page the list keeps what it already shows.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageCommunityVideoInfoResp resp) {
        // The load-more indicator is finished even when the response is null, so it does not keep
        // spinning.
        mLoadLayout.finishLoadMore();
        if (resp == null) {
            return;
        }
        PageInfoResp pageInfo = resp.getPageInfo();
        // With page info of current 2 of total 3, more pages remain, load-more stays on and the
        // next request asks for page 3; at 3 of 3 load-more is turned off and the page number
        // stays at 3.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        isLoadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }
        // Every successful page, the first included, is appended rather than replacing the list.
        load(false, resp.getInfoList());
    }

    /**
     * An empty or null list hides the feed; otherwise the adapter's contents are replaced.
     */
    private void refreshVideo(List<CommunityVideoInfoResp> resp){
        if (resp == null || resp.isEmpty()) {
            mVideoRecycler.setVisibility(View.GONE);
            return;
        }
        mVideoRecycler.setVisibility(View.VISIBLE);
        mPlayVideoAdapter.refresh(resp);
    }

    /**
     * An empty or null page leaves both the list and its visibility as they are.
     */
    private void loadMoreVideo(List<CommunityVideoInfoResp> resp){
        if (resp == null || resp.isEmpty()) {
            return;
        }
        mVideoRecycler.setVisibility(View.VISIBLE);
        mPlayVideoAdapter.loadMore(resp);
    }

    /**
     * Chooses replacement for a refresh and appending otherwise; with a null list a refresh hides
     * the feed and an append does nothing.
     */
    private void load(boolean isRefresh, List<CommunityVideoInfoResp> resp){
        if (isRefresh) {
            refreshVideo(resp);
        } else {
            loadMoreVideo(resp);
        }
    }

    /**
     * 开始播放视频
     * @param view
     */
    private void startVideo(View view) {
        HNShortVideoPlayer videoPlayer = view.findViewById(R.id.video_player);
        videoPlayer.initAndStartVideo();
    }

    /**
     * Pauses the focused item's player when the activity leaves the foreground.
     */
    private void pauseVideo(View view) {
        if (view == null) {
            return;
        }
        HNShortVideoPlayer videoPlayer = view.findViewById(R.id.video_player);
        videoPlayer.pause();
    }

    /**
     * Resumes the focused item's player when the activity returns to the foreground.
     */
    private void resumeVideo(View view) {
        if (view == null) {
            return;
        }
        HNShortVideoPlayer videoPlayer = view.findViewById(R.id.video_player);
        videoPlayer.resume();
    }

    /**
     * Handler bound to the main looper that holds the activity through its weak-handler base; it
     * ignores messages, and here it only posts the delayed hint runnable.
     */
    private static class ShortVideoHandler extends HNWeakHandler<ShortVideoActivity> {

        public ShortVideoHandler(@NonNull Looper looper, ShortVideoActivity owner) {
            super(looper, owner);
        }

        @Override
        protected void handleMessage(ShortVideoActivity owner, Message msg) {

        }
    }

}
