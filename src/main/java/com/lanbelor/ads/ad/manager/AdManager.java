/*
 * Drives one ad request from configuration to a running load strategy. load() refuses repeats, an
 * uninitialised SDK and requests the block plugin rejects, then asks AdConfigManager for
 * ControllerData. The data's load method is resolved and its ad chain filtered by privacy, device,
 * disabled-platform and limit rules. The subclass's createController turns each surviving entry
 * into a controller. ChainDispatcher picks a strategy from the load method, binds it and starts
 * it, while starts and early failures go through the wrapped listener. The requested and destroyed
 * flags make load and destroy one-shot per instance.
 */
package com.lanbelor.ads.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AdValidator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.adapter.cloudsmith.CloudsmithAdLoader;
import com.lanbelor.ads.ad.adapter.cloudsmith.CloudsmithGroupStrategy;
import com.lanbelor.ads.ad.adapter.parallel.core.ParallelAdLoader;
import com.lanbelor.ads.ad.adapter.serial.HeadTailStrategy;
import com.lanbelor.ads.ad.adapter.serial.SerialStrategy;
import com.lanbelor.ads.ad.config.DefaultConfig;
import com.lanbelor.ads.ad.controller.AdController;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdShowListener;
import com.lanbelor.ads.ad.listener.core.CoreAdListener;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.ad.strategy.Strategy;
import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.business.AdRecycleManager;
import com.lanbelor.ads.common.AdFormatNames;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.config.AdLoadMethodUtils;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.core.AdEventDispatcher;
import com.lanbelor.ads.listener.core.AdEventRouter;
import com.lanbelor.ads.listener.core.AdListenerDelegate;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.Predicate;
import com.lanbelor.ads.utils.privacy.ConsentChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply createController and may override the onAdChainFiltered and onStrategySelected
 * hooks. One instance carries a single request.
 */
abstract public class AdManager extends AdManagerBase {

    /**
     * In this file it is set true only where ChainDispatcher picks a Cloudsmith strategy; isReady
     * returns it unchanged.
     */
    public boolean hasAdChains;
    /**
     * Set at the top of load before any other check. A second load on this instance therefore
     * fails with "AdManager is requested", even when the first failed its init or block checks.
     */
    public boolean requested = false;
    public boolean destroyed;

    /**
     * Built in the constructor with this manager and handed out by getNameHolder.
     */
    @NonNull
    public final AdNameHolder callbacks;

    public AdManager(@NonNull Context context,
                     int adTypeId,
                     @NonNull String amberAppId,
                     @NonNull String amberPlacementId,
                     @NonNull CoreAdListener listener) {
        // The base class stores the delegate from wrapListener, not the caller's listener, and the
        // delegate is then given this manager.
        super(context, adTypeId, amberAppId, amberPlacementId, wrapListener(listener));
        if (this.listener instanceof AdListenerDelegate) {
            ((AdListenerDelegate) this.listener).setAdManager(this);
        }
        callbacks = new AdNameHolder(this);
    }

    @NonNull
    public static AdShowListener wrapListener(@NonNull CoreAdListener listener) {
        AdListenerDelegate delegate = new AdListenerDelegate(new AdEventRouter(listener), DelegateMode.OUT);
        return delegate;
    }

    @NonNull
    public static AdLoadListener wrapLoadListener(@NonNull AdLoadListener listener) {
        return new AdListenerDelegate(
                TestManager.createInLoadListenerProxy(new AdEventDispatcher(listener)),
                DelegateMode.IN
        );
    }

    /**
     * Ends a request that never reached a strategy. It first sends onAdShowEnd with a config
     * carrying load method -1 and no ad unit id. It then sends onAdLoadFailed with a null ad and
     * the given message, and logs a warning. Callers return right after it.
     */
    private void failRequest(@NonNull String message) {
        listener.onAdShowEnd(adOptions, DefaultConfig.newBuilder()
                .setAdTypeId(adTypeId)
                .setAmberAppId(amberAppId)
                .setAmberPlacementId(amberPlacementId)
                .setLoadMethod(-1)
                .build()
        );
        if (listener != null) {
            listener.onAdLoadFailed(null, AdError2.withMessage(message));
        }
        AmberLog.warning("onAdRequestStartFailure " + message);
    }

