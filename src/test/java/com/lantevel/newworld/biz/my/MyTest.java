/*
 * Checks the logged-in user's page: its header, the three pager lists of published, liked and
 * favourite articles with paging and pull to refresh, tapping a row and the setting button, and
 * the page closing once the login is dropped while it is paused. The public static helpers list
 * and titles are shared with the more-menu tests. list reaches a page's RecyclerView through the
 * pager's adapter, and titles reads that list's adapter items.
 */
package com.lantevel.newworld.biz.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.login.LoginActivity;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.user.adapter.UserRecyclerViewAdapter;
import com.lantevel.newworld.biz.user.dao.UserTopicResultDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The logged-in user's page with its 发表 / 赞过 / 收藏 lists (MyTopicFragment pages). */
public class MyTest extends AppTestCase {

    /** The list of page i of a MyActivity or UserActivity pager, taken as the app takes it. */
    public static RecyclerView list(ViewPager pager, int i) {
        // instantiateItem returns the fragment for index i, for example 0 for 发表 and 2 for 收藏.
        // getView is null until that fragment has created its view.
        Object page = ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, i);
        return ((android.support.v4.app.Fragment) page).getView().findViewById(R.id.user_topic_recyclerview);
    }

    public static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Titles come from the adapter's items rather than from views, so rows that are not laid
        // out yet are counted too.
        for (UserTopicResultDecoder.UserTopicItem item : ((UserRecyclerViewAdapter) list.getAdapter()).getItems()) {
            out.add(item.title);
        }
        return out;
    }

    private static Drawable thumbnail(View row) {
        // Null when the row's image view holds no drawable.
        return ((ImageView) row.findViewById(R.id.user_topic_img)).getDrawable();
    }

    @Test
    public void myPageListsPublishedLikedAndFavouriteArticles() throws Exception {
        login("alice", "alice123");
        // Seeds one like (article 3), one favourite (article 5) and ten new articles as Alice, on
        // top of the server's own data.
        call("POST", "http://app.example/index.php/action/digg", "obj_id=3");
        call("POST", "http://app.newsite.example/index.php/action/article/favourite", "obj_id=5");
        for (int i = 0; i < 10; i++) {
            call("POST", "http://app.publisher.example/index.php/article/add", "topic_id=1&content=note" + i);
        }
        MyActivity my = start(MyActivity.class, intent(MyActivity.class));
        assertEquals(Arrays.asList("设置", "Alice"), texts(my.findViewById(R.id.my_topic_headview)));
        assertEquals(View.VISIBLE, my.findViewById(R.id.user_topic_headview_vip).getVisibility());
        ViewPager pager = my.getViewPager();
        // The first page of the published list holds 20 rows before paging is tried.
        waitFor(() -> titles(list(pager, 0)).size() == 20);
        pullOffline(my.findViewById(R.id.my_topic_pull_refresh_view)); // then pages on from the page shown
        offline(() -> scrollToEnd(list(pager, 0))); // a next page that fails is asked again
        scrollToEnd(list(pager, 0));
        // After one failed scroll and one good scroll, the list grows by exactly one row, so
        // "Harbour walk at dawn" is the single item of the next page, at index 20.
        waitFor(() -> titles(list(pager, 0)).size() == 21);
        assertEquals("Harbour walk at dawn", titles(list(pager, 0)).get(20));
        waitFor(() -> thumbnail(row(list(pager, 0), 20)) != null);
        assertNull(thumbnail(row(list(pager, 0), 0))); // note 9 has no image, nor keeps one of a row it reuses

        my.findViewById(R.id.my_topic_digg).performClick();
        // Tapping 赞过 moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> titles(list(pager, 1)).equals(
                Arrays.asList("Mountain trail in autumn", "Night market opens again", "A phone that folds")));
        my.findViewById(R.id.my_topic_fav).performClick();
        waitFor(() -> titles(list(pager, 2)).equals(Arrays.asList("Night market opens again", "Sleeper train to the coast")));
        // Favouriting article 1 on the server and then pulling to refresh brings it to the top of
        // the 收藏 list, growing it from 2 to 3 rows.
        call("POST", "http://app.newsite.example/index.php/action/article/favourite", "obj_id=1");
        pull(my.findViewById(R.id.my_topic_pull_refresh_view));
        waitFor(() -> titles(list(pager, 2)).size() == 3);
        assertEquals("Harbour walk at dawn", titles(list(pager, 2)).get(0));

        advance(100);
        list(pager, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row is article 1, "Harbour walk at dawn", so the detail page is opened with
        // id "1".
        assertEquals("1", startNext(my, DetailActivity.class).getIntent().getStringExtra("id"));
        my.findViewById(R.id.user_topic_setting).performClick();
        startNext(my, SettingActivity.class);
    }

    @Test
    public void loggedOutWhileAwayTheMyPageClosesAndAsksForALogin() throws Exception {
        login("alice", "alice123");
        ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class, intent(MyActivity.class)).setup();
        // Pausing first makes the following resume run the page's login check again.
        my.pause();
        LoginDataModel.getInstance().setLogin(false); // as 退出登录 does
        my.resume();
        // On resume the page finishes and starts a new MyActivity, which in turn opens
        // LoginActivity.
        assertTrue(my.get().isFinishing());
        startNext(my.get(), MyActivity.class);
        assertOpened(LoginActivity.class);
    }
}
