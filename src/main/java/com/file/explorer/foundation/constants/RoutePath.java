/*
 * Path strings, each starting with a slash, for screens such as home, search, the explorer,
 * cleaning, security, battery, file sharing, notification settings and reminders.
 */
package com.file.explorer.foundation.constants;

public interface RoutePath {
    String surveyRoute = "/survey";
    String flashlightRoute = "/Flashlight";

    String errorRoute = "/error";
    String homeRoute = "/home";
    String searchRoute = "/search";

    String explorerRoute = "/explorer";
    String fileStoreRoute = "/file_store";

    String cleanRoute = "/clean";
    String securityRoute = "/security";
    String cpuRoute = "/cpu";
    String batteryRoute = "/battery";
    /**
     * Holds the same string as batteryRoute, so anything keyed by path cannot tell the two apart.
     */
    String batteryPageRoute = "/battery";

    String toolkitMasterRoute = "/toolkit_master";
    /**
     * Paths are matched by exact text, so this value must stay as written, confim included.
     */
    String toolkitConfirmRoute = "/toolkit_confim";

    String aboutRoute = "/about";
    String notifySwitchRoute = "/notify_switch";

    String shareDevicesRoute = "/share_devices";
    String wifiShareRoute = "/wifi_share";
    String transferPcRoute = "/transfer_pc";
    String connectionsRoute = "/connections";

    String toolkitResultRoute = "/toolkit_result";
    String notifySplashRoute = "/notify_splash";
    String permissionRoute = "/permission";

    String uninstallRoute = "/uninstall";


    String reminderCleanRoute = "/reminder_clean";
    String reminderBoostRoute = "/reminder_boost";
    String reminderCpuRoute = "/reminder_cpu";
    String reminderBatteryRoute = "/reminder_battery";
}
