package com.talravel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
