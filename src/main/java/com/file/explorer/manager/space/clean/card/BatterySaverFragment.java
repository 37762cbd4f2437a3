/*
 * Battery-saver screen for the /battery link, forwarded to ToolkitMasterActivity. When appCount is
 * above zero and realFunction is false it loops a battery animation, shows the dot indicator,
 * calls killBackgroundApps and runs a timer scaled by appCount. When the timer ends, or at once
 * otherwise, loadContent plays a one-shot completed animation that opens the result page on
 * finish. Views are bound in onViewCreated, which the fragment lifecycle runs before
 * onActivityCreated uses them. EventBus messages pause or resume both animations; the subscription
 * lasts from onViewCreated to onDestroyView.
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
@Link("/battery")
public final class BatterySaverFragment extends BaseCardFragment {
    public LottieAnimationView animationView;
    public TextView statusText;
    /**
     * Filled from the "from" argument by BatterySaverFragment$Injector; the next two link queries
     * are filled the same way.
     */
    @LinkQuery(value = "from")
    public String fromSource;

    @LinkQuery(value = "to_result_type")
    public String resultType;

    @LinkQuery(value = "title")
    public String pageTitle;
    /**
     * Loading timer; stays null unless startLoading ran, which is why pause, resume and teardown
     * check it.
     */
    public ValueAnimator animator;
    public LoadPointTextView loadPointView;
    public int elapsed;

    @Subscribe
    public void onLoadEvent(ThemeEvent event) {
        // A ThemeEvent only forwards to the base class's postShowResult.
        postShowResult();
    }

    @Subscribe
    public void onPlaybackEvent(EventMessage event) {
        // A what of 1 pauses the Lottie animation and the timer; any other value resumes both.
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
        // For example, appCount 0 skips the loading phase and goes straight to the completed
        // animation.
        if (!realFunction && appCount > 0) {
            // The battery animation loops until the timer ends; loadContent later drops the repeat
            // count to 0.
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.setImageAssetsFolder("battery/images");
            animationView.setAnimation("battery/data.json");
            startLoading();
        } else {
            loadContent();
        }
        // Logged on both paths.
        AnalyticsUtils.logEvent(activity, "saver_saving_pv");
    }

    private void startLoading() {
        animationView.playAnimation();
        int count = appCount;
        // Timer length is delayMs per app cast to long; a delayMs of 400 with 5 apps gives 2000
        // ms.
        long duration = (long) (delayMs*count);
        animator = ValueAnimator.ofInt(1, count + 1)
                .setDuration(duration);
        loadPointView.show();
        killBackgroundApps();
        // When the timer finishes, the dot indicator is hidden and the completed state takes over.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadPointView.hide();
                loadContent();
            }
        });
        animator.start();
    }

    @Override
    public void showResultPage(int needPro, String type) {
        super.showResultPage(needPro, type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battery, container, false);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise run loadContent against a destroyed view.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animationView.cancelAnimation();
        // Pairs with the register in onViewCreated so no subscriber runs after the views are gone.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts delivery of ThemeEvent and EventMessage to the @Subscribe methods.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        statusText = view.findViewById(R.id.hibernate);
        animationView = view.findViewById(R.id.lottieView);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        loadPointView = view.findViewById(R.id.loadPointView);
    }

    @Override
    public void loadContent() {
        // Action code 3 is posted here and passed to showResultPage again when the completed
        // animation ends.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(3, null));
        statusText.setText(R.string.app_action_completed);
        // A repeat count of 0 plays the completed animation once; with an infinite count its end
        // callback would never fire.
        animationView.setRepeatCount(0);
        animationView.setAnimation("completed/data.json");
        // The result page opens with code 3 and type "BATTERY" when this one-shot animation ends.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultPage(3, "BATTERY");
            }
        });
        animationView.playAnimation();
    }
}
