/*
 * Returns CleanService.class without reading the instance argument.
 */
package com.file.explorer.foundation.service;

public final class CleanServiceKt {
   public static Class getServiceClass(CleanService instance) {
      return CleanService.class;
   }
}
