/*
 * Returns AdService.class without reading the instance argument.
 */
package com.file.explorer.foundation.service;

public final class AdServiceKt {
   public static Class getServiceClass(AdService instance) {
      return AdService.class;
   }
}
