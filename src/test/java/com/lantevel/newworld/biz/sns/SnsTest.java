/*
 * Opens the community screen and checks its list, whose row 0 is the hot topic banner, whose
 * middle rows are posts and whose last row is the footer. A first page is therefore 22 items
 * (banner, 20 posts, footer) and the full list 31. The UI tests call openSns first, which fills
 * the two fields. The last test builds SNSBannerPagerAdapter directly to check how topics split
 * into pages of eight and rows of four.
 */
package com.lantevel.newworld.biz.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.search.SearchActivity;
import com.lantevel.newworld.biz.sns.adapter.SNSBannerPagerAdapter;
import com.lantevel.newworld.biz.sns.data.SNSResultDecoder;
import com.lantevel.newworld.biz.tab.NZTabActivity;
import com.lantevel.newworld.biz.topic.TopicActivity;
import com.xs.meteor.json.SafeJSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The community tab: 3 hot topics, and the 29 articles of the open topics, newest first. */
public class SnsTest extends AppTestCase {

    /**
     * Set by openSns; null until it runs.
     */
    private SNSActivity sns;
    private RecyclerView list;

    private void openSns() {
        NZTabActivity tabs = start(NZTabActivity.class, intent(NZTabActivity.class));
        // SNSActivity is started with the intent held by the tab spec tagged "社区". It therefore
        // gets the same extras it would get when shown as that tab.
        sns = start(SNSActivity.class, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("社区")).getContentAsIntent());
        list = (RecyclerView) sns.findViewById(R.id.sns_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        advance(100);
        // Emptying the started-activity queue here means later assertNull(next()) and assertOpened
        // checks see only what the test itself starts.
        while (next() != null) {
            // drops what earlier screens started
        }
    }

    @Test
    public void showsHotTopicsAndPostsWithDividersPagesToTheLastPostAndRefreshes() {
        openSns();
        assertEquals(Arrays.asList("City Life", "Travel", "Tech"), texts(row(list, 0)));
        assertEquals(Arrays.asList("0", "赞", "小卡", "2024-06-02 16:00:00", "City note number 24: a short walk"
                + " through the town, a bakery, a bus stop and a park bench."), texts(row(list, 1)));
        RecyclerView.LayoutManager layout = list.getLayoutManager();
        // The first post has no top decoration and the second has a 1-pixel one. So a divider sits
        // only between posts, not under the banner.
        assertEquals(0, layout.getTopDecorationHeight(row(list, 1)));
        assertEquals(1, layout.getTopDecorationHeight(row(list, 2)));
        // the page's 20th post has its row, before the footer
        assertTrue(texts(row(list, 20)).get(4).startsWith("City note number 5:"));
        assertEquals("加载中…", footer(list));

        offline(() -> scrollToEnd(list)); // a next page that fails is asked again by the next scroll
        scrollToEnd(list);
        // 31 is the banner, all 29 posts and the footer, so the retried page brought the remaining
        // 9.
        waitFor(() -> list.getAdapter().getItemCount() == 31);
        assertEquals(Arrays.asList("1", "赞", "Bob"), texts(row(list, 27)).subList(0, 3));
        assertTrue(texts(row(list, 29)).get(4).startsWith("We left before sunrise"));
        scrollToEnd(list);
        waitFor(() -> "没有更多了".equals(footer(list)));
        // The scroll past the last post adds no rows; only the footer text changes.
        assertEquals(31, list.getAdapter().getItemCount());

        pull(list, sns.findViewById(R.id.sns_pull_refresh_view));
        // A refresh drops the later page and returns to the 22-item first page, with the footer
        // back to loading.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("加载中…", footer(list));
    }

    @Test
    public void hotTopicRowAndSearchBoxOpenTheirScreens() {
        openSns();
        // The banner's ViewPager holds pages whose children are rows of topics. Its second topic
        // in the first row is the one with id "2".
        ViewGroup topics = (ViewGroup) ((ViewGroup) row(list, 0).findViewById(R.id.meteor_loop_viewpager)).getChildAt(0);
        ((ViewGroup) topics.getChildAt(0)).getChildAt(1).performClick();
        assertOpened(TopicActivity.class, "id", "2");
        row(list, 1).performClick();
        assertOpened(DetailActivity.class, "id", "32");

        View search = sns.findViewById(R.id.sns_search_headview_input);
        long t = SystemClock.uptimeMillis();
        // A press alone must open nothing; only the release that completes the tap starts the
        // search screen.
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(next());
        search.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertOpened(SearchActivity.class);
    }

    @Test
    public void hotTopicBannerHoldsEightTopicsAPageInRowsOfFour() throws Exception {
        List<SNSResultDecoder.SNSTopic> hot = new ArrayList<>();
        // Nine topics, one more than a page holds, so the adapter needs a second page.
        for (int i = 1; i <= 9; i++) {
            hot.add(new SNSResultDecoder.SNSTopic(new SafeJSONObject("{\"id\":\"" + i + "\",\"title\":\"T" + i
                    + "\",\"image\":[{\"url\":\"\"}]}")));
        }
        SNSBannerPagerAdapter pages = new SNSBannerPagerAdapter(hot);
        // With eight topics a page, 9 topics give 2 pages.
        assertEquals(2, pages.getCount());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewGroup first = (ViewGroup) pages.instantiateItem(container, 0);
        ViewGroup second = (ViewGroup) pages.instantiateItem(container, 1);
        assertEquals(Arrays.asList("T1", "T2", "T3", "T4"), texts(first.getChildAt(0)));
        assertEquals(Arrays.asList("T5", "T6", "T7", "T8"), texts(first.getChildAt(1)));
        // The second page holds one row, which carries the ninth topic alone.
        assertEquals(1, second.getChildCount());
        assertEquals(Arrays.asList("T9"), texts(second));
    }
}
