package com.zm.module.walk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.XJ.healthytreasure.MainActivity;
import com.zm.common.router.KueRouter;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import service.OnBottomNavigationSelected;
import standin.StandInServer;
import standin.TestHosts;
import standin.WalkApi;

/** Starts the app on the stand-in server past the user agreement, and finds the walk and news tabs as the app does. */
final class WalkScreens {
    private WalkScreens() { }

    static StandInServer start() {
        return TestHosts.start();
    }

    /** A user with no newcomer task and no popup configured, so that no other dialog comes first in the pool. */
    static StandInServer startQuiet() {
        return quiet(start());
    }

    static StandInServer quiet(StandInServer server) {
        WalkApi.of(server).taskCoins.remove(11);
        WalkApi.of(server).pop.put("popup_time_type", 0);
        return server;
    }

    static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Ends a test as leaving the app does (its activities destroyed) and stops the server. */
    static void stop(StandInServer server) {
        TestHosts.stop(server);
    }

    /** The launcher activity of a user who agreed to the user agreement at an earlier start. */
    static MainActivity launch() throws InterruptedException {
        sp().edit().putBoolean("isShowedUserAgreement", true).putBoolean("isShowedUserZyAgreement", true).commit();
        MainActivity activity = TestHosts.open();
        await(() -> tab("/module_walk/index") != null && tab("/module_walk/index").getView() != null);
        return activity;
    }

    static Fragment tab(String path) {
        OnBottomNavigationSelected service = KueRouter.INSTANCE.service("/main/service");
        return service.getBottomNavigationFragment(path);
    }

    static Fragment switchTo(String path) {
        OnBottomNavigationSelected service = KueRouter.INSTANCE.service("/main/service");
        Fragment fragment = service.switchFragment(path);
        idle();
        return fragment;
    }

    /** The user the walk endpoints booked the most coins for (the app's one user). */
    static WalkApi.User user(StandInServer server) {
        return WalkApi.of(server).users.values().stream().max(java.util.Comparator.comparingInt(u -> u.coinsTotal)).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until [done] holds (requests run in the background), at most ~15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    /** Lets [millis] of app time pass on the main looper, with the background requests it starts. */
    static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The dialog shown under [tag] by the fragment manager, or null. */
    static DialogFragment shownDialog(FragmentManager manager, String tag) {
        Fragment fragment = manager == null ? null : manager.findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment)) return null;
        DialogFragment dialog = (DialogFragment) fragment;
        return dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }
}
