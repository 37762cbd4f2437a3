/*
 * CPU-cooler screen for the /cpu link, forwarded to ToolkitMasterActivity. onViewCreated binds the
 * views, loads a looping cpu animation and places the top guideline at 15%. If appCount is above
 * zero and realFunction is false, onActivityCreated starts a timer scaled by appCount while
 * killBackgroundApps runs and a dot indicator shows. When that timer ends, or immediately
 * otherwise, the guideline moves to 29% and loadContent plays a one-shot completed animation that
 * opens the result page. EventBus messages pause or resume both animations between onViewCreated
 * and onDestroyView.
 */
package com.file.explorer.manager.space.clean.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.router.annotation.Forward;
import androidx.arch.router.annotation.Link;
import androidx.arch.router.annotation.LinkQuery;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.file.explorer.event.ActionEvent;
import com.file.explorer.event.EventMessage;
import com.file.explorer.event.ThemeEvent;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.card.base.BaseCardFragment;
import com.file.explorer.manager.space.clean.card.master.ToolkitMasterActivity;

import org.greenrobot.eventbus.Subscribe;

@Forward(ToolkitMasterActivity.class)
@Link("/cpu")
public final class CpuCoolerFragment extends BaseCardFragment {
    /**
     * Guideline whose percent shifts the layout: 0.15 while loading, 0.29 for the completed state.
     */
    public Guideline topGuideline;
    public LottieAnimationView animationView;
    public TextView statusText;
    public LoadPointTextView loadPointView;
    /**
     * Loading timer; null unless startLoading ran, so every use checks it first.
     */
    public ValueAnimator animator;
    /**
     * Set from the "from" argument by CpuCoolerFragment$Injector, as are the two link queries
     * below.
     */
    @LinkQuery(value = "from")
    public String fromSource;

    @LinkQuery(value = "to_result_type")
    public String resultType;

    @LinkQuery(value = "title")
    public String pageTitle;

    @Subscribe
    public void onLoadEvent(ThemeEvent event) {
        // A ThemeEvent only forwards to the base class's postShowResult.
        postShowResult();
    }

    @Subscribe
    public void onPlaybackEvent(EventMessage event) {
        // what == 1 pauses the Lottie animation and the timer; every other value resumes them.
        if (event.what == 1) {
            animationView.pauseAnimation();
            if (animator != null) {
                animator.pause();
            }
        } else {
            animationView.resumeAnimation();
            if (animator != null) {
                animator.resume();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a positive appCount with realFunction false takes the animated path; appCount 0
        // lands in the else branch.
        if (appCount > 0 && !realFunction) {
            animationView.playAnimation();
            startLoading();
        } else {
            // Without a loading phase the completed layout position is applied at once.
            topGuideline.setGuidelinePercent(.29f);
            loadContent();
        }
    }

    private void startLoading() {
        animationView.playAnimation();
        int count = appCount;
        // Duration is delayMs multiplied by the app count and cast to long; 300 ms per app with 4
        // apps gives 1200 ms.
        long duration = (long) (delayMs*count);
        animator = ValueAnimator.ofInt(1, count + 1)
                .setDuration(duration);
        loadPointView.show();
        killBackgroundApps();
        // At the end of the timer the guideline moves to the completed position, the indicator
        // hides and loadContent runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topGuideline.setGuidelinePercent(.29f);
                loadPointView.hide();
                loadContent();
            }
        });
        animator.start();
    }

    @Override
    public void showResultPage(int needPro, String type) {
        CpuCoolerFragment.super.showResultPage(needPro, type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cpu, container, false);
    }

    @Override
    public void onDestroyView() {
        // Listeners go first because cancel fires onAnimationEnd, which would otherwise move the
        // guideline and run loadContent on a torn-down view.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animationView.cancelAnimation();
        // Matches the register in onViewCreated so the subscribers stop touching these views.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        statusText = view.findViewById(R.id.hibernate);
        topGuideline = view.findViewById(R.id.top_guide_line);
        // Starting position for the loading layout; onActivityCreated or the timer end moves it to
        // 0.29.
        topGuideline.setGuidelinePercent(.15f);
        animationView = view.findViewById(R.id.lottieView);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        // The cpu animation loops indefinitely until loadContent replaces it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setImageAssetsFolder("cpu/images");
        animationView.setAnimation("cpu/data.json");
        loadPointView = view.findViewById(R.id.loadPointView);
        // Logged once per view creation, before either path is chosen.
        AnalyticsUtils.logEvent(activity, "cooler_cooling_pv");
    }

    @Override
    public void loadContent() {
        // Action code 4 is posted now and passed to showResultPage again when the completed
        // animation ends.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(4, null));
        statusText.setText(R.string.app_action_completed);
        // The looping cpu animation is cancelled before the completed animation is swapped in.
        animationView.cancelAnimation();
        // A repeat count of 0 plays once so the end callback below can fire.
        animationView.setRepeatCount(0);
        animationView.setAnimation("completed/data.json");
        // The result page opens with code 4 and type "CPUCOOL" after the one-shot animation ends.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultPage(4, "CPUCOOL");
            }
        });
        animationView.playAnimation();
    }
}
