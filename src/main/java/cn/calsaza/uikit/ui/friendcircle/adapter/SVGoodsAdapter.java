/*
 * RecyclerView adapter that shows goods rows (cover image, title, price) from a list the adapter
 * owns. Callers fill or replace that list through refresh, which redraws every row. A row click
 * passes the row's position and the item's link to the listener from setOnClickGoodsListener. That
 * listener is read at click time, so it may be set before or after data arrives.
 */
package cn.calsaza.uikit.ui.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.SVGoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 */
public class SVGoodsAdapter extends RecyclerView.Adapter<SVGoodsAdapter.GoodsHolder> {

    private Context mContext;
    private List<SVGoodsInfo> mGoodsInfoList = new ArrayList<>();

    public SVGoodsAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no Activity reference; it is
        // also used for inflation and image loading.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recyclet_item_sv_goods, parent, false);
        return new GoodsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, final int position) {
        final SVGoodsInfo goodsInfo = mGoodsInfoList.get(position);
        // A null entry returns early, so the row keeps whatever the holder last showed.
        if (goodsInfo == null) {
            return;
        }

        GlideUtils.loadRound(mContext, 6,
                goodsInfo.getGoodsImageUrl(), 22, R.drawable.shape_holder_sv_goods, holder.goodsCoverIV);
        holder.titleTV.setText(goodsInfo.getTitle());
        holder.priceTV.setText(goodsInfo.getPrice());

        // The lambda captures the position from bind time and always sends 0 as the second
        // argument.
        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(position, 0, goodsInfo.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGoodsInfoList.size();
    }

    public void refresh(List<SVGoodsInfo> list) {
        // Elements are copied into the owned list, so later changes to the caller's list have no
        // effect; a null argument makes addAll throw.
        mGoodsInfoList.clear();
        mGoodsInfoList.addAll(list);
        notifyDataSetChanged();
    }

    class GoodsHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView goodsCoverIV;
        private TextView titleTV;
        private TextView priceTV;

        public GoodsHolder(@NonNull View itemView) {
            // The child views are looked up once per holder and reused on every bind.
            super(itemView);
            view = itemView;
            goodsCoverIV = view.findViewById(R.id.iv_goods_cover);
            titleTV = view.findViewById(R.id.tv_title);
            priceTV = view.findViewById(R.id.tv_price);
        }
    }

    /**
     * Stays null until the setter is called, and clicks are ignored while it is null.
     */
    private OnClickItemListener<String> mListener;

    public void setOnClickGoodsListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

}
