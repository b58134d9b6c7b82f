package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.SysNotifyReceiver;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.StandInServer;

/** Job 12: the walk tab schedules the server's timed notifications as alarms, and a fired alarm posts its notification. */
@RunWith(RobolectricTestRunner.class)
public class TimedNotificationTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.startQuiet();
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    private static long today(String time) throws Exception {
        String day = new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date());
        return new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).parse(day + " " + time).getTime();
    }

    /** The alarms that broadcast to SysNotifyReceiver: a start and an end for each of the server's three notifications. */
    private static List<ShadowAlarmManager.ScheduledAlarm> notifyAlarms(AlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation == null) continue;
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && SysNotifyReceiver.class.getName().equals(intent.getComponent().getClassName())) list.add(alarm);
        }
        return list;
    }

    @Test
    public void theServersTimeWindowsBecomeAlarmsThatPostTheNotification() throws Exception {
        AlarmManager alarms = (AlarmManager) WalkScreens.app().getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        WalkScreens.launch();
        WalkScreens.await(() -> notifyAlarms(alarms).size() >= 6);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = notifyAlarms(alarms);
        assertEquals(6, scheduled.size());

        // the first window, 08:00:00 to 22:00:00: the start is now when the window is open, the end at its end
        long start = today("08:00:00");
        long end = today("22:00:00");
        if (before > end) { // a window that has ended today is set for tomorrow
            start += AlarmManager.INTERVAL_DAY;
            end += AlarmManager.INTERVAL_DAY;
        }
        List<ShadowAlarmManager.ScheduledAlarm> starts = new ArrayList<>();
        boolean endFound = false;
        boolean startFound = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (!intent.getStringExtra("entity").contains("\"show_id\":101")) continue;
            if (intent.getBooleanExtra("isStart", false)) {
                starts.add(alarm);
                long expected = before >= start && before <= end ? before : start;
                startFound = Math.abs(alarm.triggerAtTime - expected) < 60_000;
            } else {
                endFound = alarm.triggerAtTime == end;
            }
        }
        assertTrue(startFound);
        assertTrue(endFound);

        NotificationManager notifications = (NotificationManager) WalkScreens.app().getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(notifications).getAllNotifications().size();
        starts.get(0).operation.send(); // the alarm fires
        WalkScreens.await(() -> shadowOf(notifications).getAllNotifications().size() > shown);
        assertFalse(shadowOf(notifications).getAllNotifications().size() == shown);
    }
}
