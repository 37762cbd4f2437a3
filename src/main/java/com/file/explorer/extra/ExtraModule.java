/*
 * Application module with id "extra" whose onInstall does all startup work in a fixed order. It
 * registers the native and interstitial ad services with the default SliceComponent, logs a
 * first-open event once, and sets WebView's per-process data directory before it starts the ad SDK
 * with eight platform creators. It then starts daily activity reporting, configures the privacy
 * manager and subscribes to Firebase Cloud Messaging topics. Last, it asks for the messaging token
 * asynchronously. onUninstall undoes none of this.
 */
package com.file.explorer.extra;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.arch.core.annotation.Modular;
import androidx.arch.core.module.Module;
import androidx.arch.core.module.SliceComponent;

import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.statistical.privacy.PrivacyManager;
import com.file.explorer.extra.ad.AdInterstiServiceImpl;
import com.file.explorer.extra.ad.AdNativeServiceImpl;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.FcmTopicUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.admixer.AdmixerAdapter;
import com.lanbelor.ads.admob.AdmobPlatform;
import com.lanbelor.ads.amazon.AmazonAdProvider;
import com.lanbelor.ads.applovin.AppLovinPlatformCreator;
import com.lanbelor.ads.facebook.FacebookAdProvider;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.tt_international.TtInternationalAdapter;
import com.lanbelor.ads.unity.UnityAdPlatformCreator;
import com.lanbelor.ads.yandex.YandexAdProvider;

@Modular(flag = 2)
public class ExtraModule extends Module {

    /**
     * Set in onInstall to the application context and passed to each startup helper; it is null
     * until onInstall runs.
     */
    public Context mApplicationContext;

    @Override
    public String getModuleId() {
        return "extra";
    }

