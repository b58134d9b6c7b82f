package com.zm.sdk_badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.zm.sdk_badge.config.BradgeConfig;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;

/** Job 38: moving the app to the background schedules the badge with the app's icon, and the alarm sets its count on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BadgeManagerTest {
    private Application app;
    private HuaweiLauncher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        launcher = Robolectric.setupContentProvider(HuaweiLauncher.class, "com.huawei.android.launcher.settings");
        // the manifest's provider that starts the app's process lifecycle, as the device installs it at start
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.XJ.healthytreasure.lifecycle-process");
    }

    @Test
    public void backgroundSchedulesTheBadgeAndTheAlarmSetsTheCountOnTheLauncher() throws Exception {
        // min 5, max 6: the count is 5; rate 1000: always shown; delay 0 minutes; the app's icon, as MyApplication.initSdks gives it
        int icon = app.getApplicationInfo().icon;
        BadgeManager.INSTANCE.initialize(app, "com.XJ.healthytreasure.MainActivity",
                new BradgeConfig("", 0, 1, 6, 5, 1000, ""), icon);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertNotEquals(0, icon);
        assertEquals(icon, shadowOf(alarm.operation).getSavedIntent().getIntExtra("BRADGE_ICON", 0));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(launcher.last);
        assertEquals(5, launcher.last.getInt("badgenumber"));
        assertEquals(app.getPackageName(), launcher.last.getString("package"));
        assertEquals("com.XJ.healthytreasure.MainActivity", launcher.last.getString("class"));

        activity.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, launcher.last.getInt("badgenumber"));
    }

    /** The Huawei launcher's badge provider, as the device has it. */
    public static class HuaweiLauncher extends ContentProvider {
        Bundle last;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("change_badge".equals(method)) last = extras;
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
