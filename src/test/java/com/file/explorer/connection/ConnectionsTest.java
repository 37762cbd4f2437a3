package com.file.explorer.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.ftp.NetworkConnection;
import com.file.explorer.provider.ConnectionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * /connections: a connection added through the dialog, listed, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {
    private Application app;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws ClassNotFoundException {
        app = RuntimeEnvironment.getApplication();
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Router.link("/connections").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("/connections leads nowhere", intent);
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(host, intent);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        activity = controller.setup().get();
        list = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private RecyclerAdapter<NetworkConnection> adapter() {
        return (RecyclerAdapter<NetworkConnection>) list.getAdapter();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            names.add(adapter().getDataSet().getItem(i).getName());
        }
        return names;
    }

    private AlertDialog openedDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void menuAction(int position, int actionId) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.button1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(actionId, 0);
    }

    @Test
    public void addEditAndDeleteAConnection() throws Exception {
        // This device's own server is always listed first.
        waitFor(() -> adapter().getItemCount() == 1);

        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog dialog = openedDialog();
        type(dialog, R.id.name, "Office");
        type(dialog, R.id.host, "");
        type(dialog, R.id.port, "2121");
        type(dialog, R.id.username, "me");
        type(dialog, R.id.password, "secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(app.getString(R.string.host_error_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_add);
        dialog = openedDialog();
        type(dialog, R.id.name, "Office");
        type(dialog, R.id.host, "files.example.net");
        type(dialog, R.id.port, "2121");
        type(dialog, R.id.username, "me");
        type(dialog, R.id.password, "secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names().contains("Office"));
        NetworkConnection saved = adapter().getDataSet().getItem(1);
        assertEquals("ftp://files.example.net:2121", saved.getSummary());
        assertEquals("client", saved.getType());

        menuAction(1, R.id.action_edit);
        dialog = openedDialog();
        assertEquals("files.example.net", ((EditText) dialog.findViewById(R.id.host)).getText().toString());
        type(dialog, R.id.name, "Home");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names().contains("Home"));
        assertEquals(2, adapter().getItemCount());

        menuAction(1, R.id.action_delete);
        AlertDialog confirm = openedDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter().getItemCount() == 1);
        assertFalse(ConnectionProvider.roots.containsKey(saved.getId()));

        // The server entry is not deleted.
        menuAction(0, R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.explorer_connection_can_not_delete), ShadowToast.getTextOfLatestToast());
    }
}
