package com.daldaro.zeecoupons;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
