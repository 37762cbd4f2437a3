/*
 * Decides whether an ad carrier may be displayed. A carrier is ready when it is non-null and, if
 * personalized ads were requested, consent to data collection has been granted. setPersonalized
 * changes the flag that every later check reads, so isReady, showOrFallback, canShow and the
 * attach listener all judge by the value current when they run. On attach, a refused ad view is
 * taken out of its parent, along with a RelativeLayout4Replace wrapper above that parent.
 */
package com.lanbelor.ads.admob.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.adapter.parallel.RelativeLayout4Replace;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.AdvertisingIdManager;
import com.lanbelor.ads.utils.privacy.ConsentChecker;

/**
 * 根据隐私政策同意状态判断个性化广告是否可以展示
 */
public class AdDisplayGate<T> {
    /** 当前个性化广告设置 */
    public boolean personalized;
    /** 当前广告 */
    @NonNull
    public AdInfo adCore;

    public AdDisplayGate(@NonNull AdInfo adCore) {
        this.adCore = adCore;
    }

    /**
     * 打印状态
     * @param result 外部状态
     */
    private void logStatus(@NonNull String result) {
        AmberLog.debug(String.format("%s:%s=>%s, %s, 用户是否开启广告限制跟踪: %s",
                AdDisplayGate.class.getSimpleName(),
                adCore.getClass().getSimpleName(), adCore.getAmberPlacementId() + "_" + adCore.getAdPlacement(),
                result, AdvertisingIdManager.isLimitAdTrackingEnabled()));
    }

    private boolean isAllowed() {
        // Non-personalized requests are always allowed; only the personalized case asks
        // ConsentChecker, using the global application context.
        boolean personalFine = true;
        if (personalized) {
            // Personalized ads need the user's consent
            personalFine = ConsentChecker.isDataCollectionAuthorized(GlobalConfig.getInstance().getGlobalContext());
        }

        if (!personalFine) {
            logStatus("请求了个性化广告，但是用户又拒绝了隐私政策或者开启了广告限制跟踪，个性化广告不予展示");
        }
        return personalFine;
    }

    /**
     * 判断此广告载体是否满足展示条件
     *
     * @param carrier 广告载体
     * @return {@code true}满足展示条件，{@code false}不满足
     */
    public boolean isReady(@Nullable T carrier) {
        boolean loaded = carrier != null;

        // Because of short-circuit order, a null carrier returns false without logging and without
        // a consent lookup.
        return loaded && isAllowed();
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
        if (personalized) {
            logStatus("请求个性化广告");
        } else {
            logStatus("请求非个性化广告");
        }
    }

    public void showOrFallback(Runnable showAction, Runnable loadAction) {
        // The check runs at call time, and exactly one of the two runnables runs, on the caller's
        // thread.
        if (isAllowed()) {
            showAction.run();
        } else {
            loadAction.run();
        }
    }

    /**
     * 根据广告展示条件删除View中的广告内容
     *
     * @param ad admob的展示位View
     */
    public void removeAdOnAttach(@Nullable final View ad) {
        if (ad != null) {
            ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (! canShow(AdDisplayGate.this)) {
                        // 1) Remove Admob view
                        ViewGroup parent1 = (ViewGroup) ad.getParent();
                        if (parent1 != null) {
                            parent1.removeView(ad);

                            // 2) Remove layout template
                            ViewGroup parent2 = (ViewGroup) parent1.getParent();
                            // The template is removed only when the grandparent is a
                            // RelativeLayout4Replace. For example, with host ▸
                            // RelativeLayout4Replace ▸ container ▸ ad, the ad leaves container and
                            // the wrapper leaves host. Any other grandparent is left in place.
                            if (parent2 instanceof RelativeLayout4Replace) {
                                ViewGroup parent3 = (ViewGroup) parent2.getParent();
                                if (parent3 != null) {
                                    parent3.removeView(parent2);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself on the first detach, so only attaches before
                    // that are checked. A view attached again later is not checked.
                    ad.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    /**
     * 判断当前广告是否可以展示
     *
     * @param other 广告展示判断对象
     * @return 是否满足展示条件
     */
    public static boolean canShow(AdDisplayGate other) {
        return other.isAllowed();
    }
}
