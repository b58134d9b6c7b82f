package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import app.MyApplication;
import com.XJ.healthytreasure.MainActivity;
import com.zm.common.repository.http.HostHelper;
import com.zm.common.repository.http.Hosts;
import com.zm.common.util.DialogPoolManager;
import com.zm.module.walk.core.TodayStepService;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server and points the app's server host at it through the app's dynamic domains (as a cached
 * domain.json would), and lets the step service bind as the device would.
 */
public final class TestHosts {
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private TestHosts() { }

    /** The launcher activity, started as the user starts the app. */
    public static MainActivity open() {
        return keep(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The launcher activity, restored from [savedState] as the system restarts it. */
    public static MainActivity open(Bundle savedState) {
        return keep(Robolectric.buildActivity(MainActivity.class).setup(savedState));
    }

    private static MainActivity keep(ActivityController<MainActivity> controller) {
        opened.add(controller);
        return controller.get();
    }

    /**
     * Ends a test as leaving the app does: its launchers are destroyed, so that their pages stop observing the app's
     * shared LiveData (Robolectric keeps static singletons from test to test), and the server stops.
     */
    public static void stop(StandInServer server) {
        for (ActivityController<MainActivity> controller : opened) controller.pause().stop().destroy();
        opened.clear();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        server.stop();
    }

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
