/*
 * Data holder for the texts and image URLs of one native ad, all optional and null by default.
 */
package com.lanbelor.ads.natived.helper

data class NativeAdBean(
    val mainImageUrl: String? = null,
    val iconImageUrl: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val callToAction: String? = null,
    val privacyImageUrl: String? = null)
