package com.sdk.imp.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that shows one HTML banner, with scripts on and no scroll bars.
 */
public class HtmlBannerWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public HtmlBannerWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
