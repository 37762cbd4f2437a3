package androidx.arch.router.generate;

import androidx.arch.router.service.PathLinker;
import androidx.arch.router.service.Router;

/**
 * The app's route table: every @Link (with its @Forward host and @LinkQuery keys), written by
 * hand as the framework's annotation processor would generate it. Targets are named, not
 * referenced, so a route whose class is not in the build stays unresolved until it is.
 */
public final class App_BridgeImpl implements Router.RouterBridge {
    private static final String CLEAN = "com.file.explorer.manager.space.clean.";
    private static final String TOOLKIT_MASTER = CLEAN + "card.master.ToolkitMasterActivity";
    private static final String SIMPLE_FRAGMENT = "com.file.explorer.foundation.base.SimpleFragmentActivity";

    @Override
    public void loadInto(PathLinker linker) {
        linker.route("/home", CLEAN + "home.DashBoard", null)
                .query("first_open", boolean.class);
        linker.route("/notify_splash", CLEAN + "notification.NotifySplashActivity", null);
        linker.route("/permission", CLEAN + "permission.PermissionActivity", null);
        linker.route("/toolkit_master", TOOLKIT_MASTER, null)
                .query("from", String.class)
                .query("function", String.class)
                .query("to_result_type", String.class)
                .query("title", String.class);
        linker.route("/toolkit_confim", CLEAN + "card.ToolkitConfimFragment", TOOLKIT_MASTER);
        linker.route("/cpu", CLEAN + "card.CpuCoolerFragment", TOOLKIT_MASTER)
                .query("from", String.class)
                .query("to_result_type", String.class)
                .query("title", String.class);
        linker.route("/battery", CLEAN + "card.BatterySaverFragment", TOOLKIT_MASTER)
                .query("from", String.class)
                .query("to_result_type", String.class)
                .query("title", String.class);
        linker.route("/notify_switch", CLEAN + "settings.NotifySwitchFragment", SIMPLE_FRAGMENT)
                .query("notify_setting", String.class)
                .query("title", String.class);
        linker.route("/about", CLEAN + "settings.AboutFragment", SIMPLE_FRAGMENT)
                .query("title", String.class);
        linker.route("/connections", "com.file.explorer.connection.ConnectionsFragment", SIMPLE_FRAGMENT)
                .query("title", String.class);
        linker.route("/security", "com.file.explorer.security.SecurityFragment", SIMPLE_FRAGMENT)
                .query("title", String.class);
        linker.route("/transfer_pc", "com.file.explorer.ftp.FtpActivity", null);
        linker.route("/wifi_share", "com.file.explorer.ftp.FtpActivity", null);
        linker.route("/clean", "com.file.explorer.clean.CleanFragment", SIMPLE_FRAGMENT)
                .query("from", String.class)
                .query("to_result_type", String.class)
                .query("function", String.class)
                .query("title", String.class);
        linker.route("/explorer", "com.file.explorer.file.ExplorerFragment", SIMPLE_FRAGMENT);
        linker.route("/file_store", "com.file.explorer.file.CategoryFragment", SIMPLE_FRAGMENT);
    }
}
