/*
 * Single-method contract for registering an AdChainListener.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

interface ListenerRegistry {
    fun addListener(listener: AdChainListener)
}
