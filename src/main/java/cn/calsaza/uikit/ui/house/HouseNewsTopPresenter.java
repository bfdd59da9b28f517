/*
 * Builds a view with two headline text views, each showing the HTML-rendered title of one
 * TopNewsInfo, and passes taps on a headline to an optional listener. Either item may be null, in
 * which case its text view is made invisible and its taps are ignored. The listener field is read
 * only when a tap happens, so it can be set before or after getView.
 */
package cn.calsaza.uikit.ui.house;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

public class HouseNewsTopPresenter extends BasePresenter {

    private Context context;

    private OnClickNewsTopListener listener;

    private TopNewsInfo citytopinfo1;
    private TopNewsInfo topNewsInfo2;

    public HouseNewsTopPresenter(@NonNull Context context, TopNewsInfo citytopinfo1, TopNewsInfo topNewsInfo2) {
        this.context = context;
        this.citytopinfo1 = citytopinfo1;
        this.topNewsInfo2 = topNewsInfo2;
    }

    public void setOnClickNewsListener(OnClickNewsTopListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.flipper_item_house_news_top, null);

        TextView tvNews1 = view.findViewById(R.id.tv_news1);
        // The null checks run at tap time, so a listener set after getView still receives clicks,
        // and a tap on an absent item does nothing.
        tvNews1.setOnClickListener(v -> {
            if (listener != null && citytopinfo1 != null) {
                listener.clickNewsTop(citytopinfo1);
            }
        });
        if (citytopinfo1 != null) {
            tvNews1.setVisibility(View.VISIBLE);
            tvNews1.setText(Html.fromHtml(citytopinfo1.getTitle()));
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout while hiding it.
            tvNews1.setVisibility(View.INVISIBLE);
        }

        TextView tvNews2 = view.findViewById(R.id.tv_news2);
        tvNews2.setOnClickListener(v -> {
            if (listener != null && topNewsInfo2 != null) {
                listener.clickNewsTop(topNewsInfo2);
            }
        });
        if (topNewsInfo2 != null) {
            tvNews2.setVisibility(View.VISIBLE);
            tvNews2.setText(Html.fromHtml(topNewsInfo2.getTitle()));
        } else {
            tvNews2.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public interface OnClickNewsTopListener {
        void clickNewsTop(TopNewsInfo info);
    }
}
