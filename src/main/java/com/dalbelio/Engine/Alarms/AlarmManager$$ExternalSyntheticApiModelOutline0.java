package com.dalbelio.Engine.Alarms;

import android.app.NotificationChannel;

public final class AlarmManager$$ExternalSyntheticApiModelOutline0 {
    public static void init() {
    }

    /**
     * Builds a channel from an id, a display name and an importance level.
     */
    public static NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}
