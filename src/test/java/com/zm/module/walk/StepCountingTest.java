package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.MainActivity;
import com.zm.module.walk.component.MyReceiver;
import com.zm.module.walk.core.ISportStepInterface;
import com.zm.module.walk.core.TodayStepService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import standin.StandInServer;

/** Job 8: the step service counts the step sensor; the walk tab shows today's steps and saves them; the notification tap. */
@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {
    private StandInServer server;
    private SensorManager sensors;
    private Sensor counter;

    @Before
    public void setUp() {
        server = WalkScreens.startQuiet();
        sensors = (SensorManager) WalkScreens.app().getSystemService(Context.SENSOR_SERVICE);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    private void walk(float counterValue) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {counterValue}).setTimestamp(1).build());
    }

    private static int steps(ServiceController<TodayStepService> service) throws Exception {
        return ISportStepInterface.Stub.asInterface(service.get().onBind(null)).getCurrentTimeSportStep();
    }

    @Test
    public void stepsCountedByTheServiceShowOnTheWalkTabAndAreSaved() throws Exception {
        ServiceController<TodayStepService> service = Robolectric.buildService(TodayStepService.class).create();
        walk(5000);
        walk(5123);
        shadowOf(WalkScreens.app()).setComponentNameAndServiceForBindService(
                new ComponentName(WalkScreens.app(), TodayStepService.class), service.get().onBind(null));
        WalkScreens.launch();
        Fragment walkTab = WalkScreens.tab("/module_walk/index");
        WalkScreens.await(() -> "123".equals(WalkScreens.text(walkTab.requireView(), R.id.txt_walk_number)));
        assertEquals("123", WalkScreens.text(walkTab.requireView(), R.id.txt_walk_number));
        WalkScreens.await(() -> standin.WalkApi.of(server).users.values().stream().anyMatch(u -> u.steps == 123));
        assertTrue(standin.WalkApi.of(server).users.values().stream().anyMatch(u -> u.steps == 123));
        assertEquals(123L, WalkScreens.sp().getLong("StepSum", 0));

        walk(5200);
        WalkScreens.await(() -> "200".equals(WalkScreens.text(walkTab.requireView(), R.id.txt_walk_number)));
        assertEquals("200", WalkScreens.text(walkTab.requireView(), R.id.txt_walk_number));
        boolean started = false;
        for (Intent intent; (intent = shadowOf(WalkScreens.app()).getNextStartedService()) != null; ) {
            started |= TodayStepService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(started);
    }

    @Test
    public void aRebootKeepsTodaysStepsAndCountsOnFromTheNewCounter() throws Exception {
        ServiceController<TodayStepService> service = Robolectric.buildService(TodayStepService.class).create();
        walk(8000);
        walk(8300);
        assertEquals(300, steps(service));
        service.destroy();

        // after the reboot the sensor counts from 0 again; the boot receiver starts the service with the boot flag
        ServiceController<TodayStepService> restarted = Robolectric.buildService(TodayStepService.class,
                new Intent().putExtra("intent_name_boot", true)).create().startCommand(0, 1);
        assertEquals(300, steps(restarted));
        walk(20);
        walk(70);
        assertEquals(350, steps(restarted));
    }

    @Test
    public void theStepRingBuiltInCodeDrawsWithItsDefaultWidth() {
        com.zm.module.walk.component.CirclePercentView ring = new com.zm.module.walk.component.CirclePercentView(WalkScreens.app());
        ring.measure(android.view.View.MeasureSpec.makeMeasureSpec(220, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(220, android.view.View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 220, 220);
        ring.setPercentage(40f);
        ring.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(220, 220, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theStepNotificationTapOpensTheAppOnTheTaskTab() throws Exception {
        MainActivity activity = WalkScreens.launch();
        WalkScreens.sp().edit().putBoolean("NEWCOMER", false).commit();
        new MyReceiver().onReceive(WalkScreens.app(), new Intent(WalkScreens.app(), MyReceiver.class));
        WalkScreens.idle();
        Intent started = shadowOf(WalkScreens.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Fragment task = WalkScreens.tab("/module_task/index");
        assertTrue(task != null && task.isAdded() && !task.isHidden());
        assertTrue(activity != null);
    }
}
