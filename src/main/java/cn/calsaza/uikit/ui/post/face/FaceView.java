/*
 * Face picker panel that lays the shared face table out as swipeable pages of 7 by 3 cells. Each
 * page holds up to 20 faces and a delete cell in its last slot, and each page gets one tab as an
 * indicator. The constructor reads the face_type attribute and the page count, then initView
 * builds every page through PageFaceView, hands the views to the pager adapter and sets up the
 * tabs. Face, delete and send taps go to one FaceViewListener, and the send row shows only for
 * TYPE_CHAT. setFaceView and setHideToggle wire outside views that show or hide the panel.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.pager.AutoMaxHeightViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class FaceView extends LinearLayout {

    private final String TAG = FaceView.class.getSimpleName();
    private final Context mContext;

    private int mFaceType;
    /**
     * Cells per row. A page has PAGE_MAX_COUNT = 21 cells in 3 rows: PAGE_FACE_COUNT = 20 show
     * faces and the last is the delete cell.
     */
    private final int PAGE_COLUMN = 7;
    private final int PAGE_MAX_COUNT = PAGE_COLUMN * 3;
    private final int PAGE_FACE_COUNT = PAGE_MAX_COUNT - 1;
    private int mTotalPage;
    private final List<View> mFaceViewList = new ArrayList<>();
    private AutoMaxHeightViewPager mFacePager;

    /**
     * Source-only marker for the TYPE_CHAT and TYPE_POST values. It declares no members and
     * performs no checks of its own.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Retention(RetentionPolicy.SOURCE)
    public @interface FaceType {}

    /**
     * Values of the face_type attribute. TYPE_POST is the default and hides the send row.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_POST = 1;
    private FaceViewListener mListener;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray tta = context.obtainStyledAttributes(attrs, R.styleable.FaceView);
        mFaceType = tta.getInt(R.styleable.FaceView_face_type, TYPE_POST);
        tta.recycle();
        // Must run before initView, which builds mTotalPage pages. With 40 faces, ceil(40 / 20.0)
        // = 2 pages; 41 faces would give 3.
        mTotalPage = (int) Math.ceil(FaceManager.getInstance().getFaceCount() / (double) PAGE_FACE_COUNT);
        initView();
    }

    /**
     * 设置够触发表情按钮事件的返回View
     */
    public void setFaceView(View view) {
        if (view == null)
            return;
        // Each tap on the given view toggles the panel. A null view is ignored.
        view.setOnClickListener(v -> clickFaceView());
    }

    /**
     * Hides the soft keyboard in both branches, waits 100 ms on the calling thread, then switches
     * the panel between VISIBLE and GONE. If the input method service is unavailable, it returns
     * without changing anything.
     */
    private void clickFaceView() {
        InputMethodManager inputMethodManager =(InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;

        if ( getVisibility() == GONE) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            setVisibility(VISIBLE);
        } else {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(GONE);
        }

    }

    /**
     *
     * @param view 触摸视图
     */
    public void setHideToggle(View view) {
        // On touch down the panel is hidden, and on touch up performClick runs on this FaceView
        // rather than on the touched view. Returning false leaves the event unconsumed, so the
        // touched view still handles it.
        view.setOnTouchListener((v, event) -> {
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    Logger.i(TAG+"hide view id="+v.getId());
                    setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    private void initView() {
        // Inflated with this view as root and attached to it, so view is this FaceView. It is used
        // below as the parent for each page layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_face_view, this);

        RelativeLayout sendLayout = view.findViewById(R.id.layout_send);
        if ( mFaceType == TYPE_POST ) {
            sendLayout.setVisibility(GONE);
        } else {
            sendLayout.setVisibility(VISIBLE);
        }

        mFacePager = view.findViewById(R.id.pager_face);
        FacePagerAdapter pagerAdapter = new FacePagerAdapter();
        mFacePager.setAdapter(pagerAdapter);
        mFacePager.setCurrentItem(0);
        mFacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the pager to the page it has just reported as selected.
                mFacePager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // pos is the total face count. Page i starts at face index i * 20.
        int pos = FaceManager.getInstance().getFaceCount();
        PageFaceView pageFaceView;
        for (int i = 0; i < mTotalPage; i++) {
            int end, flag;
            // The branch depends on how many faces remain from this page's start, and fewer than
            // 20 means the last, partial page. With 45 faces, page 2 has 45 - 40 = 5 left, so flag
            // = 5 and end = 45. addBlankFaceAndDelete(21 - 5, ...) then adds 15 blanks and a
            // delete cell, filling all 21 slots.
            if ( (pos - i*PAGE_FACE_COUNT)/PAGE_FACE_COUNT == 0 ) {
                flag = (pos - i*PAGE_FACE_COUNT)%PAGE_FACE_COUNT;
                end = i* PAGE_FACE_COUNT + flag;
                List<Face> pageFaceList = FaceManager.getInstance().getFaceList(i*PAGE_FACE_COUNT, end);
                addBlankFaceAndDelete(PAGE_MAX_COUNT - flag, pageFaceList);

                pageFaceView = new PageFaceView(mContext, ((ViewGroup) view), PAGE_COLUMN, pageFaceList);
                mFaceViewList.add(pageFaceView.getView());
            } else  {
                // A full page takes 20 faces, for example 0 to 20 on page 0, and blankCount 1 adds
                // only the delete cell, giving 21 cells. With 40 faces both pages take this
                // branch.
                end = (i+1)*PAGE_FACE_COUNT;
                List<Face> pageFaceList = FaceManager.getInstance().getFaceList(i*PAGE_FACE_COUNT, end);
                addBlankFaceAndDelete(1, pageFaceList);

                pageFaceView = new PageFaceView(mContext, ((ViewGroup) view), PAGE_COLUMN, pageFaceList);
                mFaceViewList.add(pageFaceView.getView());
            }
            // mListener is read at tap time, so setFaceViewListener may be called after
            // construction.
            pageFaceView.setOnSelectFaceListener(new PageFaceView.OnSelectFaceListener() {
                @Override
                public void onSelectFace(Face face) {
                    if (mListener != null) {
                        mListener.onSelectFace(face);
                    }
                }

                @Override
                public void onSelectDelete() {
                    if (mListener != null) {
                        mListener.onClickDelete();
                    }
                }
            });
        }
        // Hands all page views to the pager adapter at once. initTabLayout later reads its tab
        // count from this adapter.
        pagerAdapter.refresh(mFaceViewList);

        TabLayout tabLayout = view.findViewById(R.id.tablayout_face);
        // Creates the tabs from the pager's pages, and initTabLayout then gives each tab a custom
        // view.
        tabLayout.setupWithViewPager(mFacePager);

        initTabLayout(tabLayout, pagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(mContext, tabLayout,4, 4);

        TextView tvSend = view.findViewById(R.id.tv_send);
        // Send taps go to the listener. The row is visible only for TYPE_CHAT.
        tvSend.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickSend();
            }
        });
    }

    /**
     * 为list的不足一页数目以空表情填充，并在末尾增加删除按钮
     * @param blankCount    需要填充表情的数量
     * @param list          某一页的数据
     */
    private void addBlankFaceAndDelete(int blankCount, List<Face> list) {
        // blankCount includes the delete cell, so blankCount - 1 blank faces are added before it.
        // With a value of 1, only the delete cell is appended. Blank faces get no drawable set
        // here.
        if ( blankCount > 1 ) {
            for (int i=0; i<blankCount-1; i++) {
                Face blankFace = new Face();
                blankFace.setName("blank");
                list.add(blankFace);
            }
        }

        // The delete cell is always last and carries the name "delete" that PageFaceView checks
        // for.
        Face delFace = new Face();
        delFace.setName("delete");
        delFace.setFaceResId(R.drawable.img_emoj_delete);
        list.add(delFace);
    }

    private void initTabLayout(TabLayout tabLayout, PagerAdapter pagerAdapter) {
        // Gives each tab a custom radio-button view and checks the first tab's button. A missing
        // tab ends setup before the selection listener is added.
        int count = pagerAdapter.getCount();
        for (int i=0; i<count; i++) {
            View tabView = View.inflate(mContext, R.layout.view_tab_face, null);
            FaceTabHolder holder = new FaceTabHolder(tabView);

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) return;
            tab.setCustomView(tabView);

            if ( i == 0 ) {
                tab.select();
                holder.mFaceTabRB.setChecked(true);
            }
        }

        // Keeps the selected tab's button checked by checking it on select and unchecking it on
        // unselect. A new holder is made each time only to find the button inside the tab's custom
        // view.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {return;}

                FaceTabHolder holder = new FaceTabHolder(customView);
                holder.mFaceTabRB.setChecked(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {return;}

                FaceTabHolder holder = new FaceTabHolder(customView);
                holder.mFaceTabRB.setChecked(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Finds the radio button inside one tab view.
     */
    class FaceTabHolder {

        private final RadioButton mFaceTabRB;

        FaceTabHolder(View tabView) {
            mFaceTabRB = tabView.findViewById(R.id.tab_face);
        }
    }

    public void setFaceViewListener(FaceViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for a face tap, the delete cell and the send button. Taps on blank cells reach
     * none of them.
     */
    public interface FaceViewListener {
        void onSelectFace(Face face);
        void onClickDelete();
        void onClickSend();
    }
}
