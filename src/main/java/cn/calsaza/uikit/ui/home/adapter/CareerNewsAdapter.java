/*
 * Binds career news entries to RecyclerView rows inflated from recycler_item_career_news, and
 * reports the tapped entry's URL to a listener. refresh replaces the whole list and redraws every
 * row. onBindViewHolder reads the entry at the position, hides the picture or date view when its
 * string is empty, and installs a new click handler on each bind. The listener can be set before
 * or after binding, because the click lambda reads mListener only when the row is tapped.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CareerNews;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CareerNewsAdapter extends RecyclerView.Adapter<CareerNewsAdapter.NewEnterpriseViewHolder> {

    private Context mContext;
    private List<CareerNews> mCareerNewsList = new ArrayList<>();
    private OnClickItemListener mListener;

    public CareerNewsAdapter(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public NewEnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View dataView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_career_news, parent, false);
        return new NewEnterpriseViewHolder(dataView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewEnterpriseViewHolder holder, int position) {

        final CareerNews careerNews = mCareerNewsList.get(position);
        // A null entry returns before any view is touched, so a recycled row keeps whatever it
        // showed last.
        if(careerNews == null){
            return;
        }

        // Visibility is set in both branches because rows are recycled. Otherwise a view hidden
        // for an earlier entry would stay hidden.
        if(TextUtils.isEmpty(careerNews.getNewsShowUrl())){
            holder.mCareerNewsShowIV.setVisibility(View.GONE);
        }else {
            holder.mCareerNewsShowIV.setImageURI(Uri.parse(careerNews.getNewsShowUrl()));
            holder.mCareerNewsShowIV.setVisibility(View.VISIBLE);
        }

        holder.mNewsTitleTV.setText(careerNews.getTitle());
        holder.mNewsTypeTV.setText(careerNews.getType());
        if(TextUtils.isEmpty(careerNews.getPublishDate())){
            holder.mNewsPublishDateTV.setVisibility(View.GONE);
        }else {
            holder.mNewsPublishDateTV.setVisibility(View.VISIBLE);
            // Keeps only the text before the first space, so a value "x y" shows "x". A value with
            // no space is shown whole.
            holder.mNewsPublishDateTV.setText(careerNews.getPublishDate().split(" ")[0]);
        }
        // String.valueOf makes this the CharSequence overload, so the count is not read as a
        // string resource id by setText(int).
        holder.mNewsViewNumTV.setText(String.valueOf(careerNews.getViewNum()));

        holder.mView.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClickItem(careerNews.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCareerNewsList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener){
        mListener = listener;
    }

    public void refresh(List<CareerNews> news){
        mCareerNewsList.clear();
        mCareerNewsList.addAll(news);
        notifyDataSetChanged();
    }

    class NewEnterpriseViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mCareerNewsShowIV;
        private TextView mNewsTitleTV;
        private TextView mNewsTypeTV;
        private TextView mNewsPublishDateTV;
        private TextView mNewsViewNumTV;

        public NewEnterpriseViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mCareerNewsShowIV = mView.findViewById(R.id.iv_news_show);
            mNewsTitleTV = mView.findViewById(R.id.tv_title);
            mNewsTypeTV = mView.findViewById(R.id.tv_news_type);
            mNewsPublishDateTV = mView.findViewById(R.id.tv_news_publish_date);
            mNewsViewNumTV = mView.findViewById(R.id.tv_news_view_num);
        }
    }

    public interface OnClickItemListener{
        void onClickItem(String newsUrl);
    }
}
