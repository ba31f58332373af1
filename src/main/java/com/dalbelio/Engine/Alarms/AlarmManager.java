/*
 * Schedules game reminders as system alarms and turns each firing into a notification.
 * createAndScheduleAlarm stores an AlarmRow, then registers a broadcast PendingIntent aimed at
 * this receiver with the row's fields as extras. onReceive either registers every stored row again
 * after boot, or, for the alarm action, posts the notification and removes the row from storage.
 * Tapping the notification opens the app's launch activity with the row's stat type attached.
 * OnNewIntent saves that value as a setting, and GetStatType reads it once and clears it.
 */
package com.dalbelio.Engine.Alarms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.dalbelio.Engine.GameResource;
import com.dalbelio.engine.R;

import java.util.List;

public class AlarmManager extends BroadcastReceiver {
    private static final String ALARM_ID = "alarmId";
    private static final String ALARM_TEXT = "alarmText";
    private static final String ALARM_TITLE = "alarmTitle";
    private static final String ALARM_TICKER = "alarmTicker";
    private static final String ALARM_BUNDLE = "alarmBundle";
    private static final long ONE_DAY = DateUtils.DAY_IN_MILLIS;
    private static String CHANNEL_ID = "default";
    private static final String ACTION_ALARM = "com.dalbelio.alarms.ACTION_ALARM";
    /**
     * Used both as the extra key on the launch intent and as the setting name under which
     * OnNewIntent stores the stat type.
     */
    static String LAUNCH_FROM_ALARM = "launch_from_alarm";
    /**
     * The body is empty, so messages passed here are built but not written anywhere.
     */
    private static void Log(String msg) {
    }

    public static String TAG = "AlarmManager";

    /**
     * Constructing the AlarmRow already allocates its id and saves it, so the alarm is stored
     * before it is registered with the system.
     */
    public static void createAndScheduleAlarm (Context context, String title, String text, long secondsFromNow, String statType) {
        AlarmRow alarmRow = new AlarmRow(title, text, statType, secondsFromNow);
        scheduleAlarm(context, alarmRow);
    }

