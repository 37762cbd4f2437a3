/*
 * Returns AppModuleService.class without reading the instance argument.
 */
package com.file.explorer.foundation.service;

public final class AppModuleServiceKt {
   public static Class getServiceClass(AppModuleService instance) {
      return AppModuleService.class;
   }
}
