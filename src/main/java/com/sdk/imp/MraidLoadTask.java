package com.sdk.imp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sdk.imp.base.HtmlBannerWebView;
import com.sdk.imp.base.mraid.MraidBridge;
import com.sdk.utils.Logger2;
import com.sdk.utils.ThreadUtils;

/**
 * Renders a banner's HTML on the main thread: a plain HtmlBannerWebView, or for MRAID a
 * FrameLayout holding an MraidWebView. The view is handed over once the page has finished; a
 * page error fails the render with code 127. A navigation from the ad is a click: a URL with a
 * pkg parameter is a deep link, any other URL opens in the browser.
 */
public class MraidLoadTask {
    public static final int ERROR_PAGE = 127;

    public interface Listener {
        void onBannerLoaded(View bannerView);

        void onBannerClick();

        void onBannerError(int code);

        void handleDeepLink(Uri uri);
    }

    public final Context context;
    public final Listener listener;
    public final String html;
    public final boolean isMraid;
    public final String placementId;
    public boolean finished;

    public MraidLoadTask(Context context, Listener listener, String html, boolean isMraid, String placementId) {
        this.context = context;
        this.listener = listener;
        this.html = html;
        this.isMraid = isMraid;
        this.placementId = placementId;
    }

    public void start() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    private void render() {
        final View bannerView;
        final HtmlBannerWebView webView;
        if (isMraid) {
            MraidBridge.MraidWebView mraidWebView = new MraidBridge.MraidWebView(context);
            mraidWebView.urlHandler = new MraidBridge.UrlHandler() {
                @Override
                public void onUrl(String url) {
                    handleUrl(url);
                }
            };
            FrameLayout container = new FrameLayout(context);
            container.addView(mraidWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView = mraidWebView;
            bannerView = container;
        } else {
            webView = new HtmlBannerWebView(context);
            bannerView = webView;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (finished) {
                    return;
                }
                finished = true;
                if (isMraid) {
                    view.loadUrl(MraidBridge.READY_JS);
                }
                Logger2.info("MraidLoadTask", "banner rendered for " + placementId);
                listener.onBannerLoaded(bannerView);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!finished && request.isForMainFrame()) {
                    finished = true;
                    listener.onBannerError(ERROR_PAGE);
                }
            }
        });
        String page = isMraid ? MraidBridge.wrapHtml(html) : html;
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }

    private void handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical() && uri.getQueryParameter("pkg") != null) {
            listener.handleDeepLink(uri);
            return;
        }
        listener.onBannerClick();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger2.warn("MraidLoadTask", "cannot open " + url);
        }
    }
}
