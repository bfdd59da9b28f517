/*
 * Shows a list of tools in a RecyclerView, one row per tool with its name and icon, and reports
 * row taps through OnClickToolListener. The caller supplies the data with refresh, which replaces
 * the adapter's own list. onCreateViewHolder inflates each row, and onBindViewHolder fills it from
 * the list entry at that position.
 */
package cn.calsaza.uikit.ui.home.adapter;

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
import cn.calsaza.uikit.model.ConvenienceTool;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceToolsAdapter extends RecyclerView.Adapter<ConvenienceToolsAdapter.ConvenienceToolsViewHolder> {

    private Context mContext;
    private List<ConvenienceTool> mConvenienceToolList = new ArrayList<>();
    private OnClickToolListener mOnClickToolListener;

    public ConvenienceToolsAdapter(Context context) {
        // Keeps the application context rather than the caller's, so the adapter holds no
        // reference to an Activity; rows inflated with it take the application's theme.
        mContext = context.getApplicationContext();
    }


    @NonNull
    @Override
    public ConvenienceToolsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with false uses its layout params without attaching, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_convenience_tools, parent, false);
        return new ConvenienceToolsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConvenienceToolsViewHolder holder, int position) {

        ConvenienceTool convenienceTool = mConvenienceToolList.get(position);
        // A null entry skips binding, so a recycled row keeps the text, icon and click listener of
        // whatever item it showed before.
        if (convenienceTool == null) {
            return;
        }

        holder.mToolNameTV.setText(convenienceTool.getToolName());

        //图片
        GlideUtils.load(mContext, convenienceTool.getToolResId(),
                R.drawable.shape_holder_home_circle, holder.mToolIconIV);

        // The listener is read at tap time, so one set after binding still gets clicks; the index
        // sent is the position captured at bind time.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickToolListener != null) {
                mOnClickToolListener.onClickTool(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mConvenienceToolList.size();
    }

    class ConvenienceToolsViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mToolNameTV;
        private ImageView mToolIconIV;

        public ConvenienceToolsViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            //Tool名称
            mToolNameTV = mView.findViewById(R.id.tv_tool_name);
            //Tool图标
            mToolIconIV = mView.findViewById(R.id.iv_tool_icon);
        }
    }


    public void setOnClickToolListener(OnClickToolListener onClickToolListener) {
        mOnClickToolListener = onClickToolListener;
    }

    public interface OnClickToolListener {
        void onClickTool(View view, int position);
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list do not
     * show until the next refresh.
     */
    public void refresh(List<ConvenienceTool> convenienceToolList) {
        mConvenienceToolList.clear();
        mConvenienceToolList.addAll(convenienceToolList);
        notifyDataSetChanged();
    }

}
