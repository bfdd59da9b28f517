/*
 * Shows a list of part-time job application entries, or a "no data" text when there are none.
 * onCreate reads the phone label and empty-state text from the host activity. onCreateView then
 * builds the vertical list with thin dividers and an adapter, and forwards item clicks to the
 * registered listener. It finally replays whatever list is already stored, so the stored list
 * decides what shows first. The refresh methods update the stored state and the views afterwards.
 */
package cn.calsaza.uikit.ui.recruit;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.recruit.adapter.ShortRecruitApplyAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职招聘申请
 *
 */
public class ShortRecruitApplyFragment extends Fragment {

    private final String TAG = ShortRecruitApplyFragment.class.getSimpleName();
    private Activity mContext;
    private View mView;
    private RecyclerView mShortRecruitApplyRecycler;
    private TextView mNoDataTV;

    private String mPhoneModel;
    private String mNoDataModel;

    /**
     * Holds the rows last handed to the adapter; it is only replaced by a non-empty list, never
     * emptied by an empty one.
     */
    private List<ShortJobInfo> mShortRecruitApplyList = new ArrayList<>();
    private ShortRecruitApplyAdapter mShortRecruitApplyAdapter;
    private OnClickShortRecruitApplyListener mListener;

    public static ShortRecruitApplyFragment newInstance() {
        return new ShortRecruitApplyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later string lookups and view inflation use this activity as their context.
        this.mContext = this.getActivity();
        mPhoneModel = mContext.getString(R.string.phone);
        mNoDataModel = mContext.getString(R.string.no_data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, container, false);

        mNoDataTV = mView.findViewById(R.id.tv_no_data);
        mNoDataTV.setText(mNoDataModel);

        mShortRecruitApplyRecycler = mView.findViewById(R.id.recycler_job_apply);
        // The list does not take part in nested scrolling with a parent view.
        mShortRecruitApplyRecycler.setNestedScrollingEnabled(false);
        mShortRecruitApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f2f2f2));
        // The divider is 0.5dp, converted to pixels for the current screen density.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .showLastDivider(true)
                .build();
        mShortRecruitApplyRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mShortRecruitApplyAdapter = new ShortRecruitApplyAdapter(mContext);
        mShortRecruitApplyAdapter.refreshText(mPhoneModel);
        mShortRecruitApplyRecycler.setAdapter(mShortRecruitApplyAdapter);

        mShortRecruitApplyAdapter.setOnClickItemListener((phone) -> {
            // Clicks that arrive before a listener is set are dropped.
            if (null != mListener) mListener.onClickShortRecruitApply(phone);
        });

        // A copy is passed because refreshShortRecruitApply clears the stored list before adding
        // from its argument. Passing the stored list itself would empty it first and then add
        // nothing.
        refreshShortRecruitApply(new ArrayList<>(mShortRecruitApplyList));
        return mView;
    }

    public void refreshText(String phoneModel, String noDataModel) {
        mPhoneModel = phoneModel;
        mNoDataModel = noDataModel;

        // The null checks let this run before onCreateView, which then applies the stored strings
        // itself.
        if (null != mView) mView.invalidate();
        if (null != mNoDataTV) mNoDataTV.setText(mNoDataModel);

        if (null != mShortRecruitApplyAdapter) mShortRecruitApplyAdapter.refreshText(mPhoneModel);
    }

    /**
     * Must be called only after onCreateView, since the views are used without null checks. A null
     * or empty list hides the list and shows the no-data text. The stored rows are left unchanged
     * in that case.
     */
    public void refreshShortRecruitApply(List<ShortJobInfo> list) {
        if (null == list || list.isEmpty()) {
            mShortRecruitApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }

        mShortRecruitApplyRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mShortRecruitApplyList.clear();
        mShortRecruitApplyList.addAll(list);
        mShortRecruitApplyAdapter.refresh(mShortRecruitApplyList);
    }

    public void setOnClickShortRecruitApplyListener(OnClickShortRecruitApplyListener listener) {
        mListener = listener;
    }

    public interface OnClickShortRecruitApplyListener {
        /**
         * Receives the phone value passed by the adapter's item click.
         */
        void onClickShortRecruitApply(String msg);
    }
}
