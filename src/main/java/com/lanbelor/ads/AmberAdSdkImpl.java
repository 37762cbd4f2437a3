/*
 * Implements the SDK entry point. The constructor sets up debug detection, the default Glide image
 * engine, activity lifecycle tracking and compliance flags. initSDK, which is required on the main
 * thread, records install and open times and sends the first-open event once per install. It then
 * stores the config and its platform creators, sets the log level, probes a WebView for the user
 * agent, and starts remote config, ad value, ecpm, limit, resume and platform-init services in a
 * fixed order. Most other methods read state that the constructor or initSDK set, such as DEBUG,
 * hasInit and the install times.
 */
package com.lanbelor.ads;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbelor.ads.analytics.ImpressionDurationTracker;
import com.lanbelor.ads.analytics.PvAnalytics;
import com.lanbelor.ads.analytics.StatisticalPvAnalytics;
import com.lanbelor.ads.avazusdk.AvazuSdk;
import com.lanbelor.ads.compliance.ActivityAdFlags;
import com.lanbelor.ads.compliance.ActivityComplianceFlags;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.config.RemoteConfigHelper;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.glide.GlideImageEngine;
import com.lanbelor.ads.imageloader.ImageEngine;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.listener.BatchInitCallback;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.manager.AdManagerFactory;
import com.lanbelor.ads.manager.AdPreferences;
import com.lanbelor.ads.manager.DefaultAdManagerFactory;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.network.UrlConfig;
import com.lanbelor.ads.test.TestSettings;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEventTracker;
import com.lanbelor.ads.utils.AdEvents;
import com.lanbelor.ads.utils.AdvertisingIdManager;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.ResumeTracker;
import com.lanbelor.ads.utils.SdkInitializer;
import com.lanbelor.ads.value.EcpmUploadTask;
import com.lanbelor.ads.value.v3.AdValueEventManager;
import com.lanbelor.ads.value.v3_vo.VoValueEventSender;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 重要：不要混淆此类！
 */
@Keep
public class AmberAdSdkImpl extends AmberAdSdk {
    /**
     * Uses the abstract class's simple name, so log lines show AmberAdSdk rather than
     * AmberAdSdkImpl.
     */
    public static final String TAG = AmberAdSdk.class.getSimpleName();

    public String appID;
    /**
     * Set in initSDK from the stored first open time, falling back to the install time; 0 until
     * then.
     */
    public long firstOpenTime;
    public InitialConfig mInitialConfig;
    /**
     * Replaced by the config's own map in initSDK, so until then getAdPlatformCreators sees an
     * empty map.
     */
    public Map<Integer, AdSettings2> mAdPlatformCreators = new LinkedHashMap<>();
    public ActivityAdFlags mAdComplianceService;

    /**
     * Stays 0 until setAdChoicesPlacement is called; values are stored and returned without
     * checks.
     */
    public int AD_CHOICES_PLACEMENT = 0;

    @Nullable
    public AdValidator mAdBlockPlugin;

    /**
     * Installed as the image engine in the constructor; initSDK replaces it only when the config
     * supplies its own engine.
     */
    public final ImageEngine DEFAULT_IMAGE_LOADER_ENGINE = new GlideImageEngine();

    /**
     * Static and set in the constructor by initAppDebuggable; isTestAd returns it, and initSDK
     * uses it to pick the log level.
     */
    public static boolean DEBUG = false;
    public Context context;
    /**
     * Set true partway through initSDK and cleared only by unInit.
     */
    public boolean hasInit = false;
    /**
     * Filled by checkBadDevice; stays null if the WebView cannot be created or returns no
     * settings.
     */
    public String mUserAgent;
    /**
     * Read from PackageInfo during initSDK; both become 0 if the package lookup fails.
     */
    public long mFirstInstallTime, mLastUpdateTime;

    /**
     * Takes effect only together with test mode; see isMockedAd.
     */
    public boolean isMockedAd = false;

    /**
     * Set when constructing a WebView throws in checkBadDevice.
     */
    public boolean isMoPubBadDevice = false;

    @NonNull
    public AdGlobalConfig mAdsGlobalConfig = new AdGlobalConfig();

    /**
     * Casts the ImplUtil result, so it throws ClassCastException if a different implementation is
     * registered.
     */
    public static AmberAdSdkImpl getInnerInstance() {
        return (AmberAdSdkImpl) getInstance();
    }

    public AmberAdSdkImpl() {
        // This context must be an Application, because the constructor casts it to one to register
        // ActivityLifeAware for activity lifecycle callbacks.
        context = GlobalConfig.getInstance().getGlobalContext();

        // Runs before anything reads DEBUG, including isTestAd.
        initAppDebuggable();

        ImageLoader.INSTANCE.setEngine(DEFAULT_IMAGE_LOADER_ENGINE);

        ((Application) context).registerActivityLifecycleCallbacks(ActivityLifeAware.INSTANCE);

        this.mAdComplianceService = new ActivityComplianceFlags();
    }

