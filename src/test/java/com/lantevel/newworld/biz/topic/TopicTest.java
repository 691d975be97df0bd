/*
 * Opens TopicActivity with an "id" extra and checks its list, whose row 0 is the topic banner
 * (description and title), then article rows, then a footer. For open topic 1, 22 items are the
 * first page (banner, 20 articles, footer) and 28 the whole list. The header offers a publish
 * button only for an open topic, and publishing goes through login first. Closed topic 3 and an
 * unknown id check the header without publish and a list with no articles.
 */
package com.lantevel.newworld.biz.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.login.LoginActivity;
import com.lantevel.newworld.biz.publish.PublishActivity;
import com.lantevel.newworld.biz.user.UserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A topic's page: topic 1 is open with 26 articles, topic 3 (Tech) is closed with 2. */
public class TopicTest extends AppTestCase {

    private TopicActivity topic;
    private RecyclerView list;

    /** Opens the topic with the extra a hot topic or home banner sends, and waits for its first page. */
    private void openTopic(String id, int rows) {
        topic = start(TopicActivity.class, intent(TopicActivity.class).putExtra("id", id));
        list = (RecyclerView) topic.findViewById(R.id.topic_recyclerView);
        // The row count includes the banner and the footer, not just articles.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // Lets images and layout settle so the rows are bound before the tests read them.
        advance(100);
    }

    @Test
    public void showsBannerAndArticlesPagesRefreshesAndOpensArticleAndAuthor() {
        openTopic("1", 22);
        // The last text is the publish label, shown because topic 1 is open; compare the closed
        // topic below.
        assertEquals(Arrays.asList("<", "新世界", "话题页", "发表"), texts(topic.findViewById(R.id.topic_head)));
        assertEquals(Arrays.asList("Streets, markets and rooftops of our town", "City Life"), texts(row(list, 0)));
        assertEquals(Arrays.asList("小卡", "City note number 24: a short walk through the town, a bakery, a bus stop"
                + " and a park bench."), texts(row(list, 1)).subList(0, 2));
        row(list, 1).performClick();
        assertOpened(DetailActivity.class, "id", "32");
        // The avatar has its own click, separate from the row's: it opens the author's page by
        // user id.
        row(list, 2).findViewById(R.id.topic_item_avatar).performClick();
        assertOpened(UserActivity.class, "id", "2");
        assertEquals("加载中…", footer(list));

        offline(() -> scrollToEnd(list)); // a next page that fails is asked again by the next scroll
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 28);
        // Row 26 is the last of the 26 articles, the one the second page brought.
        assertTrue(texts(row(list, 26)).get(1).startsWith("The night market by the river is back"));
        scrollToEnd(list);
        waitFor(() -> "没有更多了".equals(footer(list)));

        pull(list, topic.findViewById(R.id.topic_pull_refresh_view));
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("加载中…", footer(list));
    }

    @Test
    public void publishChecksLoginThenOpensPublishForTheTopicAndAClosedTopicHasNone() {
        openTopic("1", 22);
        View publish = topic.findViewById(R.id.headview_right_view);
        // While logged out, the press starts the login screen instead of publishing.
        publish.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent().getClassName());
        login("bob", "bob123");
        // After login the publish screen opens for this topic, and a second press while logged in
        // opens it directly.
        assertOpened(PublishActivity.class, "topicId", "1");
        publish.performClick();
        assertOpened(PublishActivity.class, "topicId", "1");

        // 4 items for topic 3: banner, its 2 articles and the footer.
        openTopic("3", 4);
        assertEquals(Arrays.asList("<", "新世界", "话题页"), texts(topic.findViewById(R.id.topic_head)));
        assertEquals(Arrays.asList("Gadgets and gear, editors only", "Tech"), texts(row(list, 0)));
        topic.findViewById(R.id.headview_right_view).performClick();
        // The closed topic has no publish label, and pressing the right view there starts nothing.
        assertNull(next());
    }

    @Test
    public void aTopicWithoutImagesShowsItsPage() {
        openTopic("99", 2); // an unknown topic comes with no image: its banner and the footer
        // With no articles the first load already reaches the end, so the footer shows no-more
        // rather than loading.
        assertEquals("没有更多了", footer(list));
    }
}
