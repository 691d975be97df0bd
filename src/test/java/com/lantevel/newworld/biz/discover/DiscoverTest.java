/*
 * Exercises DiscoverActivity, whose tab strip and ViewPager hold one page per topic from
 * InitDataModel's discover result, and DiscoverResultActivity for a single topic. Each test waits
 * for list sizes that count a banner and sometimes a footer around 20-article pages. It then
 * scrolls or pulls through AppTestCase helpers and checks which screens row, avatar and search-box
 * taps open.
 */
package com.lantevel.newworld.biz.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.discover.adapter.DiscoverRecyclerViewAdapter;
import com.lantevel.newworld.biz.init.InitDataModel;
import com.lantevel.newworld.biz.search.SearchActivity;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.lantevel.newworld.biz.user.UserActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverTest extends AppTestCase {

    /** The list of the pager's page i (FragmentPagerAdapter names its fragments after the pager and the position). */
    private static RecyclerView page(DiscoverActivity discover, int i) {
        // This works only once the pager has created that page's fragment. For a page it has not
        // yet instantiated, findFragmentByTag returns null.
        return (RecyclerView) discover.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.discover_viewpager + ":" + i).getView().findViewById(R.id.discover_recyclerView);
    }

    @Test
    public void discoverShowsATabPerTopicWithItsArticlesAndPages() throws Exception {
        // The tabs are built from InitDataModel's discover result, so the test waits for it before
        // starting the activity.
        waitFor(() -> InitDataModel.getInstance().getDiscoverResult() != null);
        DiscoverActivity discover = start(DiscoverActivity.class, intent(DiscoverActivity.class));
        View titles = discover.findViewById(R.id.discover_scroll_tab_titleview);
        ViewPager pager = (ViewPager) discover.findViewById(R.id.discover_viewpager);
        assertEquals(Arrays.asList("City Life", "Travel", "Tech", "美食"), texts(titles));
        assertEquals(4, pager.getAdapter().getCount());

        RecyclerView city = page(discover, 0);
        waitFor(() -> city.getAdapter().getItemCount() == 22); // banner, 20 articles, footer
        assertTrue(texts(city.getChildAt(0)).contains("Streets, markets and rooftops of our town"));
        View row = city.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 is article 32 by user 3. The row tap and the avatar tap each start a screen with
        // that id.
        assertTrue(texts(row).containsAll(Arrays.asList("小卡", "City note 24", "分享", "赞", "评论")));
        row.performClick();
        assertOpened(DetailActivity.class, "id", "32");
        row.findViewById(R.id.topic_item_avatar).performClick();
        assertOpened(UserActivity.class, "id", "3");
        // The first scroll to the end adds 6 items (22 to 28). The next one adds none, and the
        // footer text becomes 没有更多了.
        scrollToEnd(city);
        waitFor(() -> city.getAdapter().getItemCount() == 28);
        scrollToEnd(city);
        waitFor(() -> texts(city).contains("没有更多了"));

        ArrayList<View> tab = new ArrayList<>();
        // Tabs are found by their label. After the click, advance(1000) lets the pager settle on
        // page 2.
        titles.findViewsWithText(tab, "Tech", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        advance(1000);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView tech = page(discover, 2);
        waitFor(() -> tech.getAdapter().getItemCount() == 4);
        assertTrue(texts(tech.getChildAt(0)).contains("Gadgets and gear, editors only"));
        List<TopicResultDecode.TopicItem> items = ((DiscoverRecyclerViewAdapter) tech.getAdapter()).getItems();
        // Titles are read from the adapter's items, which checks the order the Tech articles
        // arrive in.
        assertEquals("Paper robots for kids|A phone that folds", items.get(0).mTitle + "|" + items.get(1).mTitle);

        View box = discover.findViewById(R.id.discover_search_headview_input);
        // A touch down alone starts nothing. Only the matching up event opens SearchActivity.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(null, next());
        box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertOpened(SearchActivity.class);
    }

    @Test
    public void aFailedRefreshLeavesPagingOnAndARefreshedRowWithoutImagesShowsNoPicture() throws Exception {
        waitFor(() -> InitDataModel.getInstance().getDiscoverResult() != null);
        DiscoverActivity discover = start(DiscoverActivity.class, intent(DiscoverActivity.class));
        RecyclerView city = page(discover, 0);
        waitFor(() -> city.getAdapter().getItemCount() == 22);
        // a pull that fails leaves the next scroll free to load the next page
        pullOffline(city, (View) city.getParent());
        scrollToEnd(city);
        waitFor(() -> city.getAdapter().getItemCount() == 28);

        // Polls, advancing 200 each round, until row 1 shows a drawable. The later null check then
        // proves the picture was cleared rather than never loaded.
        waitFor(() -> {
            advance(200);
            return ((ImageView) row(city, 1).findViewById(R.id.topic_item_image)).getDrawable() != null;
        });
        // a row that showed a picture, refreshed to an article without images, shows none
        call("GET", "http://app.example/index.php/user/login?username=bob&password=bob123", "");
        call("POST", "http://app.publisher.example/index.php/article/add", "topic_id=1&content=Words only");
        pull(city, (View) city.getParent());
        waitFor(() -> texts(row(city, 1)).contains("Words only"));
        advance(300);
        assertNull(((ImageView) row(city, 1).findViewById(R.id.topic_item_image)).getDrawable());
    }

    @Test
    public void topicResultListsATopicPagesAndRefreshes() throws Exception {
        DiscoverResultActivity result = start(DiscoverResultActivity.class,
                intent(DiscoverResultActivity.class).putExtra("id", "1"));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.discover_result_recylerview);
        // Here 20 articles give 21 items, while the discover page counts 22 for the same first
        // page.
        waitFor(() -> list.getAdapter().getItemCount() == 21); // banner row, 20 articles
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(row).containsAll(Arrays.asList("City note 24", "分享", "赞", "评论")));
        row.performClick();
        assertOpened(DetailActivity.class, "id", "32");
        // a pull that fails leaves the next scroll free to load the next page
        View pullView = result.findViewById(R.id.discover_result_pull_refresh_view);
        pullOffline(list, pullView);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 27);
        pull(list, pullView);
        // A successful pull goes back to the first page, dropping from 27 items to 21.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }
}
