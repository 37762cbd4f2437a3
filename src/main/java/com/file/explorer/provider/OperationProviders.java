package com.file.explorer.provider;

import androidx.fragment.app.FragmentActivity;

/**
 * Builds the operation provider of a screen, bound to its activity for dialogs and permissions.
 */
public final class OperationProviders {

    private OperationProviders() {
    }

    public static OperationProvider get(FragmentActivity activity) {
        return new OperationProvider(new FileOperationProvider(activity));
    }
}
