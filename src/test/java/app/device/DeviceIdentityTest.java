package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import magicx.device.model.StateModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ReportApi;
import standin.StandInServer;
import standin.TestHosts;

/** Job 40: the device id comes from the server, install is counted once per device, the channel (qid) is taken over. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    private static final String ANDROID_ID = "9774d56d682e549c";
    private StandInServer server;
    private ReportApi api;
    private Application app;

    @Before
    public void setUp() {
        server = TestHosts.start();
        api = ReportApi.of(server);
        app = RuntimeEnvironment.getApplication();
        if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        AppConfig config = new AppConfig();
        config.qid = "install_qid";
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
    public void getsTheDeviceIdFromTheServerAndInstallIsCountedOnce() {
        AtomicBoolean received = new AtomicBoolean();
        DeviceIdentity.requestDeviceId(() -> received.set(true));
        await(received::get);
        assertEquals(api.udis.get(ANDROID_ID), DeviceInfo.getUniqueDeviceId());
        assertFalse(DeviceInfo.getUniqueDeviceId().isEmpty());

        DeviceIdentity.reportInstall();
        DeviceIdentity.reportInstall();
        await(() -> api.installReports == 2);
        assertEquals(1, api.installs.size());
        assertEquals("install_qid", api.channels.get(ANDROID_ID));
    }

    @Test
    public void aChannelFromTheServerReplacesTheQidAndEndsTheQuestions() {
        api.channels.put(ANDROID_ID, "channel_7");
        AtomicReference<Map<String, String>> update = new AtomicReference<>();
        AtomicBoolean changed = new AtomicBoolean();
        DeviceIdentity.requestQid((isChanged, data) -> { changed.set(isChanged); update.set(data); });
        await(() -> update.get() != null);
        assertTrue(changed.get());
        assertEquals("channel_7", DeviceInfo.getChannelQid());
        assertFalse(StateModel.isChannelUpdate(app));
    }

    private static void await(BooleanSupplier condition) {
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
