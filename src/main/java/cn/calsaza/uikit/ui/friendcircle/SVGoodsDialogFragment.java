/*
 * Shows a bottom-anchored dialog listing goods handed in as a list, each tappable to open its
 * link. newInstance stores the list in the fragment arguments, onCreate copies it back out, and
 * onCreateDialog inflates the layout, wires the views, chooses the title template and fills the
 * list. The title template starts as a string resource and may be replaced by a site-config text
 * parsed from multi-language JSON. refreshText must therefore run before refreshData, which
 * formats the title with that template.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.DataGoodsResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.SVGoodsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.friendcircle.adapter.SVGoodsAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SVGoodsDialogFragment extends DialogFragment {


    public static SVGoodsDialogFragment newInstance(List<DataGoodsResp> list) {

        SVGoodsDialogFragment fragment = new SVGoodsDialogFragment();
        Bundle args = new Bundle();
        // The cast means callers must pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        ArrayList<DataGoodsResp> arrayList = (ArrayList<DataGoodsResp>) list;
        args.putParcelableArrayList(EXTRA_GOODS_LIST, arrayList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Key written by newInstance and read back in onCreate; both must use the same value.
     */
    private static final String EXTRA_GOODS_LIST = "SVGoodsDialogFragment.goodsList";

    private Context mContext;

    private TextView mTitleTV;

    private RecyclerView mGoodsRecycler;
    /**
     * Format template for the title, filled with the item count in refreshData.
     */
    private String titleModel;

    private List<DataGoodsResp> mGoodsList;

    private SVGoodsAdapter mGoodsAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the context for the dialog, dimension conversion and the
        // adapter.
        mContext = getActivity();
        titleModel = getString(R.string.number_of_goods);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Copies the stored list so this fragment works on its own list; with no arguments at
            // all, the dialog shows an empty list.
            mGoodsList = new ArrayList<>(arguments.getParcelableArrayList(EXTRA_GOODS_LIST));
        } else {
            mGoodsList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.CommentBottomDialog);
        ViewGroup group = null;
        Window window = dialog.getWindow();
        if (window != null) {
            group = (ViewGroup) window.getDecorView();

            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.translationDialogAnim;
        }
        // Passing the decor view as parent with attachToRoot false lets the layout's root params
        // resolve without attaching the view yet.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_sv_goods, group, false);

        initView(view);
        // Must precede refreshData so the title is formatted with the site-config text when one
        // exists.
        refreshText();
        refreshData();
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView so the window attributes apply to the final content.
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        // 设置dialog启动的位置
        wlp.gravity = Gravity.BOTTOM;
        // 设置dialog的宽
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置dialog的高
        wlp.height = DensityUtil.dip2px(mContext, 460);
        window.setAttributes(wlp);
    }


    private void initView(View itemView) {
        mTitleTV = itemView.findViewById(R.id.tv_title);
        //关闭
        ImageView closeIV = itemView.findViewById(R.id.iv_close);
        closeIV.setOnClickListener(v -> {
            dismiss();
        });

        mGoodsRecycler = itemView.findViewById(R.id.recycler_goods);
        mGoodsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 使用构造器创建的分割线
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width sets the divider thickness; with a transparent colour the divider only
        // leaves a 26 dp gap between rows, and showLastDivider also leaves one after the last row.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 26));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .showLastDivider(true)
                .build();
        mGoodsRecycler.addItemDecoration(decoration);

        mGoodsAdapter = new SVGoodsAdapter(mContext);
        mGoodsRecycler.setAdapter(mGoodsAdapter);

        // Position and type are ignored; only the item's link decides what opens.
        mGoodsAdapter.setOnClickGoodsListener((position, type, link) -> {
            openDetailPage(link);
        });

    }

    private void openDetailPage(String url) {
        // Items with a null or empty link do nothing when tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 跳转详情页
        LoadActivity.open(getActivity(), url);
    }

    private void refreshData() {
        List<SVGoodsInfo> list = new ArrayList<>();
        // Maps each response to exactly one view model, so the shown count equals the input size.
        for (DataGoodsResp goods : mGoodsList) {
            SVGoodsInfo info = new SVGoodsInfo();
            info.setGoodsImageUrl(goods.getImage());
            info.setTitle(goods.getTitle());
            info.setPrice(goods.getPrice());
            info.setLink(goods.getUrl());
            list.add(info);
        }
        mGoodsAdapter.refresh(list);

        // For example, with three goods the template is formatted with 3.
        mTitleTV.setText(String.format(titleModel, list.size()));
    }

    private void refreshText() {
        String multiJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        Gson gson = new Gson();
        MultiLanguageTextResp multiBean = gson.fromJson(multiJson, MultiLanguageTextResp.class);
        // If parsing yields nothing or there is no site config, the resource template stays in
        // place.
        TextSiteConfigResp siteConfig = multiBean == null ? null : multiBean.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        String text = siteConfig.getTextNumberOfSameCommodity();
        // Only a null text keeps the default; any other value, even an empty one, replaces it.
        if (text != null) {
            titleModel = text;
        }
    }
}
