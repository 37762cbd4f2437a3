package arch.talent.permissions;

import android.os.Bundle;

/**
 * Permission Request Body<br/>
 * <p> The implementation is used for wrap all the related infos that related to a permission request. </p>
 */
public final class PermissionRequest {

    /**
     * A list of permissions that needs to request
     */
    public final String[] permissions;

    /**
     * The request bundle
     */
    public final Bundle bundle;

    /**
     * The flags represent the request extras
     */
    public final int flags;

    /**
     * Additional extras
     */
    public final Bundle extras;

    /**
     * The maximum shown count
     */
    public final int maxShown;

    /**
     * Incremented each time a rationale is shown for this request
     */
    public int requestCount = 0;

    /**
     * Incremented each time the request is dispatched or its rationale is cancelled
     */
    public int shownCount = 0;

    /**
     * The limit of the request count
     */
    public final int limit;

    /**
     * Copies every setting from the builder once; afterwards only requestCount and shownCount
     * change.
     */
    public PermissionRequest(PermissionRequestHolder.Builder b) {
        permissions = b.permissions();
        bundle = b.bundle();
        extras = b.extras();
        maxShown = b.maxShown();
        flags = b.flags();
        limit = b.limit();
    }

    public final void incrementRequestCount() {
        requestCount++;
    }

    /**
     * The requested permissions.
     * Permission values in form of: Manifest.permission.CAMERA
     *
     * @return permission set
     */
    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Custom request bundle
     *
     * @return bundle
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Custom request extra info
     *
     * @return extras
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * The request flags
     *
     * @return flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Returns false once the request count reached the limit; with flag 0x20 set,
     * also returns false while nothing was shown yet, the request count is below
     * the limit and the shown count is below the maximum
     *
     * @return retry
     */
    public boolean shouldRetry() {
        // The limit check comes before any flag test, so once requestCount reaches limit no flag
        // can make the request retry.
        if (requestCount >= limit) {
            return false;
        }
        if ((flags & 0x20) != 0) {
            return shownCount >= maxShown || requestCount > limit - 1 || shownCount > 0;
        }
        return true;
    }

    public final void incrementShownCount() {
        shownCount++;
    }

    public final int getShownCount() {
        return shownCount;
    }

    public final boolean isShownLimitReached() {
        // Strictly greater: with maxShown 2 the limit counts as reached only at shownCount 3,
        // which is the third dispatch or cancel.
        return shownCount > maxShown;
    }

}
