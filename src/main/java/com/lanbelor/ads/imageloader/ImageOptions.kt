/*
 * Builder-style options for ImageEngine: each setter stores its parameters, sets its bit in flags
 * and returns the same instance for chaining.
 */
package com.lanbelor.ads.imageloader

class ImageOptions {

  var flags = 0

  var circleBorderWidth = 0
  var circleBorderColor = 0
  var blurRadius = 0
  var blurSampling = 0

  fun enableAsBitmap(): ImageOptions {
    flags = flags or FLAG_AS_BITMAP
    return this
  }

  /**
   * Parsed as (f and flags) != 0, since an infix call binds tighter than !=. For example, with
   * flags 0x6, hasFlag(0x4) gives 0x4 and is true, while hasFlag(0x8) gives 0 and is false.
   */
  fun hasFlag(f: Int) = f and flags != 0

  @JvmOverloads
  fun setBlur(blurRadius: Int = 25, blurSampling: Int = 1): ImageOptions {
    this.blurRadius = blurRadius
    this.blurSampling = blurSampling
    flags = flags or FLAG_BLUR
    return this
  }

  fun setCircleBorder(circleBorderWidth: Int = 0,
      circleBorderColor: Int = -1): ImageOptions {
    this.circleBorderWidth = circleBorderWidth
    this.circleBorderColor = circleBorderColor
    flags = flags or FLAG_CIRCLE_BORDER
    return this
  }

  companion object {
    /**
     * Each flag is a separate bit so several can be combined in flags.
     */
    const val FLAG_AS_BITMAP = 0x2
    const val FLAG_CIRCLE_BORDER = 0x4
    const val FLAG_BLUR = 0x8
  }
}
