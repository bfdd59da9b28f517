/*
 * Shows news topics in a RecyclerView with two row kinds, chosen per item by its view type. Type 1
 * is a topic with a nested horizontal list of pictures, a no-data hint and a go-to-topic link;
 * type 2 is a single cover with a publish date and view count. The adapter owns the list, which
 * refresh replaces and loadMore extends. It also holds two display strings, read from string
 * resources at construction and replaced from server config by refreshText. Every click, on the
 * row, the link or the nested list, reaches the one listener set by setOnClickItemListener with
 * action code 0 and a URL.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.MixedContentTextView;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsSpecificAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Label for the go-to-topic link in type 1 rows; it starts as a string resource and is
     * replaced by refreshText.
     */
    private String mGoSpecificModel;
    /**
     * Hint shown in type 1 rows when the topic has no pictures; it is set and replaced the same
     * way as the link label.
     */
    private String mNoDataModel;

    /**专题列表*/
    private List<NewsSpecificInfo> mSpecificList = new ArrayList<>();
    /**
     * Receives the bound position, action code 0 and a URL for every click in this list.
     */
    private OnClickItemListener<String> mListener;

    public NewsSpecificAdapter(Context context){
        // Only the application context is kept; the two labels are read now from the context
        // passed in.
        this.mContext = context.getApplicationContext();
        this.mGoSpecificModel = context.getString(R.string.go_specific);
        this.mNoDataModel = context.getString(R.string.no_data);
    }

    @Override
    public int getItemViewType(int position) {
        NewsSpecificInfo specificInfo = mSpecificList.get(position);
        // A null entry is treated as type 2. Binding then returns early and leaves that row as it
        // was.
        return specificInfo == null ? 2 : specificInfo.getViewType();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        RecyclerView.ViewHolder currentHolder = null;
        // The type from getItemViewType picks the layout and holder class; for type 1 the holder
        // constructor also builds the nested list.
        switch (i){
            case 1: // 多图专题
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_multi_specific, viewGroup, false);
                currentHolder = new MultiSpecificHolder(view);
                break;

            case 2: // 单图专题
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_single_specific, viewGroup, false);
                currentHolder = new SingleSpecificHolder(view);
                break;
        }

        return currentHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final NewsSpecificInfo newsSpecificInfo = mSpecificList.get(i);
        if (newsSpecificInfo == null){
            return;
        }

        // The type is recomputed from the same item, so the cast below matches the holder created
        // for it.
        int viewType = getItemViewType(i);
        switch (viewType){
            case 1:
                MultiSpecificHolder multiHolder = (MultiSpecificHolder)holder;

                multiHolder.titleTV.setStartMixedText(newsSpecificInfo.getTypename(), ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));

                // Row clicks report the position i captured at bind time, not the adapter position
                // at click time.
                multiHolder.view.setOnClickListener(v->{
                    if (mListener != null){
                        mListener.onClickItem(i, 0, newsSpecificInfo.getUrl());
                    }
                });

                // When there are pictures, the hint is hidden and the nested list gets them;
                // otherwise the hint shows and the nested adapter is handed null.
                if (newsSpecificInfo.getMulSpecificItemList() != null && !newsSpecificInfo.getMulSpecificItemList().isEmpty()){
                    multiHolder.noDataTV.setVisibility(View.GONE);
                    multiHolder.multiSpecificAdapter.refresh(newsSpecificInfo.getMulSpecificItemList());
                }else {
                    multiHolder.noDataTV.setVisibility(View.VISIBLE);
                    multiHolder.multiSpecificAdapter.refresh(null);
                }

                // Set again on each bind so the nested callbacks refer to the current item. Code
                // 11 forwards the picture's own URL, code 12 forwards the topic URL, and any other
                // code is dropped.
                multiHolder.multiSpecificAdapter.setOnClickItemListener((position, type, url)->{
                    if (mListener != null){
                        switch (type){
                            case 11: // 点击专题图片
                                mListener.onClickItem(i, 0, url);
                                break;

                            case 12: // 查看全部
                                mListener.onClickItem(i, 0, newsSpecificInfo.getUrl());
                                break;
                        }
                    }
                });

                multiHolder.viewMoreTV.setOnClickListener(v->{
                    if (mListener != null){
                        mListener.onClickItem(i, 0, newsSpecificInfo.getUrl());
                    }
                });

                // Labels are set on every bind, so text swapped in by refreshText appears after
                // its notifyDataSetChanged.
                multiHolder.viewMoreTV.setText(mGoSpecificModel);
                multiHolder.noDataTV.setText(mNoDataModel);

                break;

            case 2:
                SingleSpecificHolder singleHolder = (SingleSpecificHolder)holder;
                singleHolder.titleTV.setStartMixedText(newsSpecificInfo.getTypename(), ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));

                singleHolder.publishDateTV.setText(newsSpecificInfo.getPublishDate());
                singleHolder.viewNumTV.setText(newsSpecificInfo.getViewNum());

                // Uri.parse throws on null, so a missing cover URL becomes an empty string first.
                singleHolder.coverTV.setImageURI(Uri.parse(newsSpecificInfo.getImage() == null ? "" : newsSpecificInfo.getImage()));

                singleHolder.view.setOnClickListener(v->{
                    if (mListener != null){
                        mListener.onClickItem(i, 0, newsSpecificInfo.getUrl());
                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        return mSpecificList.size();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener){
        mListener = listener;
    }


    /**
     * Inner (non-static) class, so it reads the adapter's mContext while building its views.
     */
    class MultiSpecificHolder extends RecyclerView.ViewHolder{
        private View view;
        private MixedContentTextView titleTV;// 专题名称
        private RecyclerView specificRecycler; // 专题图片列表
        private NewsMultiSpecificAdapter multiSpecificAdapter; // 专题图片适配器
        private TextView noDataTV; // 无数据提示
        private TextView viewMoreTV; // 查看更多

        public MultiSpecificHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            titleTV = this.view.findViewById(R.id.tv_specific_title);
            specificRecycler = this.view.findViewById(R.id.recycler_specific);
            // Nested scrolling is turned off so the inner horizontal list does not take part in
            // the outer list's nested scrolling.
            specificRecycler.setNestedScrollingEnabled(false);
            specificRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

            // The divider paint draws 2dp white between pictures, and edgePaint draws 10dp white
            // at the list edges, with no divider after the last picture.
            Paint divider = new Paint(Paint.ANTI_ALIAS_FLAG);
            divider.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
            divider.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));

            Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
            edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            specificRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext).paint(divider).edgePaint(edgePaint).showLastDivider(false).build());

            // Each holder owns one nested adapter, which is reused by every item later bound to
            // that holder.
            multiSpecificAdapter = new NewsMultiSpecificAdapter(mContext);
            specificRecycler.setAdapter(multiSpecificAdapter);
            noDataTV = this.view.findViewById(R.id.tv_no_data);
            viewMoreTV = this.view.findViewById(R.id.tv_go_specific);
        }
    }

    class SingleSpecificHolder extends RecyclerView.ViewHolder{
        private View view;
        private MixedContentTextView titleTV; // 专题标题
        private TextView publishDateTV; // 发布日期
        private TextView viewNumTV; // 浏览量
        private SimpleDraweeView coverTV; // 专题封面图

        public SingleSpecificHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            titleTV = this.view.findViewById(R.id.tv_title);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            coverTV = this.view.findViewById(R.id.iv_cover);

        }
    }

    /**
     * 刷新专题列表
     * @param specificList
     */
    public void refresh(List<NewsSpecificInfo> specificList){
        // Replaces all topics and rebinds every row; a null list makes addAll throw.
        mSpecificList.clear();
        mSpecificList.addAll(specificList);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     * @param specificList
     */
    public void loadMore(List<NewsSpecificInfo> specificList){
        // Appends to the end and rebinds every row.
        mSpecificList.addAll(specificList);
        notifyDataSetChanged();
    }

    public void refreshText(TextSiteConfigResp resp){
        // resp must not be null. Both labels are replaced, and every row rebinds to show them.
        this.mNoDataModel = resp.getTextNoData();
        this.mGoSpecificModel = resp.getTextGoSpecific();
        notifyDataSetChanged();
    }

}
