/*
 * Returns NativeAdService.class without reading the instance argument.
 */
package com.file.explorer.foundation.service;

public final class NativeAdServiceKt {
   public static Class getServiceClass(NativeAdService instance) {
      return NativeAdService.class;
   }
}
