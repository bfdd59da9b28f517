/*
 * Binds a list of media accounts into RecyclerView rows, each showing a rounded avatar, a name, a
 * profile line and a follow checkbox styled by the entry's follow type. Row taps and follow taps
 * are passed to one OnClickItemListener as a position, a kind code (NAME_URL or NAME_MEDIA_ID) and
 * a string value. A follow tap sends a login page URL when no account is found, and the media id
 * otherwise. The follow state shown changes only when the caller later calls refreshMediaConcern
 * for that position. refresh replaces the data and refreshText replaces the two button labels;
 * both rebind every row.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RecommendMediaAdapter extends RecyclerView.Adapter<RecommendMediaAdapter.SpecificHolder> {

    private Context mContext;
    /**
     * Labels for follow types 0 and 1; they start from string resources and are replaced by
     * refreshText.
     */
    private String mConcernModel;
    private String mHasConcernModel;
    /**监听器*/
    private OnClickItemListener<String> mListener;
    /**数据*/
    private List<NewsMediaResp> mMediaList = new ArrayList<>();

    private final String TAG = RecommendMediaAdapter.class.getSimpleName();

    /**关注*/
    public static final int NAME_MEDIA_ID = 102;
    /**跳转链接*/
    public static final int NAME_URL = 101;

    /**
     * Taken at construction, then read again on every follow tap, so a login made after the
     * adapter was built is seen.
     */
    private HNUserInfo currentUserInfo;

    public RecommendMediaAdapter(Context context){
        // The application context is kept rather than the passed one, so the adapter holds no
        // reference to an Activity; the labels are still read from the passed context.
        this.mContext = context.getApplicationContext();
        this.mConcernModel = context.getString(R.string.concern);
        this.mHasConcernModel = context.getString(R.string.has_concern);
        this.currentUserInfo = AccountUtils.getHNUserInfo();
    }

    @NonNull
    @Override
    public SpecificHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_recommend_media, viewGroup, false);
        return new SpecificHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecificHolder specificHolder, int i) {
        final NewsMediaResp newsMediaInfo = mMediaList.get(i);
        // A null entry returns before any view is set, so the recycled holder keeps the content it
        // showed last.
        if (newsMediaInfo == null){
            return;
        }

        // A new hierarchy is built on every bind; the 29dp corner radius rounds the avatar.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DensityUtil.dip2px(mContext, 29));
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(roundingParams).build();
        specificHolder.mediaAvatarIV.setHierarchy(hierarchy);
        // A null avatar becomes an empty string before Uri.parse.
        specificHolder.mediaAvatarIV.setImageURI(Uri.parse(newsMediaInfo.getAvatar() == null ? "" : newsMediaInfo.getAvatar()));

        specificHolder.nameTV.setText(newsMediaInfo.getName());
        specificHolder.detailTV.setText(newsMediaInfo.getProfile());

        // Cases 0 and 1 set VISIBLE again because a recycled holder may still be GONE from case 2.
        // Any other value leaves the checkbox exactly as the previous binding left it.
        switch (newsMediaInfo.getFollowType()) {
            case 0: //未关注
                specificHolder.concernCB.setVisibility(View.VISIBLE);
                specificHolder.concernCB.setChecked(false);
                specificHolder.concernCB.setGravity(Gravity.CENTER);
                specificHolder.concernCB.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_media_unconcern_bg));
                specificHolder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(mContext, R.drawable.img_media_add), null, null, null);
                specificHolder.concernCB.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 4));
                // Declared in case 0 and assigned again in case 1, since both cases share one
                // switch scope; 9dp leaves room for the plus icon, and case 1 uses 11dp with no
                // icon.
                int padding = DensityUtil.dip2px(mContext, 9);
                specificHolder.concernCB.setPaddingRelative(padding, 0, padding, 0);
                specificHolder.concernCB.setText(mConcernModel);
                break;
            case 1: //已关注
                specificHolder.concernCB.setVisibility(View.VISIBLE);
                specificHolder.concernCB.setChecked(true);
                specificHolder.concernCB.setGravity(Gravity.CENTER);
                specificHolder.concernCB.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_media_concern_bg));
                specificHolder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                specificHolder.concernCB.setCompoundDrawablePadding(0);
                padding = DensityUtil.dip2px(mContext, 11);
                specificHolder.concernCB.setPaddingRelative(padding, 0, padding, 0);
                specificHolder.concernCB.setText(mHasConcernModel);
                break;
            case 2://不可关注
                specificHolder.concernCB.setVisibility(View.GONE);
                break;
        }

        // The lambda captures i and newsMediaInfo at bind time, so the position it reports is the
        // index this row was bound with.
        specificHolder.concernCB.setOnClickListener((v)->{
            if (mListener == null){
                return;
            }

            currentUserInfo = AccountUtils.getHNUserInfo();
            if (currentUserInfo == null){
                // With no account, the login page under the API base URL is sent as a NAME_URL
                // event instead of a follow request.
                mListener.onClickItem(i, NAME_URL, API.getInstance().getBaseUrl() + "/login.html");
            }else {
                mListener.onClickItem(i, NAME_MEDIA_ID, newsMediaInfo.getId());
            }
        });

        specificHolder.view.setOnClickListener(v->{
            if (mListener != null){
                mListener.onClickItem(i, NAME_URL, newsMediaInfo.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }


    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    class SpecificHolder extends RecyclerView.ViewHolder{
        private View view;
        private SimpleDraweeView mediaAvatarIV; // 媒体号封面图
        private TextView nameTV; // 媒体号名称
        private TextView detailTV; // 媒体号简介
        private CheckBox concernCB; // 媒体号关注

        public SpecificHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            mediaAvatarIV = this.view.findViewById(R.id.iv_media_avatar);
            nameTV = this.view.findViewById(R.id.tv_name);
            detailTV = this.view.findViewById(R.id.tv_detail);
            concernCB = this.view.findViewById(R.id.cb_concern);
        }
    }

    /**
     * 刷新媒体号数据
     * @param mediaList
     */
    public void refresh(List<NewsMediaResp> mediaList){
        // The list is cleared and the items copied, so later changes to the caller's list do not
        // reach the adapter.
        mMediaList.clear();
        mMediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    /**
     * 设置点击监听器
     * @param listener
     */
    public void setOnClickItemListener(OnClickItemListener<String> listener){
        mListener = listener;
    }

    /**
     * 刷新媒体号关注状态
     */
    public void refreshMediaConcern(int position, String msg){
        // Flips type 0 to 1 and 1 to 0, then rebinds that one row; type 2 and other values are
        // left alone. A position outside the list throws IndexOutOfBoundsException.
        NewsMediaResp newsMediaInfo = mMediaList.get(position);
        switch (newsMediaInfo.getFollowType()){
            case 0: //未关注
                newsMediaInfo.setFollowType(1); //设置为已关注
                notifyItemChanged(position);
                break;
            case 1: //已关注
                newsMediaInfo.setFollowType(0); //设置为未关注
                notifyItemChanged(position);
                break;
        }
    }

    /**
     * The new labels take effect on every row, because all rows are rebound.
     */
    public void refreshText(TextSiteConfigResp resp){
        this.mConcernModel = resp.getTextConcern();
        this.mHasConcernModel = resp.getTextHasConcern();
        notifyDataSetChanged();
    }

}
