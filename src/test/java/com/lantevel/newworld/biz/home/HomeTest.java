package com.lantevel.newworld.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.NZApplication;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.home.adapter.HomeRecyclerViewAdapter;
import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.login.LoginActivity;
import com.lantevel.newworld.biz.tab.NZTabActivity;
import com.lantevel.newworld.biz.topic.TopicActivity;
import com.lantevel.newworld.biz.user.UserActivity;
import com.lantevel.newworld.req.ListSafeJsonRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home tab and the bar under each row, against the seed's 32 articles, newest first. */
public class HomeTest extends AppTestCase {

    private HomeActivity home;
    private RecyclerView list;

    /** Opens the 推荐 tab from the intent the tab screen builds and waits for the first page. */
    private void openHome() {
        NZTabActivity tabs = start(NZTabActivity.class, intent(NZTabActivity.class));
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("推荐")).getContentAsIntent();
        home = start(HomeActivity.class, tab);
        list = (RecyclerView) home.findViewById(R.id.home_recyclerView);
        waitFor(() -> adapter().getData().size() == 20);
        advance(100);
        while (next() != null) {
            // drops what earlier screens started
        }
    }

    private HomeRecyclerViewAdapter adapter() {
        return (HomeRecyclerViewAdapter) list.getAdapter();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent tapped(View view, Class<? extends Activity> type, String id) {
        view.performClick();
        return assertOpened(type, "id", id);
    }

    private boolean requestLoading() throws Exception {
        Field field = HomeActivity.class.getDeclaredField("mHomeRequest");
        field.setAccessible(true);
        return ((ListSafeJsonRequest<?>) field.get(home)).isLoadingData();
    }

    /** Pulls to refresh from the list's top, checking the header while held and after letting go. */
    private void pull() {
        View view = home.findViewById(R.id.home_pull_refresh_view);
        list.scrollToPosition(0);
        advance(100);
        pullRunningWhileHeld(view, () -> {
            assertTrue(view.getScrollY() < 0);
            assertTrue(texts(view).contains("下拉刷新"));
        });
        assertTrue(texts(view).contains("开始加载，请稍等"));
    }

    @Test
    public void feedShowsBannerInfoRowsAndPagesUntilNoMoreAndRefreshStartsAgain() throws Exception {
        openHome();
        assertEquals(4, ((ViewPager) row(0).findViewById(R.id.meteor_loop_viewpager)).getAdapter().getCount());
        assertTrue(texts(row(0)).contains("City Life"));
        assertTrue(texts(row(1)).containsAll(Arrays.asList("Harbourtown", "18°/26°", "美元", "7.10")));
        assertEquals("City note 24", texts(row(2)).get(0));
        assertTrue(texts(row(2)).get(1).startsWith("City note number 24: a short walk"));
        assertEquals(23, adapter().getItemCount());
        assertEquals("加载中…", footer(list));

        // scrolling to the end asks for offset 20: the 12 older articles, none twice
        scrollToEnd(list);
        waitFor(() -> adapter().getData().size() == 32);
        assertEquals(32, adapter().getData().stream().map(item -> item.mId).distinct().count());
        // offset 40 is empty: the footer says there is no more, and no further page is asked for
        scrollToEnd(list);
        waitFor(() -> "没有更多了".equals(footer(list)));
        assertEquals(32, adapter().getData().size());
        scrollToEnd(list);
        assertFalse(requestLoading());

        // pull to refresh shows the header, then its spinner, and reloads from offset 0, then pages from 20 again
        pull();
        waitFor(() -> adapter().getData().size() == 20);
        assertEquals("加载中…", footer(list));
        scrollToEnd(list);
        waitFor(() -> adapter().getData().size() == 32);
    }

    @Test
    public void rowBannerAvatarCommentAndShareTapsOpenTheirScreens() throws Exception {
        openHome();
        assertNull("the update check finds no update", ShadowDialog.getLatestDialog());
        tapped(row(2), DetailActivity.class, "32");
        tapped(row(2).findViewById(R.id.home_avatar), UserActivity.class, "3");
        Intent comment = tapped(row(2).findViewById(R.id.discuss_layout), DetailActivity.class, "32");
        assertEquals("1", comment.getStringExtra("openComment"));

        // banner pages: link_type 1 opens the topic, 2 the article
        ViewPager banner = (ViewPager) row(0).findViewById(R.id.meteor_loop_viewpager);
        Set<String> seen = new HashSet<>();
        for (int item : new int[] {0, 3}) {
            banner.setCurrentItem(item, false);
            advance(100);
            for (int i = 0; i < banner.getChildCount(); i++) {
                View page = banner.getChildAt(i);
                String title = texts(page).get(0);
                if (title.equals("City Life")) {
                    tapped(page, TopicActivity.class, "1");
                } else if (title.startsWith("Harbour")) {
                    tapped(page, DetailActivity.class, "1");
                } else if (title.startsWith("Night")) {
                    tapped(page, DetailActivity.class, "5");
                } else {
                    continue;
                }
                seen.add(title);
            }
        }
        assertEquals(3, seen.size());

        row(2).findViewById(R.id.share_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("微信朋友", "朋友圈")));
    }

    @Test
    public void aFailedRefreshLeavesPagingOnAndARefreshedRowWithoutImagesShowsNoPicture() throws Exception {
        openHome();
        // a pull that fails leaves the next scroll free to load the next page
        pullOffline(list, home.findViewById(R.id.home_pull_refresh_view));
        offline(() -> scrollToEnd(list)); // and so does a next page that fails, which is asked again
        scrollToEnd(list);
        waitFor(() -> adapter().getData().size() == 32);

        // a row that showed a picture, refreshed to an article without images, shows none
        list.scrollToPosition(0);
        waitFor(() -> {
            advance(200);
            return ((ImageView) row(2).findViewById(R.id.home_img)).getDrawable() != null;
        });
        call("GET", "http://app.example/index.php/user/login?username=bob&password=bob123", "");
        call("POST", "http://app.publisher.example/index.php/article/add", "topic_id=1&content=Words only");
        pull();
        waitFor(() -> texts(row(2)).contains("Words only"));
        advance(300);
        assertNull(((ImageView) row(2).findViewById(R.id.home_img)).getDrawable());
    }

    /** A view of the first article's bar, after a frame (the row is rebound after a DiggEvent). */
    private TextView zan(int id) {
        advance(20);
        return (TextView) row(2).findViewById(id);
    }

    @Test
    public void likeAsksForLoginThenLikeAndUnlikeChangeTheCountByOne() throws Exception {
        openHome();
        List<String> sent = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener log = (request, event) -> sent.add(request.getUrl());
        NZApplication.sRequestQueue.addRequestEventListener(log);
        row(2).findViewById(R.id.zan_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent().getClassName());
        login("alice", "alice123");
        // the row redraws through DiggEvent
        waitFor(() -> "1".equals(zan(R.id.nz_common_zan_count).getText().toString()));
        assertEquals(home.getResources().getColor(R.color.main_color), zan(R.id.nz_common_zan).getCurrentTextColor());
        String feed = "http://app.example/index.php/home/list?s=0&n=1";
        assertTrue(call("GET", feed, "").contains("\"digg\": \"1\", \"favourite\": \"0\", \"digg_count\": 1"));

        row(2).findViewById(R.id.zan_layout).performClick();
        waitFor(() -> "0".equals(zan(R.id.nz_common_zan_count).getText().toString()));
        assertEquals(home.getResources().getColor(R.color.tab_not_sel), zan(R.id.nz_common_zan).getCurrentTextColor());
        assertTrue(call("GET", feed, "").contains("\"digg\": \"0\", \"favourite\": \"0\", \"digg_count\": 0"));
        NZApplication.sRequestQueue.removeRequestEventListener(log);
        // the password and the like go over https
        String https = "https://app.example/index.php/";
        assertTrue(sent.toString().contains(https + "user/login?") && sent.toString().contains(https + "action/digg")
                && sent.toString().contains(https + "action/undigg"));
    }
}
