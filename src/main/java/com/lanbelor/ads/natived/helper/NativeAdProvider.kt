/*
 * Lets an ad expose its content as a NativeAdBean; NativeAdHelper fills views only for ads that
 * implement it.
 */
package com.lanbelor.ads.natived.helper

interface NativeAdProvider {

  val content: NativeAdBean?
}
