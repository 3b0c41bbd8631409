package com.torrizo.candice;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
