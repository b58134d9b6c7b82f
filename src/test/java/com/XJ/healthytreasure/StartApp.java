package com.XJ.healthytreasure;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.StandInServer;
import standin.TestHosts;

/**
 * The README's start command: starts the stand-in server, then the app on a device with an ANDROID_ID, opens the launcher
 * as a user would, prints the texts on screen and draws target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    @Test
    public void start() throws Exception {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        StandInServer server = TestHosts.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 6; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
                Thread.sleep(300);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            System.out.println("== screen: " + activity.getClass().getName());
            print(root);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) drawDialogs(fragment, canvas);
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
            System.out.println("== server calls: " + server.log);
            System.out.println("== udi: " + configs.Constants.INSTANCE.getUDI());
        } finally {
            server.stop();
        }
    }

    private static void drawDialogs(Fragment fragment, Canvas canvas) {
        FragmentManager children = fragment.isAdded() ? fragment.getChildFragmentManager() : null;
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing()) {
            View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            System.out.println("== dialog: " + fragment.getClass().getName());
            print(dialog);
            canvas.save();
            canvas.translate((canvas.getWidth() - dialog.getWidth()) / 2f, (canvas.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        if (children != null) for (Fragment child : children.getFragments()) drawDialogs(child, canvas);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
