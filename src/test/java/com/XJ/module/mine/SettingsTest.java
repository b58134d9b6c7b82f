package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.zm.common.BaseActivity;
import com.zm.common.Kue;
import configs.ConfigsKt;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import standin.StandInServer;

/** Job 27: the settings page: switches stored, contact QQ from the server, cache size shown and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;
    private File cached;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cached = new File(BaseActivity.Companion.getActivity().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void switchesAreStoredAndTheQqComesFromTheServer() throws Exception {
        Fragment settings = Screens.push("/module_mine/index/setting", Screens.map());
        Screens.await(() -> Screens.text(settings, R.id.qq_text).length() > 0);
        assertEquals(Screens.ask(server, "/getContactQQ").getString("data"), Screens.text(settings, R.id.qq_text));

        CompoundButton ring = settings.requireView().findViewById(R.id.ring_switch);
        assertTrue(ring.isChecked());
        ring.performClick();
        CompoundButton push = settings.requireView().findViewById(R.id.checkIn_notification_switch);
        push.performClick();
        assertFalse(ConfigsKt.getSp(Kue.Companion.getKue()).getBoolean("ring_open", true));
        assertTrue(ConfigsKt.getSp(Kue.Companion.getKue()).getBoolean("push_open", false));

        // Android grants the normal permissions the manifest declares at install
        Context app = settings.requireContext().getApplicationContext();
        shadowOf((Application) app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        CompoundButton vibrate = settings.requireView().findViewById(R.id.vibrate_switch);
        vibrate.performClick(); // off
        vibrate.performClick(); // on again
        assertTrue(ConfigsKt.getSp(Kue.Companion.getKue()).getBoolean("vibrate_open", false));
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        Fragment settings = Screens.push("/module_mine/index/setting", Screens.map());
        Screens.await(() -> !Screens.text(settings, R.id.number_cache).isEmpty());
        assertNotEquals("0.00 KB", Screens.text(settings, R.id.number_cache));

        Screens.click(settings, R.id.clear_cache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> !cached.exists() && "0.00 KB".equals(Screens.text(settings, R.id.number_cache)));
        assertFalse(cached.exists());
        assertEquals("0.00 KB", Screens.text(settings, R.id.number_cache));
    }
}
