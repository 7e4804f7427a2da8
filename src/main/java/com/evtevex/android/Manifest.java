/*
 * Holds the app's custom permission name as a constant, built by joining the package name and a
 * fixed suffix.
 */
package com.evtevex.android;

public final class Manifest {
    public static final class permission {
        private final static String PACKAGE_NAME = "com.evtevex.android";
        /**
         * Expands to "com.evtevex.android.permission.C2D_MESSAGE".
         */
        public final static String C2D_MESSAGE = PACKAGE_NAME + ".permission.C2D_MESSAGE";
    }
}
