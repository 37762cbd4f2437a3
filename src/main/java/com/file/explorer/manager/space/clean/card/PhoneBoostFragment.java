/*
 * Phone-boost screen. onViewCreated binds the views and loads a looping boost animation. When
 * appCount is above zero and realFunction is false, onActivityCreated plays it, shows a dot
 * indicator, calls killBackgroundApps and runs a timer scaled by appCount. When the timer ends, or
 * immediately otherwise, loadContent plays a one-shot completed animation and opens the result
 * page when it finishes. EventBus messages pause or resume both animations while the fragment is
 * registered, from onViewCreated to onDestroyView.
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
import androidx.arch.router.annotation.LinkQuery;

import com.airbnb.lottie.LottieAnimationView;
import com.file.explorer.event.ActionEvent;
import com.file.explorer.event.EventMessage;
import com.file.explorer.event.ThemeEvent;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.card.base.BaseCardFragment;

import org.greenrobot.eventbus.Subscribe;

public final class PhoneBoostFragment extends BaseCardFragment {
    public LottieAnimationView animationView;
    public TextView statusText;
    public LoadPointTextView loadPointView;
    /**
     * Set from the "from" argument by PhoneBoostFragment$Injector, as are the two link queries
     * below.
     */
    @LinkQuery(value = "from")
    public String fromSource;

    @LinkQuery(value = "to_result_type")
    public String resultType;

    @LinkQuery(value = "title")
    public String pageTitle;
    /**
     * Loading timer; null until startLoading runs, so each use checks it.
     */
    public ValueAnimator animator;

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

        // appCount 0 or realFunction true skips the loading phase entirely.
        if (!realFunction && appCount > 0) {
            startLoading();
        } else {
            loadContent();
        }
    }

    private void startLoading() {
        animationView.playAnimation();
        int count = appCount;
        // Length is delayMs per app, cast to long; 500 ms per app with 6 apps gives 3000 ms.
        long duration = (long) (delayMs*count);
        animator = ValueAnimator.ofInt(1, count + 1)
                .setDuration(duration);
        loadPointView.show();
        killBackgroundApps();
        // Once the timer ends, the completed state is loaded and then the indicator is hidden.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadContent();
                loadPointView.hide();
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
        return inflater.inflate(R.layout.fragment_boost, container, false);
    }

    @Override
    public void onDestroyView() {
        // Listeners are cleared first because cancel fires onAnimationEnd, which would otherwise
        // call loadContent on a destroyed view.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animationView.cancelAnimation();
        // Pairs with the register in onViewCreated.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        statusText = view.findViewById(R.id.hibernate);
        animationView = view.findViewById(R.id.lottieView);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        // The boost animation loops until loadContent replaces it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setImageAssetsFolder("boost/images");
        animationView.setAnimation("boost/data.json");
        loadPointView = view.findViewById(R.id.loadPointView);
    }

    @Override
    public void loadContent() {
        statusText.setText(R.string.app_action_completed);
        // Action code 1 is posted here and passed to showResultPage again when the completed
        // animation ends.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(1, null));
        // The looping boost animation is stopped before the asset is swapped.
        animationView.cancelAnimation();
        // One play only, so the end listener below can fire.
        animationView.setRepeatCount(0);
        animationView.setAnimation("completed/data.json");
        // The result page opens with code 1 and type "BOOST" after the completed animation
        // finishes.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultPage(1, "BOOST");
            }
        });
        animationView.playAnimation();
    }
}
