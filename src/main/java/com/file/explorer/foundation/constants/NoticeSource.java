/*
 * String tags naming where a screen was opened from, including splash, toolkit, notices and notice
 * bars in light and dark forms, result pages inside and outside the app, uninstall, deep links,
 * pushes, charging and the exit dialog.
 */
package com.file.explorer.foundation.constants;

public interface NoticeSource {
    String splashSource = "splash";
    String toolkitSource = "toolkit";
    String noticeSource = "notice";
    String noticeLightSource = "notice_light";
    String noticeDarkSource = "notice_dark";
    String noticebarSource = "noticebar";
    String noticebarLightSource = "noticebar_light";
    String noticebarDarkSource = "noticebar_dark";
    String homeCleanupSource = "home_cleanup";
    String inappResultpageSource = "inapp_resultpage";
    String outappResultpageSource = "outapp_resultpage";
    String uninstallSource = "uninstall";

    String deeplinkSource = "deeplink";
    String fcmSource = "fcm";
    String chargeSource = "charge";
    String iconSource = "icon";
    String aliveStatusSource = "alive_status";
    String othersSource = "others";
    String exitDialogSource = "exit_dialog";
}
