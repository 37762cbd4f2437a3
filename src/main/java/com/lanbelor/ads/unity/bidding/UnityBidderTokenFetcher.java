/*
 * Fetches the Unity bid token as a single task. loadResult blocks while ready is true and reads
 * UnityAds.getToken only after setReady(false) wakes it. ready starts as true.
 */
package com.lanbelor.ads.unity.bidding;

import androidx.annotation.Nullable;

import com.lanbelor.ads.task.SingleTaskRunner;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UnityBidderTokenFetcher extends SingleTaskRunner<String> {

    public Condition condition;
    public volatile boolean ready = true;
    public Lock lock = new ReentrantLock();

    public UnityBidderTokenFetcher() {
        super("Unity-BidderTokenFetcher");
        condition = lock.newCondition();
    }

    @Nullable
    @Override
    public String loadResult() {
        lock.lock();
        try {
            // 等待 setReady(false) 后再获取 token
            if (ready) {
                // An interruption or any other exception is swallowed, and the token is read
                // anyway.
                condition.await();
            }
        } catch (Exception ignore) {
        } finally {
            lock.unlock();
        }
        return UnityAds.getToken();
    }

    /**
     * 为 false 时唤醒等待 token 的线程
     */
    public void setReady(boolean ready) {
        lock.lock();
        this.ready = ready;

        if (!ready) {
            try {
                condition.signalAll();
            } catch (Throwable e) {
                // Releases the lock before rethrowing, so a failed signal does not leave the lock
                // held.
                lock.unlock();
                throw e;
            }
        }
        lock.unlock();
    }
}
