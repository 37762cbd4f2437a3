/*
 * Runs a one-time SDK initialization for subclasses and passes its outcome to every callback that
 * asked for it. Each load call wraps its callback with the request id and queues it. It starts
 * initSdk only when no attempt is running or the last attempt failed. The subclass must then call
 * notifyInitSuccess or notifyInitFailed, which set the shared state and drain the queue. isEnabled
 * is true only after a success.
 */
package com.lanbelor.ads

import android.content.Context
import android.os.Bundle
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.listener.InitCallback
import com.lanbelor.ads.listener.InitError
import com.lanbelor.ads.manager.AdManager2
import java.util.concurrent.CopyOnWriteArrayList

abstract class AdSdkInitializer : AdSettings2 {

    /**
     * INITIALIZING stops a second initSdk call while one is pending, and INITIALIZED_FAILURE
     * allows a retry on the next load.
     */
    enum class InitState(private val code: Int) {
        NOT_INITIALIZED(0),
        INITIALIZING(1),
        INITIALIZED_SUCCESS(2),
        INITIALIZED_FAILURE(3);

        fun getCode(): Int = code
    }

    /**
     * Ties a callback to the request id it was registered with: notifyFailed calls onError,
     * notifyLoaded calls onComplete and notifyShown calls onProgress.
     */
    class InitListenerWrapper(val requestId: Int, val listener: InitCallback?) {
        fun notifyFailed(initError: InitError) {
            listener?.onError(requestId, initError)
        }

        fun notifyLoaded() {
            listener?.onComplete()
        }

        fun notifyShown() {
            listener?.onProgress(requestId)
        }
    }

    /**
     * The draining methods iterate a snapshot and remove each wrapper before notifying it, so a
     * wrapper is notified once and then dropped.
     */
    private val listeners = CopyOnWriteArrayList<InitListenerWrapper>()
    private var extrasBundle: Bundle? = null

    private var initState = InitState.NOT_INITIALIZED

    override fun getConfig(): NativeAdSource? {
        return null
    }

    override fun getTimeout(): Int = getType()

    final override fun isEnabled(): Boolean {
        return initState == InitState.INITIALIZED_SUCCESS
    }

    /**
     * The Bundle is created once and reused, so values put into it persist across calls.
     */
    @Synchronized
    final override fun getExtras(): Bundle {
        if (extrasBundle == null) {
            extrasBundle = Bundle()
        }
        return extrasBundle!!
    }

    @Synchronized
    final override fun load(
        context: Context,
        requestId: Int,
        appKey: String?,
        callback: InitCallback?
    ) {
        // A callback gets onComplete at once and is queued. While INITIALIZING it waits in the
        // queue. For example, a load that arrives after a success is queued, and notifyInitSuccess
        // below then sends it onProgress and empties the queue right away.
        callback?.let {
            val listenerWrapper = InitListenerWrapper(requestId, it)
            listenerWrapper.notifyLoaded()
            listeners.add(listenerWrapper)
        }

        when (initState) {
            InitState.INITIALIZED_SUCCESS -> notifyInitSuccess()
            InitState.NOT_INITIALIZED, InitState.INITIALIZED_FAILURE -> {
                initState = InitState.INITIALIZING
                initSdk(context, appKey)
            }

            else -> {}
        }
    }

    abstract fun initSdk(context: Context, appKey: String?)

    fun notifyInitSuccess() {
        initState = InitState.INITIALIZED_SUCCESS

        for (listener in listeners.toList()) {
            listeners.remove(listener)
            listener.notifyShown()
        }
    }

    fun notifyInitFailed(initError: InitError) {
        initState = InitState.INITIALIZED_FAILURE

        for (listener in listeners.toList()) {
            listeners.remove(listener)
            listener.notifyFailed(initError)
        }
    }

    /**
     * The AdManager2 passed in must be an AdManager, otherwise the cast throws ClassCastException.
     */
    final override fun createController(adManager: AdManager2, config: BaseAdConfig): ControllableAd? {
        val result = createController(adManager as AdManager, config)
        return result
    }

    abstract fun createController(
        controller: AdManager,
        controllerItem: BaseAdConfig
    ): ControllableAd?
}