    /**
     * Reports the start once at least one controller exists. The config carries the resolved load
     * method, the origin load method, the config id as ad unit id and the current options.
     */
    private void reportRequest(@NonNull ControllerData controllerData) {
        listener.onAdShowStart(adOptions, DefaultConfig.newBuilder()
                .setAdTypeId(adTypeId)
                .setAmberAppId(amberAppId)
                .setAmberPlacementId(amberPlacementId)
                .setAdUnitId(controllerData.getConfigId())
                .setLoadMethod(controllerData.getLoadMethod())
                .setOriginLoadMethod(controllerData.getOriginLoadMethod())
                .setOptions(adOptions)
                .build()
        );
    }

    private void applyLoadMethod(@NonNull ControllerData controllerData) {
        // The resolved value overwrites the config's load method before any processing. Both the
        // bidding check in buildControllers and the switch in ChainDispatcher read it.
        int loadMethod = AdLoadMethodUtils.resolveLoadMethod(adTypeId, controllerData.getLoadMethod());
        controllerData.setLoadMethod(loadMethod);
        processControllerData(controllerData);
    }

    private void processControllerData(@NonNull ControllerData controllerData) {
        AmberLog.info(String.format("AdTypeId:%d,LoadMethod:%d,AmberAppId:%s,AmberPlacementId:%s==>%s",
                adTypeId, controllerData.getLoadMethod(), amberAppId, amberPlacementId, controllerData.getAdList() == null ? "NULL" : controllerData.getAdList().toString()));
        AmberLog.info("======================================================");
        // Controllers are built before setAdList, so createController still sees the unfiltered
        // list inside controllerData. Only the strategies, created afterwards, see the filtered
        // list.
        List<AdData> adChains = filterAdChains(controllerData.getAdList());
        List<ControllableAd> controllers = buildControllers(adChains, controllerData);
        controllerData.setAdList(adChains);
        dispatchControllers(controllers, controllerData);
    }

