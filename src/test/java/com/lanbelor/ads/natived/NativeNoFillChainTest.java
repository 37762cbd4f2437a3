package com.lanbelor.ads.natived;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.arch.core.module.SliceComponent;

import com.file.explorer.extra.R;
import com.file.explorer.extra.ad.AdNativeServiceImpl;
import com.file.explorer.foundation.service.NativeAdService;
import com.lanbelor.ads.LocalAdServer;
import com.lanbelor.ads.manager.NativeAdWrapper;
import com.lanbelor.ads.multinative.base.MultiNativeListener;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.utils.AmberLog;
import com.sdk.api.AdServerLoadTest;
import com.sdk.api.Const;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A native ad (1003) goes through the unit's platforms in turn, each a MultiNativeController over
 * the platform's banner or native ad: AdMob's stand-in answers no fill, Yandex has no such ad,
 * Audience Network fails offline, AppLovin MAX wants an activity, the own network's banner finds no
 * ads on the server, the SDK's own ads have no banner or native ad; All_Failures reaches the app.
 * A unit loaded concurrently shows the own network's banner that fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeNoFillChainTest {
    private static final String NO_DEX = " fails: -1,Can't load Audience Network Dex."
            + " Please, check that audience_network.dex is inside of assets folder.";
    private static LocalAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalAdServer();
        System.setProperty(Const.BASE_URL_PROPERTY, server.base());
    }

    @AfterClass
    public static void stopServer() {
        AmberLog.setLogLevel(Level.OFF);
        System.clearProperty(Const.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void theAppsNativeServiceTriesEveryPlatformAndGoesOnWithNoAd() throws Exception {
        AdNativeServiceImpl ads = show(Robolectric.buildActivity(Activity.class).setup().get(), "u-native", "CLEAN");
        LocalAdServer.idleUntil(() -> ads.nativeController == null); // only the app's onError drops it
        assertEquals(List.of("a3 load multi_admob_banner", "a3 fails: 3,No fill.",
                "y3 fails: -1,Don't support AdTypeId:2.",
                "f3 load multi_facebook_banner", "f3" + NO_DEX,
                "l3 fails: -1,Activity is null.", // the app hands the SDK its application context
                "x3 load multi_admixer_banner", "x3 fails: 132,132", // the own network's server has no ads
                "w3 fails: -1,Don't support AdTypeId:2.",
                "out w3 fails: -1,All_Failures"), events("u-native"));
        assertNull(ads.getAdView("u-native", "CLEAN"));
        assertTrue(ads.isReady()); // a new load is needed
    }

    /** Native styles, through the app's wrapper and layout. */
    @Test
    public void nativeStylesFailInTurnToo() throws Exception {
        AmberLog.setLogLevel(Level.ALL);
        LocalAdServer.startSdkAgain();
        List<String> calls = new ArrayList<>(); // the app's load and error callbacks
        MultiNativeListener listener = (MultiNativeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MultiNativeListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onError")) calls.add((String) a[0]);
                    if (m.getName().equals("onLoad")) calls.add("onLoad");
                    return null;
                });
        new NativeAdWrapper(RuntimeEnvironment.getApplication(), "Ads appid", "u-native-n",
                new NativeAdStyle.Builder(R.layout.native_ad_layout).build(), listener, 1003).load();
        LocalAdServer.idleUntil(() -> calls.contains("All_Failures"));
        assertEquals(List.of("All_Failures"), calls); // no onLoad for an unfilled ad: no view to build
        assertEquals(List.of("a4 load multi_admob_native", "a4 fails: 3,No fill.",
                "y4 fails: -1,Don't support AdTypeId:1.",
                "f4 load multi_facebook_native", "f4" + NO_DEX,
                "w4 fails: -1,Don't support AdTypeId:1.",
                "out w4 fails: -1,All_Failures"), events("u-native-n"));
    }

    /** A unit loaded concurrently (load method 3) fills with the own network's banner, shown 2 s on a screen. */
    private static void showConcurrentUnit() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdNativeServiceImpl ads = show(screen, "u-native-c", "BOOST");
        LocalAdServer.idleUntil(() -> ads.nativeController.getNativeAd() != null);
        screen.setContentView(ads.getAdView("u-native-c", "BOOST"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // an impression needs 1 s in view
    }

    @Test
    @Config(shadows = AdServerLoadTest.RenderingWebView.class)
    public void aConcurrentUnitShowsAndReportsEachRequestOnceAndTheFillOnce() throws Exception {
        showConcurrentUnit(); // threw ClassCastException: the impression went to the rewarded videos' calls
        assertTrue(ShadowLog.getLogsForTag("FirebaseEvent").stream().anyMatch(l -> l.msg.startsWith("ad_native_show")));
        // AdMob's request gets no fill, the own network's fills
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AmberLog.TAG)) {
            Matcher time = Pattern.compile("ad_re_time=(-?\\d+)").matcher(item.msg); // request to fill
            if (item.msg.contains("ad_unit_id=u-native-c") && time.find()) {
                assertTrue(item.msg, Long.parseLong(time.group(1)) >= 0);
            }
            Matcher request = Pattern.compile("^send_request_.*ad_placement_id=(\\w+), ad_unit_id=u-native-c").matcher(item.msg);
            if (request.find()) requests.add(request.group(1));
        }
        assertEquals(List.of("a5", "x5"), requests);
        assertEquals(1, fills("u-native-c"));
    }

    /** The own network fills a concurrent unit twice, the worse step (x7) last: the better ad stays on screen. */
    @Test
    @Config(shadows = AdServerLoadTest.RenderingWebView.class)
    public void aWorseLaterFillLeavesTheBetterAdShown() throws Exception {
        AdNativeServiceImpl ads = show(Robolectric.buildActivity(Activity.class).setup().get(), "u-native-r", "CLEAN");
        LocalAdServer.idleUntil(() -> fills("u-native-r") == 2);
        List<String> shown = new ArrayList<>(); // each ad put in the unit's container, by its step
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AmberLog.TAG)) {
            Matcher step = Pattern.compile("ParallelReplace==>(step:\\d+)").matcher(item.msg);
            if (step.find()) shown.add(step.group(1));
        }
        assertEquals(List.of("step:0"), shown); // step 1 took its place, and step 0 was recycled
    }

    /** Runs the app's ad start again and asks the app's native service for the unit's ad on the screen. */
    private static AdNativeServiceImpl show(Activity screen, String unit, String place) {
        AmberLog.setLogLevel(Level.ALL);
        LocalAdServer.startSdkAgain();
        AdNativeServiceImpl ads = (AdNativeServiceImpl) SliceComponent.getDefault().getSlice(NativeAdService.class);
        ads.showAdWithOptions(screen, unit, true, place);
        return ads;
    }

    /** The unit's fills that the SDK reported. */
    private static long fills(String unit) {
        return ShadowLog.getLogsForTag("FirebaseEvent").stream()
                .filter(l -> l.msg.startsWith("lib_ad_fill") && l.msg.contains("unit_id=" + unit)).count();
    }

    /** In order: what each platform's ad tells the SDK, then the failure that goes out. */
    private static List<String> events(String unit) {
        List<String> events = new ArrayList<>();
        Pattern line = Pattern.compile("(in|out): ==> (onAdRequest|onAdLoadFailure:)([^#]*) # .*"
                + "mAdPlatformName='(\\w+)'.*mAmberPlacementId='" + unit + "'.*mSdkPlacementId='(\\w+)'");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AmberLog.TAG)) {
            Matcher m = line.matcher(item.msg);
            if (m.find() && !item.msg.contains("out: ==> onAdRequest")) {
                events.add((m.group(1).equals("out") ? "out " : "") + m.group(5)
                        + (m.group(2).equals("onAdRequest") ? " load " + m.group(4) : " fails: " + m.group(3).trim()));
            }
        }
        return events;
    }
}
