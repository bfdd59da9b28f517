/*
 * Shows a horizontal, one-page-per-swipe preview of album items (images and videos) handed over
 * through ExchangeDataHolder, and lets the user select or deselect images while a strip below
 * lists the current selection. onCreate runs initData, then initView, refreshInitStatus and
 * refreshText in that order, because each step uses what the one before set up. The attach
 * listener keeps mCurrentPosition pointing at the page being shown, and the select toggle and
 * finish button act on that page while sharing the counters and type held in mPreviewAlbumInfo. On
 * finish, page type 2 opens the publish page with the chosen media, and page type 3 posts the
 * result as event 990 and closes.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.ExchangeDataHolder;
import cn.calsaza.uikit.common.event.EventOnPageIntent;
import cn.calsaza.uikit.model.PreviewAlbumInfo;
import cn.calsaza.uikit.model.PublishAlbum;
import cn.calsaza.uikit.model.SelectAlbum;
import cn.calsaza.uikit.ui.dynamic.PublishAlbumActivity;
import cn.calsaza.uikit.ui.friendcircle.adapter.AlbumPreviewAdapter;
import cn.calsaza.uikit.ui.friendcircle.adapter.AlbumPreviewSelectAdapter;
import cn.calsaza.uikit.ui.widget.ScrollLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumPreviewActivity extends BaseActivity  {

    private final String TAG = AlbumPreviewActivity.class.getSimpleName();

    /**
     * Used as the key for the ExchangeDataHolder hand-off in open and as the key of the result
     * Bundle posted with event 990.
     */
    public final static String EXTRA_PREVIEW_ALBUM_INFO = "AlbumPreviewActivity.previewAlbumInfo";//媒体信息
    public final static String EXTRA_IS_CIRCLE = "AlbumPreviewActivity.isPost";//是否需要去发布界面
    public final static String EXTRA_PAGE_TYPE = "AlbumPreviewActivity.pageType";//发布界面类型 3 不可关闭; 2-可关闭；

    private Activity mActivity;
    private PreviewAlbumInfo mPreviewAlbumInfo;
    private RecyclerView mAlbumRecycler;
    private FrameLayout mPreviewSelectLayout, mAlbumSelectLayout;
    private RecyclerView mSelectAlbumRecycler;
    private CheckBox mAlbumSelectCB;
    private TextView mFinishTV,mTitleTV,mOrderNumTV;
    /**
     * Adapter position of the page most recently attached or snapped to; the select toggle and the
     * finish button both read it.
     */
    private int mCurrentPosition;
    private AlbumPreviewAdapter mAlbumAdapter;
    private ScrollLinearLayoutManager mAlbumRecyclerManager;
    private AlbumPreviewSelectAdapter mSelectAdapter;
    /**
     * Selected items in strip order: seeded in initData from items already flagged as selected,
     * appended on select, removed on deselect.
     */
    private List<SelectAlbum> mPreviewSelectAlbumList = new ArrayList<>();

    private int mPageType = 2;//3 不可关闭; 2-可关闭；

    //- 完成（%d/9）
    private String mFinishNumModel;

    //完成
    private String mFinishModel;

    //选择视频
    private String mSelectVideoModel;

    /**
     * Data goes through ExchangeDataHolder rather than Intent extras; the page type is stored only
     * when it is 3, so for any other value initData falls back to its default of 2.
     */
    public static void open(Activity activity, PreviewAlbumInfo previewAlbumInfo, int pageType){
        // A null or destroyed caller is ignored silently.
        if (activity == null || activity.isDestroyed()) return;
        Intent intent = new Intent(activity,AlbumPreviewActivity.class);
        ExchangeDataHolder.instance().set(EXTRA_PREVIEW_ALBUM_INFO, previewAlbumInfo);
        if (pageType == 3){
            ExchangeDataHolder.instance().set(EXTRA_PAGE_TYPE, pageType);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album_preview);
        mActivity = this;
        // Resource strings are loaded first; refreshText may replace them later with configured
        // text.
        mFinishNumModel = getString(R.string.finish_select_album);
        mFinishModel = getString(R.string.finish);
        mSelectVideoModel = getString(R.string.select_video);
        //关闭侧滑返回
        setSwipeBackEnable(false);
        initData();
        // initView reads mPreviewAlbumInfo directly, so the screen closes before any view setup
        // when no info was handed over.
        if (mPreviewAlbumInfo == null) {
            finish();
            return;
        }
        // refreshInitStatus needs the adapters created in initView, and refreshText needs mTitleTV
        // and mAlbumAdapter.
        initView();
        refreshInitStatus();
        refreshText();
    }

    @Override
    protected void initData() {
        mPreviewAlbumInfo = (PreviewAlbumInfo)ExchangeDataHolder.instance().get(EXTRA_PREVIEW_ALBUM_INFO);
        // The holder value is cast to Integer and falls back to 2 when nothing was stored for the
        // key.
        mPageType = (Integer) ExchangeDataHolder.instance().get(EXTRA_PAGE_TYPE, 2);
        if (mPreviewAlbumInfo == null) return;
        // Filters in list order, so the strip starts in the same order as the album list.
        for (SelectAlbum selectAlbum : mPreviewAlbumInfo.getSelectAlbumList()) {
            if (selectAlbum.isAlbumSelected()) {
                mPreviewSelectAlbumList.add(selectAlbum);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted on every back press, including one that Jzvd.backPress consumes, in
        // which case the activity stays open.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PREVIEW_ALBUM_INFO, mPreviewAlbumInfo);
        bundle.putBoolean(EXTRA_IS_CIRCLE, false);
        EventBus.getDefault().post(new EventOnPageIntent<>(990, bundle));
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    private void initView() {
        FrameLayout mLayoutRoot = (FrameLayout) getView(R.id.layout_root);
        mLayoutRoot.setPadding(0,super.getStatusBarHeight(),0,0);
        ((ImageView) getView(R.id.iv_back)).setOnClickListener(v -> onBackPressed());
        mTitleTV = (TextView) getView(R.id.tv_title);
        mAlbumSelectCB = (CheckBox) getView(R.id.check_select);
        mOrderNumTV = (TextView) getView(R.id.tv_order_num);
        mAlbumSelectLayout = (FrameLayout) getView(R.id.layout_select);
        // Only sets the starting state; the attach listener resets this visibility from each
        // page's own type once pages attach.
        if (1 == mPreviewAlbumInfo.getCurrentAlbumType()) {
            //当前选中的视频的话  不显示选中按钮
            mAlbumSelectLayout.setVisibility(View.GONE);
        } else {
            mAlbumSelectLayout.setVisibility(View.VISIBLE);
        }
        // Toggles the current page. Deselecting decrements the count and the index; for example,
        // index 3 becomes 2 and the label shows 2 with 9. Selecting is refused once the index
        // reaches getMaxAlbumCount, so with a maximum of 9 and an index of 9 nothing changes.
        mAlbumSelectLayout.setOnClickListener(v -> {
            SelectAlbum currentSelectAlbum = mAlbumAdapter.getSelectAlbum(mCurrentPosition);
            //是已经选中的图片，则取消选择之后，然后更新
            if (currentSelectAlbum.isAlbumSelected()) {
                //取消选择，减少选择资源量
                mPreviewAlbumInfo.setSelectAlbumCount(mPreviewAlbumInfo.getSelectAlbumCount() - 1);
                //减少选中排序位置
                mPreviewAlbumInfo.setSelectAlbumIndex(mPreviewAlbumInfo.getSelectAlbumIndex() - 1);
                mFinishTV.setText(String.format(mFinishNumModel, mPreviewAlbumInfo.getSelectAlbumIndex(), 9));
                //从已选中列表移除
                mPreviewSelectAlbumList.remove(currentSelectAlbum);
                if (mPreviewSelectAlbumList.isEmpty()) {
                    //已选中列表为空
                    mSelectAdapter.refresh(mPreviewSelectAlbumList);
                    mPreviewSelectLayout.setVisibility(View.GONE);
                    //文案改为完成
                    mFinishTV.setText(R.string.finish);
                    //未选中之后显示未选中
                    if (mPreviewAlbumInfo.getSelectAlbumIndex() >= 1) {
                        //大于等于1 是图片
                        mPreviewAlbumInfo.setCurrentAlbumType(2);
                    } else {
                        mPreviewAlbumInfo.setCurrentAlbumType(0);
                    }
                    mAlbumAdapter.refreshCurrentAlbumType(mPreviewAlbumInfo.getCurrentAlbumType());
                } else {
                    mSelectAdapter.remove(currentSelectAlbum);
                    mPreviewSelectLayout.setVisibility(View.VISIBLE);
                    // While other items stay selected, the current type takes the type of the item
                    // just toggled.
                    mPreviewAlbumInfo.setCurrentAlbumType(currentSelectAlbum.getAlbum().getType());
                    mAlbumAdapter.refreshCurrentAlbumType(mPreviewAlbumInfo.getCurrentAlbumType());
                }
            } else {
                //未选中的图片，则选中
                if (mPreviewAlbumInfo.getSelectAlbumIndex() >= mPreviewAlbumInfo.getMaxAlbumCount()) {
                    //选择数量已达上限，直接返回
                    return;
                }
                if (mPreviewSelectLayout.getVisibility() != View.VISIBLE) {
                    //默认显示
                    mPreviewSelectLayout.setVisibility(View.VISIBLE);
                }
                //选中资源增加
                mPreviewAlbumInfo.setSelectAlbumCount(mPreviewAlbumInfo.getSelectAlbumCount() + 1);
                //选中位置增加
                mPreviewAlbumInfo.setSelectAlbumIndex(mPreviewAlbumInfo.getSelectAlbumIndex() + 1);
                mFinishTV.setText(String.format(mFinishNumModel, mPreviewAlbumInfo.getSelectAlbumIndex(), 9));
                //加入到已选择列表
                mPreviewSelectAlbumList.add(currentSelectAlbum);
                //更新列表显示
                mSelectAdapter.add(currentSelectAlbum);
                // Keeps the newly added item, which is the last one, visible in the strip.
                mSelectAlbumRecycler.scrollToPosition(mPreviewSelectAlbumList.size() - 1);
                mPreviewAlbumInfo.setCurrentAlbumType(currentSelectAlbum.getAlbum().getType());
                mAlbumAdapter.refreshCurrentAlbumType(mPreviewAlbumInfo.getCurrentAlbumType());
            }
            // The badge and strip focus are refreshed after the adapter call; the focus index is
            // selectOrder minus 1, so an order of 1 focuses the first strip item.
            mAlbumAdapter.refreshAlbumSelectStatus(mCurrentPosition);
            refreshSelectOrder(currentSelectAlbum);
            //刷新选中item的状态
            mSelectAdapter.refreshAlbumFocus(currentSelectAlbum.getSelectOrder() - 1);
        });
        mFinishTV = (TextView) getView(R.id.tv_finish);
        mFinishTV.setOnClickListener(v -> {
            // In publish mode, type 1 sends the video on the current page with code 101, type 2
            // sends every selected image with code 100 in strip order, and any other type does
            // nothing.
            if (mPageType == 2){
                //去发布动态页面
                switch (mPreviewAlbumInfo.getCurrentAlbumType()) {
                    case 1:
                        List<PublishAlbum> mPublishVideoList = new ArrayList<>();
                        SelectAlbum currentSelectAlbum = mAlbumAdapter.getSelectAlbum(mCurrentPosition);
                        mPublishVideoList.add(new PublishAlbum(101, currentSelectAlbum.getAlbum()));
                        //去发布动态页面
                        PublishAlbumActivity.openWithVideo(mActivity, mPublishVideoList);
                        finish();
                        break;
                    case 2:
                        List<PublishAlbum> mPublishPictureList = new ArrayList<>();
                        for (SelectAlbum selectAlbum : mPreviewSelectAlbumList) {
                            mPublishPictureList.add(new PublishAlbum(100, selectAlbum.getAlbum()));
                        }
                        //去发布动态页面
                        PublishAlbumActivity.openWithPhoto(mActivity, mPublishPictureList);
                        finish();
                    default:
                        break;
                }
            } else if (mPageType == 3){
                // Compares the label text, so this branch runs only when the attach listener has
                // put the select-video label on the button for a video page while nothing was
                // chosen.
                if (mFinishTV.getText().toString().equals(mSelectVideoModel)){
                    //点击选择视频时，添加当前视频
                    mPreviewAlbumInfo.setSelectAlbumCount(mPreviewAlbumInfo.getSelectAlbumCount() + 1);
                    //选中位置增加
                    mPreviewAlbumInfo.setSelectAlbumIndex(mPreviewAlbumInfo.getSelectAlbumIndex() + 1);
                    mPreviewAlbumInfo.setCurrentAlbumType(1);
                    mAlbumAdapter.refreshCurrentAlbumType(mPreviewAlbumInfo.getCurrentAlbumType());
                    mAlbumAdapter.refreshAlbumSelectStatus(mCurrentPosition);
                }
                //通过事件回调结果
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_PREVIEW_ALBUM_INFO, mPreviewAlbumInfo);
                bundle.putBoolean(EXTRA_IS_CIRCLE, true);
                EventBus.getDefault().post(new EventOnPageIntent<>(990, bundle));
                finish();
            }
        });
        mAlbumRecycler = (RecyclerView) getView(R.id.recycler_preview_album);
        // ScrollLinearLayoutManager is kept in a field so refreshInitStatus can turn swiping off.
        mAlbumRecyclerManager = new ScrollLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mAlbumRecycler.setLayoutManager(mAlbumRecyclerManager);
        // Attach events can fire for a neighbouring page before it settles, so the scroll listener
        // below corrects mCurrentPosition once scrolling stops.
        RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                //获取滑动过程中的position
                mCurrentPosition = mAlbumRecycler.getChildAdapterPosition(view);
                SelectAlbum selectAlbum = mAlbumAdapter.getSelectAlbum(mCurrentPosition);
                // Type 1 pages never show the select toggle; videos are chosen through the finish
                // button instead.
                if (selectAlbum.getAlbum().getType() == 1){
                    //当前滑动到视频，不可选中视频
                    mAlbumSelectLayout.setVisibility(View.GONE);
                } else {
                    mAlbumSelectLayout.setVisibility(View.VISIBLE);
                }
                // The select-video label appears only while the current type is 0; once any item
                // is chosen, the plain finish label is used.
                if (selectAlbum.getAlbum().getType() == 1 && mPreviewAlbumInfo.getCurrentAlbumType() == 0) {
                    //当前滑动到是视频,且当前未选择 显示选择视频
                    mFinishTV.setText(mSelectVideoModel);
                    //视频时长大于60s 时不可选择
                    long duration = selectAlbum.getAlbum().getVideoDuration();
                    // The limit is in milliseconds: 60000 is 60 s, so a 61000 ms video leaves the
                    // button disabled at half opacity.
                    if (duration > 60000L){
                        mFinishTV.setAlpha(0.5f);
                        mFinishTV.setEnabled(false);
                    } else {
                        mFinishTV.setAlpha(1.0f);
                        mFinishTV.setEnabled(true);
                    }
                } else {
                    //当前滑动到是图片
                    mFinishTV.setText(mFinishModel);
                    mFinishTV.setAlpha(1.0f);
                    mFinishTV.setEnabled(true);
                }
                refreshSelectOrder(selectAlbum);
                int selectOrderIndex = selectAlbum.getSelectOrder();
                // A positive select order scrolls the strip to its item and focuses it; unselected
                // pages pass -1 so no strip item is focused.
                if (selectOrderIndex > 0) {
                    mSelectAlbumRecycler.scrollToPosition(selectOrderIndex - 1);
                    mSelectAdapter.refreshAlbumFocus(selectOrderIndex - 1);
                } else {
                    mSelectAdapter.refreshAlbumFocus(-1);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                //当前滑动离开，释放对应的视频播放器
                if (Jzvd.CURRENT_JZVD != null) {
                    // Leaving a page releases every player unless the current player's screen
                    // value is 1.
                    if (Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        };
        mAlbumRecycler.addOnChildAttachStateChangeListener(attachListener);
        // PagerSnapHelper makes each fling settle on exactly one page.
        SnapHelper mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mAlbumRecycler);
        mAlbumRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs only once scrolling stops; if the settled page differs from
                // mCurrentPosition, the attach logic is rerun on that page so the toggle, label
                // and badge match what is shown.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                //滑动停止后，以实际停留的页面为准
                View snapView = mSnapHelper.findSnapView(mAlbumRecyclerManager);
                if (snapView != null && mAlbumRecycler.getChildAdapterPosition(snapView) != mCurrentPosition) {
                    attachListener.onChildViewAttachedToWindow(snapView);
                }
            }
        });
        // The adapter is created with the select index that was handed in.
        mAlbumAdapter = new AlbumPreviewAdapter(this, mPreviewAlbumInfo.getSelectAlbumIndex());
        mAlbumRecycler.setAdapter(mAlbumAdapter);

        mSelectAlbumRecycler = (RecyclerView) getView(R.id.recycler_select);
        mSelectAlbumRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A transparent 15 dp paint used for the edges, between items and after the last one, so
        // it only spaces the strip items apart.
        Paint dividerPaint = new Paint();
        //设置分割线的宽度，用这个常量，分割线的宽度就跟对应的常量一样。
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mActivity,15.0f));
        dividerPaint.setColor(ResourceUtils.getColor(mActivity,R.color.transparent));
        // 添加横向分割线
        VerticalDividerItemDecoration mDividerItemDecoration = new VerticalDividerItemDecoration.Builder(mActivity)
                .paint(dividerPaint)
                .edgePaint(dividerPaint)
                .showLastDivider(true)
                .build();
        mSelectAlbumRecycler.addItemDecoration(mDividerItemDecoration);
        mSelectAdapter = new AlbumPreviewSelectAdapter(mActivity);
        mSelectAlbumRecycler.setAdapter(mSelectAdapter);
        // Tapping a strip item finds that same object in the pager's list with indexOf and scrolls
        // the pager to it.
        mSelectAdapter.setListener((viewType, position, item) -> mAlbumRecycler.scrollToPosition(mAlbumAdapter.getAlbumList().indexOf(item)));
        // Assigned last, but the click listeners above read it only when clicked, after initView
        // has finished.
        mPreviewSelectLayout = (FrameLayout) getView(R.id.layout_preview_select);
    }

    /**
     * 刷新初始化数据
     */
    private void refreshInitStatus() {
        // Fills the pager and jumps to the start page. getPreviewStartPos must be a valid index
        // into getSelectAlbumList, or the get below throws IndexOutOfBoundsException.
        if (mPreviewAlbumInfo == null) return;
        mAlbumAdapter.refresh(mPreviewAlbumInfo.getSelectAlbumList());
        mAlbumRecycler.scrollToPosition(mPreviewAlbumInfo.getPreviewStartPos());
        SelectAlbum selectAlbum = mPreviewAlbumInfo.getSelectAlbumList().get(mPreviewAlbumInfo.getPreviewStartPos());
        refreshSelectOrder(selectAlbum);
        mSelectAdapter.refreshAlbumFocus(selectAlbum.getSelectOrder() - 1);
        mAlbumAdapter.refreshCurrentAlbumType(mPreviewAlbumInfo.getCurrentAlbumType());
        // With a video chosen the pager is locked to the start page, so the user cannot swipe to
        // other items.
        if (1 == mPreviewAlbumInfo.getCurrentAlbumType()){
            //当前是视频，就不允许滑动
            mAlbumRecyclerManager.setScrollEnabled(false);
        } else {
            mAlbumRecyclerManager.setScrollEnabled(true);
        }
        // The strip stays hidden when nothing is selected or a video is chosen; otherwise it is
        // filled from mPreviewSelectAlbumList.
        if (mPreviewSelectAlbumList.isEmpty()) {
            mPreviewSelectLayout.setVisibility(View.GONE);
        } else {
            if (mPreviewAlbumInfo.getCurrentAlbumType() == 1){
                mPreviewSelectLayout.setVisibility(View.GONE);
            } else {
                mPreviewSelectLayout.setVisibility(View.VISIBLE);
                mSelectAdapter.refresh(mPreviewSelectAlbumList);
                mSelectAlbumRecycler.scrollToPosition(mSelectAdapter.getItemCount());
                // The format string receives the select index and 9 as its two arguments.
                mFinishTV.setText(String.format(mFinishNumModel, mPreviewAlbumInfo.getSelectAlbumIndex(), 9));
            }
        }
    }

    private void refreshSelectOrder(SelectAlbum selectAlbum) {
        // Selected items show their order number and a checked box; the rest clear the number,
        // hide the badge and uncheck the box.
        if (selectAlbum.isAlbumSelected()) {
            mOrderNumTV.setText(String.valueOf(selectAlbum.getSelectOrder()));
            mOrderNumTV.setVisibility(View.VISIBLE);
            mAlbumSelectCB.setChecked(true);
        } else {
            mOrderNumTV.setText("");
            mOrderNumTV.setVisibility(View.GONE);
            mAlbumSelectCB.setChecked(false);
        }
    }

    public void refreshText() {
        // Reads configured UI text stored as JSON; if Gson yields null or the response has no site
        // config, the resource strings loaded in onCreate stay in use.
        String siteConfigStr = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(siteConfigStr, MultiLanguageTextResp.class);
        TextSiteConfigResp textConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textConfig == null) {
            return;
        }
        // The templates are replaced but mFinishTV is not redrawn here, so a label already set by
        // refreshInitStatus keeps the old text until the next update.
        mFinishModel = textConfig.getTextFinish();
        mFinishNumModel = textConfig.getTextFinishPicNum();
        mTitleTV.setText(textConfig.getTextPreview());
        mSelectVideoModel = textConfig.getTextSelectVideo();
        mAlbumAdapter.refreshText(textConfig);
    }
}
