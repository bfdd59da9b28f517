/*
 * A compound view that inflates one layout into itself to show three ad cells, a titled vertical
 * list of enterprises with a no-data fallback, and a "view more" link. Each refresh method updates
 * its own section and can be called in any order once the view is built. Every click, whether on
 * an ad cell, the link or a list item, is routed to the single mListener as a URL string. The
 * listener is read when the click happens, so it may be set before or after the refresh calls.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.ui.recruit.adapter.NewestRecommendEnterpriseAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class NewestRecommendEnterpriseLayout extends LinearLayout {

    private Context mContext;

    /*广告图*/
    private AdvDraweeViewLayout mCellAdIV1;
    private AdvDraweeViewLayout mCellAdIV2;
    private AdvDraweeViewLayout mCellAdIV3;

    /*新岗推荐企业文字*/
    private TextView mNewestEnterpriseTextTV;

    /*新岗推荐企业列表*/
    private RecyclerView mEnterpriseRecycler;
    private NewestRecommendEnterpriseAdapter mRecommendEnterpriseAdapter;

    /*暂无数据提示*/
    private TextView mNoDataTV;

    /*更多链接*/
    private TextView mViewMoreTV;

    public NewestRecommendEnterpriseLayout(Context context) {
        // Every constructor ends in the three-argument one, so initView runs before any refresh
        // method can touch the child views.
        this(context, null);
    }

    public NewestRecommendEnterpriseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewestRecommendEnterpriseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {

        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // returned view is this and the lookups below search its children.
        View newestRecommendView = LayoutInflater.from(mContext).inflate(R.layout.layout_newest_recommend_enterprise, this);

        mCellAdIV1 = newestRecommendView.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = newestRecommendView.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = newestRecommendView.findViewById(R.id.iv_cell_ad3);
        mNoDataTV = newestRecommendView.findViewById(R.id.tv_no_data);
        mViewMoreTV = newestRecommendView.findViewById(R.id.tv_show_more);

        /*新岗企业*/
        mNewestEnterpriseTextTV = newestRecommendView.findViewById(R.id.tv_text_newest_enterprise);
        mEnterpriseRecycler = newestRecommendView.findViewById(R.id.recycler_newest_recommend_enterprise);
        // Turning off nested scrolling keeps the list from taking part in nested scrolling with
        // its parent.
        mEnterpriseRecycler.setNestedScrollingEnabled(false);
        mEnterpriseRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The transparent colour makes the divider draw nothing visible, while its 10dp stroke
        // width is handed to the decoration.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        mEnterpriseRecycler.addItemDecoration(itemDecoration);
        // One adapter lives for the life of the view, and later refreshes only push new data or
        // text into it.
        mRecommendEnterpriseAdapter = new NewestRecommendEnterpriseAdapter(mContext);
        mEnterpriseRecycler.setAdapter(mRecommendEnterpriseAdapter);

    }

    /*刷新新岗招聘企业文字相关文字*/
    public void refreshText(String title, String adapterText, String viewMore, String noData){
        mNewestEnterpriseTextTV.setText(title);
        mViewMoreTV.setText(viewMore);
        mNoDataTV.setText(noData);
        // The adapter text is forwarded rather than shown here, so the adapter decides where it
        // appears.
        mRecommendEnterpriseAdapter.refreshText(adapterText);
    }

    /**
     * 刷新更多地址
     */
    public void refreshModuleUrl(String moduleUrl) {
        // An empty URL returns early, so a click listener set by an earlier call stays in place.
        if (TextUtils.isEmpty(moduleUrl)) {
            return;
        }
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                // A base of "base" opens "base/company.html".
                mListener.onClickLink(moduleUrl + "/company.html");
            }
        });
    }

    /*刷新广告*/
    public void refreshCellAds(List<ImageAdResp> cellAds){
        // A null or empty list returns early, so every ad cell keeps whatever it showed before.
        if (cellAds == null || cellAds.isEmpty()){
            return;
        }

        int cellAdSize = cellAds.size();
        /*广告栏1*/
        {
            // A null entry still fills the cell, with an empty image URL, no ad tag and mark
            // position 3, and its click reports an empty link.
            ImageAdResp imgAdvCell = cellAds.get(0);
            mCellAdIV1.refreshAdv(imgAdvCell == null ? "" : imgAdvCell.getImgUrl(), imgAdvCell != null && imgAdvCell.isShowAdvTag(),
                    imgAdvCell == null ? 3 : imgAdvCell.getAdvMarkPosition());
            // The lambda captures this call's entry, and the next refresh replaces the listener.
            mCellAdIV1.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(imgAdvCell == null ? "" : imgAdvCell.getLink());
                }
            });
        }
        /*广告栏2*/
        if (cellAdSize > 1) {
            ImageAdResp imgAdvCell = cellAds.get(1);
            mCellAdIV2.refreshAdv(imgAdvCell == null ? "" : imgAdvCell.getImgUrl(), imgAdvCell != null && imgAdvCell.isShowAdvTag(),
                    imgAdvCell == null ? 3 : imgAdvCell.getAdvMarkPosition());
            mCellAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(imgAdvCell == null ? "" : imgAdvCell.getLink());
                }
            });
        }
        /*广告栏3*/
        if (cellAdSize > 2) {
            ImageAdResp imgAdvCell = cellAds.get(2);
            mCellAdIV3.refreshAdv(imgAdvCell == null ? "" : imgAdvCell.getImgUrl(), imgAdvCell != null && imgAdvCell.isShowAdvTag(),
                    imgAdvCell == null ? 3 : imgAdvCell.getAdvMarkPosition());
            mCellAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(imgAdvCell == null ? "" : imgAdvCell.getLink());
                }
            });
        }
    }

    /*刷新新岗招聘企业数据*/
    public void refreshNewestRecommendEnterprise(List<NewestEnterprise> newestEnterprises){
        // The adapter is not cleared here, so its old items stay loaded but hidden behind the
        // no-data text.
        if (newestEnterprises == null || newestEnterprises.isEmpty()){
            mEnterpriseRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mEnterpriseRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mRecommendEnterpriseAdapter.refresh(newestEnterprises);
            // The item listener is set again on each non-empty refresh and forwards the item's
            // link to mListener.
            mRecommendEnterpriseAdapter.setOnClickItemListener(link -> {
                if (mListener != null){
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * This stays null until setOnClickEnterpriseListener is called, and every click path checks
     * for null, so clicks before then do nothing.
     */
    private OnClickEnterpriseListener mListener;

    public interface OnClickEnterpriseListener {
        void onClickLink(String url);
    }

    /**
     * Passing null turns off all click reporting, and a new listener replaces the old one for
     * every section.
     */
    public void setOnClickEnterpriseListener(OnClickEnterpriseListener listener) {
        mListener = listener;
    }
}
