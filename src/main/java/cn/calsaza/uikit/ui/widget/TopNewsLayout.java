/*
 * Shows a rolling strip of top news items inside a ViewFlipper, in one of six page styles chosen
 * by the top_news_type XML attribute. The constructor reads the style, inflates the matching
 * layout and configures the flipper. refreshTopNewsFlipper then rebuilds the flipper's pages from
 * a TopNewsInfo list, creating one presenter per page for the current style and adding its view.
 * Every presenter's click is passed to OnClickCityTopListener with the item's URL. startRoll and
 * stopRoll let the owner pause and resume rolling, and refreshText pushes site text into the
 * no-data label and into each resold presenter.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.home.HomeCityTopPresenter;
import cn.calsaza.uikit.ui.house.HouseNewsTopPresenter;
import cn.calsaza.uikit.ui.mall.MallNewsTopPresenter;
import cn.calsaza.uikit.ui.recruit.RecruitNewsTopPresenter;
import cn.calsaza.uikit.ui.resold.ResoldNewsTopPresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 新闻滚动布局
 */
public class TopNewsLayout extends HomeModuleLayout {

    private final String TAG = TopNewsLayout.class.getSimpleName();

    //Context
    private Context mContext;

    /**
     * Set once from XML in the constructor and used both to pick the layout and to pick the
     * presenter type for each page; it defaults to TYPE_HOME_SKIN1 when the attribute is absent.
     */
    private @TopNewsLayout.PageType
    int mType;

    /**
     * Keeps every resold presenter built by refreshTopNewsFlipper so refreshText can later update
     * their negotiable price text.
     */
    private List<ResoldNewsTopPresenter> resoldNewsTopPresenterList = new ArrayList<>();

    private ViewFlipper mTopNewsFlipper;
    private TextView mNoDataTV;
    /**
     * Starts as the string resource and is replaced by refreshText; each new resold presenter gets
     * the value current at the time it is built.
     */
    private String mPriceNegotiateModel;

    @IntDef({TYPE_HOME_SKIN1, TYPE_HOME_SKIN2, TYPE_HOUSE_HOME, TYPE_RECRUIT_HOME, TYPE_RESOLD_HOME,
            TYPE_MALL_HOME})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public @interface PageType {
    }

    public static final int TYPE_HOME_SKIN1 = 0; //A皮肤
    public static final int TYPE_HOME_SKIN2 = 1; //B皮肤
    public static final int TYPE_HOUSE_HOME = 2; //房产
    public static final int TYPE_RECRUIT_HOME = 3; //招聘
    public static final int TYPE_RESOLD_HOME = 4; //二手
    public static final int TYPE_MALL_HOME = 5; //商城

    public TopNewsLayout(Context context) {
        this(context, null);
    }

    public TopNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        mPriceNegotiateModel = context.getString(R.string.price_negotiable);

        // The TypedArray is recycled right after the single read because it is a pooled object
        // that must be released once used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopNewsLayout);
        mType = ta.getInt(R.styleable.TopNewsLayout_top_news_type, TYPE_HOME_SKIN1);
        ta.recycle();

