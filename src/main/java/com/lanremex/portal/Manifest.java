/*
 * Holds the app's custom permission name strings as constants, grouped in the nested permission
 * class for code lookup.
 */
package com.lanremex.portal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanremex.portal.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.lanremex.portal.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.lanremex.portal.permission.MIPUSH_RECEIVE";
    }
}
