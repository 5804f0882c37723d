package com.lanlevio.DJ;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
