/*
 * Builds one view showing a top news entry, with its title rendered from HTML and a type label,
 * and passes taps on the title to an optional listener.
 */
package cn.calsaza.uikit.ui.mall;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

public class MallNewsTopPresenter extends BasePresenter {

    private Context mContext;
    private TopNewsInfo topNewsInfo;

    private OnClickNewsTopListener listener;

    /**
     * info may be null; getView then hides both text views instead of filling them.
     */
    public MallNewsTopPresenter(@NonNull Context context, TopNewsInfo info) {
        mContext = context;
        topNewsInfo = info;
    }

    public void setOnClickNewsListener(OnClickNewsTopListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so each getView call returns a new view that is not
        // attached to any parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.flipper_item_mall_news_top, null);
        TextView tvNews = view.findViewById(R.id.tv_news);
        // The listener field is read when the title is tapped, so a listener set after getView
        // still receives clicks.
        tvNews.setOnClickListener((view1) -> {
            if (listener != null && topNewsInfo != null) {
                listener.clickNewsTop(topNewsInfo);
            }
        });

        TextView tvType = view.findViewById(R.id.tv_type);

        if (topNewsInfo != null) {
            tvNews.setVisibility(View.VISIBLE);
            tvNews.setText(Html.fromHtml(topNewsInfo.getTitle()));
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(topNewsInfo.getType());
        } else {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            tvNews.setVisibility(View.INVISIBLE);
            tvType.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public interface OnClickNewsTopListener {
        void clickNewsTop(TopNewsInfo topNewsInfo);
    }
}
