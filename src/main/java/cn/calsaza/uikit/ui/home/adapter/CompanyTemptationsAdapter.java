/*
 * Shows a list of plain strings, one per RecyclerView row inflated from
 * recycler_item_company_temptation, with each string placed in the row's single text view. refresh
 * replaces all strings and redraws every row, and rows have no click handling.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyTemptationsAdapter extends RecyclerView.Adapter<CompanyTemptationsAdapter.TemptationHolder> {

    private Context mContext;
    private List<String> mTemptationList = new ArrayList<>();

    public CompanyTemptationsAdapter(Context context){
        // Keeping the application context means the adapter does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public TemptationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_company_temptation, parent, false);
        return new TemptationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TemptationHolder holder, int position) {
        final String temptationStr = mTemptationList.get(position);
        // There is no null check here, so a null string in the list shows as empty text.
        holder.mTemptationTV.setText(temptationStr);
    }

    @Override
    public int getItemCount() {
        return mTemptationList.size();
    }

    public void refresh(List<String> temptationList){
        mTemptationList.clear();
        mTemptationList.addAll(temptationList);
        notifyDataSetChanged();
    }

    class TemptationHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mTemptationTV;

        public TemptationHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mTemptationTV = mView.findViewById(R.id.tv_temptation);
        }
    }
}
