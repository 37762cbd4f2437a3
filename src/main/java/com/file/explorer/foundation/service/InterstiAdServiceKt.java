/*
 * Returns InterstiAdService.class without reading the instance argument.
 */
package com.file.explorer.foundation.service;

public final class InterstiAdServiceKt {
   public static Class getServiceClass(InterstiAdService instance) {
      return InterstiAdService.class;
   }
}
