package com.sdk.api;

/**
 * Life of a served ad in the local ad store.
 */
public class AdStatus {
    public static final int NEW = 0;
    public static final int SHOWN = 1;
    public static final int ABANDON = 2;
}
