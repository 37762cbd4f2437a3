/*
 * Finds the name of the current process and answers process and service questions from it.
 * getProcessName tries several sources in turn and stores the answer in the static processName,
 * which later calls return directly. isMainProcess compares that name with the package name.
 * isServiceRunning scans the running services reported by ActivityManager.
 */
package com.lanbelor.ads.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    /**
     * Volatile so a name stored by one thread is seen by others; while it is null, the next call
     * searches again.
     */
    public static volatile String processName = null;

    public static String getProcessName(@NonNull Context context) {
        if (processName != null) return processName;
        // Android P Pie 9 Build.VERSION_CODES.P
        if (Build.VERSION.SDK_INT >= 28) {
            return (processName = Application.getProcessName());
        }
        // 使用Activity thread 中的 currentProcessName
        processName = getProcessNameFromActivityThread();
        if (!TextUtils.isEmpty(processName)) return processName;
        // 通过当前PID获取ProcessName
        final int pid = android.os.Process.myPid();
        // A non-positive pid cannot be used for the /proc path or the process list, so the search
        // stops with null.
        if (pid <= 0) return null;
        // 从proc目录来获取
        processName = getProcessNameFromProc(pid);
        if (!TextUtils.isEmpty(processName)) return processName;
        // 通过ActivityManager
        processName = getProcessNameFromManager(context, pid);
        return processName;
    }

    @Nullable
    public static String getProcessNameFromManager(@NonNull Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null) {
                for (ActivityManager.RunningAppProcessInfo info : appProcessList) {
                    // Matches by pid; the result is null when the list is null, no entry matches,
                    // or the query throws.
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }catch (Throwable ignored) {
        }
        return null;
    }

    @Nullable
    public static String getProcessNameFromProc(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            // The cmdline file holds the process's argument list. readLine returns it up to the
            // first newline, and trim drops trailing NUL padding because it removes every char at
            // or below a space.
            StringBuilder pathBuilder = new StringBuilder(25).append("/proc/").append(pid).append("/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(pathBuilder.toString()));
            return cmdlineReader.readLine().trim();
        } catch(Throwable igonred) {
            // Any failure, including a missing file or an empty file where readLine returns null,
            // yields null.
            return null;
        } finally {
            if (cmdlineReader != null)
                try {
                    cmdlineReader.close();
                } catch (Throwable ignored) {}
        }
    }

    @Nullable
    public static String getProcessNameFromActivityThread() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method;
            // API 18 and later call the currentProcessName static method; older levels use
            // currentPackageName, which returns the package name instead.
            if (Build.VERSION.SDK_INT >= 18) {
                method = activityThread.getDeclaredMethod("currentProcessName");
            } else {
                method = activityThread.getDeclaredMethod("currentPackageName");
            }
            method.setAccessible(true);
            //获取并返回当前进程的名字
            return (String) method.invoke(null);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns {@code true} if the current process is the main process, otherwise {@code false}.
     *
     * @param context The context
     * @return whether current process is the main process
     */
    public static boolean isMainProcess(@NonNull Context context) {
        String processName = getProcessName(context);
        // An unknown name is treated as the main process, so work limited to the main process
        // still runs when the name cannot be found.
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        return TextUtils.equals(context.getPackageName(), processName);
    }


    /**
     * Judges whether the service is running
     * @param context context
     * @param serviceName Service Name
     * @return true - yes, false - no.
     */
    public static boolean isServiceRunning(@NonNull Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service. Only the class name is compared, not
        // the package, and null entries or components are skipped.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfos != null) {
            for (int i = 0; i < runningServiceInfos.size(); i++) {
                ActivityManager.RunningServiceInfo runningServiceInfo = runningServiceInfos.get(i);
                if (runningServiceInfo == null) {
                    continue;
                }
                ComponentName componentName = runningServiceInfo.service;

                if (componentName != null) {
                    if (serviceName.equals(componentName.getClassName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
