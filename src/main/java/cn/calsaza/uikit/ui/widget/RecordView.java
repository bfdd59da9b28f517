/*
 * Builds a recording panel with two tabs in a pager: a long-press recording page and a click
 * recording page. The constructor reads the record_dating attribute, gets the shared recording
 * utility and inflates the layout. initPage must then run with an Activity, because it creates
 * both presenters and fills the page list that the tabs, hints and release depend on. Long-press
 * status reports are posted on EventBus and, in dating mode, their file is uploaded; click status
 * reports are shown in the play view. Hint events from the long-press presenter are forwarded to
 * whichever listener setShowRecordHintListener installed.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.ClickPresenter;
import cn.calsaza.uikit.ui.post.LongPressPresenter;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;
import cn.calsaza.uikit.ui.post.widget.AutoFitViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @title: 发布录音
 */
public class RecordView extends LinearLayout
{
    /**
     * Used as the prefix of the upload result log lines.
     */
    private final String TAG = RecordView.class.getSimpleName();
    private Context mContext;

    //tab选项
    private HNTabLayout mRecordTabLayout;
    //页面
    private AutoFitViewPager mRecordPager;
    //页面展示
    private RecordPlayView mRecordPlayView;
    //页面适配器
    private AutoFitPagerAdapter mRecordPagerAdapter;
    //页面元素
    private final List<PageView> mPageList = new ArrayList<>();
    //语音片段上传
    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();
    //录音工具类
    private RecordMp3Util mRecordInstance;
    //录音长按操作
    private LongPressPresenter mLongPressPresenter;
    //录音点击操作
    private ClickPresenter mClickPresenter;
    //约会大厅标识
    private boolean isRecordDating;

    /**
     * Outer hint listener, may be null; the forwarding listener built in initPage reads it at each
     * event, so it can be set before or after initPage.
     */
    private RecordHintListener mRecordHintListener;

