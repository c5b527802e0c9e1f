package com.rentatix.skinned.dunhill_ar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
