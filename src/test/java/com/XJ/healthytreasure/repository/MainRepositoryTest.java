package com.XJ.healthytreasure.repository;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import com.XJ.healthytreasure.data.NavTabEntity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;
import standin.TestHosts;

/** Without the server the tabs come from the stored copy, and from the built-in ones when that copy has too few. */
@RunWith(RobolectricTestRunner.class)
public class MainRepositoryTest {

    private static String names(List<NavTabEntity> tabs) {
        StringBuilder names = new StringBuilder();
        for (NavTabEntity tab : tabs) names.append(tab.getName()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void withoutTheServerTheStoredTabsThenTheBuiltInOnesAreUsed() {
        StandInServer server = TestHosts.start();
        server.stop();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
        sp.edit().putString("SP_NAV_CONFIG", "{\"data\":[{\"name\":\"任务\",\"path\":\"/module_task/index\"},"
                + "{\"name\":\"走路\",\"path\":\"/module_walk/index\"},{\"name\":\"我的\",\"path\":\"/module_mine/index\"}]}").commit();
        assertEquals("任务 走路 我的", names(MainRepository.INSTANCE.getNavTabs()));

        sp.edit().putString("SP_NAV_CONFIG", "{\"data\":[{\"name\":\"任务\",\"path\":\"/module_task/index\"}]}").commit();
        assertEquals("走路 资讯 任务 我的 活动", names(MainRepository.INSTANCE.getNavTabs()));
    }
}
