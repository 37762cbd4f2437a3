package com.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.sdk.imp.InterstitialActivity;
import com.sdk.imp.VastEvents;
import com.sdk.imp.VastModel;
import com.sdk.imp.base.HtmlBannerWebView;
import com.sdk.imp.internal.AdError2;
import com.sdk.imp.internal.loader.AdDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Banner and interstitial ads requested through com.sdk.api from an ad server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdServerLoadTest.RenderingWebView.class)
public class AdServerLoadTest {

    /** Stands in for the browser engine: a loaded page reports that it has finished. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    private HttpServer server;
    private String base;
    private volatile String adResponse = "";
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            byte[] body = exchange.getRequestURI().getPath().equals(AdDatabase.path)
                    ? adResponse.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(Const.BASE_URL_PROPERTY, base);
        app = RuntimeEnvironment.getApplication();
        AdSdk.init(app, "acme", false, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(Const.BASE_URL_PROPERTY);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private boolean hit(String path) {
        for (String h : hits) {
            if (h.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static String html(String markup) {
        return Base64.encodeToString(markup.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void bannerSkipsANonBannerAdAndShowsTheHtmlAdWithItsTrackers() throws Exception {
        adResponse = "{\"ads\":["
                + "{\"id\":\"v\",\"show_type\":1,\"html\":\"" + html("<p>video</p>") + "\",\"price\":900},"
                + "{\"id\":\"h\",\"show_type\":2,\"width\":320,\"height\":50,\"price\":150,"
                + "\"html\":\"" + html("<a href='" + base + "/landing'>Buy</a>") + "\","
                + "\"impression_url\":[\"" + base + "/imp\"],\"click_tracking_url\":[\"" + base + "/click\"]}]}";
        BannerView banner = new BannerView(app);
        banner.setPosId("p1");
        banner.setNeedPrepareView(false);
        int[] loadedPrice = {-1};
        boolean[] events = new boolean[2];
        banner.setBannerAdListener(new BannerView.BannerListener() {
            public void onBannerLoaded(BannerView view, int price) { loadedPrice[0] = price; }
            public void onBannerPrepared(BannerView view) { }
            public void onBannerFailed(BannerView view, int errorCode) { loadedPrice[0] = -errorCode; }
            public void onBannerClicked(BannerView view) { events[0] = true; }
            public void onBannerImpression(BannerView view) { events[1] = true; }
        });
        banner.prepareLoad();
        await(() -> loadedPrice[0] != -1);

        assertEquals(150, loadedPrice[0]);
        assertTrue(hit(AdDatabase.path + "?pid=p1"));
        View child = banner.getChildAt(0);
        assertTrue(child instanceof HtmlBannerWebView);
        assertTrue(shadowOf((WebView) child).getLastLoadDataWithBaseURL().data.contains("Buy"));
        // the rejected ad is abandoned; the rendered one is still on offer until shown
        assertEquals("h", AdDatabase.getAds("p1").get(0).getId());
        assertEquals(1, AdDatabase.getAds("p1").size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(banner);
        await(() -> events[1] && hit("/imp"));
        assertTrue(AdDatabase.getAds("p1").isEmpty());

        WebView webView = (WebView) child;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "/landing");
        assertTrue(events[0]);
        await(() -> hit("/click"));
    }

    @Test
    public void malformedAdResponseFailsThroughTheListener() throws Exception {
        adResponse = "{\"ads\":[{\"show_type\":2";
        BannerView banner = new BannerView(app);
        banner.setPosId("p2");
        int[] failed = {0};
        banner.setBannerAdListener(new BannerView.BannerListener() {
            public void onBannerLoaded(BannerView view, int price) { }
            public void onBannerPrepared(BannerView view) { }
            public void onBannerFailed(BannerView view, int errorCode) { failed[0] = errorCode; }
            public void onBannerClicked(BannerView view) { }
            public void onBannerImpression(BannerView view) { }
        });
        banner.prepareLoad();
        await(() -> failed[0] != 0);
        assertEquals(AdError2.PARSE_ERROR, failed[0]);
    }

    @Test
    public void interstitialLoadsAVastAdAndCallsItsTrackers() throws Exception {
        String vast = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdTitle>Spot</AdTitle>"
                + "<Impression><![CDATA[" + base + "/vast/imp]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:15.500</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + base + "/vast/start</Tracking>"
                + "<Tracking event=\"complete\">" + base + "/vast/complete</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + base + "/landing</ClickThrough>"
                + "<ClickTracking>" + base + "/vast/click</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/3gpp\" width=\"320\" height=\"240\">" + base + "/small.3gp</MediaFile>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">" + base + "/spot.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        adResponse = "{\"ads\":[{\"id\":\"v1\",\"price\":320,\"vast\":" + org.json.JSONObject.quote(vast) + "}]}";
        InterstitialAd ad = new InterstitialAd(app, "p3");
        String[] state = {""};
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onAdLoaded() { state[0] += "loaded;"; }
            public void onAdLoadFailed(int errorCode) { state[0] += "failed" + errorCode + ";"; }
            public void onAdDisplayed() { state[0] += "displayed;"; }
            public void onAdDismissed() { state[0] += "dismissed;"; }
            public void onAdClicked() { state[0] += "clicked;"; }
        });
        ad.prepareLoad();
        await(() -> !state[0].isEmpty());

        assertEquals("loaded;", state[0]);
        assertTrue(ad.isReady());
        assertEquals(320, ad.getPrice());
        VastModel model = ad.videoCardAd.getVastModel();
        assertEquals(base + "/spot.mp4", model.getVideoUrl(app));
        assertEquals(15500, model.getDuration());
        assertEquals(base + "/landing", model.getClickThrough());
        assertEquals(List.of(base + "/vast/click"), model.getReportEventUrls().get(VastEvents.TrackingEvent.CLICK_TRACKING));
        assertEquals(base + "/vast/complete", model.getMapLinearTracking().get(VastEvents.TrackingEvent.COMPLETE).get(0).getTrackingUrl());

        ad.showAd();
        Intent shown = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        await(() -> hit("/vast/imp") && hit("/vast/start"));
        assertEquals("loaded;displayed;", state[0]);

        Button learnMore = findButton((ViewGroup) ad.adView, "Learn more");
        learnMore.performClick();
        await(() -> hit("/vast/click"));
        assertEquals("loaded;displayed;clicked;", state[0]);
    }

    @Test
    public void vastAdWithoutMediaFilesFailsTheInterstitial() throws Exception {
        String vast = "<VAST version=\"3.0\"><Ad id=\"v2\"><InLine><AdTitle>Empty</AdTitle>"
                + "<Creatives><Creative><Linear><MediaFiles/></Linear></Creative></Creatives></InLine></Ad></VAST>";
        adResponse = "{\"ads\":[{\"id\":\"v2\",\"vast\":" + org.json.JSONObject.quote(vast) + "}]}";
        InterstitialAd ad = new InterstitialAd(app, "p4");
        int[] failed = {0};
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onAdLoaded() { failed[0] = -1; }
            public void onAdLoadFailed(int errorCode) { failed[0] = errorCode; }
            public void onAdDisplayed() { }
            public void onAdDismissed() { }
            public void onAdClicked() { }
        });
        ad.prepareLoad();
        await(() -> failed[0] != 0);
        assertEquals(VideoCardAd.ERROR_VAST, failed[0]);
        assertTrue(!ad.isReady() && AdDatabase.getAds("p4").isEmpty());
    }

    @Test
    public void secondBannerAdInTheSameViewReportsItsImpression() throws Exception {
        BannerView banner = new BannerView(app);
        banner.setPosId("p6");
        banner.setNeedPrepareView(false);
        int[] impressions = {0};
        banner.setBannerAdListener(new BannerView.BannerListener() {
            public void onBannerLoaded(BannerView view, int price) { }
            public void onBannerPrepared(BannerView view) { }
            public void onBannerFailed(BannerView view, int errorCode) { }
            public void onBannerClicked(BannerView view) { }
            public void onBannerImpression(BannerView view) { impressions[0]++; }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner);
        for (String id : new String[]{"a", "b"}) {
            adResponse = "{\"ads\":[{\"id\":\"" + id + "\",\"show_type\":2,\"width\":320,\"height\":50,"
                    + "\"html\":\"" + html("<p>" + id + "</p>") + "\",\"impression_url\":[\"" + base + "/imp/" + id + "\"]}]}";
            banner.prepareLoad();
            await(() -> hit("/imp/" + id));
        }
        assertEquals(2, impressions[0]);
    }

    private static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
