package com.file.explorer.foundation.constants;

/**
 * The two values are distinct keys and must remain distinct.
 */
public interface ReminderKey {
    String chargingKey = "charging";
    String reminderKey = "reminder";
}
