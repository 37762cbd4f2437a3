package com.lanbelor.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amber.lib.config.domain.AmberDomainConfig;
import com.file.explorer.extra.ExtraModule;
import com.lanbelor.ads.config.AdConfigManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The ad server on 127.0.0.1 for the ad SDK's tests: serves one ad config (CONFIG) and one limit
 * config (LIMIT) and records every request. The SDK keeps its config client, its config and the
 * time it fetched it (refetched after 3 hours) for the whole process, so every test class serves
 * the same data on the port of the {@code amber.domain} setting (default 8080), and the requests
 * are kept for the process too. Start it in @BeforeClass, before the app's start initialises the
 * SDK.
 */
public final class LocalAdServer {
    public static final int PORT = 8080;
    public static final String CONFIG = "{\"status\":\"OK\",\"data\":{\"controller\":["
            // started by the app's start
            + "{\"conf_id\":\"start-1\",\"app_placement_id\":\"u-start\",\"concurrent\":\"5\",\"timeout\":\"3000\","
            + "\"ad\":[{\"platform_id\":50002,\"placement_id\":\"a1\"},{\"platform_id\":50001,\"placement_id\":\"f1\"}]},"
            // limited
            + "{\"conf_id\":\"limit-1\",\"app_placement_id\":\"u-limit\",\"concurrent\":\"5\",\"timeout\":\"3000\",\"ad\":["
            + "{\"platform_id\":50002,\"placement_id\":\"a1\"},{\"platform_id\":50001,\"placement_id\":\"f1\"},"
            + "{\"platform_id\":50031,\"placement_id\":\"y1\"}]},"
            // an interstitial that no platform fills, loaded head-tail ("concurrent" 1: one platform
            // after another, each given 15 s)
            + "{\"conf_id\":\"inter-1\",\"app_placement_id\":\"u-inter\",\"concurrent\":\"1\",\"ad\":["
            + "{\"platform_id\":50002,\"placement_id\":\"a2\"},{\"platform_id\":50033,\"placement_id\":\"u2\"},"
            + "{\"platform_id\":50031,\"placement_id\":\"y2\"},{\"platform_id\":50001,\"placement_id\":\"f2\"},"
            + "{\"platform_id\":50027,\"placement_id\":\"l2\"},{\"platform_id\":50030,\"placement_id\":\"z2\"},"
            + "{\"platform_id\":50025,\"placement_id\":\"x2\"}]},"
            // native units that no platform fills, head-tail: "ad_style" 2 asks each platform for
            // its banner, 1 for its native ad
            + "{\"conf_id\":\"native-1\",\"app_placement_id\":\"u-native\",\"concurrent\":\"1\",\"ad\":["
            + "{\"platform_id\":50002,\"placement_id\":\"a3\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50031,\"placement_id\":\"y3\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50001,\"placement_id\":\"f3\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50027,\"placement_id\":\"l3\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50025,\"placement_id\":\"x3\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50010,\"placement_id\":\"w3\",\"ad_style\":\"2\",\"data\":{\"jump_link\":\"http://127.0.0.1:" + PORT + "/landing\"}}]},"
            + "{\"conf_id\":\"native-2\",\"app_placement_id\":\"u-native-n\",\"concurrent\":\"1\",\"ad\":["
            + "{\"platform_id\":50002,\"placement_id\":\"a4\",\"ad_style\":\"1\"},{\"platform_id\":50031,\"placement_id\":\"y4\",\"ad_style\":\"1\"},"
            + "{\"platform_id\":50001,\"placement_id\":\"f4\",\"ad_style\":\"1\"},"
            + "{\"platform_id\":50010,\"placement_id\":\"w4\",\"ad_style\":\"1\",\"data\":{\"jump_link\":\"http://127.0.0.1:" + PORT + "/landing\"}}]},"
            // a native unit loaded concurrently (load method 3): AdMob's stand-in answers no fill, the own
            // network's banner fills
            + "{\"conf_id\":\"native-3\",\"app_placement_id\":\"u-native-c\",\"concurrent\":\"3\",\"ad\":["
            + "{\"platform_id\":50002,\"placement_id\":\"a5\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50025,\"placement_id\":\"x5\",\"ad_style\":\"2\"}]},"
            // a concurrent unit the own network fills twice: the worse step (x7) answers last
            + "{\"conf_id\":\"native-4\",\"app_placement_id\":\"u-native-r\",\"concurrent\":\"3\",\"ad\":["
            + "{\"platform_id\":50025,\"placement_id\":\"x6\",\"ad_style\":\"2\"},"
            + "{\"platform_id\":50025,\"placement_id\":\"x7\",\"ad_style\":\"2\"}]},"
            // the SDK's own web ad
            + "{\"conf_id\":\"flow-1\",\"app_placement_id\":\"u-flow\",\"concurrent\":\"5\",\"ad\":[{\"platform_id\":50010,"
            + "\"data\":{\"web_ad_url\":\"http://127.0.0.1:" + PORT + "/flow/ad.html\",\"referrer_campaign\":\"camp\"}}]}]}}";
    /** Two impressions within a minute block Facebook (50001) for ten minutes. */
    public static final String LIMIT = "{\"status\":\"OK\",\"policy_overwrite\":\"1\",\"data\":{\"impression_limit\":"
            + "{\"limit_status\":\"1\",\"impression_limit_time\":\"60000\",\"limit_count\":\"2\","
            + "\"limit_time\":\"600000\",\"limit_platform\":[\"50001\"]}}}";
    public static final List<String> hits = new CopyOnWriteArrayList<>();
    /** The Admixer network's ad request (its base URL set to this server): no ads. */
    public static final String ADMIXER_ADS = "{\"ads\":[]}";
    /** Its one HTML banner (base64 of "<p>Ad</p>"), for placements x5, x6 and x7 only. */
    public static final String ADMIXER_AD = "{\"ads\":[{\"id\":\"b5\",\"show_type\":2,\"width\":320,\"height\":50,\"html\":\"PHA+QWQ8L3A+\"}]}";
    private final Map<String, String> bodies = Map.of("/adsort.php", CONFIG, "/adcontrol.php", LIMIT,
            "/sdk.aspx", ADMIXER_ADS);
    private final HttpServer server;

    public LocalAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            hits.add(uri);
            if (uri.startsWith("/sdk.aspx?pid=x7")) {
                sleep(500);
            }
            String body = uri.matches("/sdk\\.aspx\\?pid=x[567].*") ? ADMIXER_AD
                    : bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool()); // a slow answer holds up no other
        server.start();
        System.setProperty(AmberDomainConfig.PROPERTY, "http://127.0.0.1:" + PORT);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String base() {
        return "http://127.0.0.1:" + PORT;
    }

    public static boolean hit(String prefix) {
        for (String h : hits) {
            if (h.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(AmberDomainConfig.PROPERTY);
    }

    /**
     * Runs the app's ad start (ExtraModule.initAds) again in this test. Between tests the test
     * runner drops main-thread messages still queued, among them the network answers that clear the
     * SDK's "fetch in flight" flags, so an earlier test can leave them set for the whole process
     * (which never happens in an app); they are cleared first.
     */
    public static void startSdkAgain() {
        AdConfigManager.getInstance().isFetchingConfig = false;
        AdConfigManager.getInstance().isFetchingLimit = false;
        new ExtraModule().initAds(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until done holds, for at most 5 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper's clock on 1 s a step until done holds, for at most 60 steps. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }
}
