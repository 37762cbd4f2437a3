/*
 * Obtains the device advertising id by binding to the Google Play services identifier service and
 * calling it over Binder on a background thread. The first getAdvertisingId call on an instance
 * starts one fetch plus a 500 ms timer. Whichever finishes first calls markReady, which sets
 * serviceReady and wakes threads waiting on the TAG monitor. Callers off the main thread block
 * until then, while main-thread callers return at once. When no id is held, the value that an
 * earlier fetch saved in AdDatabase is used.
 */
package com.sdk.utils.internal.gaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.api.AdSdk;
import com.sdk.imp.internal.loader.AdDatabase;
import com.sdk.utils.ThreadUtils;

public class AdvertisingIdHelper {
    public static final String TAG = "AdvertisingIdHelper";
    /**
     * Empty until a fetch returns a non-empty id; until then getAdvertisingId falls back to the
     * stored id.
     */
    public String advertisingId = "";
    public boolean limitAdTracking = false;
    /**
     * Set by the first getAdvertisingId call and never cleared, so the fetch and the timer start
     * only once per instance.
     */
    public boolean connecting = false;
    /**
     * Set by markReady under the TAG lock; the first check in getAdvertisingId reads it without
     * the lock.
     */
    public boolean serviceReady = false;

    public static AdvertisingIdHelper instance;

    public static void signalReady(AdvertisingIdHelper manager) {
        manager.markReady();
    }

    public static AdvertisingServiceConnection openConnection(Context context) {
        return bindAdvertisingService(context);
    }

    public static String setAdvertisingId(AdvertisingIdHelper manager, String advertisingId) {
        manager.advertisingId = advertisingId;
        return advertisingId;
    }

    public static boolean setLimitAdTracking(AdvertisingIdHelper manager, boolean limitAdTracking) {
        manager.limitAdTracking = limitAdTracking;
        return limitAdTracking;
    }


    private void fetchAdvertisingInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isLimitAdTracking = false;
                String gaid = null;
                Context context = AdSdk.getContext();
                // Null when the Play Store package is absent or binding failed; readiness is then
                // signalled at once, so waiters are not held until the timeout.
                AdvertisingServiceConnection connection = openConnection(context);

                if (connection == null) {
                    signalReady(AdvertisingIdHelper.this);
                    return;
                }
                try {
                    // takeBinder blocks this background thread until onServiceConnected delivers
                    // the binder; any failure in these calls is logged and leaves gaid null.
                    AdvertisingIdService advertisingIdService = (AdvertisingIdService) asInterface(connection.takeBinder());
                    gaid = advertisingIdService.getId();
                    isLimitAdTracking = advertisingIdService.isLimitAdTrackingEnabled(false);
                } catch (Exception e) {
                    Log.e("stacktrace_tag", "stackerror:", e);
                } finally {
                    try {
                        // Unbinding runs on every path; an IllegalArgumentException from it is
                        // ignored.
                        context.unbindService(connection);
                    } catch (IllegalArgumentException ignore) {
                    }
                }
                // An empty result keeps the previous id and flag and saves nothing; a real id is
                // also persisted for later fallback.
                if (!TextUtils.isEmpty(gaid)) {
                    setAdvertisingId(AdvertisingIdHelper.this, gaid);
                    setLimitAdTracking(AdvertisingIdHelper.this, isLimitAdTracking);
                    AdDatabase.saveGaid(gaid);
                }
                // Runs whether or not the fetch succeeded; if the timer already fired, this call
                // just sets the flag again.
                signalReady(AdvertisingIdHelper.this);
            }
        }).start();
    }


    public static AdvertisingServiceConnection bindAdvertisingService(Context context) {
        // No binding is attempted without the Play Store; a SecurityException or a false return
        // from bindService also yields null.
        if (!isPlayStoreInstalled(context)) {
            return null;
        }
        AdvertisingServiceConnection result = null;
        try {
            AdvertisingServiceConnection AdvertisingServiceConnection = new AdvertisingServiceConnection();
            Intent serviceIntent = new Intent("com.google.android.gms.ads.identifier.service.STARS");
            serviceIntent.setPackage("com.google.android.gms");
            if (context.bindService(serviceIntent, AdvertisingServiceConnection, Context.BIND_AUTO_CREATE)) {
                result = AdvertisingServiceConnection;
            }
        } catch (SecurityException e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return result;
    }

    private void markReady() {
        try {
            // TAG is a string constant serving as the shared monitor for wait and notifyAll in
            // getAdvertisingId; as a literal, it is the same object wherever that string is
            // locked.
            synchronized (TAG) {
                serviceReady = true;
                TAG.notifyAll();
            }
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);

        }
    }

    public static IInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // An implementation in the same process is returned directly; otherwise calls go through
        // AdvertisingIdProxy over the binder.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface != null && iInterface instanceof AdvertisingIdService) {
            return iInterface;
        } else {
            return new AdvertisingIdProxy(binder);
        }
    }

    /**
     * Lazily creates one shared instance; the method is synchronized so two threads cannot both
     * create it.
     */
    public static synchronized AdvertisingIdHelper getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdHelper();
        }
        return instance;
    }

    public static boolean isPlayStoreInstalled(Context context) {
        try {
            // getPackageInfo throws when the package is not installed; that is logged and reported
            // as false.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);

        }
        return false;
    }

    private void scheduleTimeout() {
        // The timer calls markReady after 500 ms even if the fetch is still running, and the fetch
        // can still fill in the id afterwards.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                markReady();
            }
        }, 500);
        // 500 if after 500ms and don't get gaid, I will end wait
    }


    /**
     * 获取广告id
     *
     * @return 广告id
     */
    public String getAdvertisingId() {
        // The check is repeated inside the lock so that only one caller starts the fetch. Example:
        // a first call on the main thread starts the fetch and returns without waiting, giving
        // whatever id is already held or stored; a first call on a worker thread waits until the
        // fetch ends or the 500 ms timer fires.
        if (!serviceReady) {
            synchronized (TAG) {
                if (!serviceReady) {
                    if (!connecting) {
                        connecting = true;
                        fetchAdvertisingInfo();
                        scheduleTimeout();
                    }
                    if (!ThreadUtils.isMainThread()) {
                        try {
                            // wait releases the TAG lock so that markReady can enter it and
                            // notify.
                            TAG.wait();
                        } catch (Exception e) {
                            Log.e("stacktrace_tag", "stackerror:", e);
                        }
                    }
                }
            }
        }
        // A value read from the database is kept in the field, so later calls skip the lookup
        // unless that value was empty too.
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = AdDatabase.getGaid();
        }
        return advertisingId;
    }

    /**
     * 广告追踪
     *
     * @return true|false
     */
    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    /**
     * Client side of the binder for a service that is not in this process. Each method writes the
     * interface token and any argument, transacts, rethrows a remote exception through
     * readException, and then reads the reply.
     */
    public static class AdvertisingIdProxy implements AdvertisingIdService {
        public IBinder remote;

        public AdvertisingIdProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking = false;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(paramBoolean ? 1 : 0);
                // Transaction code 2 carries the boolean argument; a SecurityException is logged
                // and reported as false, while a RemoteException propagates to the caller.
                remote.transact(2, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                limitAdTracking = result != 0;
            } catch (SecurityException e) {
                Log.e("stacktrace_tag", "stackerror:", e);

            } finally {
                // Both parcels are recycled in finally on every path.
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }

        @Override
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 sends only the token; the reply string is returned, and any
                // exception propagates after the parcels are recycled.
                remote.transact(1, data, reply, 0);
                reply.readException();
                String id = reply.readString();
                return id;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
