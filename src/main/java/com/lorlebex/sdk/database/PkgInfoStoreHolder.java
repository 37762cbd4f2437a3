/*
 * Lazily builds one shared PkgInfoStore and opens it on first use; later getInstance calls return
 * the same holder and ignore their context argument.
 */
package com.lorlebex.sdk.database;

import android.content.Context;

public class PkgInfoStoreHolder {
    public PkgInfoStore store;

    public static PkgInfoStoreHolder instance;

    public static PkgInfoStoreHolder getInstance(Context c) {
        if (instance == null) {
            PkgInfoStoreHolder holder = new PkgInfoStoreHolder(c);
            instance = holder;
        }
        return instance;
    }

    public PkgInfoStoreHolder(Context c) {
        if (store == null)
            store = new PkgInfoStore(c);

        store.open(c);
    }

    public PkgInfoStore getStore() {
        return store;
    }

}
