/*
 * Builds one page of a grid of function entries from a list of FuncResp and reports taps together
 * with the page index the presenter was created with. getView inflates the layout and hands it to
 * initView. initView attaches a FuncAdapter to the RecyclerView, picks the column count from the
 * type, loads the list and relays adapter clicks. The listener is read at tap time, so it may be
 * set after getView.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.home.adapter.FuncAdapter;

import java.util.List;

public class HomeFuncPresenter extends BasePresenter {

    private Context mContext;
    private int mType;
    /**
     * Passed unchanged to the listener, so a receiver shared by several page presenters can tell
     * which page a tapped position came from.
     */
    private int mCurrentPage;
    private List<FuncResp> mFuncList;
    private OnClickFuncViewListener mListener;

    public HomeFuncPresenter(Context context, int type, int currentPage, List<FuncResp> funcList) {
        this.mContext = context;
        this.mType = type;
        this.mCurrentPage = currentPage;
        this.mFuncList = funcList;
    }

    @Override
    public View getView() {
        View funcView = LayoutInflater.from(mContext).inflate(R.layout.view_home_func, null);
        initView(funcView);
        return funcView;
    }

    private void initView(View view) {
        RecyclerView funcRecycler = view.findViewById(R.id.recycler_func);
        // The same type value also goes to the adapter, so it affects both the adapter and the
        // column count below.
        FuncAdapter adapter = new FuncAdapter(mContext, mType);
        funcRecycler.setAdapter(adapter);
        // type 5 uses four columns, all others five
        if (mType == 5) {
            funcRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        } else {
            funcRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
        }
        // A null list leaves the adapter unfilled, while an empty list is still passed to refresh.
        if (mFuncList != null) {
            adapter.refresh(mFuncList);
        }
        // The position i reported by the adapter is forwarded as is, together with mCurrentPage.
        adapter.setOnClickFuncListener((v, i) -> {
            if (mListener != null) {
                mListener.onClickFuncView(v, mCurrentPage, i);
            }
        });
    }

    public void setOnClickFuncViewListener(OnClickFuncViewListener listener) {
        this.mListener = listener;
    }

    public interface OnClickFuncViewListener {
        void onClickFuncView(View view, int currentPage, int position);
    }
}
