/*
 * Builds one picker page: a grid of faces with a given column count, backed by a FaceAdapter, and
 * routes taps by face name. getView inflates and wires a new view on each call. A tap on the
 * delete cell goes to onSelectDelete, blank cells are ignored, and any other face goes to
 * onSelectFace.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

class PageFaceView {

    private final String TAG = PageFaceView.class.getSimpleName();
    private final List<Face> mPageFaceList;
    private final ViewGroup mParent;
    private final Context mContext;
    private int mPageColumn;
    private OnSelectFaceListener mOnSelectFaceListener;

    PageFaceView(Context context, ViewGroup parent, int pageColumn, List<Face> recyclerItemList) {
        mContext = context.getApplicationContext();
        mParent = parent;
        mPageColumn = pageColumn;
        // Copies the given list, so later changes to it do not affect this page.
        mPageFaceList = new ArrayList<>(recyclerItemList);
    }

    public View getView() {
        // The parent supplies only layout params, and the view is not attached to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_page_face, mParent, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView recycler = view.findViewById(R.id.recycler_face);
        recycler.setLayoutManager(new GridLayoutManager(mContext, mPageColumn));
        FaceAdapter adapter = new FaceAdapter(mContext);
        recycler.setAdapter(adapter);
        adapter.refresh(mPageFaceList);
        adapter.setOnClickFaceListener(face -> {
            // The listener is read at tap time, so FaceView can set it after getView. When none is
            // set, taps are dropped.
            if (mOnSelectFaceListener == null) return;

            // Face names from FaceManager are wrapped in SPLIT, so only the filler cells added by
            // FaceView can match these two names.
            if ("delete".equals(face.getName())) {
                mOnSelectFaceListener.onSelectDelete();
            } else if ( "blank".equals(face.getName()) ) {
                // 空表情 不做处理
            } else {
                mOnSelectFaceListener.onSelectFace(face);
            }
        });
    }

    public void setOnSelectFaceListener(OnSelectFaceListener listener) {
        this.mOnSelectFaceListener = listener;
    }

    interface OnSelectFaceListener {
        void onSelectFace(Face face);
        void onSelectDelete();
    }
}
