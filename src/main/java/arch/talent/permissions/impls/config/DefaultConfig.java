package arch.talent.permissions.impls.config;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionRequest;
import arch.talent.permissions.impls.checkers.PermissionChecks;
import arch.talent.permissions.impls.intents.IntentHelper;
import arch.talent.permissions.proto.PermissionChecker2;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.RequestHandler;
import arch.talent.permissions.proto.RequestHost;

import java.util.List;

/**
 * The library's own checkers and handlers: overlay and accessibility, granted in settings screens
 */
public class DefaultConfig implements PermissionConfigurator {

    private final SettingsPermission[] specials = {
            new SettingsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW),
            new SettingsPermission(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)};

    @Override
    public void registerCheckers(@NonNull List<PermissionChecker2> checkerList) {
        for (SettingsPermission special : specials) {
            checkerList.add(special);
        }
    }

    @Override
    public void registerHandlers(@NonNull List<RequestHandler> handlerList) {
        for (SettingsPermission special : specials) {
            handlerList.add(special);
        }
    }

    static final class SettingsPermission implements PermissionChecker2, RequestHandler {
        final String permission;

        SettingsPermission(String permission) {
            this.permission = permission;
        }

        @Override
        public boolean supports(Context context, String name, int request) {
            return permission.equals(name);
        }

        @Override
        public boolean isGranted(Context context, String name, int request) {
            return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    ? PermissionChecks.canDrawOverlays(context) : PermissionChecks.isAccessibilityEnabled(context);
        }

        @Override
        public int priority() {
            return 100;
        }

        @Override
        public void requestPermission(RequestHost host, PermissionRequest request, int requestCode) {
            host.startActivityForResult(IntentHelper.settingsIntent(host.getActivity(), permission), requestCode);
        }

        @Override
        public boolean handles(Context context, String name) {
            return permission.equals(name);
        }
    }
}