    private void initAppDebuggable() {
        // The manifest's debuggable flag decides first; only non-debuggable builds look at the
        // meta-data.
        DEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!DEBUG) {
            // Builds whose manifest meta-data is not marked "release" are treated as debug.
            String pkg = context.getPackageName();
            try {
                ApplicationInfo appInfoMetaData = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                if (appInfoMetaData != null && appInfoMetaData.metaData != null) {
                    String content = appInfoMetaData.metaData.getString("_lib_ads_sdk_pkg_status");
                    // Example: a meta-data value "release" gives pass true and DEBUG false, while
                    // a missing key gives null, pass false and DEBUG true. When there is no
                    // meta-data bundle, or the lookup throws, DEBUG stays false.
                    boolean pass = TextUtils.equals(content, "release");
                    DEBUG = !pass;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initAppFirstInstallTimeAndLastUpdateTime() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            mFirstInstallTime = info.firstInstallTime;
            mLastUpdateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Zeros here make isNewUser return false and leave initSDK's first-open fallback at 0.
            mFirstInstallTime = 0L;
            mLastUpdateTime = 0L;
        }
    }

    @SuppressLint({"MissingPermission"})
    private void initFirebaseUserId() {
        // Any failure is swallowed so initSDK continues; on success, the device id from
        // AdvertisingIdManager becomes the Firebase user id.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            String uid = AdvertisingIdManager.getDeviceId(context);
            firebaseAnalytics.setUserId(uid);
        } catch (Exception e) {
        }
    }

    private void statisticalFirstOpenTime() {
        // The preference flag makes this a once-per-install report; it is marked before sending,
        // so a send that throws is not retried.
        if (AdPreferences.isFotStatistical()) {
            return;
        }
        // Report the first open time only once.
        AdPreferences.markFotStatistical();

        Bundle bundle = new Bundle();
        bundle.putLong("first_install_time", this.mFirstInstallTime);
        // Reads the first open time that initSDK recorded just before calling this method.
        bundle.putLong("first_open_time", AdPreferences.getFirstOpenTime());
        String eventName = "lib_ad_fot";
        AdEvents.sendEventWithOptions(eventName, bundle, 4, false);
    }

    /**
     * Creating a WebView both fetches the user agent and tests the device: any Throwable marks the
     * device as bad, and the WebView is destroyed in finally whenever it was created.
     */
    private void checkBadDevice() {
        WebView webView = null;
        try {
            webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                mUserAgent = webSettings.getUserAgentString();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            isMoPubBadDevice = true;
            Log.e(TAG, "MoPub bad device.");
        } finally {
            if (webView != null) {
                try {
                    webView.destroy();
                } catch (Throwable ignore2) {
                    ignore2.printStackTrace();
                }
            }
        }
    }


    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    @Override
    public boolean isTestAd() {
        return DEBUG;
    }

    @Nullable
    public AdValidator getAdBlockPlugin() {
        return mAdBlockPlugin;
    }

    @Override
    public void logLevel(Level level) {
        AmberLog.setLogLevel(level);
    }

