/*
 * Shows a list of index letters and reports which one was tapped, with its position, through
 * OnAlphaClickListener. Unlike the city adapters, the click handler is set in onBindViewHolder
 * rather than in the holder, so each rebind replaces it with one tied to that row's position and
 * letter. refresh copies the given strings in order without sorting.
 */
package cn.calsaza.uikit.ui.city;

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

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.CityAlphabetViewHolder> {

    private final Context mContext;
    private final List<String> mAlphabet = new ArrayList<>();
    private OnAlphaClickListener mListener;

    AlphabetAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityAlphabetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_alphabet, parent, false);
        return new CityAlphabetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CityAlphabetViewHolder holder, int position) {
        String alpha = mAlphabet.get(position);
        holder.mAlphaTV.setText(alpha);
        // The lambda closes over position and alpha as they were at bind time;
        // notifyDataSetChanged in refresh rebinds the rows, so the captured values follow the new
        // list.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlphaClick(position, alpha);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlphabet.size();
    }

    /**
     * The strings are copied, so later changes to the passed list do not show until refresh is
     * called again.
     */
    public void refresh(List<String> alphabet) {
        mAlphabet.clear();
        mAlphabet.addAll(alphabet);
        notifyDataSetChanged();
    }

    public void setOnAlphaClickListener(OnAlphaClickListener listener) {
        mListener = listener;
    }

    interface OnAlphaClickListener {
        void onAlphaClick(int pos, String alpha);
    }

    class CityAlphabetViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaTV;

        CityAlphabetViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaTV = itemView.findViewById(R.id.tv_alpha);
        }
    }
}
