package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.MainActivity;
import com.zm.common.router.KueRouter;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import service.ITaskFragment;
import service.OnBottomNavigationSelected;
import standin.StandInServer;
import standin.TestHosts;

/** Job 18: the page's sign-in and red-rain reminders are written to the system calendar, asking for the permission. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRemindersTest {
    private static final String[] CALENDAR = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
    private StandInServer server;
    private MainActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        FakeCalendar.clear();
        Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        server = TestHosts.start();
        activity = TestHosts.open();
        Bridge.await(() -> false);
        page = Bridge.webViewOf(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/sign.html")));
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    private static int hourOf(ContentValues event) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        return time.get(Calendar.HOUR_OF_DAY) * 100 + time.get(Calendar.MINUTE);
    }

    @Test
    public void taskNotifyWritesAWeekOfSignInRemindersOnceGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        String id = Bridge.call(page, "taskNotify", new JSONObject());
        Bridge.await(() -> {
            try { return Bridge.answer(page, id) != null; } catch (Exception e) { return false; }
        });
        assertEquals("1", Bridge.answer(page, id));
        assertEquals(8, FakeCalendar.events.size());
        long morning = FakeCalendar.events.stream().filter(e -> hourOf(e) == 830).count();
        assertEquals(7, morning);
        assertTrue(FakeCalendar.events.stream().allMatch(e -> e.getAsString(CalendarContract.Events.TITLE).startsWith("【健康有宝】")));
        assertEquals(8, FakeCalendar.reminders.size());
    }

    @Test
    public void taskNotifyAsksForThePermissionAndWritesAfterTheUserAllows() throws Exception {
        Bridge.call(page, "taskNotify", new JSONObject());
        assertTrue(FakeCalendar.events.isEmpty());
        Fragment asker = activity.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        asker.onRequestPermissionsResult(42, CALENDAR, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Bridge.await(() -> FakeCalendar.events.size() == 8);
        assertEquals(8, FakeCalendar.events.size());
    }

    @Test
    public void theTaskTabRefreshesTomorrowsRemindersOnceADay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        OnBottomNavigationSelected main = KueRouter.INSTANCE.service("/main/service");
        ITaskFragment tab = (ITaskFragment) main.switchFragment("/module_task/index");
        Bridge.await(() -> FakeCalendar.events.size() == 2);
        assertEquals(2, FakeCalendar.events.size());
        tab.refresh();
        Bridge.await(() -> false);
        assertEquals(2, FakeCalendar.events.size());
    }

    @Test
    public void redBoxRainNotifyBooksTomorrowsRain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        String id = Bridge.call(page, "redBoxRainNotify", new JSONObject().put("f", "明日").put("f1", "20:00:00"));
        assertEquals("1", Bridge.answer(page, id));
        assertEquals(1, FakeCalendar.events.size());
        ContentValues rain = FakeCalendar.events.get(0);
        assertEquals(2000, hourOf(rain));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(rain.getAsLong(CalendarContract.Events.DTSTART));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void redBoxRainWithoutATimeBooksNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        String id = Bridge.call(page, "redBoxRainNotify", new JSONObject().put("f", "今日"));
        assertEquals("0", Bridge.answer(page, id));
        assertTrue(FakeCalendar.events.isEmpty());
    }

    @Test
    public void redBoxRainWithoutDataAnswersNoOnBothPaths() throws Exception {
        String asked = Bridge.call(page, "redBoxRainNotify", null);
        Fragment asker = activity.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        asker.onRequestPermissionsResult(42, CALENDAR, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Bridge.await(() -> {
            try { return Bridge.answer(page, asked) != null; } catch (Exception e) { return false; }
        });
        assertEquals("0", Bridge.answer(page, asked));
        String granted = Bridge.call(page, "redBoxRainNotify", "明日 20:00:00");
        assertEquals("0", Bridge.answer(page, granted));
        assertTrue(FakeCalendar.events.isEmpty());
    }
}
