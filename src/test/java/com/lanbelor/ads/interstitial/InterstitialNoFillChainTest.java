package com.lanbelor.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.arch.core.module.SliceComponent;

import com.file.explorer.extra.ad.AdInterstiServiceImpl;
import com.file.explorer.foundation.service.InterstiAdService;
import com.lanbelor.ads.LocalAdServer;
import com.lanbelor.ads.utils.AmberLog;
import com.sdk.api.Const;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An interstitial requested through the app's ad service goes through the configured platforms one
 * after another: the stand-ins answer no fill, a served SDK that never answers offline is given up
 * after the strategy's 15 s; the app hears of the failure and goes on without an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialNoFillChainTest {
    private static final String UNIT = "u-inter";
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
    public void everyPlatformIsTriedInOrderAndTheNoFillReachesTheApp() throws Exception {
        AmberLog.setLogLevel(Level.ALL);
        LocalAdServer.startSdkAgain();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdInterstiServiceImpl ads = (AdInterstiServiceImpl) SliceComponent.getDefault().getSlice(InterstiAdService.class);
        ads.showAdWithOptions(screen, UNIT, true, "CLEAN");
        assertNotNull(ads.interstitialController);
        // only the app's onError drops the cacheable entry
        LocalAdServer.idleUntil(() -> ads.interstitialController == null);

        // in order: what each platform's ad tells the SDK's listener (in), then what reaches the app (out)
        List<String> events = new ArrayList<>();
        Pattern line = Pattern.compile("(in|out): ==> (onAdRequest|onAdLoadFailure:-?\\d+,)([^#]*) # (\\w+)\\{");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AmberLog.TAG)) {
            Matcher m = line.matcher(item.msg);
            if (m.find() && item.msg.contains("mAmberPlacementId='" + UNIT) && !item.msg.contains("out: ==> onAdRequest")) {
                events.add(m.group(1) + " " + m.group(4) + (m.group(2).equals("onAdRequest") ? " load" : " fails: " + m.group(3).trim()));
            }
        }
        assertEquals(List.of(
                "in AdmobInterstitialAd load", "in AdmobInterstitialAd fails: No fill.",
                "in UnityInterstitialAd load", "in UnityInterstitialAd fails: No fill for placement u2",
                "in YandexAdController fails: Don't support AdTypeId:3.",
                "in FacebookInterstitialAd load", "in FacebookInterstitialAd fails: Can't load Audience Network Dex."
                        + " Please, check that audience_network.dex is inside of assets folder.",
                "in ApplovinMaxInterstitial load", // never answers offline: the 15 s timeout moves on
                "in AmazonAdController fails: Don't support AdTypeId:3.",
                "in AdmixerInterstitialAd load", "in AdmixerInterstitialAd fails: 132", // its NO_FILL
                "out AdmixerController fails: All_Failures"), events);
        assertTrue(LocalAdServer.hit("/sdk.aspx?pid=x2"));
        // no platform filled, so the app never counts the ad as loaded
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseEvent")) {
            assertFalse(item.msg, item.msg.startsWith("ad_interstitial_loaded"));
        }
        // the clean result page finds no ad and goes on
        assertFalse(ads.hasAd("CLEAN", UNIT));
    }
}
