/*
 * Runs a scan through ScanManager, drives an animated progress screen and then routes to a result
 * page. Views are bound in onViewCreated; onActivityCreated, which the framework calls afterwards,
 * picks the first-run or the regular animation, arms a 15-second timeout and starts the scan.
 * Callbacks from the scan post messages to a main-looper handler that throttles progress updates,
 * schedules the end of the scan and handles the timeout. onScanEnded then plays the completion
 * animation unless a cancel dialog defers it. When that animation ends, the collected virusResults
 * decide between SecurityResultFragment and the main fragment from AppModuleService, possibly
 * after an interstitial ad.
 */
package com.file.explorer.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.module.SliceComponent;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.file.explorer.event.ActionEvent;
import com.file.explorer.event.EventMessage;
import com.file.explorer.event.ThemeEvent;
import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.dialog.PersuadeDialog;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.service.AppModuleService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.lorlebex.sdk.cloudscan.d;
import com.lorlebex.sdk.data.b;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@androidx.arch.router.annotation.Forward(com.file.explorer.foundation.base.SimpleFragmentActivity.class)
@androidx.arch.router.annotation.Link("/security")
public final class SecurityFragment extends BasicRxFragment {
    /**
     * Handler message codes; a progress message carries index in arg1, total in arg2 and the b
     * object from the callback in obj.
     */
    public static final int MSG_SCAN_PROGRESS = 0;
    public static final int MSG_SCAN_END = 1;
    public static final int MSG_TIMEOUT = 3;
    public boolean initialScan;
    public TextView scanTitle;
    public View scanGroup;
    public LinearLayout progressNumLayout;
    public TextView scanInfo;
    public TextView scanStateText;
    public ProgressBar progressBar;
    public LottieAnimationView lottieView;
    public TextView progressNumText;
    /**
     * Minimum gap between progress refreshes in uptime milliseconds, also used when scheduling the
     * end of the scan.
     */
    public long updateIntervalMs = 200;
    public boolean hasReceivedResult = false;
    /**
     * Set by callbacks a and d and cleared by f; while it is set, progress callbacks post nothing
     * and queued progress messages are dropped.
     */
    public boolean scanFinished;
    /**
     * Items whose j() value is 6 or more; a non-empty list sends the user to
     * SecurityResultFragment instead of the main result page.
     */
    public List<b> virusResults = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_SCAN_PROGRESS:
                    // Progress messages queued before the scan finished are discarded once
                    // scanFinished is set.
                    if (!scanFinished) {
                        updateScanProgress(msg.arg1, msg.arg2, (b) msg.obj);
                    }
                    break;
                case MSG_SCAN_END:
                    onScanEnded();
                    break;
                // Reached only if no callback removed it within 15 seconds; the scan is stopped,
                // onScanEnded runs as for a normal end, and timedOut makes the reported end reason
                // timeOut.
                case MSG_TIMEOUT:
                    timedOut = true;
                    ScanManager.getInstance(context.getApplicationContext()).releaseScan();
                    ScanManager.getInstance(context.getApplicationContext()).cancelScan();
                    onScanEnded();
                    break;
            }
            return true;
        }
    });
    /**
     * dialogShowing and pendingFinish coordinate the cancel dialog with the end of the scan: while
     * the dialog is up, onScanEnded only records pendingFinish, and the dismiss callback plays the
     * completion animation later.
     */
    public boolean dialogShowing = false;
    public boolean pendingFinish = false;
    public boolean navigated = false;
    public Fragment cleanResultFragment;
    /**
     * Navigates at most once; it does nothing if the fragment is detached or openResultPage got no
     * fragment from AppModuleService, and navigated keeps the delayed post and the event-driven
     * post from both running it.
     */
    public Runnable navigateToResult = () -> {
        if (!isAdded() || cleanResultFragment == null || navigated) {
            return;
        }
        navigated = true;
        getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, cleanResultFragment, "cleanToResult")
                .commitAllowingStateLoss();
    };
    public long startTime;
    /**
     * Pattern 0 prints whole numbers, which matches the integer percent from updateScanProgress.
     */
    public DecimalFormat percentFormat = new DecimalFormat("0");
    public boolean timedOut;
    /**
     * Uptime of the last progress refresh sent or scheduled; it can run ahead of the clock while
     * updates are queued.
     */
    public long lastUpdateTime;
    public String from;
    public String toResultType;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_security, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first-run flag is cleared at once, so only the very first visit plays the initial
        // animation and title; later visits show the percentage from the start.
        if (PreferenceHelper.getStore("security").getBoolean("first_security", true)) {
            initialScan = true;
            lottieView.setImageAssetsFolder("security_init/images");
            lottieView.setAnimation("security_init/data.json");
            scanTitle.setText(R.string.security_init_title);
            PreferenceHelper.getStore("security").put("first_security", false);
        } else {
            progressNumLayout.setVisibility(View.VISIBLE);
            progressNumText.setVisibility(View.VISIBLE);
            lottieView.setImageAssetsFolder("security/images");
            lottieView.setAnimation("security/data.json");
        }

        AnalyticsUtils.logEvent(context, "security_initial_pv", "from", from);
        lottieView.playAnimation();
        // The bar stays indeterminate until callback f switches it to a range of 0 to 100.
        progressBar.setIndeterminate(true);
        startTime = System.currentTimeMillis();
        final ScanManager instance = ScanManager.getInstance(context);
        // Cancelled by the first progress callback or by callbacks a, c or d; otherwise
        // MSG_TIMEOUT ends the scan after 15 s.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000);
        AnalyticsUtils.logEvent(context, "security_scanning_pv", "from", from);
        instance.startScan(new d() {
            @Override
            public void a() {
                scanFinished = true;
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT);
                }
            }

            @Override
            public void b(int i, String s) {
                // This callback skips the end-message path and plays the completion animation at
                // once.
                playCompletionAnimation();
            }

            @Override
            public void c(List<b> clouds) {
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT);
                    final Message message = handler.obtainMessage(MSG_SCAN_END);
                    // Scheduled on the uptime clock one interval plus 2 s after lastUpdateTime,
                    // which by then is the time of the last queued refresh, so all queued updates
                    // run first; for example, with lastUpdateTime at 5400 the end message fires at
                    // 7600.
                    handler.sendMessageAtTime(message, lastUpdateTime + updateIntervalMs + 2000);
                }
            }

            @Override
            public void d() {
                scanFinished = true;
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT);
                }
            }

            @Override
            public void e(int index, int total, b cloud) {
                // Only the first progress callback cancels the timeout; hasReceivedResult keeps
                // later ones from doing it again.
                if (!hasReceivedResult && handler != null) {
                    handler.removeMessages(MSG_TIMEOUT);
                    hasReceivedResult = true;
                }

                long currentTimeMillis = SystemClock.uptimeMillis();
                if (scanFinished) {
                    return;
                }
                final Message message = handler.obtainMessage(MSG_SCAN_PROGRESS, cloud);
                message.arg1 = index;
                message.arg2 = total;

                // At most one update is sent immediately per 200 ms. A faster one is queued at
                // lastUpdateTime + 200 and advances lastUpdateTime by 200. For example, with last
                // at 1000, callbacks at 1050 and 1100 are scheduled for 1200 and 1400.
                if (currentTimeMillis - lastUpdateTime >= updateIntervalMs) {
                    lastUpdateTime = currentTimeMillis;
                    message.sendToTarget();
                } else {
                    handler.sendMessageAtTime(message, lastUpdateTime + updateIntervalMs);
                    lastUpdateTime += updateIntervalMs;
                }
            }

            @Override
            public void f() {
                // Resets for a new run: the bar becomes determinate, the regular animation
                // replaces the first-run one if that is playing, and the throttle baseline becomes
                // now, so a progress callback within 200 ms is queued.
                scanFinished = false;
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                if (initialScan && lottieView.isAnimating()) {
                    lottieView.cancelAnimation();
                    lottieView.setImageAssetsFolder("security/images");
                    lottieView.setAnimation("security/data.json");
                    lottieView.playAnimation();
                }
                progressNumLayout.setVisibility(View.VISIBLE);
                scanTitle.setText(R.string.security_scan_title);
                lastUpdateTime = SystemClock.uptimeMillis();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan and clears everything pending on the fragment's handler, including queued
        // progress, end and timeout messages and the delayed navigation.
        ScanManager.getInstance(context).cancelScan();
        ScanManager.getInstance(context).releaseScan();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The animation is cancelled while lottieView is still part of the view, before the view
        // hierarchy is torn down.
        lottieView.cancelAnimation();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes to ThemeEvent and EventMessage until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            from = getArguments().getString("from");
            toResultType = getArguments().getString("to_result_type");
        }

        // These views must be bound before onActivityCreated, which uses them right away.
        scanTitle = view.findViewById(R.id.scan_title);
        scanGroup = view.findViewById(R.id.scan_group);
        progressNumLayout = view.findViewById(R.id.progress_num_layout);
        scanInfo = view.findViewById(R.id.scan_info);
        scanStateText = view.findViewById(R.id.tv_scan_state);
        progressBar = view.findViewById(R.id.progressBar);
        lottieView = view.findViewById(R.id.lottieView);
        progressNumText = view.findViewById(R.id.tv_progress);
        // Loops indefinitely in restart mode until playCompletionAnimation switches to a single
        // play.
        lottieView.setRepeatCount(-1);
        lottieView.setRepeatMode(1);
        progressNumText.setText(percentFormat.format(0));
    }

    private void onScanEnded() {
        // pendingFinish is set either way; the dismiss callback of the dialog uses it to play the
        // deferred completion.
        if (!dialogShowing) {
            playCompletionAnimation();
        }
        pendingFinish = true;
    }

    private void showResultFragment(List<b> results) {
        SecurityResultFragment fragment = new SecurityResultFragment();
        fragment.setResults(from, results);
        getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, SecurityResultFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void playCompletionAnimation() {
        scanGroup.setVisibility(View.GONE);
        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
        }
        final int max = progressBar.getMax();
        final int progress = progressBar.getProgress();
        // Fills the bar from its current value to max over 200 ms and then hides the bar and the
        // title; if the bar is already at max they are not hidden here.
        if (progress != max) {
            final ValueAnimator animator = ValueAnimator.ofInt(progress, max).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.GONE);
                    scanTitle.setVisibility(View.GONE);
                }
            });
            animator.addUpdateListener(animation -> {
                final int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            });
            animator.start();
        }
        lottieView.cancelAnimation();
        lottieView.setRepeatCount(0);
        lottieView.setAnimation("completed/data.json");
        // Navigation waits for the one-shot completion animation; it records the scan times, posts
        // an ActionEvent, and then opens SecurityResultFragment when virusResults holds items, or
        // the regular result page otherwise.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnalyticsUtils.logEvent(context, "security_scanresult_pv", "from", from);
                PreferenceHelper.getStore("security").put("security_scan", System.currentTimeMillis());
                PreferenceHelper.getStore("app").put("last_security_time", System.currentTimeMillis());
                EventBus.getDefault().post(new ActionEvent(2, null));
                if (virusResults != null && virusResults.size() > 0) {
                    AnalyticsUtils.logEvent(context, "security_virus_show", "from", from);
                    showResultFragment(virusResults);
                } else {
                    openResultPage();
                }
            }
        });
        progressNumLayout.setVisibility(View.GONE);
        lottieView.playAnimation();
        // The state text is shown only when no items were collected.
        if (virusResults == null || virusResults.size() <= 0) {
            scanStateText.setVisibility(View.VISIBLE);
        }
        final HashMap<String, String> params = new HashMap<>();
        if (timedOut) {
            params.put("end_reason", "timeOut");
        } else {
            params.put("end_reason", "normal");
        }
        // Elapsed seconds with one decimal; for example, 12345 ms since startTime gives 12.3.
        params.put("duration", String.format(Locale.ENGLISH, "%.1f", ((System.currentTimeMillis() - startTime) / 1000f)));
        AnalyticsUtils.logEventParams(context, "security_initial_end", params);
    }

    private void openResultPage() {
        // An ad is allowed unless the caller asked for outapp results or AppUtils2 reports the
        // user as ad-free.
        boolean showAd = !TextUtils.equals(toResultType, "outapp");

        if (AppUtils2.isAdFree(context)) {
            showAd = false;
        }

        AppModuleService appModuleService = SliceComponent.getDefault().getSlice(AppModuleService.class);

        // Without AppModuleService, cleanResultFragment stays null and navigateToResult returns
        // without navigating.
        if (appModuleService != null) {

            cleanResultFragment = appModuleService.getMainFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("_id", 2);
            bundle.putString("function", "SECURITY");
            bundle.putString("from", from);
            bundle.putString("to_result_type", toResultType);
            bundle.putBoolean("show_ad", showAd);

            cleanResultFragment.setArguments(bundle);
        }

        String slot = getString(R.string.PFM_ResultPage_Security_interstital);

        InterstiAdService ad = SliceComponent.getDefault().getSlice(InterstiAdService.class);

        long navDelay = 0;

        // Navigation is delayed by 500 ms only when an interstitial was available and shown;
        // otherwise it is posted with no delay.
        if (showAd && ad != null) {
            if (ad.hasAd("SECURITY", slot)) {
                ad.showInterstitial(getActivity(), "SECURITY", slot);
                navDelay = 500;
            }
        }

        handler.postDelayed(navigateToResult, navDelay);
    }


    public void updateScanProgress(int index, int total, b cloud) {
        if (cloud.j() >= 6) {
            virusResults.add(cloud);
        }
        // Integer percent, truncated; for example, index 3 of a total of 8 gives 37.
        final int percent = 100 * index / total;
        progressNumText.setText(percentFormat.format(percent));
        progressBar.setProgress(percent);
        String packageName = cloud.i();
        PackageManager pM = appCompatActivity.getPackageManager();
        // The label is the installed app's label for a package name, the raw package name if that
        // package is not found, or otherwise the value of b() when it is non-empty; with neither,
        // the previous text stays.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                System.currentTimeMillis();
                ApplicationInfo info = pM.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                CharSequence title = pM.getApplicationLabel(info);
                scanInfo.setText(title);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                scanInfo.setText(packageName);
            }
        } else {
            String filePath = cloud.b();
            if (!TextUtils.isEmpty(filePath)) {
                scanInfo.setText(filePath);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onFinishEvent(ThemeEvent event) {
        // Posts navigateToResult on a new handler for the calling thread's looper; the navigated
        // flag stops it from running a second time if the delayed post from openResultPage also
        // fires.
        final Handler handler = new Handler();
        handler.removeCallbacks(navigateToResult);
        handler.post(navigateToResult);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onCancelRequested(EventMessage event) {
        // Set before the dialog opens, so a scan that ends meanwhile only marks pendingFinish.
        dialogShowing = true;
        PersuadeDialog dialog = new PersuadeDialog(context);
        dialog.setType("SECURITY");
        dialog.setStopListener(() -> appCompatActivity.finish());
        dialog.setDismissCallback(() -> {
            lottieView.resumeAnimation();
            dialogShowing = false;
            if (pendingFinish) {
                playCompletionAnimation();
            }
        });
        dialog.show();
        // If no progress message is queued, the animation pauses and pendingFinish is cleared, so
        // dismissing the dialog resumes the looping animation without playing completion.
        if (!handler.hasMessages(MSG_SCAN_PROGRESS)) {
            lottieView.pauseAnimation();
            pendingFinish = false;
        }
    }
}
