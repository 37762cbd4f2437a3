package arch.talent.permissions.impls.schdulers;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import arch.talent.permissions.PermissionDispatcher;
import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.PermissionRequestHolder;
import arch.talent.permissions.proto.RequestHost;

/**
 * Runs the requests of a FragmentActivity through one headless fragment
 */
public class FragmentSupportScheduler {

    public static final String TAG = "arch.talent.permissions.RequestHost";

    public void schedule(FragmentManager fragmentManager, PermissionRequestHolder holder) {
        HostFragment host = (HostFragment) fragmentManager.findFragmentByTag(TAG);
        if (host == null) {
            host = new HostFragment();
            fragmentManager.beginTransaction().add(host, TAG).commitNowAllowingStateLoss();
        }
        host.dispatcher.enqueue(holder);
    }

    @SuppressWarnings("deprecation")
    public static class HostFragment extends Fragment implements RequestHost {
        final PermissionDispatcher dispatcher = new PermissionDispatcher(this) {
            @Override
            public void requestDirectly(@NonNull PermissionRequest request, int rc) {
                HostFragment.this.requestPermissions(request.getPermissions(), rc);
            }
        };

        @Override
        public void onResume() {
            super.onResume();
            dispatcher.onResume();
        }

        @Override
        public void onDestroy() {
            dispatcher.onPause();
            super.onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            dispatcher.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
