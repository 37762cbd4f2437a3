package com.lanbelor.ads.utils;

import android.app.ActivityManager;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Swaps the process-wide IActivityManager held by ActivityManager's singleton for a dynamic proxy,
 * so every call through it can be observed. It depends on the hidden fields
 * IActivityManagerSingleton and Singleton.mInstance.
 */
public class ActivityManagerHook {
    public static final String TAG = "ActivityManagerHook";

    public static final ActivityManagerHook INSTANCE = new ActivityManagerHook();

    public Object singletonHolder;
    public Field instanceField;

    public Object originalInstance;

    public static ActivityManagerHook getInstance() {
        return INSTANCE;
    }

    /**
     * A reflection failure is only logged. The fields then stay null, and hook and unhook do
     * nothing. If mInstance is still unset when this runs, hook also does nothing.
     */
    public ActivityManagerHook() {
        try {
            Field holderField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            holderField.setAccessible(true);
            singletonHolder = holderField.get(null);
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            instanceField = singletonClass.getDeclaredField("mInstance");
            instanceField.setAccessible(true);
            originalInstance = instanceField.get(singletonHolder);
        } catch (Exception e) {
            Log.e(TAG, "Init=>" + e.toString());
        }
    }

    public void hook(@Nullable final InvocationCallback callback) {
        try {
            if (originalInstance != null && instanceField != null && singletonHolder != null) {
                Object proxyInstance = Proxy.newProxyInstance(
                        originalInstance.getClass().getClassLoader(),
                        originalInstance.getClass().getInterfaces(),
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // The real call runs first. If it throws, the exception propagates
                                // and the callback and logging are skipped. An exception thrown by
                                // the callback reaches the caller of the system service.
                                Object result = method.invoke(originalInstance, args);
                                if (callback != null) {
                                    callback.onInvoke(proxy, method, args);
                                }
                                // Only startActivity is logged. Null arguments are skipped, and
                                // each other argument is followed by a comma.
                                if ("startActivity".equals(method.getName())) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("proxy:").append(proxy).append("\n")
                                            .append("method:").append(method).append("\n")
                                            .append("args:");
                                    if (args != null) {
                                        for (Object arg : args) {
                                            if (arg != null) {
                                                sb.append(arg.toString()).append(",");
                                            }
                                        }
                                    }
                                    Log.e(TAG, "StartActivity=>\n" + sb.toString());
                                }
                                return result;
                            }
                        });
                // From here on, ActivityManager calls in this process go through the proxy.
                // Calling hook again builds a new proxy around the same original, replacing the
                // earlier proxy rather than wrapping it.
                instanceField.set(singletonHolder, proxyInstance);
            }
        } catch (Exception e) {
            Log.e(TAG, "Hook=>" + e.toString());
        }
    }

    public void unhook() {
        if (originalInstance != null && instanceField != null && singletonHolder != null) {
            try {
                // Restores the instance captured in the constructor. A failure here is ignored.
                instanceField.set(singletonHolder, originalInstance);
            } catch (Exception e) {

            }
        }
    }

    public interface InvocationCallback {
        void onInvoke(Object proxy, Method method, Object[] args) throws Throwable;
    }

}
