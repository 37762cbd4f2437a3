/*
 * Global facade that forwards every image load to the single engine set beforehand through
 * setEngine.
 */
package com.lanbelor.ads.imageloader

import android.widget.ImageView

object ImageLoader {

  /**
   * Because it is lateinit, calling loadImage before setEngine throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mEngine: ImageEngine

  fun setEngine(engine: ImageEngine) {
    mEngine = engine
  }

  @JvmOverloads
  fun loadImage(host: Any, view: ImageView, model: Any?, options: ImageOptions? = null) {
    mEngine.loadImage(host, view, model, options)
  }
}
