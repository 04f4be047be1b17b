package com.sec.android.app.ve.vebgm;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sec.android.app.ve.vebgm";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 230400000;
    public static final String VERSION_NAME = "2.3.04.0";
}
