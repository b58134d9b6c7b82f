package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import app.device.AppConfig;
import app.device.DeviceIdentity;
import app.report.db.LogDatabase;
import com.android.sdk.report.ReportConfig;
import helpers.DataReportHelper;
import helpers.EventTracker;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ReportApi;
import standin.StandInServer;
import standin.TestHosts;

/** Job 39: tracked events go to table_log and are uploaded in batches of 30; black-listed ones are not kept or sent. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        app = RuntimeEnvironment.getApplication();
        if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EventReporter.instance = null;
        EventReporter.blackListConfig = null;
        Field db = LogDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AppConfig config = new AppConfig();
        config.qid = "test_qid";
        config.appId = "10001";
        config.app = "healthytreasure";
        config.secretKey = "secret";
        config.appHost = server.url() + "/";
        config.activeHost = server.url() + "/";
        DeviceIdentity.init(app, config);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trackedEventsAreUploadedInABatchOfThirtyAndBlackListedOnesAreDropped() {
        ReportApi api = ReportApi.of(server);
        api.blackSubEvents.put("user_action", Collections.singletonList("blocked_click"));
        DataReportHelper.INSTANCE.init(app);
        await(() -> EventReporter.blackListConfig != null);

        EventTracker.INSTANCE.track("user_action", Arrays.asList("null", "blocked_click", "null", "null"), "");
        for (int i = 0; i < 29; i++) EventTracker.INSTANCE.track("user_action", Arrays.asList("null", "wd_show", "" + i, "null"), "");
        await(() -> pending() == 29);
        assertTrue(api.uploads.isEmpty());

        EventTracker.INSTANCE.track("user_action", Arrays.asList("null", "wd_show", "29", "null"), "");
        await(() -> api.subEvents.size() == 30);
        assertEquals(Collections.singletonList("app"), api.uploads);
        assertTrue(api.subEvents.stream().allMatch("user_action/wd_show"::equals));
        await(() -> rows() == 0);
    }

    @Test
    public void aBlackListedActionIsNotSentAndAnotherIs() {
        ReportApi api = ReportApi.of(server);
        api.blackActs.add("extra_gold_coins");
        DataReportHelper.INSTANCE.init(app);
        await(() -> EventReporter.blackListConfig != null);

        DataReportHelper.INSTANCE.report("extra_gold_coins", Collections.singletonMap("campaign_id", "lottery"));
        DataReportHelper.INSTANCE.report("newrednotice_show", Collections.singletonMap("campaign_id", "newred"));
        await(() -> api.actions.size() == 1);
        long settle = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settle);
        assertEquals(Collections.singletonList("newrednotice_show"), api.actions);
    }

    @Test
    public void aReporterCanBeStartedFromAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(EventReporter.init(activity, new ReportConfig(), null));
    }

    private long pending() {
        return count("select count(*) from table_log where state = 0");
    }

    private long rows() {
        return count("select count(*) from table_log");
    }

    private long count(String sql) {
        try (Cursor cursor = LogDatabase.getInstance(app).rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
