package com.sdk.imp;

/**
 * HTML that replaces a banner's own when AdSdk test data is enabled; empty unless a test sets it.
 */
public class TestData {
    public static String html = "";
}
