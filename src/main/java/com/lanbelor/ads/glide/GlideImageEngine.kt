/*
 * Implements ImageEngine on top of Glide. It picks a Glide request manager from the host object
 * the caller passes, which binds the request to that host's lifecycle. It then builds a request
 * for the model, applies at most one transformation from the options and loads into the target
 * ImageView.
 */
package com.lanbelor.ads.glide

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.lanbelor.ads.glide.feture.CircleBorderTransformation
import com.lanbelor.ads.glide.feture.blur.BlurTransformation
import com.lanbelor.ads.imageloader.ImageEngine
import com.lanbelor.ads.imageloader.ImageOptions

class GlideImageEngine : ImageEngine {

  /**
   * Branch order matters: FragmentActivity comes before Activity, and Activity before Context,
   * because each is a subtype of the next and maps to a different Glide.with overload. Any other
   * host type, such as a String, throws IllegalArgumentException.
   */
  private fun requestManagerFor(host: Any): RequestManager {
    return when (host) {
      is View -> {
        Glide.with(host)
      }
      is Fragment -> {
        Glide.with(host)
      }
      is androidx.fragment.app.Fragment -> {
        Glide.with(host)
      }
      is FragmentActivity -> {
        Glide.with(host)
      }
      is Activity -> {
        Glide.with(host)
      }
      is Context -> {
        Glide.with(host)
      }
      else -> {
        throw IllegalArgumentException("Do not support type of ${host.javaClass}")
      }
    }
  }

  override fun loadImage(host: Any, view: ImageView, model: Any?, options: ImageOptions?) {
    val requestManager = requestManagerFor(host)
    // With FLAG_AS_BITMAP the request decodes to a Bitmap; otherwise Glide chooses the resource
    // type from the model.
    var requestBuilder: RequestBuilder<out Any> = if (options?.hasFlag(ImageOptions.FLAG_AS_BITMAP) == true) {
      requestManager.asBitmap().load(model)
    } else {
      requestManager.load(model)
    }
    if (options != null) {
      // Circle border takes precedence over blur: when both flags are set, only
      // CircleBorderTransformation is applied.
      if (options.hasFlag(ImageOptions.FLAG_CIRCLE_BORDER)) {
        requestBuilder = requestBuilder.apply(
            RequestOptions().transform(CircleBorderTransformation(options.circleBorderWidth,
                options.circleBorderColor)))
      } else if (options.hasFlag(ImageOptions.FLAG_BLUR)) {
        requestBuilder = requestBuilder.apply(
            RequestOptions().transform(BlurTransformation(options.blurRadius, options.blurSampling))
        )
      }
    }
    requestBuilder.into(view)
  }
}
