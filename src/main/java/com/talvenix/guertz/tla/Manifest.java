/*
 * Keeps permission name strings as constants in a nested permission class.
 */
package com.talvenix.guertz.tla;

/**
 * Classe pour manifest
 */
public final class Manifest {
    public static final class permission {
        public static final String CALL_PRIVILEGED = "android.permission.CALL_PRIVILEGED";

        /**
         * Unlike the entry above, this name is outside the android.permission namespace.
         */
        public static final String MAPS_RECEIVE = "com.talvenix.googlemap.permission.MAPS_RECEIVE";
    }
}
