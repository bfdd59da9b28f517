/*
 * Shows house categories as text rows in a RecyclerView. refresh copies the caller's categories
 * and redraws the list. onBindViewHolder sets each row's text from the category at its position.
 * It also sets up a tap that passes the category's link to the OnClickHouseCategoryListener, if
 * one is set.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseCategory;

import java.util.ArrayList;
import java.util.List;

public class HouseCategoryAdapter extends RecyclerView.Adapter<HouseCategoryAdapter.HouseCategoryHolder> {

    /**
     * Adapter-owned list; refresh replaces it as a whole, and getItemCount reports its size.
     */
    private List<HouseCategory> mCategoryList = new ArrayList<>();

    private Context mContext;

    private OnClickHouseCategoryListener mListener;

    /**
     * Keeps only the application context, which is used to inflate rows.
     */
    public HouseCategoryAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public HouseCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_house_category, parent, false);
        return new HouseCategoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HouseCategoryHolder holder, int position) {
        HouseCategory category = mCategoryList.get(position);
        // A null entry is skipped, so that row gets no text and no click handler.
        if (category == null) {
            return;
        }

        holder.mHouseCategoryTV.setText(category.getCategory());

        // The category is captured when it is bound, and the listener is looked up when the tap
        // happens, so a listener registered later still works; with none set, taps are ignored.
        holder.view.setOnClickListener(v -> {
           if (mListener != null) {
               mListener.onClickHouseCategory(category.getLink());
           }
        });
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    /**
     * Clears the list and then copies the items in, so the caller's list can change afterwards
     * without affecting the adapter; null is rejected by addAll.
     */
    public void refresh(List<HouseCategory> categoryList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryList);
        notifyDataSetChanged();
    }

    public void setOnClickHouseCategoryListener(OnClickHouseCategoryListener listener) {
        mListener = listener;
    }

    public interface OnClickHouseCategoryListener {
        void onClickHouseCategory(String link);
    }

    class HouseCategoryHolder extends RecyclerView.ViewHolder {

        private View view;

        private TextView mHouseCategoryTV;

        /**
         * Caches the root view for click handling and the single category text view.
         */
        public HouseCategoryHolder(View itemView) {
            super(itemView);
            view = itemView;
            mHouseCategoryTV = view.findViewById(R.id.tv_category);
        }
    }
}
