/*
 * Handles a tap on a reminder notification without showing any screen. It logs an analytics event
 * chosen by the "from" extra, records the click when that extra is set, cancels the notification
 * whose id came in "notifyID", and finishes at once.
 */
package com.file.explorer.manager.space.clean.notification.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.FcmTopicUtils;

public class NotificationCleanActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 when there is no intent, and a missing "notifyID" extra gives -1, so both cases
        // skip the cancel below.
        int notifyID = 0;
        Intent intent = getIntent();
        if (intent != null) {
            notifyID = intent.getIntExtra("notifyID", -1);
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                // The settings button sends "setting" with the reminder kind in "function", so
                // those clicks are logged apart from main-action taps.
                if (TextUtils.equals(from, "setting")) {
                    String function = intent.getStringExtra("function");
                    AnalyticsUtils.logEvent(this, "popup_setting_click",
                            "from", function);
                } else {
                    AnalyticsUtils.logEventWithExtra(this, "popup_click",
                            "from", from,
                            "color", AppUtils2.getThemeName(NotificationCleanActivity.this));
                }
                FcmTopicUtils.recordNotifyClick();
            }
        }
        if (notifyID > 0) {
            NotificationManagerCompat.from(this).cancel(notifyID);
        }
        finish();
    }

}
