/*
 * A home-screen module showing a header label, a "next" link and up to three image ad cells.
 * refreshAds fills the cells from the front of an ad list, refreshMore shows or hides the "next"
 * link, and refreshText sets both labels. Ad taps and the "next" tap are reported through one
 * OnClickCellAdListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import java.util.List;

public class JobRecruitLayout extends HomeModuleLayout {
    private final String TAG = JobRecruitLayout.class.getSimpleName();


    private Context mContext;
    private TextView mNextTV;
    private TextView mRecruitTextTV;
    private AdvDraweeViewLayout mCellAdIV1;
    private AdvDraweeViewLayout mCellAdIV2;
    private AdvDraweeViewLayout mCellAdIV3;
    /**
     * Shared by every ad cell and the "next" link; taps are ignored while it is null.
     */
    private OnClickCellAdListener mListener;

    public JobRecruitLayout(Context context) {
        this(context, null);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates layout_job_recruit into this view and binds the labels and three ad cells; no click
     * handlers are set until ads or the more-function arrive.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_recruit, this);
        mRecruitTextTV = view.findViewById(R.id.tv_text_recruit);
        mNextTV = view.findViewById(R.id.tv_next);
        mCellAdIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = view.findViewById(R.id.iv_cell_ad3);

    }

    @Override
    public String moduleCode() {
        return "job";
    }

    public void refreshText(String recruitText, String nextText) {
        mRecruitTextTV.setText(recruitText);
        mNextTV.setText(nextText);
    }

    /**
     * Cells are filled in list order: a list of two updates cells 1 and 2 and leaves cell 3 as it
     * was, and a null or empty list changes nothing. A null element still updates its cell with an
     * empty image URL, no ad tag and mark position 3, and its tap reports an empty link.
     */
    public void refreshAds(List<ImageAdResp> adsList) {
        if (adsList == null || adsList.isEmpty()) return;
        ImageAdResp imageAdResp = adsList.get(0);
        mCellAdIV1.refreshAdv(imageAdResp == null ? "" : imageAdResp.getImgUrl(), imageAdResp != null && imageAdResp.isShowAdvTag(), imageAdResp == null ? 3 : imageAdResp.getAdvMarkPosition());
        mCellAdIV1.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onClickLink(imageAdResp == null ? "" : imageAdResp.getLink());
        });
        if (adsList.size() >= 2) {
            ImageAdResp imageAdResp2 = adsList.get(1);
            mCellAdIV2.refreshAdv(imageAdResp2 == null ? "" : imageAdResp2.getImgUrl(), imageAdResp2 != null && imageAdResp2.isShowAdvTag(), imageAdResp2 == null ? 3 : imageAdResp2.getAdvMarkPosition());
            mCellAdIV2.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onClickLink(imageAdResp2 == null ? "" : imageAdResp2.getLink());
            });
        }
        if (adsList.size() >= 3) {
            ImageAdResp imageAdResp3 = adsList.get(2);
            mCellAdIV3.refreshAdv(imageAdResp3 == null ? "" : imageAdResp3.getImgUrl(), imageAdResp3 != null && imageAdResp3.isShowAdvTag(), imageAdResp3 == null ? 3 : imageAdResp3.getAdvMarkPosition());
            mCellAdIV3.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onClickLink(imageAdResp3 == null ? "" : imageAdResp3.getLink());
            });
        }
    }

    /**
     * A null function hides the "next" link; otherwise the link is shown and its tap forwards the
     * function's code, name and URL to onClickModuleMore.
     */
    public void refreshMore(FuncResp moreFunc) {
        if (moreFunc == null) {
            mNextTV.setVisibility(GONE);
        } else {
            mNextTV.setVisibility(VISIBLE);
            mNextTV.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onClickModuleMore(moreFunc.getCode(), moreFunc.getName(), moreFunc.getUrl());
            });
        }
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        this.mListener = listener;
    }

    public interface OnClickCellAdListener {
        void onClickLink(String url);

        void onClickModuleMore(String moduleCode, String moduleName, String linkUrl);
    }

}
