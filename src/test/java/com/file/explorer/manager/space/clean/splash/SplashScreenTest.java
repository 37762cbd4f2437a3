package com.file.explorer.manager.space.clean.splash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.BuildConfig;
import com.file.explorer.manager.space.clean.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanbelor.ads.AmberAdSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The launch path from the launcher intent: splash, first-run privacy consent, the dashboard.
 * Screens are reached through the intents the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @org.junit.Before
    public void externalStorage() {
        // the storage permission checks read the first external storage volume
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getPath());
    }
    private static final String DASHBOARD = BuildConfig.APPLICATION_ID + ".home.DashBoard";

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launcher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        assertEquals(BuildConfig.APPLICATION_ID + ".splash.SplashScreen", intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static FragmentActivity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (FragmentActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits out the splash and returns the intent it opened home with. Robolectric runs a started
     * animation, such as the splash progress, through to its end whenever the looper idles.
     */
    private static Intent homeIntentAfterSplash(Activity splash) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(13));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(DASHBOARD, home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return home;
    }

    private static Fragment resumedTab(FragmentActivity board) {
        for (Fragment fragment : board.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void firstRunAsksConsentThenOpensTheHomeTab() throws Exception {
        FragmentActivity splash = start(launcher());
        View start = splash.findViewById(R.id.location_btn_request);
        assertTrue(start.isShown());

        // Start is refused while the box is unticked: the arrow points at it
        start.performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.arrow).getVisibility());
        assertTrue(PreferenceHelper.getStore("app").getBoolean("start_page_visible", true));
        assertFalse(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(app));

        ((CheckBox) splash.findViewById(R.id.start_checkbox1)).setChecked(true);
        start.performClick();
        assertTrue(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(app));
        assertFalse(PreferenceHelper.getStore("app").getBoolean("start_page_visible", true));

        Intent home = homeIntentAfterSplash(splash);
        assertTrue(home.getBooleanExtra("first_open", false));
        FragmentActivity board = start(home);
        assertEquals(2, ((ViewPager) board.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("HomeFragment", resumedTab(board).getClass().getSimpleName());
    }

    @Test
    public void linkSpansOpenThePrivacyAndTermsDialogs() throws Exception {
        FragmentActivity splash = start(launcher());
        TextView links = splash.findViewById(R.id.location_tv_privacy);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        spans[0].onClick(links);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals(app.getString(R.string.privacy_url), textOf(privacy));
        privacy.dismiss();

        spans[1].onClick(links);
        assertEquals(app.getString(R.string.terms_url), textOf((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    private static String textOf(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    @Test
    public void laterRunShowsTheSplashThenTheDashboard() throws Exception {
        PreferenceHelper.getStore("app").put("start_page_visible", false);
        // Remote config served from this machine: the splash fetches it and its bidding factors
        // reach the ad SDK.
        File values = temp.newFile("remote_config.json");
        Files.write(values.toPath(), "{\"FB_bidding_config_v6_1\": {\"p1\": 0.8, \"p2\": 0.9, \"p3\": 1.1}}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.getPath());
        try {
            FragmentActivity splash = start(launcher());
            assertNull(splash.findViewById(R.id.location_btn_request));
            assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment);

            Intent home = homeIntentAfterSplash(splash);
            assertFalse(home.getBooleanExtra("first_open", true));
            assertNull(home.getData());
            assertArrayEquals(new double[]{0.8, 0.9, 1.1},
                    AmberAdSdk.getInstance().getGlobalConfig().getBiddingEcpmFactors(), 0);
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
        }
    }

    @Test
    public void deepLinkHandsTheCleanRouteToTheDashboard() throws Exception {
        PreferenceHelper.getStore("app").put("start_page_visible", false);
        FragmentActivity splash = start(deepLink("clean"));

        Intent home = homeIntentAfterSplash(splash);
        Uri target = home.getData();
        assertEquals("/clean", target.getPath());
        assertEquals("deeplink", target.getQueryParameter("from"));

        // the dashboard routes the data on and clears it, so it is not routed twice
        FragmentActivity board = start(home);
        assertNull(board.getIntent().getData());
    }

    @Test
    public void deepLinkReachesTheOpenDashboard() throws Exception {
        PreferenceHelper.getStore("app").put("start_page_visible", false);
        FragmentActivity board = start(new Intent().setClassName(app, DASHBOARD));

        start(deepLink("boost"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(13));
        // no second dashboard: the open one is brought back and routes the link to the tool
        Intent tool = shadowOf(board).getNextStartedActivity();
        assertNotNull(tool);
        assertEquals("BOOST", tool.getStringExtra("function"));
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    private Intent deepLink(String function) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://authority/" + function))
                .setPackage(app.getPackageName());
        ActivityInfo handler = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        return link.setClassName(handler.packageName, handler.name);
    }

    @Test
    public void pushOpenGoesHomeWithItsTool() throws Exception {
        PreferenceHelper.getStore("app").put("start_page_visible", false);
        Intent push = launcher().putExtra("google.message_id", "m1").putExtra("function_fcm", "2");
        FragmentActivity splash = start(push);

        Uri target = homeIntentAfterSplash(splash).getData();
        assertEquals("/toolkit_master", target.getPath());
        assertEquals("BOOST", target.getQueryParameter("function"));
        assertEquals("fcm", target.getQueryParameter("from"));
    }
}
