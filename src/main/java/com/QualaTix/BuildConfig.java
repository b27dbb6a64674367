package com.QualaTix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
