/*
 * Builds the two-headline view for one page of the recruitment news flipper from up to two
 * TopNewsInfo items, hiding any slot whose item is null and passing title clicks to an optional
 * listener. The view is produced on demand by getView. The items given to the constructor fix the
 * content of every view it returns.
 */
package cn.calsaza.uikit.ui.recruit;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

/**
 * 招聘专区头部轮播Presenter
 *
 */
public class RecruitNewsTopPresenter extends BasePresenter {

    private Context context;
    private TopNewsInfo topNewsInfo1, topNewsInfo2;
    private OnClickNewsTopListener listener;

    public RecruitNewsTopPresenter(@NonNull Context context, TopNewsInfo topNewsInfo1, TopNewsInfo topNewsInfo2) {
        this.context = context;
        this.topNewsInfo1 = topNewsInfo1;
        this.topNewsInfo2 = topNewsInfo2;
    }

    public void setOnClickNewsListener(OnClickNewsTopListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Passing a null root means no parent layout params are generated here; the caller that
        // adds the returned view supplies them.
        View view = LayoutInflater.from(context).inflate(R.layout.flipper_item_recruit_news_top, null);

        //第一条
        TextView newsTitle1 = view.findViewById(R.id.tv_news1);
        // The listener and the item are checked when the title is clicked, not when the view is
        // built, so setOnClickNewsListener still takes effect if it is called after getView.
        newsTitle1.setOnClickListener(v -> {
            if (listener != null && null != topNewsInfo1) listener.clickNewsTop(topNewsInfo1);
        });
        TextView publishDate1 = view.findViewById(R.id.tv_date1);
        if (null != topNewsInfo1) {
            newsTitle1.setVisibility(View.VISIBLE);
            newsTitle1.setText(Html.fromHtml(topNewsInfo1.getTitle()));
            publishDate1.setVisibility(View.VISIBLE);
            publishDate1.setText(topNewsInfo1.getPublishDate());
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the other headline stays
            // in its own position.
            newsTitle1.setVisibility(View.INVISIBLE);
            publishDate1.setVisibility(View.INVISIBLE);
        }

        //第二条
        TextView newsTitle2 = view.findViewById(R.id.tv_news2);
        newsTitle2.setOnClickListener(v -> {
            if (listener != null && null != topNewsInfo2) listener.clickNewsTop(topNewsInfo2);
        });
        TextView publishDate2 = view.findViewById(R.id.tv_date2);
        if (null != topNewsInfo2) {
            newsTitle2.setVisibility(View.VISIBLE);
            newsTitle2.setText(Html.fromHtml(topNewsInfo2.getTitle()));
            publishDate2.setVisibility(View.VISIBLE);
            publishDate2.setText(topNewsInfo2.getPublishDate());
        } else {
            newsTitle2.setVisibility(View.INVISIBLE);
            publishDate2.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public interface OnClickNewsTopListener {
        void clickNewsTop(TopNewsInfo topNewsInfo);
    }
}
