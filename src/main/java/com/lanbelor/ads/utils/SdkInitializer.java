/*
 * Initializes every registered ad platform on the main thread and reports the combined outcome.
 * init posts to the main looper when called from another thread. initPlatforms then creates an
 * InitTracker sized to the platform map, signals the start, and calls load on each platform's
 * settings with a callback that logs timing and forwards the result to the tracker. The tracker
 * counts results and fires onBatchComplete once every platform has reported success or failure.
 */
package com.lanbelor.ads.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AdSettings2;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.common.PlatformNameUtils;
import com.lanbelor.ads.listener.BatchInitCallback;
import com.lanbelor.ads.listener.InitCallback;
import com.lanbelor.ads.listener.InitError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Inner init for sdk
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SdkInitializer {

    /**
     * Source-only marker for the two caller kinds; only FROM_APPLICATION turns on logging.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitCallFrom {
        int FROM_APPLICATION = 0x1000;
        int FROM_ACTIVITY = 0x1001;
    }

    public static final String LOG_PREFIX = "SdkInnerInit::";

    public static final SdkInitializer INSTANCE = new SdkInitializer();

    /**
     * Bound to the main looper, so work posted through it runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String getPlatformName(int adPlatformId) {
        return PlatformNameUtils.getPlatformName(adPlatformId);
    }

    /**
     * Logs only for application-started initialization inside the main process, so
     * activity-started runs and other processes write nothing.
     */
    private void logMessage(@InitCallFrom int callFrom, String msg) {
        if (callFrom == InitCallFrom.FROM_APPLICATION
                && ProcessUtils.isMainProcess(GlobalConfig.getInstance().getGlobalContext())) {
            AmberLog.info(LOG_PREFIX + msg);
        }
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Collects per-platform outcomes. Each platform must report exactly one success or error,
     * because the batch fires when the combined count reaches platformCount.
     */
    public class InitTracker implements BatchInitCallback {

        @InitCallFrom public final int callFrom;
        public final int platformCount;
        @Nullable public final BatchInitCallback listener;

        public int completedCount = 0;
        @NonNull public List<Integer> successPlatforms = new ArrayList<>();
        @NonNull public List<Integer> failurePlatforms = new ArrayList<>();
        @NonNull public List<InitError> initErrors = new ArrayList<>();

        public InitTracker(@InitCallFrom int callFrom, int platformCount, BatchInitCallback listener) {
            this.callFrom = callFrom;
            this.platformCount = platformCount;
            this.listener = listener;
        }

        /**
         * Called once before any platform loads. With an empty platform map no per-platform
         * callback will ever arrive, so the batch completes here with empty lists.
         */
        @Override
        public void onComplete() {
            logMessage(callFrom, "onInitStart.");
            if (listener != null) {
                listener.onComplete();
            }
            if (platformCount == 0) {
                onBatchComplete(successPlatforms, failurePlatforms, initErrors);
            }
        }

        @Override
        public void onProgress(int adPlatformId) {
            successPlatforms.add(adPlatformId);
            if (listener != null) {
                listener.onProgress(adPlatformId);
            }
            // Example: with 3 platforms, two successes and one error bring completedCount to 3,
            // and the batch fires once with two success ids and one failure id.
            if (++completedCount == platformCount) {
                onBatchComplete(successPlatforms, failurePlatforms, initErrors);
            }
        }

        @Override
        public void onError(int adPlatformId, @NonNull InitError initError) {
            failurePlatforms.add(adPlatformId);
            initErrors.add(initError);
            if (listener != null) {
                listener.onError(adPlatformId, initError);
            }
            if (++completedCount == platformCount) {
                onBatchComplete(successPlatforms, failurePlatforms, initErrors);
            }
        }

        /**
         * Receives the tracker's own lists, so the listener gets the same list objects the tracker
         * fills.
         */
        @Override
        public void onBatchComplete(@NonNull List<Integer> success, @NonNull List<Integer> failure, @NonNull List<InitError> errors) {
            logMessage(callFrom, "onInitComplete");
            if (listener != null) {
                listener.onBatchComplete(success, failure, errors);
            }
        }
    }

    private void initPlatforms(@InitCallFrom final int callFrom, @Nullable BatchInitCallback initListener) {
        final Map<Integer, AdSettings2> platformMap = AmberAdSdk.getInstance().getAdPlatformCreators();

        // The platform count is fixed here from the map size; later changes to the map do not
        // change when the batch completes.
        final InitTracker tracker = new InitTracker(callFrom, platformMap.size(), initListener);
        tracker.onComplete();
        for (Map.Entry<Integer, AdSettings2> entry : platformMap.entrySet()) {
            int platformId = entry.getKey();
            final AdSettings2 settings = entry.getValue();
            final String platformName = getPlatformName(platformId);
            settings.load(GlobalConfig.getInstance().getGlobalContext(), platformId, null, new InitCallback() {

                // Set by the platform's onComplete; the costs logged below are measured from that
                // moment.
                private long startTime;

                @Override
                public void onComplete() {
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onError(int adPlatformId, @NonNull InitError initError) {
                    logMessage(callFrom, String.format("%d %s onInitFailure cost %d ms ==> %s.",
                            adPlatformId, platformName, System.currentTimeMillis() - startTime, initError.toString()));
                    tracker.onError(adPlatformId, initError);

                }

                @Override
                public void onProgress(int adPlatformId) {
                    logMessage(callFrom, String.format("%d %s onInitSuccess cost %d ms.",
                            adPlatformId, platformName, System.currentTimeMillis() - startTime));
                    tracker.onProgress(adPlatformId);
                }
            });
        }
    }

    public void init(@InitCallFrom final int callFrom, @Nullable final BatchInitCallback initListener) {
        // Runs synchronously when already on the main thread; otherwise queues the work, so init
        // returns before any platform starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initPlatforms(callFrom, initListener);
        } else {
            mainHandler.post(() -> initPlatforms(callFrom, initListener));
        }
    }
}
