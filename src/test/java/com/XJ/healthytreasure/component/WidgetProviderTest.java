package com.XJ.healthytreasure.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.XJ.healthytreasure.MainActivity;
import com.XJ.healthytreasure.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import configs.Constants;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import standin.StandInServer;
import standin.TestHosts;
import standin.WalkApi;
import utils.LunarConverter;

/** Job 36: the home-screen widget shows steps, weather, lunar date, city and the activity; its taps open MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private static final String CALENDAR = "{\"yellow_calendar\":{\"should\":\"出行\",\"avoid\":\"熬夜\"},"
            + "\"icon_conf\":[{\"text\":\"签到\",\"button_text\":\"去签到\",\"icon_url\":\"\",\"target_url\":\"/module_task/index\"},"
            + "{\"text\":\"走路\",\"button_text\":\"去兑换\",\"icon_url\":\"\",\"target_url\":\"/module_walk/index\"}]}";

    private StandInServer server;
    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        server = TestHosts.start();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        Constants.INSTANCE.setIntentKey("none"); // a tapped url waits for MainActivity, which these tests do not start
        server.stop();
    }

    @Test
    public void addedWidgetFetchesWeatherAndCalendarAndAnUpdateShowsThemWithStepsCityAndLunarDate() throws Exception {
        sp.edit().putString("location_info", "101010100#北京").putLong("StepSum", 12345L).commit();

        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        waitFor(() -> sp.contains("weather_hour_24") && sp.contains("__calendar__") && widgetTaskDone());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View view = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.app_widget_layout));

        assertEquals("12345", text(view, R.id.tv_setup));
        assertEquals("7.41公里", text(view, R.id.tv_qu_ling_reliang));
        assertEquals("北京", text(view, R.id.tv_location));
        JsonObject now = find(serverData("weather/getHour24").getAsJsonObject().getAsJsonArray("data"),
                "weather_hour", new SimpleDateFormat("HH:00").format(new Date()));
        assertEquals(now.get("temperature").getAsString() + "°", text(view, R.id.temperature));
        assertEquals(now.get("weather").getAsString(), text(view, R.id.weather));
        JsonObject tomorrow = find(serverData("weather/getDay15").getAsJsonArray(), "weather_date",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000)));
        assertEquals(tomorrow.get("max_temperature").getAsString() + "°", text(view, R.id.temperature_2));
        assertEquals(tomorrow.get("day_weather").getAsString(), text(view, R.id.weather_2));
        JsonObject calendar = serverData("weather/getYellowCalendar").getAsJsonObject();
        assertEquals(calendar.getAsJsonObject("yellow_calendar").get("should").getAsString(), text(view, R.id.widget_good_day));
        assertEquals(calendar.getAsJsonArray("icon_conf").get(0).getAsJsonObject().get("text").getAsString(),
                text(view, R.id.widget_activity_tips));
        Calendar today = Calendar.getInstance();
        LunarConverter.Lunar lunar = LunarConverter.INSTANCE.solarToLunar(
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals("农历 " + lunar.getLunarMonth() + lunar.getLunarDay(), text(view, R.id.widget_today));
    }

    /** the task "add the widget to the home screen" (43) is finished on the server */
    private boolean widgetTaskDone() {
        return WalkApi.of(server).users.values().stream().anyMatch(u -> u.taskStatus.getOrDefault(43, 0) == 1);
    }

    @Test
    public void tapOnAConfiguredActivityOpensMainActivityWithItsUrlAndTurnsToTheNextActivity() {
        sp.edit().putString("__calendar__", CALENDAR).commit();

        new WidgetProvider().onReceive(app, new Intent(app, WidgetProvider.class)
                .setAction(WidgetProvider.WIDGET_CLICK_ACTIVITY_ACTION).putExtra("url", "/module_task/index"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/module_task/index", started.getStringExtra("push"));
        assertEquals(1, sp.getInt("__calendar_index__", 0));
    }

    @Test
    public void tapWithAUrlTheCalendarDoesNotListOnlyOpensMainActivity() {
        sp.edit().putString("__calendar__", CALENDAR).commit();

        new WidgetProvider().onReceive(app, new Intent(app, WidgetProvider.class)
                .setAction(WidgetProvider.WIDGET_CLICK_ACTIVITY_ACTION).putExtra("url", "https://elsewhere.example/"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("push"));
    }

    @Test
    public void emptyStoredWeatherListsShowNoWeather() {
        sp.edit().putString("weather_hour_24", "[]").putString("weather_day_15", "[]").commit();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View view = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.app_widget_layout));

        assertEquals("N/A", text(view, R.id.temperature));
        assertEquals("N/A", text(view, R.id.temperature_2));
    }

    @Test
    public void lunarDatesFollowTheChineseCalendarIncludingLeapMonths() {
        assertLunar("正月", "初一", 2024, 2, 10);
        assertLunar("闰二月", "初一", 2023, 3, 22);
        assertLunar("腊月", "廿九", 2025, 1, 28);
        assertLunar("八月", "十五", 2025, 10, 6);
    }

    private static void assertLunar(String month, String day, int y, int m, int d) {
        LunarConverter.Lunar lunar = LunarConverter.INSTANCE.solarToLunar(y, m, d);
        assertEquals(y + "-" + m + "-" + d, month + day, lunar.getLunarMonth() + lunar.getLunarDay());
    }

    private JsonElement serverData(String path) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"city_code\":\"101010100\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        JsonObject found = list.get(list.size() - 1).getAsJsonObject();
        for (JsonElement e : list) if (value.equals(e.getAsJsonObject().get(key).getAsString())) found = e.getAsJsonObject();
        return found;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
