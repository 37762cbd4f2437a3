/*
 * Binder interface covering the two calls the helper makes: the tracking-limit flag and the
 * advertising id.
 */
package com.sdk.utils.internal.gaid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    boolean isLimitAdTrackingEnabled(boolean paramboolean) throws RemoteException;


    String getId() throws RemoteException;
}
