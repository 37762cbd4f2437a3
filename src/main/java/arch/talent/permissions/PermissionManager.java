/*
 * Process-wide singleton holding the permission checkers, request handlers and flag interceptors.
 * They are built once from DefaultConfig plus an optional static configurator, which must be set
 * before the first getInstance. A grant check first lets the interceptors OR in extra flags, then
 * asks the highest-priority checker that supports the permission, falling back to DefaultChecker.
 * Silent flag 4 also requires PermissionChecks.isSilentlyHandled. requestPermissions completes the
 * holder at once when nothing is missing, otherwise hands it to a scheduler chosen by context type
 * and API level. Rationale and settings dialogs go to a HelperConfig, lazily a DefaultHelper.
 */
package arch.talent.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import arch.talent.permissions.impls.DefaultHelper;
import arch.talent.permissions.impls.checkers.DefaultChecker;
import arch.talent.permissions.impls.checkers.PermissionChecks;
import arch.talent.permissions.impls.config.DefaultConfig;
import arch.talent.permissions.impls.schdulers.FragmentScheduler;
import arch.talent.permissions.impls.schdulers.FragmentSupportScheduler;
import arch.talent.permissions.impls.schdulers.PreMarshmallowScheduler;
import arch.talent.permissions.impls.schdulers.Schedulers;
import arch.talent.permissions.proto.ActivityCallbacks;
import arch.talent.permissions.proto.HelperConfig;
import arch.talent.permissions.proto.PermissionChecker2;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.PermissionInterceptor;
import arch.talent.permissions.proto.RequestHandler;
import arch.talent.permissions.proto.RequestLifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class PermissionManager {

    public static final String TAG = "PermissionDog";

    //Consumed and cleared by the constructor
    public static PermissionConfigurator configurator;

    /**
     * Takes effect only if called before the singleton is built, since the constructor reads and
     * clears the field exactly once.
     */
    public static void setConfigurator(PermissionConfigurator configurator) {
        if (configurator == null) {
            throw new IllegalArgumentException("PermissionConfigurator can not be null when set");
        }
        PermissionManager.configurator = configurator;
    }

    /**
     * These three lists are unmodifiable once constructed, and checkers are ordered highest
     * priority first.
     */
    public final List<PermissionChecker2> checkers;
    public final List<RequestHandler> handlers;
    public final List<PermissionInterceptor> adapters;

    //Fallback checker when no checker handles a permission
    public final PermissionChecker2 defaultChecker = new DefaultChecker();

    //Helper config
    public HelperConfig helper = null;

    /**
     * Creates DefaultHelper only when setHelper has not supplied a helper.
     */
    private void ensureHelper() {
        if (helper == null) {
            helper = new DefaultHelper();
        }
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static boolean hasPermission(Context context, final int flags,
                                        @NonNull final String permission) {
        return getInstance().checkPermissions(context, flags, permission);
    }

    public static boolean hasPermissionsWithFlags(Context context, final int flags,
                                                  @NonNull final String... permissions) {
        return getInstance().checkPermissions(context, flags, permissions);
    }

    /**
     * Flags start at 0 here, but interceptors may still add bits inside checkPermissions.
     */
    public static boolean hasPermissions(Context context, @NonNull final String... permissions) {
        return getInstance().checkPermissions(context, 0, permissions);
    }

    /**
     * The first supporting checker in priority order decides alone. If checkers of priority 10 and
     * 5 both support a permission, the answer from priority 10 is final.
     */
    private boolean checkWithCheckers(Context context, final int flags, @NonNull final String permission) {
        for (PermissionChecker2 checker : checkers) {
            if (checker.supports(context, permission, flags)) {
                return checker.isGranted(context, permission, flags);
            }
        }
        return defaultChecker.isGranted(context, permission, flags);
    }

    /**
     * A null or empty array gives false here, while isAnyPermissionMissing reports nothing missing
     * for the same input.
     */
    private boolean checkPermissions(Context context, final int flags, @NonNull final String... permissions) {
        if (permissions != null && permissions.length > 0) {
            //Merge the flags returned by all adapters
            final int mergedFlags = applyAdapters(context, permissions, flags);
            if (isAnyPermissionMissing(context, mergedFlags, permissions)) {
                return false;
            }
            final boolean silent = (mergedFlags & 4) != 0;
            if (silent) {
                for (String permission : permissions) {
                    //If permissions are granted but not allowed to handle, denied it
                    if (!PermissionChecks.isSilentlyHandled(context, permission)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Caches the reflective lookup of PackageManager's shouldShowRequestPermissionRationale once
     * it has been found.
     */
    public static Method shouldShowMethod;

    @SuppressLint("PrivateApi")
    public static boolean shouldShowRationale(Context context, String permission) {
        if (shouldShowMethod == null) {
            try {
                shouldShowMethod = PackageManager.class.getDeclaredMethod("shouldShowRequestPermissionRationale", String.class);
                if (shouldShowMethod == null) {
                    return false;
                }
            } catch (Throwable ignore) {
                return false;
            }
        }
        try {
            PackageManager pm = context.getPackageManager();
            return (boolean) shouldShowMethod.invoke(pm, permission);
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * An empty array yields false.
     */
    public static boolean shouldShowAnyRationale(Context context, @NonNull final String... permissions){
        for (String permission : permissions) {
            if(shouldShowRationaleFor(context, permission)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if Activity should show permission request rationale
     *
     * @param context    context
     * @param permission permission
     */
    public static boolean shouldShowRationaleFor(Context context, String permission) {
        if (context instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        } else {
            return shouldShowRationale(context, permission);
        }
    }

    /**
     * Throws off the main thread. An invalid context drops the holder without telling its
     * callback. Request flags are used as given, without interceptors.
     */
    public final void requestPermissions(PermissionRequestHolder holder) {
        if (!ThreadUtils.isMainThread()) {
            throw new UnsupportedOperationException("Must request permission on Main Thread");
        }
        final Context context = holder.getContext();
        if (!PermissionUtils.isValid(context)) {
            return;
        }
        final PermissionRequest request = holder.getRequest();
        final String[] permissions = request.getPermissions();
        //Nothing to request when no permission is missing
        if (!isAnyPermissionMissing(context, request.getFlags(), permissions)) {
            holder.proceed();
            return;
        }
        final boolean requestIgnore = ((request.getFlags() & 1) != 0);
        final boolean systemIgnore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        final boolean userIgnore = requestIgnore || systemIgnore;
        // Flag 1 or API M and above uses the fragment schedulers for activities, or the main
        // scheduler for other contexts. Otherwise PreMarshmallowScheduler takes the holder.
        if (userIgnore) {
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                new FragmentSupportScheduler().schedule(fragmentActivity.getSupportFragmentManager(), holder);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                new FragmentScheduler().schedule(activity.getFragmentManager(), holder);
            } else {
                Schedulers.Main.schedule(context, holder);
            }
        } else {
            new PreMarshmallowScheduler().schedule(context, holder);
        }
    }

    /**
     * Each interceptor sees the flags gathered so far, and bits are only ever added. Flags 0 with
     * one interceptor returning 4 give 4, which turns on silent mode.
     */
    public final int applyAdapters(Context context, @NonNull final String[] permissions, int flags) {
        for (PermissionInterceptor adapter : adapters) {
            flags |= adapter.intercept(context, permissions, flags);
        }
        return flags;
    }

    public void logCheckers() {
        for (PermissionChecker2 checker : checkers) {
            String message = "output--->" + checker.getClass().getSimpleName();
        }
    }

    /**
     * Only single-permission requests can have a handler; the first matching handler in
     * registration order wins, since handlers are not sorted.
     */
    public final RequestHandler findHandler(Context context, @NonNull String[] permissions) {
        if (permissions.length != 1) {
            return null;
        }
        for (RequestHandler handler : handlers) {
            if (handler.handles(context, permissions[0])) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Matches with the same rule as findHandler.
     */
    public final boolean hasHandler(Context context, @NonNull String[] permissions) {
        if (permissions.length != 1) {
            return false;
        }
        for (RequestHandler handler : handlers) {
            if (handler.handles(context, permissions[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defaults are registered before the configurator's entries, so handlers and interceptors keep
     * that order. The configurator is then cleared and not held.
     */
    public PermissionManager() {
        final ArrayList<PermissionChecker2> mCheckers = new ArrayList<>();
        final ArrayList<RequestHandler> mHandlers = new ArrayList<>();
        final ArrayList<PermissionInterceptor> mAdapters = new ArrayList<>();
        final DefaultConfig defaultConfig = new DefaultConfig();
        defaultConfig.registerCheckers(mCheckers);
        defaultConfig.registerHandlers(mHandlers);
        defaultConfig.registerInterceptors(mAdapters);
        if (configurator != null) {
            configurator.registerCheckers(mCheckers);
            configurator.registerHandlers(mHandlers);
            configurator.registerInterceptors(mAdapters);
        }
        configurator = null;
        // Sorts by descending priority. The sort is stable, so checkers of equal priority keep
        // registration order, defaults first.
        Collections.sort(mCheckers, (o1, o2) -> {
            final int priority1 = o1.priority();
            final int priority2 = o2.priority();
            if (priority1 < priority2) {
                return 1;
            } else if (priority1 > priority2) {
                return -1;
            }
            return 0;
        });
        checkers = Collections.unmodifiableList(mCheckers);
        handlers = Collections.unmodifiableList(mHandlers);
        adapters = Collections.unmodifiableList(mAdapters);
    }

    public PermissionRequestHolder.Builder createBuilderFromFragment(Fragment fragment) {
        ensureHelper();
        return PermissionRequestHolder.builder(fragment.getActivity());
    }

    public PermissionRequestHolder.Builder createBuilder(@NonNull Context context) {
        ensureHelper();
        return PermissionRequestHolder.builder(context);
    }

    /**
     * Throws when the fragment is not attached to an activity.
     */
    public PermissionRequestHolder.Builder createBuilderFromSupportFragment(androidx.fragment.app.Fragment fragment) {
        ensureHelper();
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("Activity can not be null");
        } else {
            return PermissionRequestHolder.builder(fragment.getActivity());
        }
    }

    /**
     * Once set, ensureHelper no longer replaces it with DefaultHelper.
     */
    public void setHelper(@NonNull HelperConfig helper) {
        this.helper = helper;
    }

    /**
     * Returns true if one or more permissions are not granted
     *
     * @param context     context
     * @param permissions permissions
     * @return results
     */
    public boolean isAnyPermissionMissingDefault(Context context, @NonNull String... permissions) {
        return isAnyPermissionMissing(context, 0, permissions);
    }

    /**
     * Returns true if one or more permissions are not granted with flags
     *
     * @param context     context
     * @param flags       flags
     * @param permissions permissions
     * @return results
     */
    public boolean isAnyPermissionMissing(Context context, final int flags, @NonNull String... permissions) {
        // Stops at the first permission whose check fails; null or empty input counts as nothing
        // missing.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                //If any of the check item failed, then treat as permissions not granted
                if (!checkWithCheckers(context, flags, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void showRationale(Activity activity, RequestLifecycle l, PermissionRequest request) {
        // requestCount is what shouldRetry compares against the request's limit, so each rationale
        // shown moves the request closer to skipping rationales.
        request.incrementRequestCount();
        ensureHelper();
        helper.requestPermission(activity, l, request);
    }

    /**
     * The dispatcher passes itself here when a request with flag 0x10 ends denied forever.
     */
    public final void showSettingsRationale(@NonNull Activity activity, ActivityCallbacks callback, @NonNull PermissionRequest request) {
        ensureHelper();
        helper.requestFileAccess(activity, callback, request);
    }

    /**
     * The instance is created on the first getInstance call, when this nested class is
     * initialized.
     */
    public static class InstanceHolder {
        public static final PermissionManager instance = new PermissionManager();

        public static PermissionManager getInstance() {
            return instance;
        }
    }

}
