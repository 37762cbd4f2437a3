/*
 * Shared AppCompat base for the notification popups, adding no behavior of its own.
 */
package com.file.explorer.manager.space.clean.notification;

import androidx.appcompat.app.AppCompatActivity;

public class BaseNotifyActivity extends AppCompatActivity {
}
