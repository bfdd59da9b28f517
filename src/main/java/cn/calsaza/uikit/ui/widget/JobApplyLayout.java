/*
 * A home-screen module showing a four-page tabbed pager of job content plus two lists, newest
 * enterprises and career news, and reporting every link tap as a URL string to one listener. The
 * constructor inflates the layout and wires all click handlers, but the pager stays empty until
 * initJobApplyPagerView(Activity) creates the four presenters and builds their pages. That call
 * must come before refreshText or any of the four pager refresh methods, which dereference the
 * presenters directly. refreshModuleUrl supplies the base URL that header and "view more" taps
 * append fixed paths to, and the list refresh methods switch each list against its no-data label.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CareerNews;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.model.NewestResume;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.home.EnterpriseRecruitPresenter;
import cn.calsaza.uikit.ui.home.NewestResumePresenter;
import cn.calsaza.uikit.ui.home.ShortJobApplyPresenter;
import cn.calsaza.uikit.ui.home.ShortJobRecruitPresenter;
import cn.calsaza.uikit.ui.home.adapter.CareerNewsAdapter;
import cn.calsaza.uikit.ui.home.adapter.JobApplyPagerAdapter;
import cn.calsaza.uikit.ui.home.adapter.NewestEnterpriseAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.pager.AutoFitHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.PageView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class JobApplyLayout extends HomeModuleLayout {
    private final String TAG = JobApplyLayout.class.getSimpleName();

    private Context mContext;
    private TextView mRecruitApplyTextTV;
    private TextView mJobHuntingTV;
    private TextView mPeopleHuntingTV;
    private AutoFitHeightViewPager mJobApplyPager;
    private TextView mViewMoreJobApplyTV;
    private TextView mNewestEnterpriseTextTV;
    private TextView mViewMoreNewestEnterpriseTV;
    private TextView mCareerNewsTextTV;
    private TextView mViewMoreCareerNewsTV;
    private TextView mNewestEnterpriseNoDataTV;
    private RecyclerView mNewestEnterpriseRecycler;
    private TextView mCareerNewsNoDataTV;
    private RecyclerView mCareerNewsRecycler;
    private NewestEnterpriseAdapter mNewestEnterpriseAdapter;
    private CareerNewsAdapter mCareerNewsAdapter;
    private JobApplyPagerAdapter mJobApplyPagerAdapter;
    /**
     * Pages of the pager in tab order; an index here equals the pager position, mCurrentPos and
     * the indices used by refreshText and the view-more switch. resetPageView rebuilds it.
     */
    private List<PageView> mJobApplyPageList = new ArrayList<>();
    private ShortJobRecruitPresenter shortJobRecruitPresenter;
    private ShortJobApplyPresenter shortJobApplyPresenter;
    private EnterpriseRecruitPresenter enterpriseRecruitPresenter;
    private NewestResumePresenter newestResumePresenter;
    /**
     * Base URL for the module's own pages, null until refreshModuleUrl runs; click handlers append
     * paths such as "/company.html" to it.
     */
    private String moduleUrl;

    public JobApplyLayout(Context context) {
        this(context, null);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so views are bound on every construction path, while the
     * presenter fields remain null until initJobApplyPagerView.
     */
    public JobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Position of the selected pager page, kept by onPageSelected; it starts at 0 to match the
     * pager's first page and picks the view-more target.
     */
    private int mCurrentPos = 0;

    /**
     * Inflating with this as root attaches the layout to this view, so findViewById on the
     * returned view finds children of this module; the adapter starts with no pages.
     */
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_apply, this);
        mNewestEnterpriseNoDataTV = view.findViewById(R.id.tv_no_data_newest_enterprise);
        mCareerNewsNoDataTV = view.findViewById(R.id.tv_no_data_career_news);
        mJobHuntingTV = view.findViewById(R.id.tv_job_hunting);
        // A tap does nothing without a listener or before a non-empty module URL is set, so early
        // taps are silently dropped.
        mJobHuntingTV.setOnClickListener(view1 -> {
            if (mListener == null) return;
            if (TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickLink(moduleUrl + "/zhaopin.html");
        });
        mPeopleHuntingTV = view.findViewById(R.id.tv_people_hunting);
        mPeopleHuntingTV.setOnClickListener(view1 -> {
            if (mListener == null) return;
            if (TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickLink(moduleUrl + "/resume.html");
        });

        mJobApplyPager = view.findViewById(R.id.pager_job_apply);
        mJobApplyPagerAdapter = new JobApplyPagerAdapter();
        mJobApplyPager.setAdapter(mJobApplyPagerAdapter);
        mJobApplyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that a later view-more tap opens the listing for the page now visible.
                mCurrentPos = position;
                // Resize the pager to fit the selected page's content
                mJobApplyPager.measureCurrentView(position, mJobApplyPageList.get(position).getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tabLayout_job_apply);
        // With autoRefresh true the tabs are rebuilt from the adapter's page titles whenever the
        // adapter reports a data change, which is how renamed titles from refreshText reach the
        // tabs.
        tabLayout.setupWithViewPager(mJobApplyPager, true);
        mNewestEnterpriseRecycler = view.findViewById(R.id.recycler_new_enterprise);
        // Nested scrolling is turned off so this list does not take part in nested scrolling
        // itself.
        mNewestEnterpriseRecycler.setNestedScrollingEnabled(false);
        mNewestEnterpriseRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Dashed divider of width 1 in color_e5e5e5, repeating 10 on and 8 off; the career news
        // list uses an identical one.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext,R.color.color_e5e5e5),new float[]{10, 8, 10, 8})
                .build();
        mNewestEnterpriseRecycler.addItemDecoration(decoration);
        mNewestEnterpriseAdapter = new NewestEnterpriseAdapter(mContext);
        mNewestEnterpriseRecycler.setAdapter(mNewestEnterpriseAdapter);
        mCareerNewsRecycler = view.findViewById(R.id.recycler_career_news);
        mCareerNewsRecycler.setNestedScrollingEnabled(false);
        mCareerNewsRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        HorizontalDividerItemDecoration careerNewsDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext,R.color.color_e5e5e5),new float[]{10, 8, 10, 8})
                .build();
        mCareerNewsRecycler.addItemDecoration(careerNewsDecoration);
        mCareerNewsAdapter = new CareerNewsAdapter(mContext);
        mCareerNewsRecycler.setAdapter(mCareerNewsAdapter);

        mViewMoreJobApplyTV = view.findViewById(R.id.tv_view_more_job_apply);
        // Maps the selected page to a listing path: 0 gives base + "/zhaopin.html", 1 gives
        // "/sentence.html?type=0", 2 gives "/sentence.html?type=1", 3 gives "/resume.html". For
        // example, on page 2 with base "B" the listener receives "B/sentence.html?type=1"; any
        // other position does nothing.
        mViewMoreJobApplyTV.setOnClickListener(view1 -> {
                    switch (mCurrentPos) {
                        case 0:
                            if (mListener == null) return;
                            if (TextUtils.isEmpty(moduleUrl)) return;
                            mListener.onClickLink(moduleUrl + "/zhaopin.html");
                            break;
                        case 1:
                            if (mListener == null) return;
                            if (TextUtils.isEmpty(moduleUrl)) return;
                            mListener.onClickLink(moduleUrl + "/sentence.html?type=0");
                            break;
                        case 2:
                            if (mListener == null) return;
                            if (TextUtils.isEmpty(moduleUrl)) return;
                            mListener.onClickLink(moduleUrl + "/sentence.html?type=1");
                            break;
                        case 3:
                            if (mListener == null) return;
                            if (TextUtils.isEmpty(moduleUrl)) return;
                            mListener.onClickLink(moduleUrl + "/resume.html");
                            break;
                    }
                }
        );
        mViewMoreNewestEnterpriseTV = view.findViewById(R.id.tv_view_more_newest_enterprise);
        mViewMoreNewestEnterpriseTV.setOnClickListener(view1 -> {
                    if (mListener == null) return;
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickLink(moduleUrl + "/company.html");
                }
        );
        mViewMoreCareerNewsTV = view.findViewById(R.id.tv_view_more_career_news);
        mViewMoreCareerNewsTV.setOnClickListener(view1 -> {
                    if (mListener == null) return;
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickLink(moduleUrl + "/news.html");
                }
        );
        mRecruitApplyTextTV = view.findViewById(R.id.tv_text_recruit_apply);
        mNewestEnterpriseTextTV = view.findViewById(R.id.tv_text_newest_enterprise);
        mCareerNewsTextTV = view.findViewById(R.id.tv_text_career_news);
    }


    /**
     * Applies site-configured labels to headers, no-data texts, presenters, the enterprise adapter
     * and tab titles; a null config changes nothing. Tab titles are set by index only for pages
     * that exist, then the adapter is handed the list again so the tabs pick up the new titles.
     */
    public void refreshText(TextSiteConfigResp siteConfigResp) {
        if (siteConfigResp == null) return;
        mRecruitApplyTextTV.setText(siteConfigResp.getTextRecruitApply());
        mJobHuntingTV.setText(siteConfigResp.getTextJobHunting());
        mPeopleHuntingTV.setText(siteConfigResp.getTextPeopleHunting());
        mViewMoreJobApplyTV.setText(siteConfigResp.getTextViewMore());
        mNewestEnterpriseTextTV.setText(siteConfigResp.getTextNewestEnterprise());
        mNewestEnterpriseNoDataTV.setText(siteConfigResp.getTextNoData());
        mViewMoreNewestEnterpriseTV.setText(siteConfigResp.getTextViewMore());
        mCareerNewsTextTV.setText(siteConfigResp.getTextCareerNews());
        mCareerNewsNoDataTV.setText(siteConfigResp.getTextNoData());
        mViewMoreCareerNewsTV.setText(siteConfigResp.getTextViewMore());
        // These four presenter calls need initJobApplyPagerView to have run first, since the
        // fields are assigned only there.
        enterpriseRecruitPresenter.refreshText(siteConfigResp.getTextNoData(),siteConfigResp.getTextHurry(),siteConfigResp.getTextTop());
        shortJobApplyPresenter.refreshText(siteConfigResp.getTextNoData());
        shortJobRecruitPresenter.refreshText(siteConfigResp.getTextNoData());
        newestResumePresenter.refreshText(siteConfigResp.getTextNoData(),siteConfigResp.getTextAge(),siteConfigResp.getTextExpectPosition(),siteConfigResp.getTextExcpectLocation());
        mNewestEnterpriseAdapter.refreshText(siteConfigResp.getTextReruitPositionNum());
        if (mJobApplyPageList.size()>=1)
            mJobApplyPageList.get(0).setTitle(siteConfigResp.getTabEnterpriseRecruit());
        if (mJobApplyPageList.size()>=2)
            mJobApplyPageList.get(1).setTitle(siteConfigResp.getTabShortRecruit());
        if (mJobApplyPageList.size()>=3)
            mJobApplyPageList.get(2).setTitle(siteConfigResp.getTabShortApply());
        if (mJobApplyPageList.size()>=4)
            mJobApplyPageList.get(3).setTitle(siteConfigResp.getTabNewestResume());
        mJobApplyPagerAdapter.refresh(mJobApplyPageList);
    }

    @Override
    public String moduleCode() {
        return "job";
    }

    /**
     * A null or empty URL hides the whole module and a non-empty one shows it. The URL is stored
     * either way, so the click handlers' empty checks keep blocking taps while hidden.
     */
    public void refreshModuleUrl(String url) {
        if (TextUtils.isEmpty(url)) setVisibility(GONE);
        else setVisibility(VISIBLE);
        this.moduleUrl = url;
    }

    /**
     * A null or empty list hides the recycler and shows the no-data label; otherwise the adapter
     * gets the list and its item listener is set again, forwarding item URLs only when a listener
     * exists.
     */
    public void refreshCareerNews(List<CareerNews> careerNewsList) {
        if (careerNewsList == null || careerNewsList.isEmpty()) {
            mCareerNewsRecycler.setVisibility(GONE);
            mCareerNewsNoDataTV.setVisibility(VISIBLE);
        } else {
            mCareerNewsRecycler.setVisibility(VISIBLE);
            mCareerNewsNoDataTV.setVisibility(GONE);
            mCareerNewsAdapter.refresh(careerNewsList);
            mCareerNewsAdapter.setOnClickItemListener(url -> {
                if (mListener != null) mListener.onClickLink(url);
            });
        }
    }

    /**
     * Same list-or-no-data switch as refreshCareerNews, applied to the newest-enterprise list and
     * adapter.
     */
    public void refreshNewEnterprise(List<NewestEnterprise> newestEnterpriseList) {
        if (newestEnterpriseList == null || newestEnterpriseList.isEmpty()) {
            mNewestEnterpriseRecycler.setVisibility(GONE);
            mNewestEnterpriseNoDataTV.setVisibility(VISIBLE);
        } else {
            mNewestEnterpriseRecycler.setVisibility(VISIBLE);
            mNewestEnterpriseNoDataTV.setVisibility(GONE);
            mNewestEnterpriseAdapter.refresh(newestEnterpriseList);
            mNewestEnterpriseAdapter.setOnClickItemListener(url -> {
                if (mListener != null) mListener.onClickLink(url);
            });
        }
    }

    /**
     * Null and empty lists both reach the presenter as null, so it sees a single form for "no
     * data"; the three methods below follow the same pattern.
     */
    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> enterpriseRecruitList) {
        if (enterpriseRecruitList == null || enterpriseRecruitList.isEmpty()) {
            enterpriseRecruitPresenter.refreshEnterpriseRecruit(null);
        } else {
            enterpriseRecruitPresenter.refreshEnterpriseRecruit(enterpriseRecruitList);
        }
    }

    public void refreshShortJobRecruit(List<ShortJobInfo> shortJobInfoList) {
        if (shortJobInfoList == null || shortJobInfoList.isEmpty()) {
            shortJobRecruitPresenter.refreshShortJobRecruit(null);
        } else {
            shortJobRecruitPresenter.refreshShortJobRecruit(shortJobInfoList);
        }
    }

    public void refreshShortJobApply(List<ShortJobInfo> shortJobInfoList) {
        if (shortJobInfoList == null || shortJobInfoList.isEmpty()) {
            shortJobApplyPresenter.refreshShortJobApply(null);
        } else {
            shortJobApplyPresenter.refreshShortJobApply(shortJobInfoList);
        }
    }

    public void refreshNewestResume(List<NewestResume> newestResumeList) {
        if (newestResumeList == null || newestResumeList.isEmpty()) {
            newestResumePresenter.refreshResume(null);
        } else {
            newestResumePresenter.refreshResume(newestResumeList);
        }
    }

    /**
     * Builds the four page presenters on the given Activity, routes their item taps to the
     * listener, and fills the pager. A second call replaces all four presenters and rebuilds the
     * pages from the new ones.
     */
    public void initJobApplyPagerView(Activity activity) {
        enterpriseRecruitPresenter = new EnterpriseRecruitPresenter(activity);
        enterpriseRecruitPresenter.setOnClickEnterpriseRecruitListener(url -> {
            if (mListener == null) return;
            mListener.onClickLink(url);
        });
        shortJobRecruitPresenter = new ShortJobRecruitPresenter(activity);
        // An empty item URL falls back to the short-recruit listing, base +
        // "/sentence.html?type=0"; any other URL is forwarded unchanged.
        shortJobRecruitPresenter.setOnClickShortRecruitListener(url -> {
            if (mListener == null) return;
            if (TextUtils.isEmpty(url))
                mListener.onClickLink(moduleUrl + "/sentence.html?type=0");
            else mListener.onClickLink(url);
        });
        shortJobApplyPresenter = new ShortJobApplyPresenter(activity);
        // Same fallback as above but for the short-apply listing, base + "/sentence.html?type=1".
        shortJobApplyPresenter.setOnClickShortApplyListener(url -> {
            if (mListener == null) return;
            if (TextUtils.isEmpty(url))
                mListener.onClickLink(moduleUrl + "/sentence.html?type=1");
            else mListener.onClickLink(url);
        });
        newestResumePresenter = new NewestResumePresenter(activity);
        newestResumePresenter.setOnClickNewestResumeListener(url -> {
            if (mListener == null) return;
            mListener.onClickLink(url);
        });
        resetPageView();
    }

    /**
     * Fills the page list in the fixed order the rest of the class relies on, titling pages from
     * the string array home_a_job_apply_tab_list, which needs at least four entries or indexing it
     * throws. Measuring page 0 at the end sizes the pager to the first page's content.
     */
    private void resetPageView() {
        mJobApplyPageList.clear();
        String[] tabList = mContext.getResources().getStringArray(R.array.home_a_job_apply_tab_list);

        View enterpriseRecruitView = enterpriseRecruitPresenter.getView();
        mJobApplyPageList.add(new PageView(tabList[0], enterpriseRecruitView));

        View shortJobRecruitView = shortJobRecruitPresenter.getView();
        mJobApplyPageList.add(new PageView(tabList[1], shortJobRecruitView));

        View shortJobApplyView = shortJobApplyPresenter.getView();
        mJobApplyPageList.add(new PageView(tabList[2], shortJobApplyView));

        View newestResumeView = newestResumePresenter.getView();
        mJobApplyPageList.add(new PageView(tabList[3], newestResumeView));

        mJobApplyPagerAdapter.refresh(mJobApplyPageList);
        mJobApplyPager.measureCurrentView(0, mJobApplyPageList.get(0).getView());
    }


    /**
     * Single receiver for every link this module emits; while it is null, all taps are ignored.
     */
    private OnClickJobApplyListener mListener;

    public void setOnClickJobApplyListener(OnClickJobApplyListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback receiving the full URL of any tapped link, either a built module path or an item
     * URL from a list or presenter.
     */
    public interface OnClickJobApplyListener {
        void onClickLink(String url);
    }

}
