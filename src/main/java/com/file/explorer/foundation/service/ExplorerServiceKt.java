/*
 * Holds a key-class helper and a dispatcher that sends a DocumentField either to the routed
 * explorer screen or to the registered ExplorerService slice.
 */
package com.file.explorer.foundation.service;

import android.content.Context;

import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.service.Router;

import com.file.explorer.foundation.bean.DocumentField;

public final class ExplorerServiceKt {
   public static Class getServiceClass(ExplorerService instance) {
      return ExplorerService.class;
   }

   /**
    * Type 0 always routes to /explorer with the field's data. Type 1 routes there only when a
    * slice exists and reports the path accessible. Every other case goes to openDocument, and
    * nothing happens when no slice is registered.
    */
   public static void openExplorer(Context context, DocumentField documentField) {
      if(documentField.type == 0) {
         Router.link("/explorer").withData(documentField.data).go(context);
      } else {
         ExplorerService _explorer = SliceComponent.getDefault().getSlice(ExplorerService.class);
         if(documentField.type == 1 && _explorer != null && _explorer.isAccessible(documentField.path)) {
            Router.link("/explorer").withData(documentField.data).go(context);
         } else if(_explorer != null) {
            _explorer.openDocument(context, documentField);
         }

      }
   }
}
