/*
 * Wraps a WebView as a flow banner, where any page navigation opens the link through AdUtils and
 * is reported as a click. The constructor calls reset, which builds the AdWebView and its client,
 * so the view exists as soon as the object does. releaseResources destroys that view and then
 * notifies observers. loadAd does nothing here.
 */
package com.lanbelor.ads.banner.flow

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.data.FlowAdData
import com.lanbelor.ads.utils.AdUtils
import com.lanbelor.ads.view.AdWebView
import com.lanbelor.ads.view.AdWebViewClient

class FlowWebBannerAd(
    private val context: Context,
    ownerController: ControllableAd,
    flowAdData: FlowAdData
) : FlowBannerAdBase(context, ownerController, flowAdData) {
    /**
     * Set by reset and cleared by releaseResources, so it is null only after release.
     */
    private var webView: AdWebView? = null

    init {
        reset()
    }

    override fun loadAd() {
    }

    override fun releaseResources() {
        webView?.let {
            it.destroy()
            webView = null
        }

        notifyObservers()
    }

    override fun reset() {
        // The view is built on a MutableContextWrapper around the application context, not on the
        // constructor's context.
        webView = AdWebView(MutableContextWrapper(AbstractAd.getAppContext()))
        webView?.webViewClient = object : AdWebViewClient() {

            // Every navigation is treated as a click and opened outside the banner.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                AdUtils.openLink(AbstractAd.getAppContext(), url, flowAdData.referrerCampaign)
                interactionListener.onAdClicked(this@FlowWebBannerAd)
                // Returning true stops the WebView from loading the URL itself, so the banner
                // keeps its current page.
                return true
            }
        }
    }
}
