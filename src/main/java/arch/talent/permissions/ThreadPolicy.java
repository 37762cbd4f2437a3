package arch.talent.permissions;

/**
 * Results checked off the main thread are posted to it, where dialogs and callbacks run
 */
public final class ThreadPolicy {

    public static boolean isPostRequired() {
        return !ThreadUtils.isMainThread();
    }
}
