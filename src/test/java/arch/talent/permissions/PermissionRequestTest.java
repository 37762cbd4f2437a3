package arch.talent.permissions;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import arch.talent.permissions.impls.RationaleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestTest {

    private final List<String> log = new ArrayList<>();

    private final SimpleResultCallback callback = new SimpleResultCallback() {
        @Override
        public void onResult(int requestCode, @NonNull List<String> granted, boolean allCompletelyGranted) {
            log.add("granted " + requestCode + " " + granted + " " + allCompletelyGranted);
        }

        @Override
        public void onDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> deniedAlways) {
            log.add("denied " + requestCode + " " + denied + " " + deniedAlways);
        }

        @Override
        public void onResultCode(int resultCode) {
            log.add("code " + resultCode);
        }
    };

    private FragmentActivity activity() {
        PermissionManager.getInstance().helper = null;
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionsCallBackGrantedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = activity();

        PermissionManager.getInstance().createBuilder(activity)
                .permissions(Manifest.permission.CAMERA).callback(callback).build().request();

        assertEquals("[granted -1 [android.permission.CAMERA] true, code 1]", log.toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedPermissionShowsRationaleThenCallsBackDenied() {
        FragmentActivity activity = activity();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        PermissionManager.getInstance().createBuilder(activity).permissions(Manifest.permission.CAMERA)
                .rationale(RationaleFactory.rationale("Scans need the camera")).callback(callback).build().request();
        ShadowLooper.idleMainLooper();
        assertEquals("Scans need the camera", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);

        assertEquals("[denied 0 [android.permission.CAMERA] [], code 2]", log.toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void allowedRationaleAsksTheSystemAndReportsDeniedForever() {
        FragmentActivity activity = activity();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionManager.getInstance().createBuilder(activity).permissions(Manifest.permission.CAMERA)
                .callback(callback).build().request();
        ShadowLooper.idleMainLooper();
        click(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // "Don't ask again": denied with no rationale left to show
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        ShadowLooper.idleMainLooper();

        assertEquals("[denied 0 [] [android.permission.CAMERA], code 3]", log.toString());
    }

    @Test
    public void overlayGoesThroughItsSettingsScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        FragmentActivity activity = activity();
        PermissionManager.getInstance().createBuilder(activity).permissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .addFlag(1).callback(callback).build().request();
        ShadowLooper.idleMainLooper();
        click(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertTrue(log.isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        assertEquals("[granted 0 [android.permission.SYSTEM_ALERT_WINDOW] true, code 1]", log.toString());
    }

    @Test
    public void grantedPermissionWhoseAppOpIsIgnoredCountsAsMissing() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionManager.hasPermissions(app, Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionManager.hasPermissions(app, Manifest.permission.CAMERA));
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionManager.hasPermissions(app, Manifest.permission.CAMERA));
    }
}
