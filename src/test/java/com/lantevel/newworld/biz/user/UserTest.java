/*
 * Reaches another user's page by tapping an article author's avatar in topic 2's list, then
 * follows UserActivity into its ViewPager. Page 0 of the ViewPager lists the user's articles and
 * page 1 the articles they liked, read through MyTest's list and titles helpers. The test checks
 * the header, that the likes header switches pages, and that a refresh after a failed one shows a
 * newly made like first. It ends by checking that a like row opens the article and that close
 * finishes the screen.
 */
package com.lantevel.newworld.biz.user;

import static com.lantevel.newworld.biz.my.MyTest.list;
import static com.lantevel.newworld.biz.my.MyTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.topic.TopicActivity;

import org.junit.Test;

import java.util.Arrays;

/** Another user's page (UserTopicFragment pages), opened from an avatar tap. */
public class UserTest extends AppTestCase {

    @Test
    public void avatarOpensTheUsersPageWithTheirArticlesAndLikes() throws Exception {
        TopicActivity topic = start(TopicActivity.class, intent(TopicActivity.class).putExtra("id", "2"));
        RecyclerView rows = (RecyclerView) topic.findViewById(R.id.topic_recyclerView);
        // More than 2 items means at least one article row between banner and footer.
        waitFor(() -> rows.getAdapter().getItemCount() > 2);
        advance(100);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topic_item_avatar).performClick(); // Bob's
        UserActivity user = startNext(topic, UserActivity.class);
        waitFor(() -> texts(user.findViewById(R.id.user_topic_headview)).contains("Bob"));
        assertEquals(Arrays.asList("关闭", "设置", "Bob"), texts(user.findViewById(R.id.user_topic_headview)));
        // The vip badge is hidden for this user.
        assertEquals(View.GONE, user.findViewById(R.id.user_topic_headview_vip).getVisibility());
        ViewPager pager = (ViewPager) user.findViewById(R.id.user_viewpager);
        // The articles page fills asynchronously; it holds 11 titles, of which the last 3 are
        // checked.
        waitFor(() -> titles(list(pager, 0)).size() == 11);
        assertEquals(Arrays.asList("Sleeper train to the coast", "Night market opens again", "A phone that folds"),
                titles(list(pager, 0)).subList(8, 11));

        user.findViewById(R.id.user_topic_digg).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> titles(list(pager, 1)).equals(Arrays.asList("Harbour walk at dawn")));
        // A failed pull first, so the later pull shows refreshing still works after one fails.
        pullOffline(user.findViewById(R.id.user_topic_pull_refresh_view));
        call("GET", "http://app.example/index.php/user/login?username=bob&password=bob123", "");
        // Logs in as the viewed user and likes article 3 over HTTP, so the next refresh has a
        // second like.
        call("POST", "http://app.example/index.php/action/digg", "obj_id=3");
        pull(user.findViewById(R.id.user_topic_pull_refresh_view));
        waitFor(() -> titles(list(pager, 1)).size() == 2);
        // The new like comes first: with 2 likes, the just-liked article is on top.
        assertEquals("Mountain trail in autumn", titles(list(pager, 1)).get(0));

        advance(100);
        list(pager, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The clicked first row opens the detail screen for article 3, the same like made above.
        assertEquals("3", startNext(user, DetailActivity.class).getIntent().getStringExtra("id"));
        user.findViewById(R.id.user_topic_close).performClick();
        assertTrue(user.isFinishing());
    }
}
