package com.file.explorer.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.file.explorer.manager.space.clean.home.presenter.ToolKitDataSource;
import com.lorlebex.cloud.CloudLookupServer;
import com.lorlebex.sdk.LorlebexConstants;
import com.lorlebex.sdk.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /security scans the apps a test installed against a cloud lookup on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private CloudLookupServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private File install(String packageName, String label, String body) throws Exception {
        File apk = temp.newFile(packageName + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(body.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        return apk;
    }

    private static String md5(File file) throws Exception {
        return SdkUtils.bytesToHexUpper(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
    }

    private void setLookup(String url) {
        app.getSharedPreferences(LorlebexConstants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LorlebexConstants.PREF_HOST_URL, url).commit();
    }

    private FragmentActivity openSecurity() throws ClassNotFoundException {
        Router.link("/security").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("/security leads nowhere", intent);
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(host, intent);
        controller.get().setTheme(com.file.explorer.R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    private static boolean isScreen(Fragment fragment, String simpleName) {
        return fragment != null && fragment.getClass().getSimpleName().equals(simpleName);
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void scanFlagsTheAppTheLookupKnowsAndListsItWithItsRisk() throws Exception {
        File bad = install("com.example.bad", "Bad Tool", "payload");
        install("com.example.good", "Good Notes", "notes");
        server = new CloudLookupServer(Collections.singletonList(md5(bad) + " 8 Android.Trojan.Fake"));
        setLookup(server.start("127.0.0.1", 0));

        FragmentActivity activity = openSecurity();
        assertTrue(isScreen(content(activity), "SecurityFragment"));
        long deadline = System.currentTimeMillis() + 20000;
        while (!isScreen(content(activity), "SecurityResultFragment") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Fragment result = content(activity);
        assertTrue("result page shown", isScreen(result, "SecurityResultFragment"));
        View view = result.getView();
        assertEquals("1 risky apps found", ((TextView) view.findViewById(R.id.security_result_title)).getText().toString());
        LinearLayout list = view.findViewById(R.id.security_result_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Bad Tool", ((TextView) list.getChildAt(0).findViewById(R.id.security_app_name)).getText().toString());
        assertEquals("Risk level 8: Android.Trojan.Fake",
                ((TextView) list.getChildAt(0).findViewById(R.id.security_app_risk)).getText().toString());
    }

    @Test
    public void aLookupThatNeverAnswersEndsTheScanAfterFifteenSeconds() throws Exception {
        install("com.example.any", "Any App", "any");
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            setLookup("http://127.0.0.1:" + silent.getLocalPort() + "/lookup");
            FragmentActivity activity = openSecurity();
            View state = content(activity).getView().findViewById(R.id.tv_scan_state);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertEquals(View.GONE, state.getVisibility());
            // 15 s after the start with no answer the scan ends: no risk found, the safe text shows,
            // then the app's result page for the security scan, under its title and with its text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.VISIBLE, state.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            View result = content(activity).requireView();
            assertEquals(app.getString(R.string.app_card_security),
                    ((Toolbar) result.findViewById(R.id.toolbar)).getTitle().toString());
            assertEquals(app.getString(R.string.app_security_safe),
                    ((TextView) result.findViewById(R.id.result_count)).getText().toString());
            // The home card, built again, reads the scan as done today (its storage card checks
            // all-files access on the primary volume).
            ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
            assertEquals(app.getString(R.string.app_security_safe), new ToolKitDataSource().getCards().get(2).getText());
        }
    }
}
