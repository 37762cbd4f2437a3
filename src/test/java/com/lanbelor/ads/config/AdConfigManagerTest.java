package com.lanbelor.ads.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.file.explorer.extra.R;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.LocalAdServer;
import com.lanbelor.ads.data.ControllerData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's start (ExtraModule.initAds) initialises the ad SDK, which reads its ad config and limit
 * config from the ad server on 127.0.0.1 and reports there.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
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
    public void appStartInitialisesTheSdkWithTheConfigFromTheLocalServer() throws Exception {
        AmberAdSdkImpl sdk = AmberAdSdkImpl.getInnerInstance();
        LocalAdServer.startSdkAgain();
        assertTrue(sdk.hasInit());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ads_appid), sdk.getAppID());
        // the eight creators, each under its main and (where it has one) sub platform id
        assertEquals(List.of(50002, 50001, 50025, 50021, 50043, 50027, 50033, 50036, 50031, 50030),
                new ArrayList<>(sdk.getAdPlatformCreators().keySet()));
        assertArrayEquals(new double[]{1, 1, 1}, sdk.getGlobalConfig().getBiddingEcpmFactors(), 0);

        LocalAdServer.await(() -> {
            Map<String, ControllerData> map = AdConfigManager.getInstance().loadControllerMap();
            return map != null && map.get("u-start") != null && "start-1".equals(map.get("u-start").getConfigId());
        });
        ControllerData unit = AdConfigManager.getInstance().loadControllerMap().get("u-start");
        assertEquals(5, unit.getLoadMethod());
        assertEquals(50001, unit.getAdList().get(1).getPlatform());
        assertTrue(LocalAdServer.hits.toString(), LocalAdServer.hits.stream().anyMatch(h -> h.startsWith("/adsort.php?")
                && h.contains("app_id=Ads%20appid") && h.contains("with_ecpm=1")));
        LocalAdServer.await(() -> LocalAdServer.hit("/adcontrol.php?"));
        LocalAdServer.await(() -> LocalAdServer.hit("/adslog.php?_eventName=ad_config_load_time"));
    }
}
