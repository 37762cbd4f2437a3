/*
 * Names notification switches as string constants: an overall one, one per feature, four
 * group-wide ones, a toolbar one and three for receive, transfer and ongoing notices.
 */
package com.file.explorer.foundation.constants;

public interface NotifySwitch {
    String notifyAllSwitch = "notify_all";
    String notifyReminderSwitch = "notify_reminder";
    String notifyBoostSwitch = "notify_boost";
    String notifyCleanSwitch = "notify_clean";
    String notifySecuritySwitch = "notify_security";
    String notifyBatterySwitch = "notify_battery";
    String notifyChargingSwitch = "notify_charging";
    String notifyUninstallSwitch = "notify_uninstall";

    String notifySwitchOptimiAll = "notify_switch_optimi_all"; // optimization switch
    String notifySwitchAnalysisAll = "notify_switch_analysis_all"; //analysis switch
    String notifySwitchToolbarAll = "notify_switch_toolbar_all"; //toolbar switch
    String notifySwitchFtpAll = "notify_switch_ftp_all"; //ftp switch


    /**
     * Differs from notifySwitchToolbarAll only by lacking the _all suffix, so the two are separate
     * keys.
     */
    String notifySwitchToolbar = "notify_switch_toolbar";

    String notificationReceiveSwitch = "notification_receive_switch";
    String notificationTransferSwitch = "notification_transfer_switch";
    String notificationOngoingSwitch = "notification_ongoing_switch";
}
