package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zm.module.walk.adapter.NewsAdapter;
import com.zm.module.walk.component.NewsChildFragment;
import com.zm.module.walk.data.AdViewEntity;
import com.zm.module.walk.data.NewsAdBaseEntity;
import com.zm.module.walk.data.NewsListEntity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** Job 14: the news tab lists the server's news with an ad slot every three items, refreshes and loads more. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.startQuiet();
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    private static String title(NewsAdBaseEntity item) {
        return ((NewsListEntity) item).getTitle();
    }

    @Test
    public void theNewsTabListsRefreshesAndLoadsMore() throws Exception {
        WalkScreens.launch();
        Fragment newsTab = WalkScreens.switchTo("/module_news/index");
        WalkScreens.await(() -> newsTab.getChildFragmentManager().findFragmentById(R.id.news_fragment) != null);
        NewsChildFragment child = (NewsChildFragment) newsTab.getChildFragmentManager().findFragmentById(R.id.news_fragment);
        WalkScreens.await(() -> child.getView() != null && adapter(child) != null && adapter(child).getData().size() > 0);
        List<NewsAdBaseEntity> data = adapter(child).getData();
        // ten news, an ad slot after the 1st, 4th, 7th and 10th
        assertEquals(14, data.size());
        assertEquals("养生资讯第1篇", title(data.get(0)));
        assertTrue(data.get(1) instanceof AdViewEntity);
        assertTrue(data.get(5) instanceof AdViewEntity);
        assertEquals("养生资讯第10篇", title(data.get(12)));

        SmartRefreshLayout refresh = child.requireView().findViewById(R.id.refreshView);
        refresh.autoLoadMore();
        WalkScreens.await(() -> adapter(child).getData().size() > 14);
        // the next ten, an ad slot after every third news counted on from the first page
        assertEquals(27, adapter(child).getData().size());
        assertEquals("养生资讯第11篇", title(adapter(child).getData().get(14)));
        assertTrue(adapter(child).getData().get(17) instanceof AdViewEntity);

        WalkScreens.pass(1000);
        refresh.autoRefresh();
        WalkScreens.await(() -> adapter(child).getData().size() == 14);
        assertEquals("养生资讯第21篇", title(adapter(child).getData().get(0)));
        RecyclerView list = child.requireView().findViewById(R.id.recyclerView);
        assertEquals(14, list.getAdapter().getItemCount());
    }

    private static NewsAdapter adapter(NewsChildFragment child) {
        RecyclerView list = child.requireView().findViewById(R.id.recyclerView);
        return (NewsAdapter) list.getAdapter();
    }
}
