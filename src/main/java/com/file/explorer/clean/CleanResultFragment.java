/*
 * Runs the junk-clean screen: it plays a Lottie animation, starts the clean when the looping
 * animation begins, then plays a one-shot completed animation and finally swaps the whole content
 * for a result fragment obtained from AppModuleService. The arguments read in onCreate ("size",
 * "count", "from", "to_result_type") decide which animation runs and whether the result page is
 * told to show an ad. An interstitial may be shown first, which delays the swap by 500 ms, and a
 * ThemeEvent on the EventBus can trigger the swap right away. The isShowResult flag makes the swap
 * happen at most once per fragment instance. onViewCreated must bind the views before
 * onActivityCreated uses animationView.
 */
package com.file.explorer.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.core.module.SliceComponent;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.file.explorer.event.EventMessage;
import com.file.explorer.event.ThemeEvent;
import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.dialog.PersuadeDialog;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.rx.EmptyObserver;
import com.file.explorer.foundation.service.AppModuleService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.BrowserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class CleanResultFragment extends BasicRxFragment {

    /**
     * Read from the "size" argument, with -1 when that key is absent, and any negative value
     * selects the completed-only path in onActivityCreated. With no arguments at all it keeps the
     * field default 0, which takes the clean path.
     */
    public long junkSize;
    public int junkCount;

    public TextView displayText;

    public Guideline topGuideline;

    public LottieAnimationView animationView;

    public String resultType;

    public Fragment resultFragment;

    public String sourceFrom;

    public long startTime;

    /**
     * Set by showResultFragmentRunnable before it commits, so a second post from a ThemeEvent or
     * from the delayed handler does nothing.
     */
    public boolean isShowResult = false;
    /**
     * Replaces android.R.id.content, the activity's root content, so this fragment is removed as
     * well. commitAllowingStateLoss keeps a delayed post that lands after the state was saved from
     * throwing, and isAdded skips the work once the fragment is detached.
     */
    public Runnable showResultFragmentRunnable = () -> {
        if (!isAdded() || resultFragment == null || isShowResult) {
            return;
        }
        isShowResult = true;
        getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, resultFragment, "cleanToResult")
                .commitAllowingStateLoss();
    };
    /**
     * Called from the looping animation's onAnimationStart. startTime is kept so onComplete can
     * measure how long the clean took against the 2000 ms threshold.
     */
    private void startCleanTask(CleanActionService cleanService) {
        if (cleanService == null) {
            playCompletedAnimation();
            return;
        }
        startTime = System.currentTimeMillis();
        cleanService.runClean(bindRxLifecycle(), new EmptyObserver<String>() {
            @Override
            public void onComplete() {
                long t = System.currentTimeMillis();
                long offsetTime = t - startTime;
                // After a long clean switch right away, otherwise let the running loop end
                if (offsetTime >= 2000L) {
                    playCompletedAnimation();
                } else {
                    // The end of the current loop fires onAnimationEnd in the listener set up in
                    // onActivityCreated, which calls playCompletedAnimation, so both branches
                    // reach the same completed animation. For example, a clean that takes 800 ms
                    // still lets the current cycle finish first.
                    animationView.setRepeatCount(0);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable t) {
                animationView.cancelAnimation();
                appCompatActivity.finish();
                BrowserUtils.showError(t.getMessage());
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {
            }
        });
    }

    private void showResultPage() {
        // The last clean, which the exit dialog and the reminders read.
        PreferenceHelper.getStore("app").put("last_clean_time", System.currentTimeMillis());
        boolean isFirstOpen = AppUtils2.isFirstOpenWithinTwoHours(context);

        // The ad flag is false during the first-open window. Otherwise it is true unless nothing
        // was found and resultType is "outapp". For example, size 0, count 0 and "outapp" give
        // false, while the same values with a null resultType give true, because
        // TextUtils.equals(null, "outapp") is false.
        final boolean showAd = !isFirstOpen && (junkSize > 0 || junkCount > 0 || !TextUtils.equals(resultType, "outapp"));

        AppModuleService appService = SliceComponent.getDefault().getSlice(AppModuleService.class);
        // Without an AppModuleService, resultFragment stays null on the first call and the
        // runnable returns without navigating.
        if (appService != null) {
            resultFragment = appService.getMainFragment();
            Bundle b = new Bundle();
            b.putInt("_id", 0);
            b.putString("function", "CLEAN");
            b.putString("from", sourceFrom);
            b.putString("to_result_type", resultType);
            b.putBoolean("show_ad", showAd);
            b.putLong("total", junkSize);
            resultFragment.setArguments(b);
        }
        long delay = 0;
        String placement = getString(R.string.PFM_ResultPage_Clean_interstitial);
        InterstiAdService adService = SliceComponent.getDefault().getSlice(InterstiAdService.class);
        if (showAd && adService != null
                && adService.hasAd("CLEAN", placement)) {
            adService.showInterstitial(getActivity(),
                    "CLEAN", placement);
            // Holds the fragment swap back for 500 ms after the interstitial is asked to show.
            // With no ad, the delay stays 0 and the swap is posted for the next loop turn.
            delay = 500;
        }
        new Handler().postDelayed(showResultFragmentRunnable, delay);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.clean_junk_clean);
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clean_result, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CleanActionService cleanService = SliceComponent.getDefault().getSlice(CleanActionService.class);

        // onAnimationStart fires once per playAnimation, and repeats go to onAnimationRepeat, so
        // the clean is launched only once. This listener removes itself on end or cancel. That
        // keeps it from starting the clean again when playCompletedAnimation replays the same
        // view.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (junkSize < 0 || cleanService == null) {
                    // 0.29 is the guideline position used with the completed animation, and 0.18
                    // is the position used with the clean animation.
                    topGuideline.setGuidelinePercent(0.29f);
                } else {
                    topGuideline.setGuidelinePercent(0.18f);
                    startCleanTask(cleanService);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On the clean path, the end only comes after startCleanTask sets the repeat count
                // to 0, and the completed animation follows. On the completed-only path, the end
                // of its single play leads straight to the result page.
                topGuideline.setGuidelinePercent(0.29f);
                animationView.removeAnimatorListener(this);
                if (junkSize >= 0 && cleanService != null) {
                    playCompletedAnimation();
                } else {
                    showResultPage();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationView.removeAnimatorListener(this);
            }
        });

        // A given size with a service present, zero included, gets the looping clean animation. A
        // missing size plays the completed animation once.
        if (junkSize >= 0 && cleanService != null) {
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.setAnimation("clean/data.json");
            animationView.playAnimation();
        } else {
            animationView.setRepeatCount(0);
            animationView.setAnimation("completed/data.json");
            animationView.playAnimation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers live for the
        // whole fragment, not just its view.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            junkSize = bundle.getLong("size", -1);
            junkCount = bundle.getInt("count", 0);
            sourceFrom = bundle.getString("from");
            resultType = bundle.getString("to_result_type");
        }
    }

    @Override
    public void onDestroy() {
        // Drops the CleanActionService registration that onActivityCreated looked up, so a later
        // screen looks it up afresh.
        SliceComponent.getDefault().unregister(CleanActionService.class);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        animationView.cancelAnimation();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appCompatActivity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        animationView = view.findViewById(R.id.lottieView);
        displayText = view.findViewById(R.id.displayView);
        topGuideline = view.findViewById(R.id.top_guide_line);
        // Starts at the clean-animation position, and onAnimationStart moves it to 0.29 when the
        // completed-only path applies.
        topGuideline.setGuidelinePercent(0.18f);
        animationView.setRepeatMode(ValueAnimator.RESTART);
    }

    private void playCompletedAnimation() {
        // Cancelling first stops the infinite clean loop and triggers onAnimationCancel in the
        // onActivityCreated listener, which removes that listener. Only the new listener added
        // below then reacts to this play's end.
        animationView.cancelAnimation();
        animationView.setRepeatCount(0);
        animationView.setAnimation("completed/data.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultPage();
            }
        });
        animationView.playAnimation();
    }

    @Subscribe
    public void onShowResultEvent(ThemeEvent event) {
        // Posts the runnable for an immediate run. If the delayed post from showResultPage fires
        // too, isShowResult turns it into a no-op.
        Handler h = new Handler();
        h.removeCallbacks(showResultFragmentRunnable);
        h.post(showResultFragmentRunnable);
    }

    @Subscribe
    public void onCleanDialogEvent(EventMessage event) {
        // Paused rather than cancelled, so dismissing the dialog resumes the same frame. Its stop
        // action finishes the activity instead.
        animationView.pauseAnimation();
        PersuadeDialog dialog = new PersuadeDialog(context);
        dialog.setType("CLEAN");
        dialog.setStopListener(() -> appCompatActivity.finish());
        dialog.setDismissCallback(() -> animationView.resumeAnimation());
        dialog.show();
    }
}
