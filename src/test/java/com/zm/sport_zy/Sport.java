package com.zm.sport_zy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.MainActivity;
import com.zm.common.router.Animations;
import com.zm.common.router.KueRouter;
import com.zm.module.walk.core.TodayStepService;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Opens the app and drives it as a user of the sport screens does; the step sensor is the device stand-in. */
final class Sport {
    private static Sensor stepCounter;
    private static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    private Sport() { }

    /** Puts a step counter in the device, binds TodayStepService to it and starts the launcher. */
    static MainActivity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(stepCounter);
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> false, 10);
        return controller.get();
    }

    /** Closes the app, so its pages stop observing the app-wide live data. */
    static void close() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** The step counter sensor reads [total] steps since the phone started. */
    static void counter(float total) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder(stepCounter, new float[] {total}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Lets [ms] of app time pass on the main looper (handler polls, delayed posts). */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until [done] holds (background requests post back to it), at most [tenths] / 10 s. */
    static void await(BooleanSupplier done, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 100);
    }

    /** Opens a route the way the app does and returns the page on top. */
    static Fragment push(String path) throws InterruptedException {
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        KueRouter.INSTANCE.push(path, Collections.emptyMap(), Animations.NONE, true, true);
        idle();
        return KueRouter.INSTANCE.getCurrentFragment();
    }

    /** Taps a view; taps that open a page wait out KueRouter's 500 ms guard first. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        idle();
    }

    /** Row [i] of a list, after a layout pass of the list. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(i);
    }

    static android.content.SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    static Fragment top() {
        return KueRouter.INSTANCE.getCurrentFragment();
    }
}
