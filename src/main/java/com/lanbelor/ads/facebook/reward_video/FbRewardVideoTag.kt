/*
 * Holds the log tag used in the rewarded video wrapper's debug messages.
 */
package com.lanbelor.ads.facebook.reward_video

internal object FbRewardVideoTag {
  const val TAG = "FBRewardVideoAd"
}
