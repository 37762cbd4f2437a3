/*
 * Copies the routed arguments "from", "to_result_type" and "title" into the matching
 * BatterySaverFragment fields; unInject does nothing.
 */
package com.file.explorer.manager.space.clean.card;

import android.os.Bundle;

import androidx.arch.router.service.LinkQueryInjector;

public class BatterySaverFragment$Injector implements LinkQueryInjector {
    @Override
    public void inject(Object target) {
        BatterySaverFragment substitute = (BatterySaverFragment) target;
        Bundle arguments = substitute.getArguments();
        // Without an arguments Bundle the fields keep their current values; a missing key yields
        // null.
        if (arguments == null) {
            return;
        }
        substitute.fromSource = arguments.getString("from");
        substitute.resultType = arguments.getString("to_result_type");
        substitute.pageTitle = arguments.getString("title");
    }

    @Override
    public void unInject(Object substitute) {
    }
}
