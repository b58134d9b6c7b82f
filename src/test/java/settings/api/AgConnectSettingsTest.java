package settings.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.instance.AgConnectInstance;
import config.core.AgConnectConfig;
import config.core.ConfigSource;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 41: the AGConnect facades read a configuration source through the instance, config and settings. */
@RunWith(RobolectricTestRunner.class)
public class AgConnectSettingsTest {

    @Test
    public void settingsComeFromTheAddedConfigSource() {
        Application app = RuntimeEnvironment.getApplication();
        AgConnectInstance.init(app);
        AgConnectConfig config = AgConnectInstance.getInstance().getService(AgConnectConfig.class);
        config.addSource(new ConfigSource(app) {
            @Override
            public InputStream openStream(Context context) {
                String json = "{\"client\":{\"app_id\":\"10086\"},\"region\":\"CN\",\"settings\":{\"ad\":{\"splash\":"
                        + "{\"value\":\"on_start\",\"switch\":true,\"flag_enabled\":true},\"banner\":{\"locked\":\"true\"}}}}";
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }
        });

        assertEquals("10086", config.getString("client/app_id"));
        assertEquals("on_start", AgConnectSettings.getStringValue("ad", "splash"));
        assertTrue(AgConnectSettings.isSwitchOn("ad", "splash"));
        assertTrue(AgConnectSettings.isFlagEnabled("ad", "splash"));
        assertTrue(AgConnectSettings.isLocked("ad", "banner"));
        assertFalse(AgConnectSettings.isSwitchOn("ad", "none"));
        assertEquals("", AgConnectSettings.getStringValue("video", "splash"));

        SettingsStore.setPrimary("user_42");
        assertEquals("user_42", SettingsStore.getPrimary());
        assertEquals("10086", SettingsStore.getAppId());
        assertEquals("CN", SettingsStore.getRegion());
    }
}
