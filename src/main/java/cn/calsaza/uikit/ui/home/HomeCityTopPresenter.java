/*
 * Builds one flipper page that shows up to two top news items and a single promo image, and passes
 * taps on them to a listener as the matching TopNewsInfo. getView inflates a fresh layout on each
 * call and binds each news row from its own item. It then takes the image from the first item that
 * has a top-show URL. Click handlers look up the listener when tapped, so
 * setOnClickCityTopListener can be called after getView without rebuilding the view.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

import com.facebook.drawee.view.SimpleDraweeView;

public class HomeCityTopPresenter extends BasePresenter {

    private Context context;
    private TopNewsInfo topNewsInfo1;
    private TopNewsInfo topNewsInfo2;

    private OnClickCityTopListener listener;

    public HomeCityTopPresenter(@NonNull Context context, TopNewsInfo info1, TopNewsInfo info2) {
        this.context = context;
        this.topNewsInfo1 = info1;
        this.topNewsInfo2 = info2;
    }

    public void setOnClickCityTopListener(OnClickCityTopListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        View flipView = LayoutInflater.from(context).inflate(R.layout.flipper_item_city_top, null);
        LinearLayout layout1 = flipView.findViewById(R.id.layout_news1);
        // A tap on a row whose item is null does nothing, and that row is also made invisible
        // further down.
        layout1.setOnClickListener(v -> {
            if (listener != null && topNewsInfo1 != null) {
                listener.clickTop(topNewsInfo1);
            }
        });
        LinearLayout layout2 = flipView.findViewById(R.id.layout_news2);
        layout2.setOnClickListener(v -> {
            if (listener != null && topNewsInfo2 != null) {
                listener.clickTop(topNewsInfo2);
            }
        });

        TextView type1TV = flipView.findViewById(R.id.tv_type1);
        TextView news1TV = flipView.findViewById(R.id.tv_news1);
        if (topNewsInfo1 != null) {
            // An empty or null type hides the label with GONE, so the title moves over into its
            // space.
            if (!TextUtils.isEmpty(topNewsInfo1.getType())) {
                type1TV.setVisibility(View.VISIBLE);
                // The type goes through the city_top_type string resource, which is formatted with
                // the type as its argument.
                type1TV.setText(context.getString(R.string.city_top_type, topNewsInfo1.getType()));
            } else {
                type1TV.setVisibility(View.GONE);
            }
            // The title is parsed as HTML, so markup in it is shown as styled text rather than as
            // raw tags.
            news1TV.setText(Html.fromHtml(topNewsInfo1.getTitle()));
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the second row stays in its own
            // slot when the first item is null.
            layout1.setVisibility(View.INVISIBLE);
        }

        TextView type2TV = flipView.findViewById(R.id.tv_type2);
        TextView news2TV = flipView.findViewById(R.id.tv_news2);
        if (topNewsInfo2 != null) {
            if (!TextUtils.isEmpty(topNewsInfo2.getType())) {
                type2TV.setVisibility(View.VISIBLE);
                type2TV.setText(context.getString(R.string.city_top_type, topNewsInfo2.getType()));
            } else {
                type2TV.setVisibility(View.GONE);
            }
            news2TV.setText(Html.fromHtml(topNewsInfo2.getTitle()));
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }

        SimpleDraweeView cityTopShowDV = flipView.findViewById(R.id.iv_city_top_show);
        // Item 1 takes priority. The image and its tap target come from item 2 only when item 1 is
        // null or has an empty top-show URL. If neither item has a URL, the image is removed from
        // the layout.
        if(topNewsInfo1 != null && !TextUtils.isEmpty(topNewsInfo1.getTopShowUrl())) {
            cityTopShowDV.setImageURI(Uri.parse(topNewsInfo1.getTopShowUrl()));
            cityTopShowDV.setVisibility(View.VISIBLE);
            // A tap on the image reports the same item whose URL is shown, so image and row taps
            // for that item give the same result.
            cityTopShowDV.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickTop(topNewsInfo1);
                }
            });
        } else if (topNewsInfo2 != null && !TextUtils.isEmpty(topNewsInfo2.getTopShowUrl())) {
            cityTopShowDV.setImageURI(Uri.parse(topNewsInfo2.getTopShowUrl()));
            cityTopShowDV.setVisibility(View.VISIBLE);
            cityTopShowDV.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickTop(topNewsInfo2);
                }
            });
        } else {
            cityTopShowDV.setVisibility(View.GONE);
        }
        return flipView;
    }

    public interface OnClickCityTopListener {
        void clickTop(TopNewsInfo topNewsInfo);
    }
}
