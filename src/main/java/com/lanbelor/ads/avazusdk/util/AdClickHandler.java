/*
 * Handles an ad click by tagging the click URL with a clickid built from the current time and
 * device id, then sending an analytics event that carries the same id. Market links go straight to
 * an ACTION_VIEW intent; any other URL loads in a freshly built WebView. That view's client keeps
 * following redirects itself until one becomes a market link, which then takes the same intent
 * path. Downloads the page starts go to the system DownloadManager. The static webViews set is
 * shared across instances, so each new click destroys every WebView left by earlier clicks.
 */
package com.lanbelor.ads.avazusdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RestrictTo;

import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.tools.MD5Util;
import com.safedk.android.utils.Logger;
import com.lanbelor.ads.avazusdk.AvazuSdk;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdClickHandler {
    public static final String AD_CLICK_TAG = "ad_click";
    public static final String MARKET_SCHEME = "market";
    public final static String PLAY_STORE_HOST = "play.google.com";
    public final static String MARKET_HOST = "market.android.com";
    public final static String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * Shared by all handlers; createWebView destroys every live entry and clears the set before
     * adding its new view, so one entry remains after each call.
     */
    public static Set<SoftReference<WebView>> webViews = new HashSet<>();

    public String adUnitId;
    public String appId;

    public Context context;

    public WebView webView;

    /**
     * Sends any download the loaded page starts to startDownload, which enqueues it with the
     * system DownloadManager.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            String message = "onDownloadStart:" + url;
            startDownload(url);
        }
    };

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String message = "onPageFinished:" + url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String message = "onReceivedError:" + failingUrl + " " + errorCode + " " + description;
        }

        // Returning true in every case stops the WebView from loading the URL itself. Non-market
        // URLs are loaded explicitly so redirect chains continue in this same view, while market
        // URLs leave the view through openIntent.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String message = "shouldOverrideUrlLoading:" + url;

            if (isMarketUri(url)) {
                openIntent(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };

    public AdClickHandler(Context context, String adUnitId, String appId) {
        this.context = context;
        this.appId = appId;
        this.adUnitId = adUnitId;
    }

    /**
     * Must run before webView is used, since it replaces that field with a new WebView bound to
     * the handler's context.
     */
    private void createWebView() {


        for (SoftReference<WebView> ref : webViews) {
            WebView old = ref.get();
            if (old != null) {
                old.destroy();
            }
        }
        webViews.clear();

        webView = new WebView(context);
        webViews.add(new SoftReference<>(webView));

        WebSettings settings = webView.getSettings();
        // Scripts run so script-driven redirects in click pages still fire, while images are not
        // fetched over the network.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(true);

        webView.setDownloadListener(downloadListener);

        webView.setWebViewClient(webViewClient);

    }

    public void onAdClick(String url) {

        // The hash input is the millisecond timestamp followed by the device id string; for
        // example, 123 and "abc" give md5("123abc").
        String clickId = MD5Util.md5(System.currentTimeMillis() + AvazuSdk.getDeviceId());
        if (!TextUtils.isEmpty(url)) {
            url = url + "&clickid=" + clickId;
        }

        String message = "onAdClick:" + url;

        Map<String, String> eventParams = new HashMap<>();

        eventParams.put("clickid", clickId);

        // The event is sent before any navigation, so the click is reported even if the intent or
        // page load fails afterwards.
        StatisticalManager.getInstance().sendEvent(context, 4, "avazu_api_ad_click", eventParams);

        // A null or empty URL is not a market URI, so it falls through to the WebView branch.
        if (isMarketUri(url)) {
            openIntent(url);
        } else {
            createWebView();
            webView.loadUrl(url);
        }
    }

    public static boolean isMarketUri(String err_url) {
        if (TextUtils.isEmpty(err_url)) {
            return false;
        }
        final Uri uri = Uri.parse(err_url);
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        return (PLAY_STORE_HOST.equals(host)
                || MARKET_HOST.equals(host))
                || (MARKET_SCHEME.equals(scheme));
    }


    /**
     * An empty URL is ignored; otherwise the request is enqueued with DownloadManager's default
     * settings.
     */
    private void startDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        downloadManager.enqueue(request);
    }

    private void openIntent(String url) {

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when starting an activity from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Prefer the Play Store app when it can handle the link
        final List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveList) {
            if (PLAY_STORE_PACKAGE.equals(resolveInfo.activityInfo.packageName)) {
                intent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                break;
            }
        }

        // Failures such as ActivityNotFoundException, when nothing can handle the URL, are caught
        // and printed so they do not reach the caller.
        try {
            startContextActivity(context, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextUtils.isEmpty(Uri.parse(url).getQueryParameter("id"));
    }


    /**
     * Builds a handler with both the ad unit id and the app id set to empty strings.
     */
    public static AdClickHandler create(Context context) {
        return new AdClickHandler(context, "", "");
    }


    /**
     * A null intent is ignored; otherwise the intent is started from the given context.
     */
    public static void startContextActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
