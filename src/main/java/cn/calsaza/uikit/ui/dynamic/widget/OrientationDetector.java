/*
 * Stores the latest device orientation reading and notifies a single listener on each reading
 * without passing the value. The listener reads it back through getOrientation. Readings arrive
 * only after enable() is called on the detector.
 */
package cn.calsaza.uikit.ui.dynamic.widget;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {

    public interface OrientationChangedListener{
        void onOrientationChanged();
    }
    private OrientationChangedListener listener;
    public void setOrientationChangedListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds 0 until the first reading; after that it is degrees 0 to 359, or ORIENTATION_UNKNOWN
     * when the device lies flat.
     */
    private int Orientation;

    public OrientationDetector(Context context) {
        super(context);
    }
    @Override
    public void onOrientationChanged(int orientation) {
        Orientation = orientation;
        if (listener != null) {
            listener.onOrientationChanged();
        }
    }

    public int getOrientation() {
        return Orientation;
    }
}
