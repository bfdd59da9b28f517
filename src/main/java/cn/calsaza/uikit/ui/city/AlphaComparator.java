/*
 * Orders strings with String.compareTo, so the order is case-sensitive and goes by UTF-16 code
 * unit.
 */
package cn.calsaza.uikit.ui.city;

import java.util.Comparator;

class AlphaComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        return o1.compareTo(o2);
    }
}
