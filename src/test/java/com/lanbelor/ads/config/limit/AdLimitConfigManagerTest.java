package com.lanbelor.ads.config.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.arch.core.module.SliceComponent;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.file.explorer.extra.ad.AdInterstiServiceImpl;
import com.file.explorer.foundation.service.InterstiAdService;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.LocalAdServer;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.strategy.AdStrategy;
import com.lanbelor.ads.config.db.bean.LimitPlatform;
import com.lanbelor.ads.manager.InterstitialAdManagerImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The limit config the ad server hands out at the app's start takes a platform out of an
 * interstitial's chain once enough impressions have been counted.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLimitConfigManagerTest {
    private static final String UNIT = "u-limit";
    private static LocalAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalAdServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void serverLimitTakesTheLimitedPlatformOutOfTheChain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdLimitConfigManager.instance = null;
        LocalAdServer.startSdkAgain();
        AdLimitConfigManager limits = AdLimitConfigManager.getInstance(app);
        LocalAdServer.await(() -> LocalAdServer.hit("/adcontrol.php?") && limits.impressionStrategy != null);
        assertEquals(List.of("50001"), limits.impressionStrategy.getLimitPlatforms());

        // impressions are counted as the SDK's impression report counts them
        limits.getImpressionTimestamps();
        limits.getImpressionTimestamps();
        LocalAdServer.await(() -> limits.isPlatformLimited("50001"));
        assertFalse(limits.isPlatformLimited("50002"));
        LocalAdServer.await(() -> LocalAdServer.hits.stream().anyMatch(h -> h.startsWith("/adslog.php?_eventName=_ad_limit")
                && h.contains("reason=impression") && h.contains("platform=50001")));

        // limits apply outside the SDK's test mode, as in a release build; the user has agreed to
        // data collection (splash consent), so only the limit takes a platform out
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        boolean debug = AmberAdSdkImpl.DEBUG;
        AmberAdSdkImpl.DEBUG = false;
        try {
            AdInterstiServiceImpl ads = (AdInterstiServiceImpl) SliceComponent.getDefault().getSlice(InterstiAdService.class);
            ads.showAdWithOptions(app, UNIT, false, "CLEAN");
            InterstitialAdManagerImpl manager = (InterstitialAdManagerImpl) ads.interstitialAds.get(UNIT).adManager;
            LocalAdServer.await(() -> manager.strategy != null);
            List<Integer> chain = new ArrayList<>();
            for (ControllableAd controller : ((AdStrategy<?>) manager.strategy).controllers) {
                chain.add(controller.getAdConfig().platformId2);
            }
            assertEquals(List.of(50002, 50031), chain);
        } finally {
            AmberAdSdkImpl.DEBUG = debug;
        }
    }

    @Test
    public void aPlatformLimitedAgainAfterItsOldLimitRanOutStaysLimited() throws Exception {
        AdLimitConfigManager.instance = null;
        LocalAdServer.startSdkAgain();
        AdLimitConfigManager limits = AdLimitConfigManager.getInstance(RuntimeEnvironment.getApplication());
        LocalAdServer.await(() -> LocalAdServer.hit("/adcontrol.php?") && limits.impressionStrategy != null);
        // the server's overwrite has wiped the stored limits and the snapshot shows it
        AtomicBoolean wiped = new AtomicBoolean();
        limits.handler.post(() -> wiped.set(true));
        LocalAdServer.await(() -> wiped.get() && limits.limitLiveData != null
                && limits.limitLiveData.getValue() != null && limits.limitLiveData.getValue().isEmpty());

        // the snapshot still holds an earlier limit of 50001 that has run out
        LimitPlatform old = new LimitPlatform();
        old.setPlatformId("50001");
        old.setLimitStartTimestamp(1);
        old.setLimitDuration(1);
        limits.records = new CopyOnWriteArrayList<>(List.of(old));
        limits.getImpressionTimestamps();
        limits.getImpressionTimestamps();
        // the new limit is stored and read back
        LocalAdServer.await(() -> limits.records.stream().anyMatch(r -> "50001".equals(r.getPlatformId())
                && r.getLimitStartTimestamp() > 1));
    }
}
