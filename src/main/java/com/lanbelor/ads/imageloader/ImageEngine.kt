/*
 * Contract that ImageLoader delegates to: load a model into an ImageView for a host, with optional
 * options.
 */
package com.lanbelor.ads.imageloader

import android.widget.ImageView

interface ImageEngine {

  fun loadImage(host: Any, view: ImageView, model: Any?, options: ImageOptions?)
}
