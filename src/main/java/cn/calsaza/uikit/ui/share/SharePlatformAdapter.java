/*
 * RecyclerView adapter that renders each PlatformInfo as an icon with a label and reports taps to
 * a single listener set by the owner. refresh(List) replaces the whole content by copying the
 * given entries into the adapter's own list. refreshItemInfo renames one entry in place and
 * redraws only that row. The Map-based refresh and refreshText overrides required by
 * BaseRecyclerAdapter do nothing here.
 */
package cn.calsaza.uikit.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharePlatformAdapter extends RecyclerView.Adapter<SharePlatformAdapter.PlatformHolder> implements BaseRecyclerAdapter<PlatformInfo> {

    private List<PlatformInfo> mPlatformInfoList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener<PlatformInfo> mOnClickShareListener;

    public SharePlatformAdapter(Context context) {
        // Keeps the application context, which onCreateViewHolder then uses for inflation instead
        // of the activity.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public PlatformHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewContent = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_share_platform, parent, false);
        PlatformHolder platformHolder = new PlatformHolder(viewContent);
        return platformHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlatformHolder holder, int position) {
        PlatformInfo info = mPlatformInfoList.get(position);
        // A null entry is skipped, so a recycled holder keeps its previous content and click
        // listener.
        if (info == null) {
            return;
        }

        String name = info.getName();
        holder.platformNameTV.setText(name);
        // getPlatformIcon resolves the drawable from the platform type on the first bind if no
        // explicit icon was given.
        holder.platformIconIV.setImageResource(info.getPlatformIcon());
        // The listener field is read at click time, so a listener set after binding still receives
        // taps; the flag passed is always 0, and the position is the one captured at bind.
        holder.view.setOnClickListener(v -> {
            if (mOnClickShareListener != null) {
                mOnClickShareListener.onClickItem(position, 0, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPlatformInfoList.size();
    }

    @Override
    public void refresh(Map<PlatformInfo, Boolean> map) {

    }

    @Override
    public void refresh(List<PlatformInfo> list) {
        this.mPlatformInfoList.clear();
        // addAll copies references: the adapter has its own list but shares the PlatformInfo
        // objects, so a rename through refreshItemInfo is also visible in the caller's list.
        this.mPlatformInfoList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void refreshText(@NonNull TextSiteConfigResp siteConfigModel) {

    }

    class PlatformHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView platformIconIV; // 平台图标
        private TextView platformNameTV; // 平台名称

        public PlatformHolder(View view) {
            super(view);
            this.view = view;
            this.platformIconIV = this.view.findViewById(R.id.iv_platform_icon);
            this.platformNameTV = this.view.findViewById(R.id.tv_name);
        }
    }

    public void setOnClickShareListener(OnClickItemListener<PlatformInfo> mListener) {
        this.mOnClickShareListener = mListener;
    }

    /**
     * 刷新信息项
     */
    public void refreshItemInfo(int position, String name) {
        // The position must be within the current list, or get throws IndexOutOfBoundsException;
        // only that row is rebound.
        mPlatformInfoList.get(position).setName(name);
        notifyItemChanged(position);
    }
}
