/*
 * Shows a grid or row of function entries, each with a name and an icon, in one of six layouts
 * picked by a type code. refresh copies in a new list of function responses and rebinds all rows.
 * A tap passes the clicked view and its adapter position to the listener, and the receiver
 * resolves which entry that is.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.FuncViewHolder> {

    private Context mContext;
    private List<FuncResp> mFuncList = new ArrayList<>();

    /**
     * Codes 1 to 5 pick dedicated layouts in onCreateViewHolder; 0 and any unknown value use the
     * default home layout.
     */
    private int mType;
    private OnClickFuncListener mListener;

    public FuncAdapter(Context context, int type) {

        this.mContext = context.getApplicationContext();
        this.mType = type;
    }

    @Override
    public FuncViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;
        // The case for 0 falls through to default, so an unrecognised type code never leaves the
        // view unassigned.
        switch (mType) {
            case 5:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_mall_home, viewGroup, false);
                break;
            case 4:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_common_nav, viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_takeout_home, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_resold_home, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_house_home, viewGroup, false);
                break;
            case 0:
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_home, viewGroup, false);
        }
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FuncViewHolder viewHolder, int i) {

        FuncResp func = mFuncList.get(i);
        // A null entry leaves the recycled row with its previous name, icon and click listener.
        if (func == null) {
            return;
        }
        viewHolder.mFuncTV.setText(func.getName());
        // The remote icon is requested first. When the response also carries a local drawable,
        // that drawable is set directly on the same image view right after.
        GlideUtils.load(mContext, func.getIconUrl(), R.drawable.shape_holder_home_circle, viewHolder.mFuncIV);
        if (func.getIconDrawable() != null) {
            viewHolder.mFuncIV.setImageDrawable(func.getIconDrawable());
        }

        // The listener receives the bind-time position, not the item. Every refresh calls
        // notifyDataSetChanged, so rows are rebound and the captured index follows the new list.
        viewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickFunc(v, i);
            }
        });
    }

    @Override
    public int getItemCount() {

        return mFuncList.size();
    }

    public void refresh(List<FuncResp> funcs) {

        // The list is cleared and refilled rather than replaced, so the adapter never shares the
        // caller's list object.
        mFuncList.clear();
        mFuncList.addAll(funcs);
        notifyDataSetChanged();
    }

    public void setOnClickFuncListener(OnClickFuncListener listener) {

        this.mListener = listener;
    }

    public interface OnClickFuncListener {

        void onClickFunc(View v, int position);
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {

        View mView;
        private ImageView mFuncIV;
        private TextView mFuncTV;

        FuncViewHolder(View itemView) {

            super(itemView);
            this.mView = itemView;
            this.mFuncTV = itemView.findViewById(R.id.tv_func);
            this.mFuncIV = itemView.findViewById(R.id.iv_func);
        }
    }
}
