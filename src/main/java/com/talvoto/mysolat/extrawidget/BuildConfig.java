package com.talvoto.mysolat.extrawidget;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
