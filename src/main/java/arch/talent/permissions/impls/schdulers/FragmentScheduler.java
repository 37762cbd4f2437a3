package arch.talent.permissions.impls.schdulers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionDispatcher;
import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.PermissionRequestHolder;
import arch.talent.permissions.proto.RequestHost;

/**
 * Runs the requests of a plain Activity through one headless framework fragment
 */
@SuppressWarnings("deprecation")
public class FragmentScheduler {

    public void schedule(FragmentManager fragmentManager, PermissionRequestHolder holder) {
        HostFragment host = (HostFragment) fragmentManager.findFragmentByTag(FragmentSupportScheduler.TAG);
        if (host == null) {
            host = new HostFragment();
            fragmentManager.beginTransaction().add(host, FragmentSupportScheduler.TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        host.dispatcher.enqueue(holder);
    }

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
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            dispatcher.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
