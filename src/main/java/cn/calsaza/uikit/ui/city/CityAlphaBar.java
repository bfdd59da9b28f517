/*
 * Shows an alphabet as a vertical RecyclerView list and turns drags over it into callbacks
 * carrying the letter's index and the letter. updateBar supplies the letters and, after the next
 * layout pass, divides the list height by the letter count to get one row height.
 * dispatchTouchEvent divides the touch Y by that height to find the row, reporting once per row
 * change. Clicks reported by the adapter go to the same listener. updateBar must run before drags
 * can map to letters, since the list and row height come only from it.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;

import java.util.List;

public class CityAlphaBar extends RelativeLayout {

    private RecyclerView mAlphabetRecycler;
    private AlphabetAdapter mAlphabetAdapter;
    private List<String> mAlphabet;
    private int mAlphaCount = 0;
    private double mItemHeight = 0;
    /**
     * -1 means no row has been reported in the current gesture, so the first move onto a valid row
     * always reports it; ACTION_UP resets it.
     */
    private int mOldPosition = -1;

    public CityAlphaBar(Context context) {
        super(context);
        initView();
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private OnCityAlphaBarTouchListener mListener;

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.view_city_alpha_bar, this);
        mAlphabetRecycler = v.findViewById(R.id.recycler_alphabet);
        mAlphabetRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAlphabetAdapter = new AlphabetAdapter(getContext());
        mAlphabetAdapter.setOnAlphaClickListener((pos, alpha) -> {
            if (mListener != null) {
                mListener.onCityAlphaBarTouch(pos, alpha);
            }
        });
        mAlphabetRecycler.setAdapter(mAlphabetAdapter);
    }

    // Consumes every touch; while moving, maps the touch Y to an alphabet index and reports changes.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Example: a 520 px list with 26 letters gives a row height of 20, so a touch at Y 65
        // gives 3.25, cast to row 3.
        int pos = (int) (ev.getY() / mItemHeight);

        switch (action) {
            case MotionEvent.ACTION_UP:
                mOldPosition = -1;
                break;
            case MotionEvent.ACTION_MOVE:

                // A drag that stays within one letter's row reports that letter only once.
                if (mOldPosition == pos) return true;
                if (mListener == null) return true;

                if (pos >= 0 && pos < mAlphaCount) {
                    String alpha = mAlphabet.get(pos);
                    mOldPosition = pos;
                    mListener.onCityAlphaBarTouch(pos, alpha);
                }

                break;
        }

        // Children still get the event, but true is returned whatever they do, so this bar keeps
        // the whole gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void updateBar(List<String> alphabet) {
        mAlphabet = alphabet;
        mAlphabetAdapter.refresh(alphabet);
        mAlphaCount = alphabet.size();
        mAlphabetRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats every row as equally tall; the listener then removes itself, so this runs
                // once per updateBar call.
                mItemHeight = mAlphabetRecycler.getMeasuredHeight() / (double) mAlphaCount;
                mAlphabetRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setCityAlphaBarTouchListener(OnCityAlphaBarTouchListener listener) {
        mListener = listener;
    }

    interface OnCityAlphaBarTouchListener {
        void onCityAlphaBarTouch(int pos, String alpha);
    }
}