    public static void clearAllNotifications(Context context) {
        clearAllAlarms(context);
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * The row id is the request code. Rebuilding a PendingIntent with the same id, action and
     * component returns the one already registered, which is what lets cancelAlarm match what
     * scheduleAlarm set. FLAG_UPDATE_CURRENT replaces that match's extras with the new row's
     * values.
     */
    private static PendingIntent createPendingIntent(Context context, AlarmRow row) {
        Intent intent = new Intent(context, AlarmManager.class);
        intent.putExtra(ALARM_ID, row.id);
        intent.putExtra(ALARM_TEXT, row.text);
        intent.putExtra(ALARM_TITLE, row.title);
        intent.putExtra(ALARM_TICKER, row.ticker);
        intent.putExtra(ALARM_BUNDLE, context.getPackageName());
        intent.setAction(ACTION_ALARM);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Apps targeting API 31 must state a PendingIntent's mutability; this one is never filled
        // in later, so immutable is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, row.id, intent, flags);
    }

    private static void scheduleAlarm(Context context, AlarmRow alarmRow) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmRow);
        android.app.AlarmManager am = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // From API 31 exact alarms need permission; without it the alarm falls back to an inexact
        // set(). RTC_WAKEUP wakes the device, where RTC would wait until it is next awake.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (am.canScheduleExactAlarms())
                am.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, alarmRow.triggerAtTimeMillis, pendingIntent);
            else
                am.set(android.app.AlarmManager.RTC_WAKEUP , alarmRow.triggerAtTimeMillis, pendingIntent);
        } else {
            am.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, alarmRow.triggerAtTimeMillis, pendingIntent);
        }
    }

    private static void cancelAlarm(Context context, AlarmRow alarmRow) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmRow);
        android.app.AlarmManager am = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    private static void clearAllAlarms(Context context) {
        // Passing true deletes each row's stored fields and the id list while reading, so once
        // this loop runs nothing is left to reschedule on boot.
        List<AlarmRow> rows = AlarmRow.GetAlarm(AlarmRow.StateAlarm._SCHEDULED, true);
        for (AlarmRow row : rows)
            cancelAlarm(context, row);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system drops registered alarms at reboot, so stored rows are registered again; they
        // are read without deleting them. A row whose time has already passed fires right away.
        if (intent != null &&
                intent.getAction() != null &&
                intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            List<AlarmRow> rows = AlarmRow.GetAlarm(AlarmRow.StateAlarm._SCHEDULED, false);

            for(AlarmRow row : rows) {
                scheduleAlarm(context, row);
            }
        } else {
            if (intent != null && ACTION_ALARM.equals(intent.getAction())) {
                onAlarm(context, intent);
            }
        }
    }

    /**
     * Returns without posting if the id or text extra is missing or the app has no launch intent;
     * in those cases the row stays stored.
     */
    private void onAlarm(Context context, Intent intent) {

        int id = intent.getIntExtra(ALARM_ID, -1/*default value in no ID*/);
        // Alarm id 0 posts notification 1. The same number is the request code of the tap
        // PendingIntent, which keeps taps for different alarms apart.
        int notification_id = id + 1;

        String text = intent.getStringExtra(ALARM_TEXT);
        String title = intent.getStringExtra(ALARM_TITLE);
        String ticker = intent.getStringExtra(ALARM_TICKER);
        String bundle = intent.getStringExtra(ALARM_BUNDLE);

        if(-1 == id || null == text)
            return;

        Log("onAlarm " + notification_id + " " + text + " " + title + " " + ticker);

        NotificationCompat.Builder builder;

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(bundle);
        if (null == launchIntent) return;
        launchIntent.putExtra(LAUNCH_FROM_ALARM, ticker);

        // Notifications have no channel before API 26; from 26 on, a channel must exist before
        // notifying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context);
        } else {
            createChannel(context);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        }
        builder.setSmallIcon(R.drawable.ic_notification_transperent); //notification status bar icon
        PendingIntent pi;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        pi = PendingIntent.getActivity(context, notification_id, launchIntent, flags);
        // On API 26 and later the notification removes itself if it is still showing one day
        // (86,400,000 ms) later.
        builder.setContentTitle(title).setContentText(text).setTicker(text).setTimeoutAfter(ONE_DAY).setContentIntent(pi);
        // A failure to get the default sound is caught, and the notification is still posted
        // without it.
        try {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } catch (Exception e) {
            Log("onAlarm e");
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notification_id,  builder.build());
        AlarmRow.SetAlarm(AlarmRow.StateAlarm._SHOWN, id);
    }
    /**
     * The flag belongs to the receiver instance, so each new instance calls
     * createNotificationChannel again; re-creating an existing id does not add a second channel.
     */
    private boolean hasCreateChannel = false;
    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (hasCreateChannel) return;
        hasCreateChannel = true;
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.getNotificationChannel(CHANNEL_ID);
        CharSequence name = context.getResources().getString(R.string.app_name) + " channel";
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
    }
    /**
     * Intents without the extra leave the stored stat type untouched.
     */
    public static void OnNewIntent (Intent intent) {
        if (null == intent) return;
        String stat_type = intent.getStringExtra(LAUNCH_FROM_ALARM);
        if (null != stat_type) {
            Log("stat_type = " + stat_type);
            GameResource.instance().setSetting(LAUNCH_FROM_ALARM, stat_type);
        }
    }
    /**
     * The stored value is replaced with null after reading, so it is returned only once. The call
     * also cancels all pending alarms and posted notifications.
     */
    public static String GetStatType (Context context) {
        clearAllNotifications(context);
        String stat_type = GameResource.instance().getSetting(LAUNCH_FROM_ALARM, "");
        GameResource.instance().setSetting(LAUNCH_FROM_ALARM, (String)null);
        return stat_type;
    }
}
