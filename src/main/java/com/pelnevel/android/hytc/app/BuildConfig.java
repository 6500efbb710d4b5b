package com.pelnevel.android.hytc.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
