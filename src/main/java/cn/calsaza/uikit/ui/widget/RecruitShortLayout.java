/*
 * Hosts two ShortRecruitApplyFragment instances in one container, one for the apply list and one
 * for the recruit list, switched by two text tabs. initShortRecruitApplyPagerView must run first:
 * it stores the Activity used by the tab handlers and adds both fragments with only the apply one
 * shown. mIsFocusApply tracks which list is visible; it sets tab colors, ignores clicks on the
 * current tab and picks type=1 or type=0 for view-more links. Job clicks and view-more clicks go
 * out as link strings through OnClickJobListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.recruit.ShortRecruitApplyFragment;

import java.util.List;

public class RecruitShortLayout extends LinearLayout
{
    private final String TAG = RecruitShortLayout.class.getSimpleName();

    private Context mContext;
    //短招
    private TextView mShortApplyTabTV;
    //短招
    private TextView mShortRecruitTabTV;

    //查看更多
    private TextView mViewMoreTV;

    /**
     * Null until initShortRecruitApplyPagerView runs; both tab click handlers use it, so that
     * method must come first.
     */
    private Activity activity;

    private ShortRecruitApplyFragment shortRecruitFragment;
    private ShortRecruitApplyFragment shortApplyFragment;

    /**
     * True means the apply list is shown; it starts true to match the fragment shown by
     * initShortRecruitApplyPagerView.
     */
    private boolean mIsFocusApply = true;

    private OnClickJobListener mListener;

    public RecruitShortLayout(Context context)
    {
        this(context, null);
    }

    public RecruitShortLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecruitShortLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    //相关布局
    private void initView()
    {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_short, this);
        // Two instances of the same fragment class; which list each shows depends only on whether
        // refreshShortRecruit or refreshShortApply feeds it.
        shortRecruitFragment = ShortRecruitApplyFragment.newInstance();
        shortApplyFragment = ShortRecruitApplyFragment.newInstance();
        //短招
        mShortApplyTabTV = rootView.findViewById(R.id.tv_short_apply);
        mShortApplyTabTV.setOnClickListener(view ->
        {
            // Clicking the already focused tab does nothing, so no redundant transaction is
            // committed.
            if (mIsFocusApply)
            {
                return;
            }
            mIsFocusApply = true;
            // The focused tab gets color_00c192 and the other color_404040; the recruit handler
            // does the reverse.
            mShortApplyTabTV.setTextColor(ResourceUtils.getColor(mContext,R.color.color_00c192));
            mShortRecruitTabTV.setTextColor(ResourceUtils.getColor(mContext,R.color.color_404040));
            //页面切换
            FragmentManager fm = activity.getFragmentManager();
            // 开启Fragment事务
            FragmentTransaction transaction = fm.beginTransaction();
            // Hide and show keep both fragments added, so switching does not recreate their lists.
            transaction.hide(shortRecruitFragment).show(shortApplyFragment);
            // 提交事务
            transaction.commit();
        });

        //短招
        mShortRecruitTabTV = rootView.findViewById(R.id.tv_short_recruit);
        mShortRecruitTabTV.setOnClickListener(view ->
        {
            // Ignored while the recruit list is already focused.
            if (!mIsFocusApply)
            {
                return;
            }
            mIsFocusApply = false;
            mShortRecruitTabTV.setTextColor(ResourceUtils.getColor(mContext,R.color.color_00c192));
            mShortApplyTabTV.setTextColor(ResourceUtils.getColor(mContext,R.color.color_404040));
            //页面切换
            FragmentManager fm = activity.getFragmentManager();
            // 开启Fragment事务
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(shortApplyFragment).show(shortRecruitFragment);
            // 提交事务
            transaction.commit();
        });

        //查看更多
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
    }


    /**
     * @功能：刷新文案
     */
    public void refreshText(String applyText, String shortRecruitText, String textShortDes,
                            String textShortDec, String moreText)
    {
        // Both fragments receive the same two description texts.
        mShortApplyTabTV.setText(applyText);
        mShortRecruitTabTV.setText(shortRecruitText);
        //查看更多
        mViewMoreTV.setText(moreText);
        shortApplyFragment.refreshText(textShortDes,textShortDec);
        shortRecruitFragment.refreshText(textShortDes, textShortDec);
    }

    /**
     * @param url：相关链接
     * @功能：刷新相关链接
     */
    public void refreshUrl(String url)
    {
        // An empty URL returns without touching any listener, so those from an earlier call stay
        // active.
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        mViewMoreTV.setOnClickListener(view ->
        {
            if (mListener == null)
            {
                return;
            }
            // Chosen at click time from the current tab: with base "B", the apply tab opens
            // "B/sentence.html?type=1" and the recruit tab "B/sentence.html?type=0".
            if (mIsFocusApply)
            {
                //短龄能干
                mListener.onClickLink(url + "/sentence.html?type=1");
            }else
            {
                //短龄需
                mListener.onClickLink(url + "/sentence.html?type=0");
            }
        });
        //短招相关链接
        shortApplyFragment.setOnClickShortRecruitApplyListener(value ->
        {
            if (mListener == null)
            {
                return;
            }
            // An item with an empty link falls back to the type=1 list page; any other value is
            // passed on unchanged.
            if (TextUtils.isEmpty(value))
            {
                //短龄能干
                mListener.onClickLink(url + "/sentence.html?type=1");
            } else
            {
                mListener.onClickLink(value);
            }
        });
        //短招相关链接
        shortRecruitFragment.setOnClickShortRecruitApplyListener(value ->
        {
            if (mListener == null)
            {
                return;
            }
            // Same fallback for the recruit list, using type=0.
            if (TextUtils.isEmpty(value))
            {
                //短龄需
                mListener.onClickLink(url + "/sentence.html?type=0");
            } else
            {
                mListener.onClickLink(value);
            }
        });
    }

    /**
     * @param dataList：短招数据集合
     * @功能：刷新短招
     */
    public void refreshShortRecruit(List<ShortJobInfo> dataList)
    {
        // Recruit data goes only to shortRecruitFragment.
        shortRecruitFragment.refreshShortRecruitApply(dataList);
    }

    /**
     * @param dataList：短招数据集合
     * @功能：刷新短应
     */
    public void refreshShortApply(List<ShortJobInfo> dataList)
    {
        // Apply data goes only to shortApplyFragment.
        shortApplyFragment.refreshShortRecruitApply(dataList);
    }

    public void initShortRecruitApplyPagerView(Activity activity)
    {
        this.activity = activity;
        FragmentManager fm = activity.getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // Both fragments go into frameLayout_recruit_apply in one transaction, apply shown and
        // recruit hidden, matching mIsFocusApply starting as true.
        transaction.add(R.id.frameLayout_recruit_apply, shortApplyFragment).show(shortApplyFragment);
        transaction.add(R.id.frameLayout_recruit_apply, shortRecruitFragment).hide(shortRecruitFragment);
        // 提交事务
        transaction.commit();
    }

    public void setOnClickJobListener(OnClickJobListener listener)
    {
        this.mListener = listener;
    }

    //岗位点击接口
    public interface OnClickJobListener
    {
        /**
         * Receives either a full item link or a list page built from the refreshUrl base.
         */
        void onClickLink(String link);
    }

}
