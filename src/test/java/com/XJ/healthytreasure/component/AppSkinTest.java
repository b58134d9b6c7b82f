package com.XJ.healthytreasure.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.zm.lib.skinmanager.SkinManager;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ShellApi;
import standin.StandInServer;
import standin.TestHosts;

/** The app's skin comes from the server: downloaded and checked against its md5, only within its valid time. */
@RunWith(RobolectricTestRunner.class)
public class AppSkinTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestHosts.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(300);
        }
    }

    @Test
    public void aSkinInItsTimeIsDownloadedAndAnExpiredOneIsNot() throws Exception {
        byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        long now = System.currentTimeMillis() / 1000;
        File skin = new File(new File(app.getCacheDir(), "skin"), "skin");

        ShellApi.of(server).setSkin("expired", apk, now - 7200, now - 3600);
        SkinManager.getInstance().loadSkin("app_skin");
        idle(4);
        assertFalse(skin.length() > 0);

        ShellApi.of(server).setSkin("spring", apk, now - 60, now + 3600);
        SkinManager.getInstance().loadSkin("app_skin");
        idle(4);
        assertTrue(skin.exists());
        assertArrayEquals(apk, Files.readAllBytes(skin.toPath()));
    }
}
