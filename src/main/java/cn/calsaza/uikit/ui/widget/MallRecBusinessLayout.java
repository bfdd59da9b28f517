/*
 * Shows a recommended-business block: a heading, a favorite button with a two-part animation, a
 * vertical list of businesses, and a view-more text plus a more icon. Callers feed it through the
 * refresh and add methods. Business data, per-business commodity counts and per-business commodity
 * lists go to MallRecBusinessAdapter, keyed by business id. Ids from refreshBusinessList are kept
 * in businessIdList, which the favorite click hands to onClickFavorite. All link clicks, from the
 * list and from the view-more controls, reach the one OnClickRecBusinessListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.mall.adapter.MallRecBusinessAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商家
 *
 */
public class MallRecBusinessLayout extends LinearLayout {

    private Context context;

    private TextView mRecBusinessTextTV;    //推荐商家
    private FrameLayout mFavoriteLayout;    //关注布局
    private ImageView mFavoriteIV;  //关注   '心形'动画
    private ImageView mCollectionIV;    //关注   '收藏成功'字样动画
    private ImageView mMoreIV;  //商家列表右上角‘更多’图标
    private RecyclerView mBusinessRecycler; //推荐商家列表recycler
    private TextView mViewMoreTV;  //推荐商家列表底部‘查看更多’文字

    private MallRecBusinessAdapter mMallRecBusinessAdapter;

    private OnClickRecBusinessListener listener;
    /**
     * Grows with each refreshBusinessList call, in list order. This same list object is passed to
     * onClickFavorite.
     */
    private List<Integer> businessIdList = new ArrayList<>();

    public MallRecBusinessLayout(Context context) {
        this(context, null);
    }

    public MallRecBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallRecBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_rec_business,this);
        mRecBusinessTextTV = view.findViewById(R.id.tv_rec_business_text);
        mFavoriteLayout = view.findViewById(R.id.layout_favorite);
        // The handler uses mFavoriteIV, mCollectionIV and mMoreIV, which are looked up further
        // down. This works because the handler runs only on a click, after initView has finished.
        mFavoriteLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickFavorite(businessIdList);
            }
            //心形动画
            Animator animator = AnimatorInflater.loadAnimator(MallRecBusinessLayout.this.context,R.animator.animator_mall_love_up);
            animator.setTarget(mFavoriteIV);
            animator.start();
            //收藏成功字样动画
            Animator animator1 = AnimatorInflater.loadAnimator(MallRecBusinessLayout.this.context,R.animator.animator_mall_fav_left_to_right);
            animator1.setTarget(mCollectionIV);
            animator1.start();
            // At 300ms the collection image switches to the favorited picture. At 1000ms both
            // animated views are hidden and disabled, and the more icon is shown in their place.
            mCollectionIV.postDelayed(()->mCollectionIV.setImageResource(R.drawable.img_have_favorite),300);
            mMoreIV.postDelayed(()->{
                mFavoriteIV.setVisibility(INVISIBLE);
                mFavoriteIV.setEnabled(false);
                mCollectionIV.setVisibility(INVISIBLE);
                mCollectionIV.setEnabled(false);
                mMoreIV.setVisibility(VISIBLE);
            },1000);
        });
        mFavoriteIV = view.findViewById(R.id.iv_favorite);
        mCollectionIV = view.findViewById(R.id.iv_collection);
        mMoreIV = view.findViewById(R.id.iv_more);
        mBusinessRecycler = view.findViewById(R.id.recycler_rec_business);
        mBusinessRecycler.setNestedScrollingEnabled(false);
        mBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(context,RecyclerView.VERTICAL,false));
        // The transparent 8dp paint makes the dividers act as blank gaps between rows.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 8));
        paint.setColor(ResourceUtils.getColor(context,R.color.transparent));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .paint(paint)
                .build();
        mBusinessRecycler.addItemDecoration(itemDecoration);
        mMallRecBusinessAdapter = new MallRecBusinessAdapter(context);
        mBusinessRecycler.setAdapter(mMallRecBusinessAdapter);
        mMallRecBusinessAdapter.setOnClickLinkListener(link -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
    }

    public void refreshText(TextSiteConfigResp siteConfig) {
        mRecBusinessTextTV.setText(siteConfig.getTextRecommendBusiness());
        mViewMoreTV.setText(siteConfig.getTextViewMore());
        mMallRecBusinessAdapter.refreshText(siteConfig);
    }

    /**
     * A null or empty moreUrl sets no handlers. Otherwise the view-more text and the more icon
     * both open moreUrl with "/store.html" appended.
     */
    public void refreshMore(String moreUrl) {
        if (TextUtils.isEmpty(moreUrl)) {
            return;
        }
        mViewMoreTV.setOnClickListener(v->{
            if (listener != null) {
                listener.onClickLink(moreUrl+"/store.html");
            }
        });
        mMoreIV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(moreUrl+"/store.html");
            }
        });
    }

    public void refreshBusinessList(List<RecommendBusinessResp> businessList) {
        // A null list changes nothing. Otherwise each business's id is appended to businessIdList
        // before the adapter receives the list.
        if (businessList == null) {
            return;
        }
        for (RecommendBusinessResp business : businessList) {
            businessIdList.add(business.getId());
        }
        mMallRecBusinessAdapter.refresh(businessList);
    }

    public void addBusinessTotalCount(int totalCount,int businessId) {
        mMallRecBusinessAdapter.addCommodityTotalCount(totalCount,businessId);
    }

    /**
     * A null commodity list is dropped here, so this method never hands null to the adapter.
     */
    public void addBusinessCommodityList(int businessId,List<MallCommodityItemResp> commodityList) {
        if (commodityList == null) {
            return;
        }
        mMallRecBusinessAdapter.addBusinessCommodityList(businessId,commodityList);
    }

    public void setOnClickLinkListener(OnClickRecBusinessListener l) {
        listener = l;
    }

    /**
     * Callback for the block: onClickLink receives a target URL from the list or from the more
     * controls, and onClickFavorite receives the collected business ids.
     */
    public interface OnClickRecBusinessListener {

        void onClickLink(String link);

        void onClickFavorite(List<Integer> businessIdList);
    }
}
