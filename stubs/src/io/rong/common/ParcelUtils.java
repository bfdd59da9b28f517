// Stand-in for Rong IM SDK (not served here): writes nullable strings to a Parcel behind a presence flag and reads them back.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    private static final int EXIST_SEPARATOR = 1;
    private static final int NON_SEPARATOR = 0;

    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        if (value != null) {
            out.writeInt(EXIST_SEPARATOR);
            out.writeString(value);
        } else {
            out.writeInt(NON_SEPARATOR);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST_SEPARATOR ? in.readString() : null;
    }
}
