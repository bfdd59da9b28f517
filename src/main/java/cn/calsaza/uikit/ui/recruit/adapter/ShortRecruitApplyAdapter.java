/*
 * Shows a list of ShortJobInfo items as RecyclerView rows, each with a 1-based serial number, a
 * title, a phone, a contact, a recent publish date and a dial label that all rows share. refresh
 * swaps in a new item list and refreshText sets a new dial label, and each then redraws every row.
 * A row tap hands that item's URL to the listener, if one is set.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ShortJobInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 短招/短求-招工招聘适配器
 */
public class ShortRecruitApplyAdapter extends RecyclerView.Adapter<ShortRecruitApplyAdapter.ShortRecruitApplyHolder> {

    private final String TAG = ShortRecruitApplyAdapter.class.getSimpleName();

    private Context mContext;

    private List<ShortJobInfo> mShortJobInfoList = new ArrayList<>();

    private OnClickItemListener mListener;

    private String mDialModel;

    public ShortRecruitApplyAdapter(Context context) {

        // Holds the application context rather than the one passed in, so the adapter keeps no
        // activity alive; the dial label starts as the phone string resource until refreshText
        // replaces it.
        mContext = context.getApplicationContext();
        mDialModel = mContext.getString(R.string.phone);
    }

    @NonNull
    @Override
    public ShortRecruitApplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent gives the row its layout params, while attachToRoot false leaves
        // attaching the row to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_short_recruit_apply, parent, false);
        return new ShortRecruitApplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortRecruitApplyHolder holder, int position) {

        ShortJobInfo item = mShortJobInfoList.get(position);
        // A null entry returns early, so the recycled holder keeps the text and click listener
        // from the row it last showed.
        if (item == null){
            return;
        }

        holder.mDialTextTV.setText(mDialModel);
        // Positions are 0-based, so position 0 shows 1 and position 9 shows 10.
        holder.mSerialNumTV.setText(String.valueOf(position + 1));
        holder.mTitleTV.setText(item.getTitle());
        holder.mPhoneTV.setText(item.getPhone());
        holder.mContactTV.setText(item.getContact());
        holder.mUpdateRecentDateTV.setText(item.getPublishRecentDate());

        holder.mView.setOnClickListener(view -> {
            // The listener is read when the tap happens, so one set after binding still gets the
            // URL of the item bound here.
            if (mListener != null){
                mListener.onClickItem(item.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortJobInfoList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener){
        mListener = listener;
    }

    /**
     * 刷新关键文字
     * @param dialTxt 拨打电话文字
     */
    public void refreshText(String dialTxt){
        mDialModel = dialTxt;
       // Every row shows the dial label, so all rows are redrawn rather than any single one.
       notifyDataSetChanged();
    }
    /**
     * 刷新数据
     */
    public void refresh(List<ShortJobInfo> list) {

        // Copies the elements into the adapter's own list, so later edits to the caller's list do
        // not change the rows; a null list makes addAll throw.
        mShortJobInfoList.clear();
        mShortJobInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener{
        void onClickItem(String url);
    }

    class ShortRecruitApplyHolder extends RecyclerView.ViewHolder{

        private View mView;

        // 序号
        private TextView mSerialNumTV;
        // 标题
        private TextView mTitleTV;
        // 电话
        private TextView mPhoneTV;
        // 联系人
        private TextView mContactTV;
        // 更新时间
        private TextView mUpdateRecentDateTV;
        // 拨打电话
        private TextView mDialTextTV;

        public ShortRecruitApplyHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
            mSerialNumTV = mView.findViewById(R.id.tv_serial_num);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPhoneTV = mView.findViewById(R.id.tv_phone);
            mContactTV = mView.findViewById(R.id.tv_contact);
            mUpdateRecentDateTV = mView.findViewById(R.id.tv_update_recent_date);
            mDialTextTV = mView.findViewById(R.id.tv_dial_text);
        }
    }
}
