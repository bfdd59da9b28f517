/*
 * Compound view that inflates a location layout into itself and shows an address line and a name
 * line, both set together through setAddress.
 */
package cn.calsaza.nativeui.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;

public class LocationInfoView extends RelativeLayout {

    private final TextView addressTV;
    private final TextView nameTV;

    public LocationInfoView(Context context) {
        this(context, null);
    }

    public LocationInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching the layout to this view is what lets the two lookups below find their text
        // views.
        LayoutInflater.from(context).inflate(R.layout.view_location, this, true);

        addressTV = findViewById(R.id.tv_address);
        nameTV = findViewById(R.id.tv_name);
    }

    public void setAddress(String address, String name) {
        addressTV.setText(address);
        nameTV.setText(name);
    }
}
