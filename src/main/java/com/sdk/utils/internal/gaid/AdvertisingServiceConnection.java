/*
 * Passes the binder from the service callback to a waiting fetch thread through a blocking queue.
 * takeBinder may be called only once per connection: it blocks until onServiceConnected adds the
 * binder, and a second call throws IllegalStateException. Disconnects are ignored.
 */
package com.sdk.utils.internal.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingServiceConnection implements ServiceConnection {
    public boolean consumed = false;
    public final BlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>();

    public IBinder takeBinder() throws InterruptedException {
        if (consumed) {
            throw new IllegalStateException();
        }
        consumed = true;
        IBinder binder = queue.take();
        IBinder lastBinder = binder;
        return lastBinder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            queue.put(service);
        } catch (InterruptedException localInterruptedException) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
