/*
 * Holds a shared log tag constant for this package.
 */
package com.lanbelor.ads.natived.helper

internal object RenderTag {
  const val TAG = "AdRender"
}
