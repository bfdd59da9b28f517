/*
 * Shows a titled list of the newest recruitment positions with a loading overlay, a no-data
 * message and an ad banner, all inflated from one layout into this vertical container. Callers set
 * the labels through refreshText and may show the overlay with showInLoading. They then pass each
 * page of results to refreshNewestRecruitPosition, which hides the overlay and chooses between the
 * list and the no-data message. Item clicks in the adapter are forwarded as a link to the listener
 * set on this view.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.ui.recruit.adapter.NewestRecruitPositionAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * All child views are looked up once in the constructor, so every public method below assumes
 * initView has already run.
 */
public class NewestRecruitPositionLayout extends LinearLayout {

    /*上下文*/
    private Context mContext;

    /*新岗招聘提示*/
    private TextView mNewestPositionTextTV;

    /*新岗招聘列表*/
    private RecyclerView mPositionRecycler;
    private NewestRecruitPositionAdapter mPositionAdapter;

    /*没有数据*/
    private TextView mNoDataTV;

    /*效果广告*/
    private AdvDraweeViewLayout mBannerIV;

    /*加载中*/
    private FrameLayout mInLoadingLayout;
    private TextView mInLoadingTV;

    /**
     * Chains to the three-argument constructor, which is the only place the layout is inflated.
     */
    public NewestRecruitPositionLayout(Context context) {
        this(context, null);
    }

    public NewestRecruitPositionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewestRecruitPositionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {

        // Inflating with this as root attaches the layout's views directly under this container,
        // so the lookups below search that subtree.
        View newestPositionView = LayoutInflater.from(mContext).inflate(R.layout.layout_newest_recruit_position, this);

        mNoDataTV = newestPositionView.findViewById(R.id.tv_no_data);

        /*新岗招聘列表*/
        mNewestPositionTextTV = newestPositionView.findViewById(R.id.tv_text_newest_position);
        mPositionRecycler = newestPositionView.findViewById(R.id.recycler_newest_recruit_position);
        // The list does not take part in nested scrolling, so an enclosing scrolling parent
        // handles the scroll.
        mPositionRecycler.setNestedScrollingEnabled(false);
        mPositionRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // The divider decoration gets a transparent paint whose stroke width is 10dp converted to
        // pixels, so whatever it draws between items is invisible.
        Paint paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        mPositionRecycler.addItemDecoration(horizontalDividerItemDecoration);
        // Created once here; every later refresh, load-more and text update reuses this adapter.
        mPositionAdapter = new NewestRecruitPositionAdapter(mContext);
        mPositionRecycler.setAdapter(mPositionAdapter);

        /*加载中布局*/
        mInLoadingLayout = newestPositionView.findViewById(R.id.layout_in_loading);
        mInLoadingTV = newestPositionView.findViewById(R.id.tv_in_loading);

        /*广告效果图*/
        mBannerIV = newestPositionView.findViewById(R.id.iv_banner);

    }

    /*刷新新岗招聘文字相关文字*/
    public void refreshText(String title,String inLoading, String month, String money, String about, String waitIntegral,String noData){
        // Only the title, no-data and loading labels belong to this view; the month, money, about
        // and waitIntegral strings are passed on to the adapter.
        mNewestPositionTextTV.setText(title);
        mNoDataTV.setText(noData);
        mInLoadingTV.setText(inLoading);
        mPositionAdapter.refreshText(month,money,about,waitIntegral);
    }

    /*展示加载中布局*/
    public void showInLoading(){
        // This is the only method that shows the overlay; refreshNewestRecruitPosition hides it
        // again on every path.
        if (mInLoadingLayout != null) {
            mInLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /*刷新效果图*/
    public void refreshBanner(ImageAdResp adBanner){
        // A null ad leaves the banner showing whatever it had before.
        if (adBanner == null) {
            return;
        }
        mBannerIV.refreshAdv(adBanner.getImgUrl(), adBanner.isShowAdvTag(), adBanner.getAdvMarkPosition());
    }

    /*刷新新岗招聘数据*/
    public void refreshNewestRecruitPosition(boolean isRefresh, List<JobApplyHunting> newestRecruitPositions){
        // A null list is treated the same as an empty one.
        if (newestRecruitPositions == null || newestRecruitPositions.isEmpty()){
            // A load-more call that returns nothing while rows are already shown keeps those rows
            // and only hides the overlay. An empty refresh, or an empty first page, falls through
            // and replaces the list with the no-data message.
            if (!isRefresh && mPositionAdapter.getItemCount() > 0) {
                mInLoadingLayout.setVisibility(View.GONE);
                return;
            }
            mPositionRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            mInLoadingLayout.setVisibility(View.GONE);
        } else {
            mPositionRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mInLoadingLayout.setVisibility(View.GONE);
            // isRefresh chooses between the adapter's refresh and loadMore for the new items.
            if (isRefresh){
                mPositionAdapter.refresh(newestRecruitPositions);
            } else {
                mPositionAdapter.loadMore(newestRecruitPositions);
            }
            // Registered again on every non-empty call. The lambda reads mListener at click time,
            // so a listener set later still receives clicks.
            mPositionAdapter.setOnClickItemListener(link -> {
                if (mListener != null){
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * May stay null, in which case item clicks are ignored.
     */
    private OnClickPositionListener mListener;

    public interface OnClickPositionListener {
        void onClickLink(String url);
    }

    public void setOnClickPositionListener(OnClickPositionListener listener) {
        mListener = listener;
    }

}
