package com.XJ.healthytreasure.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.MainActivity;
import com.XJ.healthytreasure.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zm.common.router.KueRouter;
import com.zm.module.walk.core.TodayStepService;
import component.BackDialog;
import configs.Constants;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import service.OnBottomNavigationSelected;
import standin.ShellApi;
import standin.StandInServer;
import standin.TestHosts;
import standin.WalkApi;

/** The main page: tabs from the server, switching them, back, and the location. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestHosts.start();
        // the walk tab binds the step service, as on a device
        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), steps.onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the launcher as the user does; the test closes it at its end. */
    private MainActivity launch(Intent intent) {
        controller = (intent == null ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent)).setup();
        return controller.get();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
        }
    }

    private SharedPreferences sp() {
        return app.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    private static MainFragment mainOf(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no MainFragment");
    }

    /** Whether the activity started the home screen since last asked (other started intents are passed over). */
    private static boolean wentHome(MainActivity activity) {
        boolean home = false;
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            home |= i.hasCategory(Intent.CATEGORY_HOME);
        }
        return home;
    }

    private static boolean shown(Fragment tab) {
        return tab != null && tab.isAdded() && !tab.isHidden();
    }

    @Test
    public void tabsComeFromTheServerAndSwitchByTapAndThroughTheProvider() throws Exception {
        ShellApi.of(server).navTabs.get(1).put("name", "头条");
        MainActivity activity = launch(null);
        idle(6);
        MainFragment main = mainOf(activity);
        BottomNavigationView nav = main.requireView().findViewById(R.id.bottom_navigation);
        assertEquals("头条", nav.getMenu().findItem(R.id.navigation_1).getTitle().toString());
        assertTrue(nav.getMenu().findItem(R.id.navigation_3).isVisible());
        assertTrue(sp().getString("SP_NAV_CONFIG", "").contains("头条"));
        OnBottomNavigationSelected service = KueRouter.INSTANCE.service("/main/service");
        Fragment walk = service.getBottomNavigationFragment("/module_walk/index");
        assertTrue(shown(walk));

        nav.findViewById(R.id.navigation_3).performClick();
        idle(2);
        assertEquals(R.id.navigation_3, nav.getSelectedItemId());
        assertTrue(shown(service.getBottomNavigationFragment("/module_mine/index")));
        assertFalse(shown(walk));

        Fragment news = service.switchFragment("/module_news/index");
        idle(2);
        assertEquals(R.id.navigation_1, nav.getSelectedItemId());
        assertTrue(shown(news));
        assertFalse(shown(service.getBottomNavigationFragment("/module_mine/index")));
    }

    @Test
    public void aTabWithoutAPageIsLeftOutAndTheTabsAfterItOpenTheirOwnPages() throws Exception {
        ShellApi.of(server).navTabs.get(1).put("path", "/module_none/index");
        MainActivity activity = launch(null);
        idle(6);
        BottomNavigationView nav = mainOf(activity).requireView().findViewById(R.id.bottom_navigation);
        MenuItem mine = null;
        for (int i = 0; i < nav.getMenu().size(); i++) {
            if ("我的".contentEquals(nav.getMenu().getItem(i).getTitle())) mine = nav.getMenu().getItem(i);
        }

        nav.findViewById(mine.getItemId()).performClick();
        idle(2);
        OnBottomNavigationSelected service = KueRouter.INSTANCE.service("/main/service");
        assertTrue(shown(service.getBottomNavigationFragment("/module_mine/index")));
        assertFalse(shown(service.getBottomNavigationFragment("/module_task/active")));
    }

    @Test
    public void backShowsTheBackDialogOnceADay() throws Exception {
        sp().edit().putBoolean("isShowedUserAgreement", true).commit();
        // a user with no newcomer task and no popup, so that the back dialog is first in the dialog pool
        WalkApi.of(server).taskCoins.remove(11);
        WalkApi.of(server).pop.put("popup_time_type", 0);
        MainActivity activity = launch(null);
        idle(6);
        MainFragment main = mainOf(activity);
        activity.onBackPressed();
        idle(4);
        BackDialog dialog = (BackDialog) main.getChildFragmentManager().findFragmentByTag("back");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(sp().getLong("onBackPress_" + Constants.INSTANCE.getUID(), 0) > System.currentTimeMillis());

        assertFalse(wentHome(activity));
        dialog.requireView().findViewById(R.id.back_dialog_exit).performClick();
        idle(1);
        assertTrue(wentHome(activity));
    }

    @Test
    public void afterTheDialogTodayASecondBackExits() throws Exception {
        sp().edit().putBoolean("isShowedUserAgreement", true)
                .putLong("onBackPress_" + Constants.INSTANCE.getUID(), System.currentTimeMillis() + 3_600_000L).commit();
        MainActivity activity = launch(null);
        idle(6);
        activity.onBackPressed();
        idle(1);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(wentHome(activity));
        activity.onBackPressed();
        idle(1);
        assertTrue(wentHome(activity));
    }

    /** The device's geocoder: a place in Haidian, Beijing. */
    @Implements(Geocoder.class)
    public static class HaidianGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            address.setSubLocality("海淀区");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** The same place where the geocoder knows no district. */
    @Implements(Geocoder.class)
    public static class NoDistrictGeocoder extends HaidianGeocoder {
        @Implementation
        @Override
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = super.getFromLocation(latitude, longitude, maxResults);
            addresses.get(0).setSubLocality("");
            return addresses;
        }
    }

    /** The user has agreed and allows the location; the device was last located in Haidian. */
    private void locatedInHaidian() {
        sp().edit().putBoolean("isShowedUserAgreement", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    @Config(shadows = HaidianGeocoder.class)
    public void theLocationGivesTheCityCode() throws Exception {
        locatedInHaidian();
        launch(null);
        idle(6);
        assertEquals("101010200#海淀", sp().getString("location_info", ""));
        assertEquals("116.3,39.96", Constants.INSTANCE.getLOCATION_LONLAT());
        assertFalse(Constants.INSTANCE.getLOCATION().isEmpty());
    }

    @Test
    @Config(shadows = NoDistrictGeocoder.class)
    public void aLocationWithoutADistrictGivesTheCitysCode() throws Exception {
        locatedInHaidian();
        launch(null);
        idle(6);
        assertEquals("101010100#北京", sp().getString("location_info", ""));
    }
}