    public RecordView(Context context)
    {
        this(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Reads record_dating from XML with a default of false; setRecordDating can change it
        // later, and the array is recycled right after reading.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RecordView);
        isRecordDating = typedArray.getBoolean(R.styleable.RecordView_record_dating, false);
        typedArray.recycle();
        // Obtained with the application context, so the utility does not hold this view's
        // Activity; release deletes its cached record file.
        mRecordInstance = RecordMp3Util.getInstance(mContext.getApplicationContext());
        // initView must run before refreshText, which uses the pager adapter it creates; mPageList
        // is still empty here, so refreshText stops before retitling any page.
        initView();
        refreshText();
    }

    /**
     * The flag is read each time a long-press status arrives, so a change affects only later
     * recordings.
     */
    public void setRecordDating(boolean recordDating)
    {
        isRecordDating = recordDating;
    }


    /**
     * @param clickView：录音View
     * @功能： 修改录音 View
     */
    public void setRecordView(View clickView)
    {
        // A null view is ignored and nothing is wired.
        if (clickView == null)
        {
            return;
        }
        clickView.setOnClickListener(view -> clickRecordView());
    }

    //点击录音View
    private void clickRecordView()
    {
        // Without the input method service the click does nothing, not even the visibility toggle.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
        {
            return;
        }
        // When hidden: dismiss the keyboard with HIDE_NOT_ALWAYS, block the calling thread for 100
        // ms, then show the panel.
        if (this.getVisibility() == GONE)
        {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            this.setVisibility(VISIBLE);
        } else
        {
            // When visible: hide the keyboard only if it was shown implicitly, wait the same 100
            // ms, then hide the panel.
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            this.setVisibility(GONE);
        }

    }

    /**
     * @param hideToggleView：隐藏停靠的开关View
     * @功能：设置隐藏停靠View开关的监听
     */
    public void setHideToggle(View hideToggleView)
    {
        // Touch down on the toggle hides this panel and touch up calls performClick on this
        // RecordView, not on the toggle; returning false leaves the event unconsumed, so the
        // toggle's own handling still runs.
        hideToggleView.setOnTouchListener((view, event) ->
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    this.performClick();
                    break;
            }
            return false;
        });
    }

    private void refreshText()
    {
        // Titles come from the cached multi-language JSON; if it parses to null or has no site
        // config, titles stay as they are.
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = textResp == null ? null : textResp.getSiteConfig();
        if (textSiteConfig == null)
        {
            return;
        }
        //tab
        String[] txs = new String[2];
        // Null texts become empty strings so setTitle never receives null.
        txs[0] = (textSiteConfig.getTextTap() == null ? "" : textSiteConfig.getTextTap());
        txs[1] = (textSiteConfig.getTextRecord() == null ? "" : textSiteConfig.getTextRecord());
        if (mPageList.isEmpty())
        {
            return;
        }
        if (mPageList.get(0) != null)
        {
            mPageList.get(0).setTitle(txs[0]);
        }
        // The size check keeps a one-page list from failing on index 1.
        if (mPageList.size() >= 2 && mPageList.get(1) != null)
        {
            mPageList.get(1).setTitle(txs[1]);
        }
        // Pushes the retitled list back into the pager adapter.
        mRecordPagerAdapter.refresh(mPageList);
    }

    //页面
    private void initView()
    {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_record, this);
        //tab
        mRecordTabLayout = rootView.findViewById(R.id.record_tab_layout);
        // Tab selection changes drive the text styling through refreshTabSelect and
        // refreshTabUnSelect; reselecting a tab changes nothing.
        mRecordTabLayout.addOnTabSelectedListener(new HNTabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(HNTabLayout.Tab tab)
            {
                refreshTabSelect(tab);
            }

            @Override
            public void onTabUnselected(HNTabLayout.Tab tab)
            {
                refreshTabUnSelect(tab);
            }

            @Override
            public void onTabReselected(HNTabLayout.Tab tab)
            {

            }
        });
        mRecordPager = rootView.findViewById(R.id.view_pager_record);
        // Binds the tabs to the pager so tab and page selection follow each other.
        mRecordTabLayout.setupWithViewPager(mRecordPager);
        //页面适配器管理
        mRecordPagerAdapter = new AutoFitPagerAdapter();
        mRecordPager.setAdapter(mRecordPagerAdapter);
        // The page change callbacks are empty; styling on page change comes from the tab listener.
        mRecordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        //录音展示播放
        mRecordPlayView = rootView.findViewById(R.id.view_record_play);
    }

    //页面初始化
    public void initPage(Activity activity)
    {
        // A null activity returns before any presenter or page is created.
        if (activity == null)
        {
            return;
        }
        // 初始化 点击
        mClickPresenter = new ClickPresenter(activity);
        // Each click-recording status is handed to the play view with its path, and the play view
        // is made visible.
        mClickPresenter.setOnRecordStatusListener((state, path) ->
        {
            mRecordPlayView.setRecordInfo(state, path);
            mRecordPlayView.setVisibility(VISIBLE);
        });
        // 初始化 长按
        mLongPressPresenter = new LongPressPresenter(activity);
        // Every long-press status is posted as EventOnRecordFinish; only in dating mode is its
        // path also uploaded.
        mLongPressPresenter.setOnRecordStatusListener((state, path) ->
        {
            //录音结束
            EventBus.getDefault().post(new EventOnRecordFinish(state, path));
            if (isRecordDating)
            {
                uploadDatingRecord(path);
            }
        });
        // Forwards each hint to mRecordHintListener, dropping it while that listener is null.
        mLongPressPresenter.setShowRecordHintListener(new RecordHintListener()
        {
            @Override
            public void onShowSlideCancel()
            {
                if(mRecordHintListener==null)
                {
                    return;
                }
                mRecordHintListener.onShowSlideCancel();
            }

            @Override
            public void onShowLoosenCancel()
            {
                if(mRecordHintListener==null)
                {
                    return;
                }
                mRecordHintListener.onShowLoosenCancel();
            }

            @Override
            public void onShowRecordTooShort()
            {
                if(mRecordHintListener==null)
                {
                    return;
                }
                mRecordHintListener.onShowRecordTooShort();
            }

            @Override
            public void onHideHint()
            {
                if(mRecordHintListener==null)
                {
                    return;
                }
                mRecordHintListener.onHideHint();
            }
        });
        //tab识别
        String[] txs = activity.getResources().getStringArray(R.array.record_tab_names);
        // Clearing first keeps a repeated initPage from appending a second pair of pages.
        mPageList.clear();
        //片段页面
        PageView recordLongFragmentPagerView = new PageView(txs[0], mLongPressPresenter.getView());
        mPageList.add(recordLongFragmentPagerView);
        //点击页面
        mPageList.add(new PageView(txs[1], mClickPresenter.getView()));
        mRecordPagerAdapter.refresh(mPageList);

        //tab viewpager
        for (int i = 0; i < 2; i++)
        {
            View view = View.inflate(mContext, R.layout.tab_item_record, null);
            HNTabLayout.Tab customTab = mRecordTabLayout.getTabAt(i);
            if (customTab == null)
            {
                return;
            }
            customTab.setCustomView(view);
            // TabItem only looks up the title TextView inside the new custom view.
            TabItem tabItem = new TabItem(view);
            tabItem.tabNameTV.setText(mPageList.get(i).getTitle());
            // Only tab 0 is styled as selected here, matching setCurrentItem(0) below; tab 1 keeps
            // the layout's default style until the tab listener restyles it.
            if (i == 0)
            {
                refreshTabSelect(customTab);
            }
        }
        //设置tab间的间距
        mRecordTabLayout.setTabMargin(DensityUtil.dip2px(mContext, 20), false);
        // 默认选中第一页
        mRecordPager.setCurrentItem(0);
    }

    /**
     * @功能：设置pager是否禁止左右划
     * @param isSlide
     */
    public void setPagerSlide(boolean isSlide)
    {
        // The flag goes straight to the pager, which decides what true means for swiping.
        mRecordPager.setIsPageNoSlide(isSlide);
    }

    /**
     * Must follow initPage: both presenters are created only there, and each gets onDestroy here,
     * along with the play view.
     */
    public void release()
    {
        //删除录音缓存文件
        mRecordInstance.deleteRecord();
        mClickPresenter.onDestroy();
        mLongPressPresenter.onDestroy();
        mRecordPlayView.onDestroy();
    }

    private void uploadDatingRecord(String filePath)
    {
        // Reads the whole file into memory; an unreadable file returns without uploading.
        byte[] voiceByte = FileKit.fileToStream(filePath);

        if (voiceByte == null)
        {
            return;
        }

        HNUserInfo userInfo = AccountUtils.getHNUserInfo();

        // Without a logged-in user nothing is uploaded.
        if (userInfo == null)
        {
            return;
        }

        // The user id must be a numeric string; Integer.parseInt throws NumberFormatException
        // otherwise, before any request is sent.
        int userId = Integer.parseInt(userInfo.getUserId());

        // The result is only logged; nothing is shown to the user and nothing is retried.
        uploadFileClientFactory.uploadDatingRecord(userId, voiceByte, new HNCallback<UploadResp, HNError>()
        {
            @Override
            public void onFail(HNError result)
            {
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + result.code() + "  errMsg:" + result.msg());
            }

            @Override
            public void onSuccess(UploadResp data)
            {
                Log.e(TAG, "post voice recommend  success");
            }
        });

    }

    //tab选中
    public void refreshTabSelect(HNTabLayout.Tab tab)
    {
        // Tabs without a custom view, such as ones never set up by initPage, are skipped.
        if (tab == null || tab.getCustomView() == null)
        {
            return;
        }
        TabItem tabItem = new TabItem(tab.getCustomView());
        // Selected style is 14 sp with color_5985ff; refreshTabUnSelect uses 12 sp with
        // color_39393b, so change both together.
        tabItem.tabNameTV.setTextSize(14);
        tabItem.tabNameTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_5985ff));
    }

    //tab取消选中
    public void refreshTabUnSelect(HNTabLayout.Tab tab)
    {
        if (tab == null || tab.getCustomView() == null)
        {
            return;
        }
        TabItem tabItem = new TabItem(tab.getCustomView());
        tabItem.tabNameTV.setTextSize(12);
        tabItem.tabNameTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_39393b));
    }

    //tab
    class TabItem
    {
        /**
         * Looked up again for every TabItem, so a TabItem holds no state beyond the view it wraps.
         */
        private TextView tabNameTV;

        public TabItem(View rootView)
        {
            tabNameTV = rootView.findViewById(R.id.tv_tab_name);
        }
    }

    public void setShowRecordHintListener(RecordHintListener listener)
    {
        mRecordHintListener = listener;
    }
}
