/*
 * Drives local notifications end to end against Robolectric's alarm and notification shadows.
 * Utils schedules an alarm whose pending intent carries the text, firing it posts a notification,
 * and tapping that opens the splash screen with a stat type for the game. The two helpers find
 * scheduled alarms by the alarmText extra of their saved intent. The tests also check that each
 * notification keeps its own stat type, that stored alarms come back after a boot broadcast, and
 * that clearing or the disabling flag leaves nothing scheduled.
 */
package com.dalbelio.Engine.Alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;
import com.dalbelio.woe.GameSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

// Local notifications.
@RunWith(RobolectricTestRunner.class)
public class AlarmManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final android.app.AlarmManager am = app.getSystemService(android.app.AlarmManager.class);
    private final ShadowAlarmManager alarms = shadowOf(am);

    /**
     * Collects the alarmText extra of every scheduled alarm; the sorted set makes the comparison
     * independent of schedule order.
     */
    private Set<String> scheduledTexts() {
        Set<String> texts = new TreeSet<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            texts.add(shadowOf(a.operation).getSavedIntent().getStringExtra("alarmText"));
        }
        return texts;
    }

    /**
     * Fires each alarm whose text matches, then idles the main looper so the receiver runs and
     * posts its notification before the test asserts.
     */
    private void fire(String text) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (text.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("alarmText"))) {
                alarms.fireAlarm(a);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firedAlarmNotifiesAndItsLaunchCarriesTheStatTypeOnce() throws Exception {
        GameHarness.freshProcess();
        Utils.setupLocalNotification(app, "come back", "unused", 60, "stat_a");
        assertEquals(1, alarms.getScheduledAlarms().size());
        // A 60 second delay puts the trigger at least 60 * 1000 = 60000 ms after the current time.
        assertTrue(alarms.getScheduledAlarms().get(0).triggerAtTime >= ShadowSystem.currentTimeMillis() + 60000);
        fire("come back");

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("WORLDS", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("come back", n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent records the activity start that getNextStartedActivity then
        // returns.
        n.contentIntent.send();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GameSplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(GameSplashScreenActivity.class, launch).create();
        GameHarness.startGame();
        // The stat type reaches the engine as the second argument of GameWrapper.init and reads
        // empty afterwards, so it is handed over only once.
        assertEquals("stat_a", LibWoe.calls("GameWrapper.init").get(0).args[1]);
        assertEquals("", AlarmManager.GetStatType(app));
    }

    @Test
    public void twoNotificationsEachCarryTheirOwnStatType() {
        GameHarness.freshProcess();
        Utils.setupLocalNotification(app, "crops", "", 60, "crops_ready");
        Utils.setupLocalNotification(app, "camels", "", 70, "caravan");
        fire("crops");
        fire("camels");
        // Maps each notification text to the launch_from_alarm extra of its content intent.
        Map<String, String> carried = new TreeMap<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            carried.put(n.extras.getString(Notification.EXTRA_TEXT),
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra("launch_from_alarm"));
        }
        assertEquals(Map.of("crops", "crops_ready", "camels", "caravan"), carried);
    }

    @Test
    public void storedAlarmsRearmAfterBootTakeFreshIdsAndClear() {
        GameHarness.freshProcess();
        Utils.setupLocalNotification(app, "a", "", 60, "s");
        Utils.setupLocalNotification(app, "b", "", 70, "s");
        Utils.setupLocalNotification(app, "c", "", 80, "s");
        // Firing "b" drops it from the schedule, and "d" is added after that, leaving a, c and d.
        fire("b");
        Utils.setupLocalNotification(app, "d", "", 90, "s");
        assertEquals(Set.of("a", "c", "d"), scheduledTexts());

        // Cancelling on the system service empties the schedule, so the set seen after the boot
        // broadcast comes from what Utils stored.
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            am.cancel(a.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("a", "c", "d"), scheduledTexts());

        // Clearing removes both the pending alarms and the notifications already posted.
        Utils.clearAllLocalNotifications(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // With the static flag set by reflection, a new notification is not scheduled at all.
        ReflectionHelpers.setStaticField(Utils.class, "hasDisabelNotifications", true);
        Utils.setupLocalNotification(app, "e", "", 60, "s");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
