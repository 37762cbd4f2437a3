/*
 * Startup activity that shows a privacy page on first open or a splash page otherwise, may load an
 * interstitial ad, and then routes to /home with any deep-link or push target attached.
 * setupLaunchFlow, run from onCreate, parses the launch Intent through DeepLinkRouter, picks the
 * fragment and starts the matching ad load. The ad listeners store the loaded ad in splashAd and,
 * on later opens, tell the splash fragment to advance. The SplashCallback methods either hand
 * splashAd this activity or call openHomeRoute. The resumed and pendingAdShow flags defer that
 * hand-off until the activity is in the foreground.
 */
package com.file.explorer.manager.space.clean.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.service.PathLinker;
import androidx.arch.router.service.Router;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.AbTestPrefs;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.service.NativeAdService;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.FcmTopicUtils;
import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.remote.RemoteConfigManager;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.interstitial.base.InterstitialAdBase;
import com.lanbelor.ads.interstitial.base.InterstitialAdListener2;
import com.lanbelor.ads.manager.InterstitialAdWrapper;

import java.util.HashMap;

/**
 * 启动页（Splash）
 *
 * <p>主要负责 App 启动期间的流程：</p>
 * <ul>
 *     <li>展示隐私 / 启动 Fragment</li>
 *     <li>启动插屏广告的请求、展示与关闭处理</li>
 *     <li>跳转首页（/home）</li>
 *     <li>统计 App Open / First Open 等启动相关事件</li>
 *     <li>触发远程配置拉取（Remote Config）</li>
 * </ul>
 */
