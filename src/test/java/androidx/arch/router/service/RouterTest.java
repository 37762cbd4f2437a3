package androidx.arch.router.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.arch.crash.track.impl.LogViewActivity;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The router's rules on a route table of classes in the build (the app's own targets are not
 * all in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Router.getDefault().registerRouterBridge(linker -> {
            linker.route("/crash_log", LogViewActivity.class.getName(), null)
                    .query("key_resolve_count", int.class);
            linker.route("/plain", Fragment.class.getName(), FragmentActivity.class.getName());
            linker.route("/bare", Activity.class.getName(), null);
        });
        shadowApp.clearNextStartedActivities();
    }

    @Test
    public void urlsOfAnySchemeResolveByPathAndQueryTakesDeclaredType() {
        Router.getDefault().enter(app, "file_master://androidx.arch.router/crash_log?crash_data=boom&key_resolve_count=7");
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(LogViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("boom", started.getStringExtra("crash_data"));
        assertEquals(7, started.getIntExtra("key_resolve_count", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Router.getDefault().enter(app, Uri.parse("deeplink://authority/crash_log"));
        assertEquals(LogViewActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkKeepsWithValuesTypedAndWritesThemIntoItsUrl() {
        Uri data = Uri.parse("content://x/1");
        PathLinker.AppLink link = Router.link("/crash_log")
                .addQuery("crash_data", "x")
                .with("key_resolve_count", 3)
                .with("first_open", true)
                .withData(data);
        assertEquals("file_master://androidx.arch.router/crash_log?crash_data=x&key_resolve_count=3&first_open=true",
                link.toUri().toString());

        link.go(app);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(3, started.getIntExtra("key_resolve_count", 0));
        assertTrue(started.getBooleanExtra("first_open", false));
        assertEquals(data, started.getData());
    }

    @Test
    public void pathWithoutTargetStartsNothing() {
        Router.link("/Flashlight").withData(Uri.parse("file:///sdcard")).go(app);
        Router.getDefault().enter(app, "deeplink://authority/share_devices");
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void forwardedFragmentIsHostedInItsActivityThenReplacedInPlace() {
        Router.link("/plain").addQuery("title", "first").go(app);
        Intent hostIntent = shadowApp.getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), hostIntent.getComponent().getClassName());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class, hostIntent).setup();
        FragmentActivity host = controller.get();
        Router.getDefault().attachFragmentActivity(host, android.R.id.content, false);
        host.getSupportFragmentManager().executePendingTransactions();
        Fragment hosted = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(hosted);
        assertEquals("first", hosted.requireArguments().getString("title"));

        // from inside its host the link swaps the fragment instead of starting another host
        Router.link("/plain").addQuery("title", "second").go(hosted);
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(shadowApp.getNextStartedActivity());
        Fragment swapped = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("second", swapped.requireArguments().getString("title"));
    }

    @Test
    public void transformerTakesItsOwnClassOnlyWhenItFitsNothingElse() {
        List<Channel> seen = new ArrayList<>();
        Router.getDefault().registerForwardTransformer(Activity.class, new ForwardTransformer() {
            @Override
            public boolean fit(Channel channel) {
                return false;
            }

            @Override
            public void forward(Channel channel, ActivityResultCallback<ActivityResult> callback, int requestCode) {
                seen.add(channel);
            }
        });
        Router.link("/bare").go(app);
        Router.link("/crash_log").go(app);

        assertEquals(1, seen.size());
        assertSame(Activity.class, seen.get(0).getTarget());
        assertEquals(LogViewActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedActivity());
    }
}
