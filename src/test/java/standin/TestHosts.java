package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import app.MyApplication;
import com.zm.common.repository.http.HostHelper;
import com.zm.common.repository.http.Hosts;
import com.zm.common.util.DialogPoolManager;
import com.zm.module.walk.core.TodayStepService;
import okhttp3.HttpUrl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server and points the app's server host at it through the app's dynamic domains (as a cached
 * domain.json would), and lets the step service bind as the device would.
 */
public final class TestHosts {
    private TestHosts() { }

    public static StandInServer start() {
        StandInServer server = StandInServer.start();
        DialogPoolManager.INSTANCE.destroy("main"); // the process's dialog queue starts empty, as at a fresh start
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"); // as the device sets it
        // the domain list's own host (InitWorker) reaches the stand-in as this machine's http proxy; 127.0.0.1 is not proxied
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(HttpUrl.parse(server.url()).port()));
        Hosts.INSTANCE.getDynamicHostMap().put(MyApplication.HOST_KEY, HttpUrl.parse(server.url()));
        // under @LazyApplication the app is created here, so its start-up requests go to the stand-in too
        Application app = RuntimeEnvironment.getApplication();
        HostHelper.INSTANCE.saveHost("{\"" + MyApplication.HOST_KEY + "\":\"" + server.url() + "\"}", app);
        TodayStepService steps = Robolectric.setupService(TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), steps.onBind(null));
        return server;
    }
}
