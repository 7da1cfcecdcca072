package com.tordanix.OralIELTS;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tordanix.OralIELTS";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "360";
    public static final int VERSION_CODE = 26;
    public static final String VERSION_NAME = "2.3.9.3";
}