    @MainThread
    @Override
    public AmberAdSdk initSDK(@NonNull final InitialConfig config) {
        // Rejected at runtime despite the @NonNull annotation.
        if (config == null) {
            throw new IllegalArgumentException("InitialConfig must be not null.");
        }

        // This function must be invoked before statisticalFirstOpenTime().
        initAppFirstInstallTimeAndLastUpdateTime();
        AdEventTracker.setup();

        // Must come before statisticalFirstOpenTime and before firstOpenTime is read below,
        // because both read the recorded value.
        AdPreferences.recordFirstOpenTime();

        statisticalFirstOpenTime();

        this.mInitialConfig = config;
        this.appID = config.appId;
        this.firstOpenTime = AdPreferences.getFirstOpenTime();
        // Example: if preferences report 0, firstOpenTime takes mFirstInstallTime; if the package
        // lookup also failed, that value is 0 too.
        if (this.firstOpenTime <= 0) {
            // We should use first intall time as first open time when all we got is value 0.
            this.firstOpenTime = mFirstInstallTime;
        }
        // Keeps the config's map object rather than a copy, so creators added later through the
        // same builder still appear here.
        this.mAdPlatformCreators = config.adPlatformCreators;
        // Example: with DEBUG false and config.debug false, logging is turned off; if either flag
        // is true, all levels are enabled.
        logLevel(DEBUG || config.debug ? Level.ALL : Level.OFF);
        // A null engine keeps the Glide default set in the constructor.
        if (config.imageEngine != null) {
            ImageLoader.INSTANCE.setEngine(config.imageEngine);
        }

        // Creates and destroys a WebView on the calling thread to read the user agent and flag bad
        // devices.
        checkBadDevice();

        // hasInit turns true here, before the network, value and platform services below are
        // started.
        hasInit = true;

        UrlConfig.getInstance().checkDomainConfig();

        // Advertising info is loaded before its ids are read for the AvazuSdk call, and
        // firstOpenTime must already be resolved by this point.
        AdvertisingIdManager.loadAdvertisingInfo(context);
        AvazuSdk.initSdk(AdvertisingIdManager.getDeviceId(context), AdvertisingIdManager.getAdvertisingId(context)
                , AdvertisingIdManager.getInstanceId(), this.firstOpenTime);

        RemoteConfigHelper.fetchIfNeeded();

        AdValueEventManager.getInstance().start();
        EcpmUploadTask.getInstance().startEcpmTask();
        VoValueEventSender.getInstance().triggerNow();

        AdLimitConfigManager.getInstance(context).init();
        AdConfigManager.getInstance().loadConfig(appID);

        ResumeTracker.getInstance().register(context);
        ImpressionDurationTracker.getInstance().flush();

        // Initializes the ad platforms and forwards the callbacks to the configured init listener.
        SdkInitializer.getInstance().init(4096,
                new BatchInitCallback() {

                    @Override
                    public void onError(int adPlatform, @NonNull InitError error) {
                        // config is the one captured from this initSDK call, and its
                        // batchInitCallback field is read each time a callback fires; each forward
                        // is skipped while that field is null.
                        if (config.batchInitCallback != null) {
                            config.batchInitCallback.onError(adPlatform, error);
                        }
                    }

                    @Override
                    public void onBatchComplete(@NonNull List<Integer> success, @NonNull List<Integer> failure, @NonNull List<InitError> errors) {
                        if (config.batchInitCallback != null) {
                            config.batchInitCallback.onBatchComplete(success, failure, errors);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (config.batchInitCallback != null) {
                            config.batchInitCallback.onComplete();
                        }
                    }

                    @Override
                    public void onProgress(int adPlatform) {
                        if (config.batchInitCallback != null) {
                            config.batchInitCallback.onProgress(adPlatform);
                        }
                    }
                });

        final String maxVersionCode = AdSizeHelper.getInstance().getMaxVersionCodeString();
        // A null or empty max version string is shown as "-".
        final String versionCode = TextUtils.isEmpty(maxVersionCode) ? "-" : maxVersionCode;
        initFirebaseUserId();
        TestSettings.getInstance().registerReceiver2();
        String testLog = "AdLibVersionCode " + versionCode;

        return this;
    }

    /**
     * 获取 WebView 的用户代理
     *
     * @return String 用户代理
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    @Override
    public String getAppID() {
        return appID;
    }

    @Override
    @Deprecated
    public void unInit() {
        // Only clears hasInit; nothing started in initSDK is stopped here.
        hasInit = false;
    }

    public boolean hasInit() {
        return hasInit;
    }

    @Override
    public AdManagerFactory getAdManagerFactory() {
        return DefaultAdManagerFactory.getInstance();
    }

    @Override
    public PvAnalytics getAdPvAnalytics() {
        return StatisticalPvAnalytics.getInstance();
    }

    @Override
    public void setAdChoicesPlacement(int newPlacement) {
        AD_CHOICES_PLACEMENT = newPlacement;
    }

    @Override
    public int getAdChoicesPlacement() {
        return AD_CHOICES_PLACEMENT;
    }

    @Nullable
    @Override
    public InitialConfig getInitialConfig() {
        return mInitialConfig;
    }

    @Override
    public Map<Integer, AdSettings2> getAdPlatformCreators() {
        // A read-only view over the current map, so later changes to the underlying map are still
        // visible through it.
        return Collections.unmodifiableMap(mAdPlatformCreators);
    }

    public boolean isAdComplianceInterceptEnabled() {
        // Goes through getInstance rather than mInitialConfig; before initSDK the config is null
        // and this returns false. It reads adComplianceIntercept, not complianceEnabled.
        InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        return config != null && config.isAdComplianceIntercept();
    }

    @Override
    public void setAdBlockPlugin(@Nullable AdValidator newAdBlockPlugin) {
        this.mAdBlockPlugin = newAdBlockPlugin;
    }

    public boolean isMockedAd() {
        // True only when the mock flag is set and the SDK is in test mode; for example, the flag
        // true with DEBUG false returns false.
        if (isMockedAd) {
            if (!this.isTestAd()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public AdGlobalConfig getGlobalConfig() {
        return mAdsGlobalConfig;
    }

    public boolean isNewUser() {
        // Example: equal, non-zero install and update times mean there has been no update since
        // install; two zeros from a failed lookup give false.
        return mFirstInstallTime == mLastUpdateTime && mFirstInstallTime != 0L;
    }

    @Override
    public void setBiddingEcpmFactors(double[] newEcpmFactors) {
        // Stores the array reference in the global config; null is allowed.
        mAdsGlobalConfig.setBiddingEcpmFactors2(newEcpmFactors);
    }

    public boolean isMoPubBadDevice() {
        return isMoPubBadDevice;
    }

    @NonNull
    @Override
    public ActivityAdFlags getAdComplianceService() {
        return mAdComplianceService;
    }
}
