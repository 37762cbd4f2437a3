/*
 * Groups app-wide constants into nested types: on-off values, timing and identifier numbers, page
 * kinds and a long list of preference key strings. Every member is an implicit public static final
 * constant of its nested interface or annotation type, so callers reach them as, for example,
 * AppConstants.PreferenceKeys.fileOrder.
 */
package com.file.explorer.foundation.constants;

public interface AppConstants {


    /**
     * Off and on as 0 and 1, declared as constants of an annotation type rather than an enum, so
     * callers pass plain ints.
     */
    @interface ToggleState {
        int stateOff = 0;
        int stateOn = 1;
    }

    /**
     * A retry limit, two identifier numbers and two time bounds declared as long, so sums or
     * comparisons with the bounds are computed in long.
     */
    interface TimeConfig {
        int retryLimit = 5;
        int groupId = 146;
        int channelId = 152;

        long startTimeMillis = 1645200000L;
        long cutoffTimeMillis = 1651075200L;
    }

    /**
     * Four page kinds numbered 0 to 3, again as annotation-type int constants.
     */
    @interface PageKind {
        int kind0 = 0;
        int kind1 = 1;
        int kind2 = 2;
        int kind3 = 3;
    }

    /**
     * Key strings for stored values; lookups match on the string value, not the field name, so a
     * changed value no longer finds data kept under the old text.
     */
    interface PreferenceKeys {
        String firstAppOpen = "first_app_open";
        String selectLanguage = "select_language";
        String isFirstResult = "is_first_result";
        String isActive = "is_active";
        String realInstallAppVersion = "real_install_app_version";
        String installAppVersion = "install_app_version";
        String layoutMode = "layoutMode";
        String lastAppVersion = "last_app_version";
        String fileOrder = "fileOrder";
        String showHiddenFiles = "showHiddenFiles";
        String showRecentMedias = "showRecentMedias";

        String firstSecurity = "first_security";
        String cleanCacheSize = "clean_cache_size";
        String cleanLastTime = "clean_last_time";
        String securityScan = "security_scan";
        String startPageVisible = "start_page_visible";
        String firstOpenTime = "first_open_time";
        String lastBoostTime = "last_boost_time";
        String lastBatteryTime = "last_battery_time";
        String lastCpuTime = "last_cpu_time";
        String lastCleanTime = "last_clean_time";
        String lastSecurityTime = "last_security_time";
        String currentCpuTemp = "current_cpu_temp";
        /**
         * Field name and value differ in wording; stored data is keyed by the value.
         */
        String hasSentCpuTemperature = "has_send_cpu_temperature";

        String firstOpenHome = "first_open_home";
        String lastExitDialogShowTime = "last_exit_dialog_show_time";
        String ramUsedLastTime = "ram_used_last_time";
        String sendRamTimes = "send_ram_times";

        String firstRequestManageStoragePermission = "first_request_manage_storage_permission";
        String firstRequestStoragePermissionAskAgain = "first_request_storage_permission_ask_again";

        String functionTimesClean = "function_times_clean";
        String functionTimesBoost = "function_times_boost";
        String functionTimesSecurity = "function_times_security";
        String functionTimesBattery = "function_times_battery";
        String functionTimesCpu = "function_times_cpu";
        /**
         * Ends in an underscore so a suffix can be appended to form a full key; this and the next
         * two keep the peroid spelling in their values.
         */
        String functionPeriodCountPrefix = "function_peroid_count_";
        String functionMostPeriod = "function_most_peroid";
        String functionLeastPeriod = "function_least_peroid";

        String surveyItemShow = "survey_item_show";
        String remoteConfigSurveyShow = "remote_config_survey_show";
        String remoteConfigLastCheckTime = "remote_config_last_check_time";
        String remoteConfigHideBatOrCpu = "remote_config_hide_bat_or_cpu";
        String remoteConfigStateChangeTime = "remote_config_state_change_time";
        String askConfirm = "ask_confirm";

        //notify
        String notifyShowCount = "notify_show_count";
        /**
         * Notification keys: counts, one show time per kind of notice, and a daily show count.
         */
        String notifyShowTime = "notify_show_time";
        String notifyClickCount = "notify_click_count";
        String notifyCleanShowTime = "notify_clean_show_time";
        String notifyBatteryShowTime = "notify_battery_show_time";
        String notifyCpuShowTime = "notify_cpu_show_time";
        String notifySecurityShowTime = "notify_security_show_time";
        String chargingNotifyShowTime = "charging_notify_show_time";
        String notifyBoostShowTime = "notify_boost_show_time";
        String uninstallNotifyShowTime = "uninstall_notify_show_time";
        String oneDayShowNotifyCount = "one_day_show_notify_count";

        //fcm
        String fcmGeoCountry = "fcm_geo_country";
        /**
         * Keys prefixed fcm_, kept apart from similar unprefixed keys below such as
         * latest_result_time.
         */
        String fcmGeoTimezone = "fcm_geo_timezone";
        String fcmLanguage = "fcm_language";
        String fcmFirstOpenSend = "fcm_first_open_send";
        String fcmLatestResultTime = "fcm_latest_result_time";
        String fcmMostFunction = "fcm_most_function";
        String fcmLeastFunction = "fcm_least_function";
        String fcmMostPeriod = "fcm_most_peroid";
        String fcmLeastPeriod = "fcm_least_peroid";
        String fcmMostOpen = "fcm_most_open";
        String fcmLeastOpen = "fcm_least_open";
        String fcmNoticeTap = "fcm_notice_tap";
        String fcmRate = "fcm_RATE";

        /**
         * Unprefixed keys; latestResultTime and fcmLatestResultTime are separate strings, so they
         * name separate values.
         */
        String latestResultTime = "latest_result_time";
        String openAppIcon = "open_app_icon";
        String openAppPopup = "open_app_popup";
        String openAppNoticebar = "open_app_noticebar";
        String openAppOthers = "open_app_others";
        String lastNotifyCheckTime = "last_notify_check_time";
    }
}