public class SplashScreen extends FragmentActivity implements
        SplashCallback, SplashContract.SplashListener {

    /**
     * Delay between requesting the splash ad and preloading the result-page ads.
     */
    public static final int SPLASH_DELAY_MS = 1000;

    public static final int MAX_TIMEOUT_MS = 15000;

    public static final int SHORT_TIMEOUT_MS = 5000;

    public static final int LONG_TIMEOUT_MS = 12000;

    /** 根布局容器，用于承载隐私页及启动页 Fragment */
    private View containerView;

    /**
     * Intent 是否带有启动目标（FCM 推送 / Deep Link / 本地测试）
     *
     * 有启动目标时不加载启动插屏广告
     */
    private boolean handledIntent;

    /**
     * 是否展示 Start Page（首次打开）
     *
     * 为 true 时展示隐私页
     */
    private boolean startPageVisible;

    /**
     * 当前 Activity 是否处于 Resume 状态
     */
    private boolean resumed;

    /**
     * 启动页展示的 Interstitial 广告封装对象
     */
    private InterstitialAdWrapper interstitialAd;

    /**
     * 已加载完成、等待展示的 Interstitial 广告实例
     */
    private InterstitialAdBase splashAd;

    /**
     * Deep Link / 外部唤起 Intent 的解析处理器
     */
    private DeepLinkRouter intentRouter;

    /**
     * 是否已切换到启动页 Fragment
     */
    private boolean forceSplash;

    /**
     * 标记当前已有待展示的广告，在 onResume 时处理
     */
    private boolean pendingAdShow;

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * When shouldBlock is false, interstitialAd.show() is requested and then splashAd decides the
     * route. If there is no ad, or its activity is not ready, the flow goes straight home. A ready
     * ad is attached now if the activity is resumed, or deferred to onResume through
     * pendingAdShow. When shouldBlock is true, the ad is skipped and the flow goes home.
     */
    @Override
    public void onAdDismissed(boolean shouldBlock) {
        if (startPageVisible) onStartPageAdChanged(shouldBlock);
        if (!shouldBlock) {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
            if (splashAd == null || !splashAd.isActivityReady()) {
                openHomeRoute();
            } else if (resumed) {
                // Hands the loaded ad this activity; the listener's onClose then continues the
                // flow. splashAd is cleared so the same ad is not attached twice.
                splashAd.onActivityAttached(SplashScreen.this);
                splashAd = null;
            } else {
                // The activity is not in the foreground, so the hand-off waits until onResume
                // checks this flag.
                pendingAdShow = true;
            }
        } else {
            openHomeRoute();
        }
    }

    /**
     * Uses the same ad check as onAdDismissed but does not look at resumed. Without a ready ad it
     * swaps in the splash fragment instead of going home.
     */
    @Override
    public void onAdWaitTimeout() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        if (splashAd == null || !splashAd.isActivityReady()) {
            showSplashFragment(false);
        } else {
            splashAd.onActivityAttached(SplashScreen.this);
            splashAd = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Set to true first; each listener's onShow resets it to false when an interstitial
        // appears.
        FileMasterAppContext.getInstance().setReady(true);
        containerView = findViewById(R.id.container);
        // trackOpenSource must run before setupLaunchFlow, because it logs
        // FileMasterAppContext.isAdShown() as alive_status and setupLaunchFlow then sets that
        // value to true.
        trackOpenSource();
        setupLaunchFlow();
        if (getIntent() != null) {
            // On a relaunch from recents the extras are replaced with an empty Bundle, so later
            // reads such as buildFcmUri in openHomeRoute find no function_fcm. setupLaunchFlow has
            // already read the original extras by this point.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                getIntent().replaceExtras(new Bundle());
            }
        }
        // A/B test preferences are initialized only when they are neither initialized nor
        // migrated, so existing values are kept.
        if (!AbTestPrefs.isInitialized(this) && !AbTestPrefs.isMigrated(this)) {
            AbTestPrefs.initialize(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageUtils.wrapContext(base));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The wrapper exists only if one of the two ad loads ran, hence the null check.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Acts only when onAdDismissed deferred an ad while paused. If the ad is still ready, the
        // splash fragment starts its progress with showAd true; otherwise the flow goes home.
        if (!pendingAdShow) return;
        pendingAdShow = false;
        if (splashAd != null && splashAd.isActivityReady()) {
            updateSplashFragment(true);
        } else {
            openHomeRoute();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch while this activity is up goes home only when the current page allows it:
        // the splash fragment when its main view is hidden, and the privacy fragment once start
        // was clicked. The new Intent is not passed to setIntent, so routing still reads the
        // original Intent.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean navigate = false;
        if (fragment instanceof SplashFragment) {
            navigate = !((SplashFragment) fragment).isMainViewVisible();
        } else if (fragment instanceof PrivacyFragment) {
            navigate = ((PrivacyFragment) fragment).isStartClicked();
        }
        if (navigate) {
            openHomeRoute();
        }
    }
        /**
         * Order matters: parseRecallIntent must run before hasLaunchTarget so that a recall link
         * sets pendingFunction and counts as a launch target. start_page_visible defaults to true,
         * so a missing preference is treated as a first open.
         */
        private void setupLaunchFlow() {
        intentRouter = new DeepLinkRouter(this, this);
        intentRouter.parseRecallIntent(getIntent());
        FileMasterAppContext.setAdShown(true);
        startPageVisible = PreferenceHelper.getStore("app").getBoolean("start_page_visible", true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        handledIntent = intentRouter.hasLaunchTarget(getIntent());
        // On first open, the first-page ad loads alongside the privacy page. On later opens, the
        // splash fragment receives handledIntent.
        if (startPageVisible) {
            loadFirstInterstitial();
            ft.replace(R.id.container, PrivacyFragment.newInstance(), PrivacyFragment.class.getSimpleName()).commit();
        } else {
            ft.replace(R.id.container, SplashFragment.newInstance(false, handledIntent, false),
                    SplashFragment.class.getSimpleName()).commit();
        }
        recordAppOpen();
        // The splash ad is requested only on later opens with no push, link or test launch target.
        if (!handledIntent && !startPageVisible) {
            loadSplashInterstitial();
        }
        AnalyticsUtils.logEventWithParam(this, "start_lottie_pv", "first_open", startPageVisible ? "true" : "false");
        fetchRemoteConfig();
    }

    private void loadSplashInterstitial() {
        String adUnitID;
        // The unit is chosen by startPageVisible; the call from setupLaunchFlow reaches this only
        // with it false, so that path uses the StartPage unit.
        if (startPageVisible) {
            adUnitID = getString(R.string.PFM_GuidePage_2nd_interstitial);
        } else {
            adUnitID = getString(R.string.PFM_StartPage_interstitial);
        }
        String message = "loadSplashAd: adUnitID=" + adUnitID;
        AnalyticsUtils.logEventWithParam(this, "ad_interstitial_request", "ads_id",
                adUnitID);
        AnalyticsUtils.logEvent(this, startPageVisible ? "first_open_2nd_request" : "app_open_interstitial_request");
        AnalyticsUtils.logEvent(this, startPageVisible ? "adpv_first_open_2nd" : "adpv_app_open");
        String finalAdUnitId = adUnitID;
        interstitialAd = new InterstitialAdWrapper(this,
                getString(R.string.ads_appid),
                adUnitID, new InterstitialAdListener2() {

            @Override
            public void onRequest(InterstitialAdBase interstitialAdBase) {

            }

            @Override
            public void onLoaded(InterstitialAdBase interstitialAdBase) {
                if (startPageVisible) {
                    String loadedMessage = "SecondIntersLoaded: adUnitID=" + finalAdUnitId;
                } else {
                    String loadedMessage = "SplashIntersLoaded: adUnitID=" + finalAdUnitId;
                }
                AnalyticsUtils.logEventWithParam(SplashScreen.this, "ad_interstitial_loaded", "ads_id",
                        finalAdUnitId);
                AnalyticsUtils.logEvent(SplashScreen.this, startPageVisible ? "first_open_2nd_loaded" : "app_open_interstitial_loaded");
                // Stores the ad for the SplashCallback methods. On later opens the fragment update
                // is posted to the main looper so that the fragment is touched on the main thread.
                splashAd = interstitialAdBase;
                if (!startPageVisible) {
                    new Handler(Looper.getMainLooper()).post(() -> updateSplashFragment(false));
                }
            }

            @Override
            public void onShow(InterstitialAdBase interstitialAdBase) {
                String impressionMessage = "onLoggingImpression: adUnitID=" + finalAdUnitId;
                FileMasterAppContext.getInstance().setReady(false);
                AnalyticsUtils.logEventWithParam(SplashScreen.this, "ad_interstitial_show", "ads_id",
                        finalAdUnitId);
                AnalyticsUtils.logEvent(SplashScreen.this, startPageVisible ? "first_open_2nd_show" : "app_open_interstitial_show");
                // The container turns white once the ad is shown.
                containerView.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onClick(InterstitialAdBase interstitialAdBase) {

                AnalyticsUtils.logEventWithParam(SplashScreen.this, "ad_interstitial_click", "ads_id",
                        finalAdUnitId);
                AnalyticsUtils.logEvent(SplashScreen.this, startPageVisible ? "first_open_2nd_click" : "app_open_interstitial_click");
            }

            @Override
            public void onClose(InterstitialAdBase interstitialAdBase) {
                // Closing the splash ad always ends in openHomeRoute, which attaches any pending
                // link or push target.
                openHomeRoute();
                Log.e("lyr", "广告close");
            }

            @Override
            public void onError(String message) {

            }
        });
        interstitialAd.getAdState().setPlacement(startPageVisible ? "first_open_2nd_interstitial" : "app_splash_interstitial");
        interstitialAd.load();
        // Result-page ads are preloaded one second after the request; preloadResultAds returns
        // early if the activity has been destroyed by then.
        new Handler().postDelayed(this::preloadResultAds, SPLASH_DELAY_MS);
    }

    private void loadFirstInterstitial() {
        String adUnitID = getString(R.string.PFM_GuidePage_1st_interstitial);
        String message = "loadFirstIntersAd: adUnitID=" + adUnitID;
        AnalyticsUtils.logEventWithParam(this, "ad_interstitial_request", "ads_id", adUnitID);
        AnalyticsUtils.logEvent(this, "first_open_1st_interstitial_request");
        interstitialAd = new InterstitialAdWrapper(this,
                getString(R.string.ads_appid),
                getString(R.string.PFM_GuidePage_1st_interstitial),
                new InterstitialAdListener2() {
                    @Override
                    public void onRequest(InterstitialAdBase interstitialAdBase) {

                    }

                    @Override
                    public void onLoaded(InterstitialAdBase interstitialAdBase) {
                        String loadedMessage = "FirstIntersLoaded: adUnitID=" + adUnitID;
                        AnalyticsUtils.logEventWithParam(SplashScreen.this, "ad_interstitial_loaded", "ads_id", adUnitID);
                        AnalyticsUtils.logEvent(SplashScreen.this, "first_open_1st_interstitial_loaded");
                        // Only stores the ad; unlike the splash ad, no fragment update is
                        // triggered here.
                        splashAd = interstitialAdBase;
                    }

                    @Override
                    public void onShow(InterstitialAdBase interstitialAdBase) {
                        FileMasterAppContext.getInstance().setReady(false);
                        AnalyticsUtils.logEventWithParam(SplashScreen.this, "ad_interstitial_show", "ads_id", adUnitID);
                        AnalyticsUtils.logEvent(SplashScreen.this, "first_open_1st_interstitial_show");
                        String impressionMessage = "onLoggingImpression" + adUnitID;
                    }

                    @Override
                    public void onClick(InterstitialAdBase interstitialAdBase) {
                        AnalyticsUtils.logEventWithParam(SplashScreen.this, "ad_interstitial_click", "ads_id", adUnitID);
                        AnalyticsUtils.logEvent(SplashScreen.this, "first_open_1st_interstitial_click");
                    }

                    @Override
                    public void onClose(InterstitialAdBase interstitialAdBase) {
                        // If the splash fragment has not been shown yet, closing the first ad
                        // moves to it with fromAd true; if it has been shown, closing goes home.
                        if(!forceSplash){
                            showSplashFragment(true);
                        }else{
                            openHomeRoute();
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
        interstitialAd.getAdState().setPlacement("first_open_1st_interstitial");
        interstitialAd.load();
    }

    // Preload result ads
    private void preloadResultAds() {
        // Guards the delayed post from touching services with a destroyed activity.
        if (isDestroyed()) return;
        NativeAdService nativeAdService = SliceComponent.getDefault()
                .getSlice(NativeAdService.class);
        // Each ad service is looked up separately, and a missing one is skipped without affecting
        // the other.
        if (nativeAdService != null) {
              nativeAdService.showAdWithOptions(this, getString(R.string.PFM_ResultPage_Clean_native),
                    true,
                    "splash");
        }
        InterstiAdService interstiAdService = SliceComponent.getDefault().getSlice(InterstiAdService.class);
        if (interstiAdService != null) {
            interstiAdService.showAdWithOptions(this, getString(R.string.PFM_ResultPage_Clean_interstitial),
                    true,
                    "splash");
        }
    }

    private void showSplashFragment(boolean fromAd) {
        // Sets forceSplash so that a later close of the first-page ad goes home instead of
        // replacing the fragment again. commitAllowingStateLoss lets this run from ad callbacks
        // after onSaveInstanceState without the IllegalStateException that commit would throw.
        forceSplash = true;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SplashFragment.newInstance(true, false, fromAd),
                        SplashFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void recordAppOpen() {
        HashMap<String, String> parameters = new HashMap<>();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            // last_update_timestamp is added only when the app has been updated since install,
            // that is, when the two package times differ. A failed lookup leaves the map empty, so
            // plain app_open is logged.
            if (lastUpdateTime != firstInstallTime) {
                parameters.put("last_update_timestamp", String.valueOf(lastUpdateTime));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (parameters.size() > 0) {
            AnalyticsUtils.logEventWithParams(this, "app_open", parameters);
        } else {
            AnalyticsUtils.logEvent(this, "app_open");
        }
    }

    private void updateSplashFragment(boolean showAd) {
        // Does nothing while paused. Only onResume's pendingAdShow path calls it again, with
        // showAd true. The fragment is found by the tag used in setupLaunchFlow and
        // showSplashFragment.
        if (!resumed) return;
        SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager()
                .findFragmentByTag(SplashFragment.class.getSimpleName());
        if (splashFragment != null) {
            splashFragment.startProgress(showAd);
        }
    }

    private void openHomeRoute() {
        // No routing happens while the app context reports a pending splash. A recall link takes
        // priority over a push: the link Uri is attached and then cleared, and only without one is
        // the push Uri built from the Intent. With neither, /home opens with only first_open.
        if (!FileMasterAppContext.getInstance().isPendingSplash()) {
            Uri targetUri = intentRouter.buildPendingUri();
            PathLinker.AppLink appLink = Router.link("/home").with("first_open", startPageVisible);
            if (targetUri != null) {
                appLink.withData(targetUri);
                intentRouter.clearPendingFunction();
            } else {
                Uri fcmUri = intentRouter.buildFcmUri(getIntent());
                if (fcmUri != null) appLink.withData(fcmUri);
            }
            appLink.go(this);
            // Finishing prevents back navigation from returning to the splash flow.
            finish();
        }
    }

    public void trackOpenSource() {
        Intent intent = getIntent();
        if (intent == null) return;
        HashMap<String, String> map = new HashMap<>();
        // Source bounds on the Intent mark a launch from a launcher icon. They are cleared after
        // counting, so a later call on the same Intent counts as others. Each path increments its
        // own counter, for example open_app_icon goes from 4 to 5.
        if (intent.getSourceBounds() != null) {
            map.put("from", "icon");
            map.put("alive_status", "" + FileMasterAppContext.isAdShown());
            long count = PreferenceHelper.getStore("foundation").getLong("open_app_icon", 0);
            PreferenceHelper.getStore("foundation").put("open_app_icon", count + 1);
            AnalyticsUtils.logEventWithParams(this, "opens_to_foreground", map);
            intent.setSourceBounds(null);
        } else {
            map.put("from", "others");
            map.put("alive_status", "" + FileMasterAppContext.isAdShown());
            AnalyticsUtils.logEventWithParams(this, "opens_to_foreground", map);
            long count = PreferenceHelper.getStore("foundation").getLong("open_app_others", 0);
            PreferenceHelper.getStore("foundation").put("open_app_others", count + 1);
        }
        FcmTopicUtils.updateUsageTopics();
    }

    public void fetchRemoteConfig() {
        RemoteConfigManager.getInstance().requestUpdate(hashMap -> {
            // Bidding factors are applied only when the update returns a map; a null result leaves
            // the SDK unchanged.
            if (hashMap != null) {
                AmberAdSdk.getInstance().setBiddingEcpmFactors(hashMap);
            }
        });
        // The check time is recorded when the request starts, not when the callback arrives.
        PreferenceHelper.getStore("app").put("remote_config_last_check_time", System.currentTimeMillis());
    }

    public void onStartPageAdChanged(boolean adShown) {

    }
}
