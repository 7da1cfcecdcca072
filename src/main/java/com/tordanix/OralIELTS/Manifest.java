/*
 * Holds the app's custom permission name as a string constant.
 */
package com.tordanix.OralIELTS;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tordanix.OralIELTS.permission.JPUSH_MESSAGE";
    }
}
