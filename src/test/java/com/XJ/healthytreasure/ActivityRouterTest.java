package com.XJ.healthytreasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.android.sdk.AppActivity;
import com.sina.weibo.UserActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 41: a URI that printActivityUris prints opens that activity through openDeepLink. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    @Test
    public void aPrintedActivityUriOpensThatActivity() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String uri = new Intent(activity, UserActivity.class).toUri(0);
        ActivityRouter.INSTANCE.printActivityUris(activity);

        ActivityRouter.INSTANCE.openDeepLink(activity, uri);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
    }
}