        initView();
    }

    private void initView() {
        View v = null;
        // A type value outside the six constants matches no case, leaves v null and returns before
        // any view field is assigned.
        switch (mType) {
            case TYPE_HOME_SKIN1: //A皮肤
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_home_a_city_top, this);
                break;
            case TYPE_HOME_SKIN2: //B皮肤
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_city_top, this);
                break;
            case TYPE_HOUSE_HOME: //房产
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_house_news_top, this);
                break;
            case TYPE_RECRUIT_HOME: //招聘
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_news_top, this);
                break;
            case TYPE_RESOLD_HOME: //二手
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_resold_news_top, this);
                break;
            case TYPE_MALL_HOME: //商城
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_mall_news_top, this);
                break;
        }

        if (v == null) {
            return;
        }

        mTopNewsFlipper = v.findViewById(R.id.flipper_news_top);
        // Auto start is off, so flipping only begins when refreshTopNewsFlipper or startRoll calls
        // startFlipping; once running, pages change every 2000 ms.
        mTopNewsFlipper.setAutoStart(false);
        mTopNewsFlipper.setFlipInterval(2000);
        mNoDataTV = v.findViewById(R.id.tv_no_data);

    }

    /**
     * 停止Flipper
     */
    public void stopRoll() {
        // The flipper is null only when initView inflated no layout, in which case both roll
        // methods do nothing.
        if (mTopNewsFlipper != null) {
            mTopNewsFlipper.stopFlipping();
        }
    }

    /**
     * 开始Flipper
     */
    public void startRoll() {
        if (mTopNewsFlipper != null) {
            mTopNewsFlipper.startFlipping();
        }
    }

    /**
     * 刷新模块文本
     */
    public void refreshText(TextSiteConfigResp resp) {
        // Only resold presenters take the negotiable price text; presenters of the other styles
        // are not touched here.
        mNoDataTV.setText(resp.getTextNoData());
        mPriceNegotiateModel = resp.getTextPriceNegotiate();
        if (!resoldNewsTopPresenterList.isEmpty()) {
            for (ResoldNewsTopPresenter presenter : resoldNewsTopPresenterList) {
                presenter.refreshText(mPriceNegotiateModel);
            }

        }
    }

    /**
     * 刷新新闻Flipper
     */
    public void refreshTopNewsFlipper(Activity activity, List<TopNewsInfo> newsList) {
        // A null or empty list switches to the no-data label and empties the flipper so no stale
        // pages keep rolling.
        if (newsList == null || newsList.isEmpty()) {
            mTopNewsFlipper.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            mTopNewsFlipper.stopFlipping();
            mTopNewsFlipper.removeAllViews();
            mTopNewsFlipper.removeAllViewsInLayout();
            return;
        }

        mTopNewsFlipper.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        // Flipping is stopped and all old pages are removed before new ones are added, so pages
        // from a previous call never mix with the new list.
        mTopNewsFlipper.stopFlipping();
        mTopNewsFlipper.removeAllViews();
        mTopNewsFlipper.removeAllViewsInLayout();
        switch (mType) {
            case TYPE_RESOLD_HOME: { //二手
                // Two items share one page: for 5 items i runs 0, 2, 4, giving 3 pages, and the
                // last page gets bean2 as null because 5 is not below 5.
                for (int i = 0; i < newsList.size(); i += 2) {
                    TopNewsInfo bean = newsList.get(i);
                    TopNewsInfo bean2 = i + 1 < newsList.size() ? newsList.get(i + 1) : null;
                    ResoldNewsTopPresenter resoldNewsTopPresenter = new ResoldNewsTopPresenter(activity, bean, bean2);
                    resoldNewsTopPresenter.setOnClickNewsListener(info -> {
                        if (mListener != null) {
                            mListener.onClickCityTop(info.getUrl());
                        }
                    });
                    // Resold pages are the only style given the negotiable price text when they
                    // are built.
                    resoldNewsTopPresenter.refreshText(mPriceNegotiateModel);
                    resoldNewsTopPresenterList.add(resoldNewsTopPresenter);
                    mTopNewsFlipper.addView(resoldNewsTopPresenter.getView());
                }
                break;
            }
            case TYPE_RECRUIT_HOME: //招聘
                for (int i = 0; i < newsList.size(); i += 2) {
                    TopNewsInfo bean = newsList.get(i);
                    TopNewsInfo bean2 = i + 1 < newsList.size() ? newsList.get(i + 1) : null;
                    RecruitNewsTopPresenter recruitNewsTopPresenter = new RecruitNewsTopPresenter(activity, bean, bean2);
                    recruitNewsTopPresenter.setOnClickNewsListener(info -> {
                        if (mListener != null) {
                            mListener.onClickCityTop(info.getUrl());
                        }
                    });
                    mTopNewsFlipper.addView(recruitNewsTopPresenter.getView());
                }
                break;
            case TYPE_HOUSE_HOME: //房产
                for (int i = 0; i < newsList.size(); i += 2) {
                    TopNewsInfo bean = newsList.get(i);
                    TopNewsInfo bean2 = i + 1 < newsList.size() ? newsList.get(i + 1) : null;
                    HouseNewsTopPresenter houseNewsTopPresenter = new HouseNewsTopPresenter(activity, bean, bean2);
                    houseNewsTopPresenter.setOnClickNewsListener(info -> {
                        if (mListener != null) {
                            mListener.onClickCityTop(info.getUrl());
                        }
                    });
                    mTopNewsFlipper.addView(houseNewsTopPresenter.getView());
                }
                break;
            case TYPE_MALL_HOME: { //商城
                // Mall pages show one item each, so 5 items give 5 pages.
                for (int i = 0; i < newsList.size(); i++) {
                    TopNewsInfo bean = newsList.get(i);
                    MallNewsTopPresenter mallNewsTopPresenter = new MallNewsTopPresenter(activity, bean);
                    mallNewsTopPresenter.setOnClickNewsListener(info -> {
                        if (mListener != null) {
                            mListener.onClickCityTop(info.getUrl());
                        }
                    });
                    mTopNewsFlipper.addView(mallNewsTopPresenter.getView());
                }
                break;
            }
            // Both home skin types share this branch; they differ only in the layout inflated by
            // initView.
            default: //A/B城市风采
                for (int i = 0; i < newsList.size(); i += 2) {
                    TopNewsInfo bean = newsList.get(i);
                    TopNewsInfo bean2 = i + 1 < newsList.size() ? newsList.get(i + 1) : null;
                    HomeCityTopPresenter homeCityTopPresenter = new HomeCityTopPresenter(activity, bean, bean2);
                    homeCityTopPresenter.setOnClickCityTopListener(info -> {
                        if (mListener != null) {
                            mListener.onClickCityTop(info.getUrl());
                        }
                    });
                    mTopNewsFlipper.addView(homeCityTopPresenter.getView());
                }
                break;
        }

        // Rolling restarts only here, after at least one page has been added for the non-empty
        // list.
        mTopNewsFlipper.startFlipping();
    }

    public interface OnClickCityTopListener {
        void onClickCityTop(String topLink);
    }

    /**
     * Read at click time inside each presenter callback, so it may be set after the pages are
     * built.
     */
    private OnClickCityTopListener mListener;

    public void setOnClickCityTopListener(OnClickCityTopListener listener) {
        this.mListener = listener;
    }

    @Override
    public String moduleCode() {
        // Fixed code this module returns through the HomeModuleLayout override.
        return "article";
    }

}
