/*
 * Shows short-video news items in a RecyclerView. Each row has a cover image rounded at the top, a
 * title, the uploader's name and round avatar, and a like checkbox with its count. The adapter
 * owns its list: refresh replaces it, loadMore extends it, and refreshShortVideoUp flips one
 * item's like state. Row taps and like taps go only to the listener set by setListener, tagged
 * with NAME_DETAIL_URL or NAME_IS_UP.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章小视频
 */
public class NewsShortVideoAdapter extends RecyclerView.Adapter<NewsShortVideoAdapter.ShortVideoHolder> {

    /**
     * Application context taken in the constructor and used for inflation, resources and image
     * loading.
     */
    private Context mContext;
    /**短视频列表*/
    private List<NewsInfo> mShortVideoInfoList = new ArrayList<>();
    /**监听器*/
    private OnClickItemListener mListener;


    /**
     * Action code sent with the item id when the like checkbox is clicked.
     */
    public static final int NAME_IS_UP = 101;

    /**
     * Action code sent with the item URL when the whole row is clicked.
     */
    public static final int NAME_DETAIL_URL = 102;


    public NewsShortVideoAdapter(Context context){
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ShortVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_short_video, viewGroup, false);
        return new ShortVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortVideoHolder shortVideoHolder, int i) {
        final NewsInfo newsInfo = mShortVideoInfoList.get(i);
        // A null entry returns before any view is set, so the recycled row keeps whatever it
        // showed before.
        if (newsInfo == null){
            return;
        }
        // A fresh hierarchy is built on each bind. The radii run top-left, top-right,
        // bottom-right, bottom-left, so only the two top corners are rounded by 6dp.
        float radius = DensityUtil.dip2px(mContext, 6);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, radius, 0, 0);
        GenericDraweeHierarchy genericDraweeHierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(roundingParams).build();
        shortVideoHolder.coverIV.setHierarchy(genericDraweeHierarchy);
        // Uri.parse throws on null, so a missing image URL becomes an empty string first.
        shortVideoHolder.coverIV.setImageURI(Uri.parse(newsInfo.getImageUrl() == null ? "" : newsInfo.getImageUrl()));

        shortVideoHolder.titleTV.setText(newsInfo.getTitle());

        shortVideoHolder.nameTV.setText(newsInfo.getUploader());
        GlideUtils.loadCircle(mContext, 20, 20, newsInfo.getUploaderAvatar(), R.drawable.shape_holder_home_circle, shortVideoHolder.avatarIV);

        // String.valueOf keeps the count from being taken as a string resource id by setText(int).
        shortVideoHolder.upCB.setText(String.valueOf(newsInfo.getUpNum()));
        // The checked state comes from the model. The click handler below only reports the click,
        // and the stored state changes through refreshShortVideoUp.
        shortVideoHolder.upCB.setChecked(newsInfo.isUp());

        shortVideoHolder.upCB.setOnClickListener(v->{
            if (mListener != null){
                // getAdapterPosition is read at click time, so it reflects moves since binding; it
                // is RecyclerView.NO_POSITION while the row is being removed.
                mListener.onClickItem(shortVideoHolder.getAdapterPosition(), NAME_IS_UP, newsInfo.getId());
            }
        });

        shortVideoHolder.view.setOnClickListener(v->{
            if (mListener != null){
                mListener.onClickItem(shortVideoHolder.getAdapterPosition(), NAME_DETAIL_URL, newsInfo.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mShortVideoInfoList.size();
    }

    class ShortVideoHolder extends RecyclerView.ViewHolder{
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private ImageView avatarIV;
        private TextView nameTV;
        private CheckBox upCB;

        public ShortVideoHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            coverIV = this.view.findViewById(R.id.iv_cover);
            titleTV = this.view.findViewById(R.id.tv_title);
            avatarIV = this.view.findViewById(R.id.iv_avatar);
            nameTV = this.view.findViewById(R.id.tv_name);
            upCB = this.view.findViewById(R.id.cb_up);
        }
    }


    /**
     * Replaces the whole list and rebinds every row; a null list makes addAll throw.
     */
    public void refresh(List<NewsInfo> shortVideoList){
        mShortVideoInfoList.clear();
        mShortVideoInfoList.addAll(shortVideoList);
        notifyDataSetChanged();
    }


    /**
     * 加载更多
     * @param shortVideoList
     */
    public void loadMore(List<NewsInfo> shortVideoList){
        // Appends to the end, then rebinds every row rather than only the new range.
        mShortVideoInfoList.addAll(shortVideoList);
        notifyDataSetChanged();
    }

    /**
     * 刷新视频点赞信息
     * @param position
     */
    public void refreshShortVideoUp(int position){
        // Example: isUp false with upNum 5 becomes isUp true with upNum 6, and toggling again
        // gives false and 5. The position must be in range, or get throws.
        NewsInfo newsInfo = mShortVideoInfoList.get(position);
        newsInfo.setUp(!newsInfo.isUp());
        newsInfo.setUpNum(newsInfo.isUp() ? newsInfo.getUpNum() + 1 : newsInfo.getUpNum() - 1);
        notifyItemChanged(position);
    }

    /**设置监听器*/
    public void setListener(OnClickItemListener<Object> listener){
        this.mListener = listener;
    }

}