    /**
     * 过滤广告
     *
     * @param adChain 广告链
     * @return 剩余的广告链
     */
    @NonNull
    private List<AdData> filterAdChains(List<AdData> adChain) {
        // A null or empty input yields an empty list. The checks run in order: privacy gate,
        // device gate, disabled platforms, limit config. The first check that rejects an entry
        // drops it and logs with its own tag.
        List<AdData> adChains = new ArrayList<>();
        if (adChain != null && adChain.size() != 0) {
            for (AdData adData : adChain) {
                int adPlatformId = adData.getPlatform();
                // Privacy gate: outside test mode and without data-collection consent, only
                // platforms 50002, 50001, 50010, 50017, 50021 and 50043 pass. For example,
                // platform 50003 without consent is dropped with the Privacy log.
                if ((AmberAdSdk.getInstance().isTestAd() || ConsentChecker.isDataCollectionAuthorized(context)
                        || (Arrays.asList(new Integer[]{50002, 50001, 50010, 50017, 50021, 50043}).contains(adPlatformId)))) {
                    // Device gate: platform 50003 is dropped for ad types 2, 3 and 5 when the
                    // inner SDK instance's bad-device check returns true.
                    if (adPlatformId == 50003 && AmberAdSdkImpl.getInnerInstance().isMoPubBadDevice() && (adTypeId == 2 || adTypeId == 3 || adTypeId == 5)) {
                        AmberLog.warning(String.format("【%s->Disable】广告移除 MoPub 平台 (因为没有安装WebView)", AdFormatNames.getFormatName(adTypeId).toUpperCase()));
                    } else {
                        boolean flag = false;
                        // disablePlatforms comes from setPositions; a null or empty array disables
                        // nothing.
                        if (disablePlatforms != null && disablePlatforms.length > 0) {
                            for (int id : disablePlatforms) {
                                if (adPlatformId == id) {
                                    AmberLog.warning(String.format("【%s->Disable】广告移除 %d 平台", AdFormatNames.getFormatName(adTypeId).toUpperCase(), adPlatformId));
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (flag) {
                            continue;
                        } else if (!AmberAdSdk.getInstance().isTestAd() && AdLimitConfigManager.getInstance(context).isPlatformLimited(String.valueOf(adPlatformId))) {
                            AmberLog.warning(String.format("【%s->Limit】广告移除 %d 平台", AdFormatNames.getFormatName(adTypeId).toUpperCase(), adPlatformId));
                            continue;
                        }
                        adChains.add(adData);
                    }
                } else {
                    AmberLog.warning(String.format("【%s->Privacy】广告移除 %d 平台", AdFormatNames.getFormatName(adTypeId).toUpperCase(), adPlatformId));
                }
            }
        }
        return adChains;
    }

    /**
     * 构建控制器
     *
     * @param adChains       加载链
     * @param controllerData 控制器数据
     * @return 生成的控制器集合
     */
    @NonNull
    private List<ControllableAd> buildControllers(@NonNull List<AdData> adChains,
                                                  @NonNull ControllerData controllerData) {
        AmberLog.info("广告请求链的最终配置：" + adChains.toString());
        List<ControllableAd> controllers = new ArrayList<>();
        // onAdChainFiltered runs only for a non-empty chain, before any controller is created.
        if (adChains.size() > 0) {
            onAdChainFiltered(adChains);
            int _index_ = 0;
            for (int i = 0; i < adChains.size(); i++) {
                AdData adData = adChains.get(i);
                if (adData != null) {
                    ControllableAd controller = null;
                    try {
                        // The index is the count of controllers built so far, so indexes stay
                        // contiguous. If the second of three entries throws AdException or yields
                        // null, the third gets index 1.
                        controller = createController(this, controllers.size(), controllerData, adData);
                    } catch (AdException ignore) {
                    }
                    if (controller != null) {
                        if (controller instanceof AdController) {
                            AdController node = (AdController) controller;
                            // Each AdController node receives the list still being filled, which
                            // holds every controller once the loop ends. The returned unmodifiable
                            // view wraps that same list.
                            node.setControllers(controllers);
                            // _index_ advances only for platform-50002 controllers under a bidding
                            // load method. For the chain 50002, 50001, 50002, the first gets ratio
                            // slot 0 and the third gets slot 1.
                            if (adData.getPlatform() == 50002 && BiddingSupport.getInstance().isBiddingLoadMethod(controllerData.getLoadMethod())) {
                                node.setEcpmFactor(AdOptions.getRatio(adOptions, _index_++));
                            }
                        }
                        controllers.add(controller);
                    }
                }
            }
        } else {
            AmberLog.debug("inflateSpaceView \u5e7f\u544a\u94fe\u4e3a\u7a7a \u4e0dInflate\u5360\u4f4d");
        }
        return Collections.unmodifiableList(controllers);
    }

    /**
     * Subclass hook receiving the filtered, non-empty chain before controllers are built.
     */
    public void onAdChainFiltered(@NonNull List<AdData> adChains) {
        // do nothing
    }


    /**
     * 生成Controller
     *
     * @param index 所在index
     * @return 生成的Controller
     */
    @Nullable
    abstract public ControllableAd createController(@NonNull AdManager manager,
                                                    int index,
                                                    @NonNull ControllerData controllerData,
                                                    @NonNull AdData adData) throws AdException;

    /**
     * An empty list, whether from filtering or from failed creation, ends in failRequest.
     * Otherwise the start is reported before the strategy is built and run.
     */
    private void dispatchControllers(@NonNull List<ControllableAd> controllers, @NonNull ControllerData controllerData) {
        if (controllers.size() == 0) {
            failRequest("controller_data_is_empty");
        } else {
            reportRequest(controllerData);
            new ChainDispatcher(this, listener, controllerData, controllers).run();
        }
    }

    @NonNull
    @Override
    public AdNameHolder getNameHolder() {
        return callbacks;
    }

    @Override
    public synchronized void load() {
        if (requested) {
            failRequest("AdManager is requested");
            return;
        }
        requested = true;

        if (!((AmberAdSdkImpl) AmberAdSdk.getInstance()).hasInit()) {
            failRequest("Ad not init");
            return;
        }

        // A null block plugin lets every request through.
        AdValidator adBlockPlugin = ((AmberAdSdkImpl) AmberAdSdk.getInstance()).getAdBlockPlugin();
        if (adBlockPlugin != null && !adBlockPlugin.isAllowed(adTypeId, amberAppId, amberPlacementId)) {
            failRequest("Ad block_plugin");
            return;
        }

        // The outcome arrives through this listener. On error the message string is not passed on;
        // every config error ends as controller_data_is_null.
        AdConfigManager.getInstance().loadAdConfig(amberAppId, amberPlacementId, new AdConfigManager.AdConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull ControllerData controllerData) {
                AmberLog.info(String.format("广告配置获取成功 ==> AdTypeId:%d,AmberAppId:%s,AmberPlacementId:%s", adTypeId, amberAppId, amberPlacementId));
                AmberLog.info("======================================================");
                applyLoadMethod(controllerData);
            }

            @Override
            public void onConfigError(String error) {
                failRequest("controller_data_is_null");
            }
        });
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        AdRecycleManager.getInstance().recycleChain(requestId);
    }

    /**
     * Returns false for a null list and skips null entries. It iterates a copy, so changes to the
     * original while predicates run do not disturb the loop.
     */
    public boolean anyMatch(@Nullable List<AdData> list, @NonNull Predicate<AdData> predicate) {
        if (list == null) {
            return false;
        }
        List<AdData> temp = new ArrayList<>(list);
        for (AdData data : temp) {
            if (data == null) {
                continue;
            }
            if (predicate.apply(data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOptions(@Nullable AdOptions options) {
        this.adOptions = options;
    }

    @Override
    public boolean isReady() {
        return hasAdChains;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Subclass hook called from ChainDispatcher's constructor after bindControllers and before
     * loadAd3 runs.
     */
    public void onStrategySelected(Strategy strategy) {
        
    }

    /**
     * The constructor chooses and prepares the strategy, and run starts loading. Load method 1
     * maps to HeadTailStrategy and 5 to SerialStrategy. Methods 9 or 10 go to a Cloudsmith
     * strategy or ParallelAdLoader, and anything else to ParallelAdLoader.
     */
    public static class ChainDispatcher {

        @NonNull
        public final Strategy strategy;

        public ChainDispatcher(@NonNull final AdManager manager,
                               @NonNull final AdShowListener listener,
                               @NonNull final ControllerData controllerData,
                               @NonNull final List<ControllableAd> controllers) {
            int loadMethod = controllerData.getLoadMethod();
            switch (loadMethod) {
                case 1: {
                    strategy = new HeadTailStrategy(manager, listener, listener, controllerData, controllers);
                    break;
                }
                case 5: {
                    strategy = new SerialStrategy(manager, listener, listener, controllerData, controllers);
                    break;
                }
                default: {
                    if (AdLoadMethodUtils.isLoadMethod9Or10(loadMethod)) {
                        // The stored load method becomes 8 for ad type 3 and 7 otherwise. The
                        // local loadMethod keeps 9 or 10 for the group choice below, and the
                        // strategies built here read the rewritten value.
                        controllerData.setLoadMethod(manager.adTypeId == 3 ? 8 : 7);
                        int biddingSize = 0;
                        boolean containsFacebook = false;
                        for (AdInfo controller : controllers) {
                            int platform = controller.getAdPlatformId();
                            if (platform == 50002) {
                                biddingSize += 1;
                            } else if (platform == 50001) {
                                containsFacebook = true;
                            }
                        }
                        // More than three platform-50002 controllers switch to a Cloudsmith
                        // strategy, which receives no controller list. For example, load method 10
                        // with four 50002 entries and one 50001 entry picks
                        // CloudsmithGroupStrategy. Three 50002 entries fall back to
                        // ParallelAdLoader.
                        if (biddingSize > 3) {
                            manager.hasAdChains = true;

                            // Without platform 50001 the group strategy is never chosen
                            if ((containsFacebook ? loadMethod : 9) == 10) {
                                // Cloudsmith group
                                strategy = new CloudsmithGroupStrategy(manager, listener, listener, controllerData);
                            } else {
                                // Cloudsmith
                                strategy = new CloudsmithAdLoader(manager, listener, listener, controllerData);
                            }
                        } else {
                            strategy = new ParallelAdLoader(manager, listener, listener, controllerData, controllers);
                        }
                    } else {
                        strategy = new ParallelAdLoader(manager, listener, listener, controllerData, controllers);
                    }
                }
            }
            // Binding happens before the hook and before run, so onStrategySelected sees a
            // strategy already wired to its controllers.
            strategy.bindControllers();
            manager.onStrategySelected(strategy);
        }

        public void run() {
            // Called by dispatchControllers right after construction.
            strategy.loadAd3();
        }
    }
}
