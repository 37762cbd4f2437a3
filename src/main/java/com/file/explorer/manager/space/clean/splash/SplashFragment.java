/*
 * Drives the splash screen: a looping Lottie animation and a progress bar over a timeout of 5 s
 * when isFcm is set and 12 s otherwise, ending in callback.onAdDismissed. The arguments decide the
 * path. When from is false, a delayed timeoutRunnable ends the screen. When from is true and the
 * host's ad is already loaded, startProgress fills the bar in 800 ms and ends it. When from is
 * true and the ad is not loaded, the end of the long animator ends it, unless the host calls
 * startProgress first. The host must implement SplashCallback.
 */
package com.file.explorer.manager.space.clean.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.file.explorer.foundation.base.BaseFragment;
import com.file.explorer.manager.space.clean.R;

public class SplashFragment extends BaseFragment {

    public static final String KEY_FROM = "from";
    public static final String KEY_IS_FCM = "isFcm";
    public static final String KEY_SHOW_FIRST_AD = "isShowfirstAd";
    public boolean fromSource;
    public boolean isFcm;
    public boolean showFirstAd;
    public SplashCallback callback;
    public LottieAnimationView lottieView;
    public View mainView;
    public ProgressBar progressBar;
    public ValueAnimator progressAnimator;
    public long timeoutMillis;
    /**
     * Set once the screen has ended, which blocks further startProgress calls until one is made
     * with isReset true.
     */
    public boolean timeoutReached;
    public final Handler handler = new Handler();
    /**
     * The flag is set first. The main view is hidden and dismissal is reported only while the
     * activity is neither finishing nor destroyed.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutReached = true;
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            mainView.setVisibility(View.INVISIBLE);
            callback.onAdDismissed(showFirstAd);
        }
    };

    public static SplashFragment newInstance(boolean from, boolean isFcm, boolean isShowfirstAd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM, from);
        bundle.putBoolean(KEY_IS_FCM, isFcm);
        bundle.putBoolean(KEY_SHOW_FIRST_AD, isShowfirstAd);
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isReset true clears the flag and sets the bar to 0, so progress restarts. false continues
     * from the current value: for example, a bar at 40 reaches 100 in 800 ms.
     */
    public void startProgress(boolean isReset) {
        if (isReset) {
            timeoutReached = false;
            progressBar.setProgress(0);
        }
        if (timeoutReached) {
            return;
        }
        // Removes any pending delayed timeout, so the screen ends only through the end of this
        // short animator.
        handler.removeCallbacks(timeoutRunnable);
        // Detaches the long animator from the bar so the two do not both set progress, and drops
        // its end listener so only the short animator dismisses. That animator keeps running.
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.removeAllListeners();
        ValueAnimator progressUpdateAnimator = ValueAnimator
                .ofInt(progressBar.getProgress(), 100);
        progressUpdateAnimator.setDuration(800);
        progressUpdateAnimator.addUpdateListener(animation -> {
            progressBar
                    .setProgress((int) (animation.getAnimatedValue()));
        });
        progressUpdateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The timeout body runs directly when the animator ends. Cancel does nothing here,
                // so the short animator dismisses only by running to its end.
                timeoutRunnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressUpdateAnimator.start();
    }

    public boolean isMainViewVisible() {
        return mainView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host activity does not implement SplashCallback.
        callback = (SplashCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_splash, container, false);
        mainView = root.findViewById(R.id.main_splash_view);
        lottieView = root.findViewById(R.id.img_splash);
        lottieView.setRepeatMode(ValueAnimator.RESTART);//设置重启类型
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.setImageAssetsFolder("splash/images");
        lottieView.setAnimation("splash/data.json");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The long animator's listeners are removed before cancel, because cancel also delivers
        // onAnimationEnd, which would otherwise report dismissal after the view is gone.
        lottieView.cancelAnimation();
        handler.removeCallbacks(timeoutRunnable);
        progressAnimator.removeAllListeners();
        progressAnimator.cancel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are expected from newInstance. A fragment created without arguments fails
        // here.
        fromSource = bundle.getBoolean(KEY_FROM);
        isFcm = bundle.getBoolean(KEY_IS_FCM);
        showFirstAd = bundle.getBoolean(KEY_SHOW_FIRST_AD);
        lottieView.playAnimation();
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        if (isFcm) {
            timeoutMillis = 5 * 1000L;
        } else {
            timeoutMillis = 12 * 1000L;
        }
        progressAnimator = ValueAnimator
                .ofInt(0, 100);
        progressAnimator.setDuration(timeoutMillis);
        progressAnimator.addUpdateListener(animation -> {
            progressBar
                    .setProgress((int) animation.getAnimatedValue());
        });
        if (fromSource) {
            // When the ad is already loaded, startProgress removes the long animator's listeners
            // before it is started below, so that animator then runs without moving the bar.
            if (callback.isAdLoaded()) {
                startProgress(false);
            } else {
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onAdDismissed(showFirstAd);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        } else {
            // When from is false, the screen ends after timeoutMillis through the runnable, while
            // the long animator fills the bar over the same time.
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
        progressAnimator.start();
    }
}
