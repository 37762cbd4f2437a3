package com.lanbelor.ads.interstitial.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcelable;
import android.webkit.WebView;

import androidx.arch.core.module.SliceComponent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.file.explorer.event.AdClosedEvent;
import com.file.explorer.extra.ad.AdInterstiServiceImpl;
import com.file.explorer.foundation.service.InterstiAdService;
import com.google.gson.Gson;

import com.lanbelor.ads.LocalAdServer;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.AdUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's own web ad: its data comes with the ad config from the local ad server, and
 * the app's ad service loads it and FlowInterstitialActivity shows the page and reports show, click and dismiss;
 * the app hears of the close (AdClosedEvent) when the page closes, not when it appears.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowInterstitialActivityTest {
    private static LocalAdServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalAdServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void webAdFromTheServerIsShownAndReportsItsEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSdkWithTheFlowUnit();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter("com.amber.action.interstitial.show");
        filter.addAction("com.amber.action.interstitial.click");
        filter.addAction("com.amber.action.interstitial.dismiss");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter);

        // requested and shown through the app's ad service
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InterstiAdService ads = SliceComponent.getDefault().getSlice(InterstiAdService.class);
        ads.showAdWithOptions(screen, "u-flow", true, "CLEAN");
        LocalAdServer.await(() -> ads.hasAd("CLEAN", "u-flow"));
        FlowInterstitialAd ad = (FlowInterstitialAd) ((AdInterstiServiceImpl) ads).interstitialController.getInterstitialAd();
        ads.showInterstitial(screen, "CLEAN", "u-flow");
        Intent shown = shadowOf(app).getNextStartedActivity();
        FlowInterstitialActivity activity = Robolectric.buildActivity(FlowInterstitialActivity.class, shown).setup().get();
        WebView page = (WebView) activity.contentView.getChildAt(0);
        assertEquals(server.base() + "/flow/ad.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(List.of("show"), events);

        // a link followed in the page opens outside the app and counts as a click
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.base() + "/landing?x=1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(server.base() + "/landing?x=1&referrer=camp_" + app.getPackageName(), landing.getDataString());
        assertTrue(ad.getTimestamps().getClickedTime() > 0);

        activity.findViewById(R.id.mFlowInterstitialAdCloseIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("show", "click", "dismiss", "closed"), events);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aWebAdReleasedUnshownNoLongerHearsItsBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSdkWithTheFlowUnit();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InterstiAdService ads = SliceComponent.getDefault().getSlice(InterstiAdService.class);
        ads.showAdWithOptions(screen, "u-flow", true, "CLEAN");
        LocalAdServer.await(() -> ads.hasAd("CLEAN", "u-flow"));
        FlowInterstitialAd first = (FlowInterstitialAd) ((AdInterstiServiceImpl) ads).interstitialController.getInterstitialAd();

        // a new request for the unit releases the unshown ad
        ads.showAdWithOptions(screen, "u-flow", true, "CLEAN");
        assertEquals(FlowInterstitialAd.State.DESTROYED, first.state);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.amber.action.interstitial.click")
                .putExtra("flow_broadcast_identifier", first.broadcastId));
        assertEquals(0, first.getTimestamps().getClickedTime());
    }

    @Test
    public void aLinkWithNoQueryStillGetsTheReferrer() {
        Application app = RuntimeEnvironment.getApplication();
        AdUtils.openLink(app, server.base() + "/landing#top", "camp");
        assertEquals(server.base() + "/landing?referrer=camp_" + app.getPackageName() + "#top",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWebPageIsDestroyedWithItsScreen() {
        FlowAdData web = new Gson().fromJson("{\"web_ad_url\":\"" + server.base() + "/flow/ad.html\"}", FlowAdData.class);
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), FlowInterstitialActivity.class)
                .putExtra("key_flow_data", (Parcelable) web);
        ActivityController<FlowInterstitialActivity> screen = Robolectric.buildActivity(FlowInterstitialActivity.class, shown).setup();
        WebView page = (WebView) screen.get().contentView.getChildAt(0);
        screen.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    private static void startSdkWithTheFlowUnit() throws Exception {
        LocalAdServer.startSdkAgain();
        LocalAdServer.await(() -> {
            ControllerData unit = AdConfigManager.getInstance().loadControllerMap() == null ? null
                    : AdConfigManager.getInstance().loadControllerMap().get("u-flow");
            return unit != null && "flow-1".equals(unit.getConfigId());
        });
    }

    @Subscribe
    public void onAdClosed(AdClosedEvent event) {
        events.add("closed");
    }
}
