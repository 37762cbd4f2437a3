/*
 * Registers the app's notification channel groups and channels, and posts or cancels the ongoing
 * FTP server notification. The FTP notification posts on channel "12002", which createChannels
 * (reached through initNotificationChannels) creates as "Transfer service", so channel setup has
 * to happen first for that notification to appear. Several new channels inherit the importance of
 * an older channel id, which getChannelImportance reads and then deletes. silenceChannel strips
 * sound and vibration only on a new install, and three switches in the "app" preference store
 * decide whether the FTP notification is shown at all.
 */
package com.file.explorer.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.Resource;
import androidx.arch.core.config.AppEnvironment;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.file.explorer.R;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.ftp.FtpActivity;
import com.file.explorer.ftp.FtpUtils;
import com.file.explorer.transfer.TransferActions;

public final class NotificationHelper {

    /**
     * Ftp server status notification
     */
    public static void showFtpNotification(@NonNull Context context, @Nullable Intent intent, int requestCode) {
        long timeStamp = System.currentTimeMillis();
        String title = Resource.getString(R.string.ftp_notif_title);

        // The FTP status text from FtpUtils becomes the notification's body text.
        String ftpDetails = FtpUtils.getStatusText(context);

        String ticker = Resource.getString(R.string.ftp_notif_starting);

        String stopServer = Resource.getString(R.string.app_explorer_action_stop);

        final PreferenceStore store = PreferenceHelper.getStore("app");
        // Any one of the three switches being off suppresses the notification; each defaults to
        // true, so a missing key counts as enabled. The return comes before anything is posted, so
        // a notification already shown under this id is left as it is.
        if (!store.getBoolean("notification_transfer_switch", true) ||
                !store.getBoolean("notify_switch_ftp_all", true) || !store.getBoolean("notify_all", true)) {
            return;
        }
        Intent intentStarter = new Intent(context, FtpActivity.class);

        // The stop action is a broadcast of ACTION_STOP_TRANSFER, and setPackage limits its
        // delivery to the package named by APPLICATION_PROCESS_NAME.
        Intent close = new Intent(TransferActions.ACTION_STOP_TRANSFER);
        close.setPackage(AppEnvironment.APPLICATION_PROCESS_NAME);

        // With SINGLE_TOP and CLEAR_TOP, tapping the notification brings an existing FtpActivity
        // forward and clears the activities above it, instead of stacking a new copy.
        intentStarter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pIntentStarter = PendingIntent.getActivity(context, 0, intentStarter, AppUtils2.adjustPendingIntentFlags(0));

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the stop button fires a
        // single broadcast.
        PendingIntent pClose = PendingIntent.getBroadcast(context, 0, close, AppUtils2.adjustPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT));
        // This id must match the "Transfer service" channel created in createChannels, or the
        // system has no channel to show the notification on.
        String channel = "12002";
        // setOngoing keeps the user from swiping the notification away, so it stays until
        // cancelNotification is called with the same id.
        NotificationCompat.Builder notiBuilder =
                new NotificationCompat.Builder(context, channel)
                        .setContentTitle(title)
                        .setContentText(ftpDetails)
                        .setContentIntent(pIntentStarter)
                        .setSmallIcon(R.mipmap.ic_connection_transform)
                        .setTicker(ticker)
                        .setWhen(timeStamp)
                        .setOngoing(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setColor(Resource.getColor(R.color.colorPrimary))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setShowWhen(false);
        notiBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_action_close, stopServer, pClose).build());
        Notification notification = notiBuilder.build();
        // requestCode is the notification id: posting again with the same value replaces the shown
        // notification instead of adding a second one, and cancelNotification needs this value to
        // remove it.
        NotificationManagerCompat.from(context).notify(requestCode, notification);
    }


    /**
     * Cancel a notification
     */
    public static void cancelNotification(@NonNull Context context, int notificationId) {
        // Removes the notification posted under notificationId, the same value given as
        // requestCode to showFtpNotification.
        NotificationManagerCompat.from(context).cancel(notificationId);
    }


    @TargetApi(Build.VERSION_CODES.O)
    public static void silenceChannel(NotificationChannel channel, boolean isNewInstall) {
        // Upgrades keep their channels' sound and vibration. This must run before
        // createNotificationChannel, because an app cannot change sound or vibration on a channel
        // that already exists.
        if (isNewInstall) {
            channel.setSound(null, null);
            channel.enableVibration(false);
        }
    }

    public static void initNotificationChannels(Context context) {
        // Looks up the platform NotificationManager and hands it to createChannels, which does all
        // the channel work.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannels(context, notificationManager);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static int getChannelImportance(int importanceDefault, NotificationManager notificationManager, String oldChannelId) {
        // Carries an old channel's importance over to its replacement, clamping a negative value
        // to 0: an old channel at importance 2 yields 2, and a missing one yields
        // importanceDefault. The old channel is deleted once it has been read, so a second call
        // with the same id returns the default.
        NotificationChannel channel = notificationManager.getNotificationChannel(oldChannelId);
        int importance = importanceDefault;
        if (channel != null) {
            importance = channel.getImportance() < 0 ? 0 : channel.getImportance();
            // Delete the old notification channel
            notificationManager.deleteNotificationChannel(oldChannelId);
        }
        return importance;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannels(Context context, NotificationManager notificationManager) {
        boolean isNewInstall = AppUtils2.isNewInstallByVersion(context);

        // A single lookup of the old "11000" channel supplies the importance for every analysis
        // and optimization channel. If "11000" existed at importance 2, each of them gets 2,
        // otherwise 4. The lookup deletes "11000", so it is done once here and not per channel.
        int channel_normal_impr = getChannelImportance(4, notificationManager, "11000");
        //App Analysis
        String group_analysis = "b_appAnalysis";
        notificationManager.createNotificationChannelGroup(
                new NotificationChannelGroup(group_analysis, "App Analysis"));

        NotificationChannel appAnalyseRemind = new NotificationChannel("11007", "App Uninstall Reminder", channel_normal_impr);
        appAnalyseRemind.setGroup(group_analysis);
        // Each channel is silenced, when needed, before it is registered, because sound settings
        // are fixed once the channel exists.
        silenceChannel(appAnalyseRemind, isNewInstall);
        notificationManager.createNotificationChannel(appAnalyseRemind);

        // Optimization
        String group_optimization = "a_optimization";
        notificationManager.createNotificationChannelGroup(
                new NotificationChannelGroup(group_optimization, "Optimization"));

        NotificationChannel optBoostRemind = new NotificationChannel("11001", "Boost Reminder", channel_normal_impr);
        optBoostRemind.setGroup(group_optimization);
        silenceChannel(optBoostRemind, isNewInstall);
        notificationManager.createNotificationChannel(optBoostRemind);

        NotificationChannel optJunkRemind = new NotificationChannel("11002", "Junk Reminder", channel_normal_impr);
        optJunkRemind.setGroup(group_optimization);
        silenceChannel(optJunkRemind, isNewInstall);
        notificationManager.createNotificationChannel(optJunkRemind);

        NotificationChannel optCPURemind = new NotificationChannel("11003", "CPU Optimization Reminder", channel_normal_impr);
        optCPURemind.setGroup(group_optimization);
        silenceChannel(optCPURemind, isNewInstall);
        notificationManager.createNotificationChannel(optCPURemind);


        NotificationChannel optLowbatteryRemind = new NotificationChannel("11005", "Low Battery Reminder", channel_normal_impr);
        optLowbatteryRemind.setGroup(group_optimization);
        silenceChannel(optLowbatteryRemind, isNewInstall);
        notificationManager.createNotificationChannel(optLowbatteryRemind);

        NotificationChannel optOptTemp = new NotificationChannel("11006", "Charge Optimization Reminder", channel_normal_impr);
        optOptTemp.setGroup(group_optimization);
        silenceChannel(optOptTemp, isNewInstall);
        notificationManager.createNotificationChannel(optOptTemp);

        // The Security Reminder channel is created only for existing installs. Inside this branch
        // isNewInstall is false, so silenceChannel leaves its sound and vibration in place.
        if (!isNewInstall) {
            NotificationChannel optSecuritySafetyRemind = new NotificationChannel("11010", "Security Reminder", channel_normal_impr);
            optSecuritySafetyRemind.setGroup(group_optimization);
            silenceChannel(optSecuritySafetyRemind, isNewInstall);
            notificationManager.createNotificationChannel(optSecuritySafetyRemind);
        }

        // Toolbar
        NotificationChannel old = notificationManager.getNotificationChannel("server_channel_no_sound");
        int layoutSettingImportance;
        int IMPORTANCE_DEFAULT = 3;
        if (old != null) {
            layoutSettingImportance = old.getImportance() < 0 ? 0 : old.getImportance();
        } else {
            layoutSettingImportance = IMPORTANCE_DEFAULT;
        }

        String group_layout = "c_toolbar";
        String id_layout = "server_channel_no_sound";
        notificationManager.createNotificationChannelGroup(
                new NotificationChannelGroup(group_layout, "Toolbar"));

        // Re-registering an id that already exists does not reset the settings the user chose for
        // that channel.
        NotificationChannel channel_no_sound = new NotificationChannel(id_layout, "Toolbar", layoutSettingImportance);
        channel_no_sound.setGroup(group_layout);
        silenceChannel(channel_no_sound, isNewInstall);
        notificationManager.createNotificationChannel(channel_no_sound);

        // File Transfer
        String group_transfer = "d_fileTransfer";
        // Each transfer channel takes its importance from its own old id, falling back to 3:
        // "receive_channel" feeds "12001", "server_channel" feeds "12002" and "transfer_channel"
        // feeds "12003".
        int layoutReceiveServiceImportance = getChannelImportance(IMPORTANCE_DEFAULT, notificationManager, "receive_channel");
        notificationManager.createNotificationChannelGroup(
                new NotificationChannelGroup(group_transfer, "File Transfer"));

        NotificationChannel nchannel = new NotificationChannel("12001", "Receive service", layoutReceiveServiceImportance);
        silenceChannel(nchannel, isNewInstall);
        nchannel.setGroup(group_transfer);
        notificationManager.createNotificationChannel(nchannel);

        int layoutSettingImportance2 = getChannelImportance(IMPORTANCE_DEFAULT, notificationManager, "server_channel");
        // showFtpNotification posts the FTP server notification on this channel.
        NotificationChannel tchannel = new NotificationChannel("12002", "Transfer service", layoutSettingImportance2);
        tchannel.setGroup(group_transfer);
        silenceChannel(tchannel, isNewInstall);
        notificationManager.createNotificationChannel(tchannel);

        int layoutTipsImportance = getChannelImportance(IMPORTANCE_DEFAULT, notificationManager, "transfer_channel");
        NotificationChannel pchannel = new NotificationChannel("12003", "Ongoing service", layoutTipsImportance);
        pchannel.setGroup(group_transfer);
        silenceChannel(pchannel, isNewInstall);
        notificationManager.createNotificationChannel(pchannel);
    }
}
