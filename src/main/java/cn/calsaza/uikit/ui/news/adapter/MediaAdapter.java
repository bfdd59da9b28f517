/*
 * Shows a list of media accounts in a RecyclerView, each row with a rounded avatar, name, profile
 * text and a follow checkbox styled by the entry's follow type. Row clicks and follow clicks go to
 * one OnClickItemListener as an action code plus a string payload, so the caller decides whether
 * to open a page or to follow by id. Data is replaced by refresh or appended by loadMore. After
 * the caller handles a follow, it calls refreshMediaConcern to flip that row between followed and
 * unfollowed. The follow labels start from string resources and can be swapped by refreshText.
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
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> implements BaseRecyclerAdapter<NewsMediaResp> {
    private final String TAG = MediaAdapter.class.getSimpleName();

    /**
     * Action codes passed as the second argument of onClickItem: with NAME_MEDIA_ID the payload is
     * an account id, with NAME_MEDIA_URL it is a page address.
     */
    public static final int NAME_MEDIA_ID = 100;
    public static final int NAME_MEDIA_URL = 101;

    private List<NewsMediaResp> mMediaList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener mListener;

    /**
     * Labels for the unfollowed and followed button, read on every bind; refreshText overwrites
     * both.
     */
    private String mConcernModel;
    private String mHasConcernModel;

    /**
     * Logged-in user snapshot; the follow click re-reads it, so a login made after construction is
     * seen.
     */
    private HNUserInfo currentUserInfo; 

    public MediaAdapter(Context context) {
        // Only the application context is stored; the passed context is used just to read the
        // initial labels.
        mContext = context.getApplicationContext();
        mConcernModel = context.getString(R.string.concern);
        mHasConcernModel = context.getString(R.string.has_concern);
        currentUserInfo = AccountUtils.getHNUserInfo();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_media, parent, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        // A null entry returns early, so a recycled row keeps whatever it showed for its previous
        // item.
        NewsMediaResp info = mMediaList.get(position);
        if (info == null) {
            return;
        }
        // 头像设置
        RoundingParams roundingParams = new RoundingParams();
        // A new hierarchy with 7dp corners on all four sides is built on every bind and replaces
        // the holder's old one.
        int imgRadius = DensityUtil.dip2px(mContext, 7);
        roundingParams.setCornersRadii(imgRadius, imgRadius, imgRadius, imgRadius);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams).build();
        holder.avatarIV.setHierarchy(hierarchy);
        // A null avatar becomes an empty string, so Uri.parse never gets null.
        holder.avatarIV.setImageURI(Uri.parse(info.getAvatar() == null ? "" : info.getAvatar()));
        // 号主名称
        holder.nameTV.setText(info.getName());
        // 描述
        holder.descTV.setText(info.getProfile());
        // 关注按钮
        switch (info.getFollowType()) {
            // Types 0 and 1 both set visibility, checked state, background, icon, padding and
            // text, because a recycled holder may carry another state, including GONE from type 2.
            // Any other value leaves the checkbox as last bound.
            case 0:  // 未关注
                holder.concernCB.setVisibility(View.VISIBLE);
                holder.concernCB.setChecked(false);
                holder.concernCB.setGravity(Gravity.CENTER);
                holder.concernCB.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_media_unconcern_bg));
                // Unfollowed shows the add icon at the start with a 4dp gap and 9dp side padding;
                // followed clears the icon and gap and uses 11dp padding.
                holder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ResourceUtils.getDrawable(mContext, R.drawable.img_media_add), null, null, null);
                holder.concernCB.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 4));
                int btnMargin9 = DensityUtil.dip2px(mContext, 9);
                holder.concernCB.setPaddingRelative(btnMargin9, 0, btnMargin9, 0);
                holder.concernCB.setText(mConcernModel);
                break;
            case 1:  // 已关注
                holder.concernCB.setVisibility(View.VISIBLE);
                holder.concernCB.setChecked(true);
                holder.concernCB.setGravity(Gravity.CENTER);
                holder.concernCB.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_media_concern_bg));
                holder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder.concernCB.setCompoundDrawablePadding(0);
                int btnMargin11 = DensityUtil.dip2px(mContext, 11);
                holder.concernCB.setPaddingRelative(btnMargin11, 0, btnMargin11, 0);
                holder.concernCB.setText(mHasConcernModel);
                break;
            case 2:  // 不显示按钮
                holder.concernCB.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // 关注点击事件
        holder.concernCB.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            this.currentUserInfo = AccountUtils.getHNUserInfo();
            // Without a logged-in user the click reports a URL action with the API base URL plus
            // "/login.html" instead of the account id.
            if(this.currentUserInfo == null){ //未登陆的，打开登陆页面
                mListener.onClickItem(position, NAME_MEDIA_URL, API.getInstance().getBaseUrl() + "/login.html");    
            }else{
                mListener.onClickItem(position, NAME_MEDIA_ID, info.getId());
            }
            
        });

        // 条目点击事件
        holder.view.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            mListener.onClickItem(position, NAME_MEDIA_URL, info.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    @Override
    public void refresh(List<NewsMediaResp> list) {
        // Replaces the whole list; the argument must not be null.
        mMediaList.clear();
        mMediaList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<NewsMediaResp, Boolean> map) {

    }

    /**
     * Appends after the current items and redraws every row, not only the new ones.
     */
    public void loadMore(List<NewsMediaResp> list) {
        mMediaList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void refreshText(TextSiteConfigResp info) {
        // Rebinding all rows makes the visible buttons pick up the new labels.
        mConcernModel = info.getTextConcern();
        mHasConcernModel = info.getTextHasConcern();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Flips type 0 to 1 or 1 to 0 and redraws only that row; type 2 and other values are left
     * untouched. pos must be a valid index.
     */
    public void refreshMediaConcern(int pos, String id) {
        NewsMediaResp info = mMediaList.get(pos);
        switch (info.getFollowType()) {
            case 0:
                info.setFollowType(1);
                notifyItemChanged(pos);
                break;
            case 1:
                info.setFollowType(0);
                notifyItemChanged(pos);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the row's views once so that each bind reuses them.
     */
    class MediaHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView avatarIV;
        private TextView nameTV;
        private TextView descTV;
        private CheckBox concernCB;

        public MediaHolder(View itemView) {
            super(itemView);
            view = itemView;
            // 头像
            avatarIV = view.findViewById(R.id.iv_avatar);
            // 号主名称
            nameTV = view.findViewById(R.id.tv_name);
            // 描述
            descTV = view.findViewById(R.id.tv_desc);
            // 关注
            concernCB = view.findViewById(R.id.cb_concern);
        }
    }
}
