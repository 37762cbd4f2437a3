package androidx.arch.router.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A trip to a forwarded fragment whose host activity is already the caller: the fragment
 * replaces the host's current one.
 */
public class TransactionChannel extends Channel {
    private final FragmentActivity host;
    private final int containerId;
    private final Fragment fragment;

    public TransactionChannel(String path, FragmentActivity host, int containerId, Fragment fragment) {
        super(path, fragment.getClass());
        this.host = host;
        this.containerId = containerId;
        this.fragment = fragment;
    }

    public void commitTransaction() {
        host.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(getPath())
                .commitAllowingStateLoss();
    }
}
