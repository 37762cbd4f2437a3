/*
 * Runs permission requests one at a time for one host activity. Holders wait in pendingQueue, and
 * processQueue starts the next one only while the activity is resumed and no request is pending.
 * activate copies the holder's request, callback and listener into the current fields, and
 * startRequest either shows a rationale through PermissionManager or dispatches the request.
 * Results come back through onRequestPermissionsResult, onActivityResult or the RequestLifecycle
 * methods, which turn them into a result code and call notifyResult. notifyResult reports the
 * code, resets state and moves to the next holder. onResume must run first to set the activity,
 * and onPause ends the current request and every queued one with code 5.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import arch.talent.permissions.impls.checkers.PermissionChecks;
import arch.talent.permissions.impls.intents.IntentHelper;
import arch.talent.permissions.impls.schdulers.Schedulers;
import arch.talent.permissions.proto.ActivityCallbacks;
import arch.talent.permissions.proto.PermissionSupport;
import arch.talent.permissions.proto.RequestHandler;
import arch.talent.permissions.proto.RequestHost;
import arch.talent.permissions.proto.RequestLifecycle;
import arch.talent.permissions.proto.ResultCallback;
import arch.talent.permissions.proto.ResultCode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

@SuppressWarnings("WeakerAccess")
public abstract class PermissionDispatcher implements RequestLifecycle, ActivityCallbacks {

    /**
     * Code handed to a RequestHandler; when onActivityResult sees it, doRequest re-checks the
     * grants.
     */
    public static final int REQUEST_PERMISSION = 9633;
    /**
     * Code used to launch settings; when onActivityResult sees it, the current request is passed
     * to onCancelled.
     */
    public static final int REQUEST_SETTINGS = 9634;

    /**
     * Supplies the activity on resume and is the target for handlers and the settings launch.
     */
    public final RequestHost host;

    //Queue for intercepted requests
    public final Queue<PermissionRequestHolder> pendingQueue;

    //Whether activity is resumed
    public boolean resumed = false;

    //whether has request submitted but response not returned
    public boolean pending = false;

    /**
     * These three are set together from the active holder by activate and cleared together by
     * reset.
     */
    public SimpleResultCallback currentCallback;
    public PermissionRequest currentRequest;
    public PermissionListener currentListener;

    /**
     * Assigned in onResume and nulled in onPause, so the isActive checks fail once the activity is
     * paused.
     */
    public Activity activity;

    public PermissionDispatcher(RequestHost host) {
        this.host = host;
        this.pendingQueue = new ArrayDeque<>();
    }

    public PermissionDispatcher(Queue<PermissionRequestHolder> queue, RequestHost host) {
        this.pendingQueue = queue;
        this.host = host;
    }

    /**
     * Increments the shown count first, so getShownCount() - 1 is the zero-based round index
     * reported to callbacks. The listener's onResult fires only when internalDispatch is true,
     * which only onAccepted passes. Flag 1 sends the request to a RequestHandler; otherwise the
     * subclass's requestDirectly runs with 65535.
     */
    private void dispatch(@NonNull PermissionRequest request, boolean internalDispatch) {
        request.incrementShownCount();
        if (currentListener != null && internalDispatch) {
            currentListener.onResult(request);
        }
        //Ensure activity is valid and not destroyed
        if (!PermissionUtils.isActive(activity)) {
            notifyResult(5);
            return;
        }
        if ((request.getFlags() & 1) != 0) {
            RequestHandler handler = PermissionManager.getInstance().findHandler(activity, request.getPermissions());
            if (handler != null) {
                try {
                    handler.requestPermission(host, request, REQUEST_PERMISSION);
                } catch (Throwable throwable) {
                    notifyResult(4);
                }
            } else {
                // findHandler returns null for more than one permission, so a multi-permission
                // request with flag 1 ends here with 5.
                notifyResult(5);
            }
        } else {
            requestDirectly(request, 65535);
        }
    }

    /**
     * The callback runs before reset, so a holder enqueued from inside it waits because pending is
     * still true. The processQueue call after reset then picks it up.
     */
    private void notifyResult(@ResultCode int result) {
        if (currentCallback != null) {
            currentCallback.onResultCode(result);
        }
        //Invalidate current request
        reset();
        processQueue();
    }

    /**
     * Start request, showing the rationale first if one is needed
     */
    private void startRequest(@NonNull PermissionRequest request) {
        if (shouldUseRationale(request)) {
            PermissionManager.getInstance().showRationale(activity, this, request);
        } else {
            dispatch(request, false);
        }
    }

    /**
     * Ignores arrays from the system and re-reads the current grant state of every permission.
     * computeResult then reports the lists to currentCallback and returns the code.
     */
    private int evaluateRequest(@NonNull PermissionRequest r) {
        String[] permissions = r.getPermissions();
        int[] permissionGrants = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissionGrants[i] = PermissionSupport.Compat.checkPermission(activity, permissions[i]);
        }
        return computeResult(r.getShownCount() - 1, activity, currentCallback, r.getFlags(), permissions, permissionGrants);
    }

    /**
     * Reports the grant results to the callback and returns 5 without callback,
     * 3 if any permission is denied forever, 2 if any is denied, 1 otherwise
     */
    @ResultCode
    public static int computeResult(int requestCode, Activity activity, SimpleResultCallback callback, int flags,
                                    @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On API levels below M every non-granted permission counts as plainly denied, since
        // denied forever cannot be told apart there. Example: A granted and B denied with a
        // rationale gives onResult([A], false), then onDenied([B], []), and
        // returns 2.
        boolean result = true;
        final int config = flags;
        final boolean silent = (config & 4) != 0;
        // Without a callback, nothing is sorted into lists and 5 is returned whatever the grants
        // are.
        if (callback == null) {
            //Without a callback, silent mode still runs the checks
            if (silent) {
                for (String permission : permissions) {
                    PermissionChecks.isSilentlyHandled(activity, permission);
                }
            }
            return 5;
        } else {
            final List<String> deniedPermissions = new ArrayList<>();
            final List<String> foreverDeniedPermissions = new ArrayList<>();
            final List<String> grantedPermissions = new ArrayList<>();
            // Below M every non-granted permission lands in the denied list, so 3 can only be
            // returned from M onward.
            final boolean foreverNeedsJudge = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //In silent mode, a granted permission counts only if it is silently handled
                    if (!silent || PermissionChecks.isSilentlyHandled(activity, permission)) {
                        grantedPermissions.add(permission);
                    } else {
                        deniedPermissions.add(permission);
                    }
                } else {
                    // From M onward, a denied permission for which the system offers no rationale
                    // is counted as denied forever.
                    if (!foreverNeedsJudge || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        deniedPermissions.add(permission);
                    } else {
                        foreverDeniedPermissions.add(permission);
                    }
                }
            }
            if (!deniedPermissions.isEmpty() || !foreverDeniedPermissions.isEmpty()) {
                //Not all permissions are granted
                if (result) {
                    result = false;
                }
            }
            if (!grantedPermissions.isEmpty()) {
                // The third argument is true only when nothing was denied.
                callback.onResult(requestCode, grantedPermissions, result);
            }
            if (!result) {
                // Either list may be empty here; for example, only forever-denied permissions give
                // an empty first list.
                callback.onDenied(requestCode, deniedPermissions, foreverDeniedPermissions);
            }
            // Denied forever outranks plain denial: A denied plus B denied forever returns 3.
            if (!foreverDeniedPermissions.isEmpty()) {
                return 3;
            } else {
                return !deniedPermissions.isEmpty() ? 2 : 1;
            }
        }
    }

    /**
     * Runs after a handler returns through onActivityResult. The callback hears the outcome of
     * this round before the code decides whether to retry. Every permission is reported together
     * as granted or as denied, never as denied forever.
     */
    private void verifyPermissions(PermissionRequest request, String[] permissions) {
        final int result;
        if (PermissionManager.hasPermissions(activity, permissions)) {
            result = 1;
        } else {
            result = 2;
        }
        if (currentCallback != null) {
            if (result == 1) {
                currentCallback.onResult(request.getShownCount() - 1, Arrays.asList(permissions), true);
            } else {
                currentCallback.onDenied(request.getShownCount() - 1, Arrays.asList(permissions), Collections.emptyList());
            }
        }
        // The limit holds once shownCount > maxShown. With maxShown 1, the first dispatch leaves
        // shownCount at 1 and the request retries; the second raises it to 2 and the request
        // finishes with 2.
        if (result == 1
                || request.isShownLimitReached()) {
            notifyResult(result);
        } else {
            startRequest(request);
        }
    }

    /**
     * Request and permissions are captured before posting, so the posted task works on this
     * request; reset's cancelAll drops the task if the request ends first.
     */
    private void doRequest() {
        final PermissionRequest request = currentRequest;
        final String[] permissions = request.getPermissions();
        if (ThreadPolicy.isPostRequired()) {
            Schedulers.Main.postToMain(() -> {
                //We take the best effort to ensure activity is still valid
                if (PermissionUtils.isActive(activity)) {
                    verifyPermissions(request, permissions);
                }
            });
        } else {
            verifyPermissions(request, permissions);
        }
    }

    private void reset() {
        // Drops posted verification tasks so none can run against a request that has already
        // finished.
        Schedulers.Main.cancelAll();
        //Invalidate current request and callback
        pending = false;
        currentRequest = null;
        currentCallback = null;
        currentListener = null;
    }

    /**
     * A holder without a request is dropped and the next one is taken. onDispatched fires only
     * once the queue is drained.
     */
    private void processNext() {
        // poll returns null on an empty queue.
        PermissionRequestHolder holder = pendingQueue.poll();
        if (holder != null && holder.getRequest() != null) {
            // pending becomes true before startRequest, so any processQueue triggered during the
            // start returns early.
            activate(holder);
            startRequest(currentRequest);
        } else {
            // Holders without a request are skipped by recursion, one call per skipped holder.
            if (pendingQueue.isEmpty()) {
                onDispatched();
            } else {
                processNext();
            }
        }
    }

    /**
     * Hook for subclasses. It also runs when processQueue finds the queue already empty, for
     * example after each request finishes with nothing else queued.
     */
    public void onDispatched() {

    }

    private void activate(@NonNull PermissionRequestHolder holder) {
        pending = true;
        currentRequest = holder.getRequest();
        currentCallback = holder.getCallback();
        currentListener = holder.getListener();
    }

    /**
     * dispatch calls this with 65535 for requests without flag 1.
     */
    public abstract void requestDirectly(@NonNull PermissionRequest request, int rc);

    /**
     * Flag 1 or 0x40 always asks for a rationale. Otherwise it is asked for only from M onward,
     * when the system suggests one for any permission.
     */
    private boolean needsRationale(PermissionRequest request) {
        if ((request.getFlags() & 1) != 0) {
            return true;
        }
        if ((request.getFlags() & 0x40) != 0) {
            return true;
        }
        final boolean covered = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!covered) {
            return false;
        }
        final String[] permissions = request.getPermissions();
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a rationale shall be shown before the request
     */
    private boolean shouldUseRationale(@NonNull PermissionRequest request) {
        // Once requestCount reaches the request's limit, shouldRetry is false and the request is
        // dispatched with no rationale.
        return PermissionUtils.isValid(activity)
                && request.shouldRetry()
                && needsRationale(request);
    }

    @Override
    public void onAccepted(@NonNull PermissionRequest request) {
        // The rationale was confirmed, so the request goes out and the listener is told.
        dispatch(request, true);
    }

    /**
     * Also reached on return from settings. Several permissions are re-evaluated in full. A single
     * one gives 1 if granted; otherwise it is reported as denied forever with 3, whatever the
     * rationale state.
     */
    @Override
    final public void onCancelled(@NonNull PermissionRequest request) {
        final ResultCallback cb = currentCallback;
        if (cb == null) {
            notifyResult(5);
            return;
        }
        final String[] permissions = request.getPermissions();
        if (permissions.length > 1) {
            int result = evaluateRequest(request);
            notifyResult(result);
        } else {
            int result = PermissionSupport.Compat.checkPermission(activity, permissions[0]);
            if (result == PackageManager.PERMISSION_GRANTED) {
                cb.onResult(request.getShownCount() - 1, Arrays.asList(permissions), true);
                notifyResult(1);
            } else {
                cb.onDenied(request.getShownCount() - 1, Collections.emptyList(), Arrays.asList(permissions));
                notifyResult(3);
            }
        }
    }

    /**
     * The rationale was declined, which still counts as a shown round. With several permissions,
     * evaluateRequest sends the detailed lists to the callback, but the final code is always 2.
     */
    @Override
    public void onDenied(@NonNull PermissionRequest request) {
        request.incrementShownCount();
        if (currentListener != null) {
            currentListener.onRequest(request);
        }
        if (currentCallback != null) {
            String[] permissions = request.getPermissions();
            if (permissions.length > 1) {
                evaluateRequest(request);
            } else {
                currentCallback.onDenied(request.getShownCount() - 1, Arrays.asList(permissions), Collections.emptyList());
            }
        }
        notifyResult(2);
    }

    @Override
    final public void onConfirmed(@NonNull PermissionRequest request) {
        // No code is reported here; the request stays pending until onActivityResult returns with
        // REQUEST_SETTINGS.
        IntentHelper.launchSettings(host, REQUEST_SETTINGS);
    }

    /**
     * Process next if current request pending is false
     */
    public final void processQueue() {
        if (pending) {
            return;
        }
        if (!resumed) {
            return;
        }
        processNext();
    }

    /**
     * Any inconsistent state ends the request with 5. Request codes other than the two known ones
     * leave the request pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionRequest current = currentRequest;
        SimpleResultCallback callback = currentCallback;
        if (!pending || current == null || callback == null || !PermissionUtils.isActive(activity)) {
            notifyResult(5);
            return;
        }
        if (requestCode == REQUEST_PERMISSION) {
            doRequest();
        } else if (requestCode == REQUEST_SETTINGS) {
            onCancelled(current);
        }
    }

    /**
     * Reads the activity again on each resume and restarts queue processing.
     */
    public void onResume() {
        activity = host.getActivity();
        resumed = true;
        processQueue();
    }

    public void onPause() {
        activity = null;
        resumed = false;
        // The current callback hears 5 here because reset next clears it and no other result would
        // reach it.
        if (pending && currentCallback != null) {
            currentCallback.onResultCode(5);
            pending = false;
        }
        reset();
        // Queued holders are discarded after their callbacks get 5; onDispatched is not called.
        while (!pendingQueue.isEmpty()) {
            PermissionRequestHolder holder = pendingQueue.poll();
            if (holder != null) {
                SimpleResultCallback callback = holder.getCallback();
                if (callback != null) {
                    callback.onResultCode(5);
                }
            }
        }
    }

    /**
     * The request code is not checked. The callback already has this round's lists from
     * computeResult when a retry or the settings rationale follows.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionRequest current = currentRequest;
        if (current == null || !pending || !PermissionUtils.isActive(activity)) {
            notifyResult(5);
            return;
        }
        //Results do not cover the requested permissions, re-evaluate the current grant states
        if (permissions.length != current.getPermissions().length) {
            notifyResult(evaluateRequest(current));
        } else {
            int flags = current.getFlags();
            final int result = computeResult(current.getShownCount() - 1, activity, currentCallback, flags, permissions, grantResults);
            // A plain denial is retried through startRequest, possibly with a rationale, until the
            // shown limit holds.
            if (result == 2 && !current.isShownLimitReached()) {
                startRequest(current);
            }
            //Check if currently need launch system settings after request
            else if ((result == 3 && ((flags & 0x10) != 0))) {
                // With flag 0x10, denial forever shows the settings rationale and leaves the
                // request pending.
                PermissionManager.getInstance().showSettingsRationale(activity, this, current);
            } else {
                notifyResult(result);
            }
        }
    }

    /**
     * The request starts at once if the activity is resumed and idle. Otherwise it waits for
     * onResume or for the current request to finish.
     */
    public void enqueue(@NonNull PermissionRequestHolder holder) {
        pendingQueue.offer(holder);
        processQueue();
    }

}
