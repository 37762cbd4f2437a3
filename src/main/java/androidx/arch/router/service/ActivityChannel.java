package androidx.arch.router.service;

import android.content.Intent;

/**
 * A trip that starts an activity (the target, or the host of a forwarded fragment).
 */
public class ActivityChannel extends Channel {
    private final ContextDelegate context;
    private final Intent forwardIntent;

    public ActivityChannel(String path, Class<?> target, ContextDelegate context, Intent forwardIntent) {
        super(path, target);
        this.context = context;
        this.forwardIntent = forwardIntent;
    }

    public ContextDelegate getContext() {
        return context;
    }

    public Intent getForwardIntent() {
        return forwardIntent;
    }
}