    @Override
    public void onInstall(Application context) {
        mApplicationContext = context.getApplicationContext();
        // Both ad services are registered before initAds runs, so they exist before any ad can
        // load; each reports its interface through getKeyClass.
        SliceComponent.getDefault().register(new AdNativeServiceImpl());
        SliceComponent.getDefault().register(new AdInterstiServiceImpl());
        // Runs on every install of the module, but the stored flag lets it log only once.
        activeFirstOpen(mApplicationContext);
        initAds(mApplicationContext);
        sendDayActiveReport();
        initPrivacy(mApplicationContext);
        subTopic(mApplicationContext);

        // The token request is asynchronous, so onInstall returns before this listener runs.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed task returns here without reading its result, because
                        // Task.getResult throws on a failed task.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        String msg = "onComplete: " + token;
                    }
                });
    }

    /**
     * Nothing is undone here: the registered ad services and the SDK setup stay in place.
     */
    @Override
    public void onUninstall(Application context) {

    }

    /**
     * Reads is_active from the "app" store. When it is not true, the flag is written first and
     * first_open_time is then logged with the install time as a string, so the event fires once
     * per stored flag. It is not retried if the logging call fails.
     */
    private void activeFirstOpen(Context context) {
        PreferenceStore appStore = PreferenceHelper.getStore("app");
        boolean isActive = appStore.getBoolean("is_active");
        if (!isActive) {
            appStore.put("is_active", true);
            AnalyticsUtils.logEvent(context, "first_open_time", "first_install_timestamp", String.valueOf(AppUtils2.getInstallTime2(context)));
        }
    }

    /**
     * Configures the shared AppUseInfo instance before startWork. The zone offset is 7 × 3,600,000
     * ms = 25,200,000 ms, negated. The day array and the two report names are passed through
     * unchanged, and sendReferrer is called last.
     */
    public void sendDayActiveReport() {
        AppUseInfo useInfo = AppUseInfo.getInstance();
        // UTC-7 in milliseconds
        useInfo.setDefaultZoneOffset(-25200000L);
        int[] tempDays = new int[]{2, 8, 15, 31};
        useInfo.setActiveReportController(tempDays);
        useInfo.startWork(new String[]{"daily_active", "daily_report"});
        useInfo.sendReferrer();
    }

    /**
     * 初始化广告
     */
    public void initAds(Context context) {
        // This must run before the SDK starts, because Android accepts a WebView data directory
        // suffix only before the process first uses WebView.
        checkWebView(context);

        // The SDK's app id comes from the ads_appid string resource. Eight platform creators are
        // added, and auto-load and compliance are both turned on.
        AmberAdSdk.InitialConfig config = new AmberAdSdk.InitialConfig.InitialConfigBuilder(context.getString(R.string.ads_appid), true)
                .addAdPlatformCreator(new AdmobPlatform())
                .addAdPlatformCreator(new FacebookAdProvider())
                .addAdPlatformCreator(new AdmixerAdapter())
                .addAdPlatformCreator(new TtInternationalAdapter())
                .addAdPlatformCreator(new AppLovinPlatformCreator(true))
                .addAdPlatformCreator(new UnityAdPlatformCreator())
                .addAdPlatformCreator(new YandexAdProvider())
                .addAdPlatformCreator(new AmazonAdProvider())
                .setAutoLoad(true)
                .setComplianceEnabled(true)
                .build();
        AmberAdSdk.getInstance().initSDK(config);

        // Three factors are passed, each 1.0.
        AmberAdSdk.getInstance().setBiddingEcpmFactors(new double[]{1.0, 1.0, 1.0});

        String log = "MaxVersionCode: " + AdSizeHelper.getInstance().getMaxVersionCodeString();
    }

    /**
     * Application.getProcessName exists only from API 28. The main process, whose name equals the
     * package name, is skipped. Any other process gets its own process name as a WebView data
     * directory suffix, because from API 28 Android does not let processes share one. A failure,
     * such as WebView already being in use, is printed and swallowed.
     */
    private void checkWebView(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!TextUtils.equals(processName, context.getPackageName())) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Geo, model and language topics are updated on every call. Each of the nine "foundation"
     * preference keys checked below that is null or empty gets its default topic. For example, on
     * a first run fcm_RATE is empty, so updateTopic("rate_0", "fcm_RATE") is called. The key
     * spellings, including "peroid", must match the stored keys exactly.
     */
    private void subTopic(Context context) {
        FcmTopicUtils.updateGeoTopics(context);
        FcmTopicUtils.subscribeModelTopics();
        FcmTopicUtils.subscribeLanguage(context);
        PreferenceStore store = PreferenceHelper.getStore("foundation");
        if (TextUtils.isEmpty(store.getString("fcm_most_function"))) {
            FcmTopicUtils.updateTopic("result_most_unknown", "fcm_most_function");
        }

        if (TextUtils.isEmpty(store.getString("fcm_least_function"))) {
            FcmTopicUtils.updateTopic("result_least_unknown", "fcm_least_function");
        }

        if (TextUtils.isEmpty(store.getString("fcm_most_peroid"))) {
            FcmTopicUtils.updateTopic("period_most_unknown", "fcm_most_peroid");
        }

        if (TextUtils.isEmpty(store.getString("fcm_least_peroid"))) {
            FcmTopicUtils.updateTopic("period_least_unknown", "fcm_least_peroid");
        }

        if (TextUtils.isEmpty(store.getString("fcm_most_open"))) {
            FcmTopicUtils.updateTopic("open_from_most_unknown", "fcm_most_open");
        }

        if (TextUtils.isEmpty(store.getString("fcm_least_open"))) {
            FcmTopicUtils.updateTopic("open_from_least_unknown", "fcm_least_open");
        }

        if (TextUtils.isEmpty(store.getString("fcm_notice_tap"))) {
            FcmTopicUtils.updateTopic("notice_tap_not_enough_unknown", "fcm_notice_tap");
        }

        if (TextUtils.isEmpty(store.getString("fcm_RATE"))) {
            FcmTopicUtils.updateTopic("rate_0", "fcm_RATE");
        }

        if (TextUtils.isEmpty(store.getString("fcm_latest_result_time"))) {
            FcmTopicUtils.updateTopic("result_date_latest_unknown", "fcm_latest_result_time");
        }
    }

    /**
     * Each setter is chained on the instance that init returns; the icon, name and URLs all come
     * from resources.
     */
    private void initPrivacy(Context context) {
        PrivacyManager.getInstance().init(context)
                //设置appIcon
                .setIconRes(R.mipmap.ic_launcher_round)
                //设置appName
                .setNameRes(R.string.app_name)
                //设置隐私政策的等级
                .setPrivacyLevel(context, 2)
                //设置隐私政策地址
                .setPrivacyUrl(context.getString(R.string.privacy_url))
                //设置服务条款地址
                .setTermsOfUse(context.getString(R.string.terms_url));
    }
}
