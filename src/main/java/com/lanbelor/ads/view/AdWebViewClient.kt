/*
 * An open, empty WebViewClient subclass that adds no behaviour of its own.
 */
package com.lanbelor.ads.view

import android.webkit.WebViewClient

open class AdWebViewClient: WebViewClient()
