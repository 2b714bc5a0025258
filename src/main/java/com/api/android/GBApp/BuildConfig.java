package com.api.android.GBApp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
