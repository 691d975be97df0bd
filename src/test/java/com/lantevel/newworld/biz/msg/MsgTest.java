package com.lantevel.newworld.biz.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

public class MsgTest extends AppTestCase {

    private static final String API = "http://app.example/index.php/";

    /** Logs Carol in at the server (raw calls then act as her) and comments on Bob's article 2 ("A phone that folds"). */
    private static void carolComments(String... contents) throws Exception {
        call("GET", API + "user/login?username=carol&password=carol123", "");
        for (String content : contents) {
            call("POST", API + "comment/add", "article_id=2&content=" + content);
        }
    }

    private static MsgActivity openMessages(int rows) {
        MsgActivity msg = start(MsgActivity.class, intent(MsgActivity.class));
        RecyclerView list = msg.findViewById(R.id.msg_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        advance(100);
        return msg;
    }

    private static List<String> row(MsgActivity msg, int i) {
        List<String> t = texts(((RecyclerView) msg.findViewById(R.id.msg_recyclerView))
                .findViewHolderForAdapterPosition(i).itemView);
        assertEquals(3, t.size()); // nick, time, text
        return Arrays.asList(t.get(0), t.get(2));
    }

    @Test
    @Config(qualifiers = "w320dp-h2000dp")
    public void bobReadsWhatCarolDidToHisArticle() throws Exception {
        carolComments("Neat+hinge");
        call("POST", API + "action/digg", "obj_id=2&obj_type=discuss");
        call("POST", API + "action/article/favourite", "obj_id=2&obj_type=discuss");

        assertTrue(start(MsgActivity.class, intent(MsgActivity.class)).isFinishing());
        login("bob", "bob123");
        assertOpenedTab(3);

        // Seed: 6 messages for Bob (Alice's comments, likes, favourite, one system notice) + Carol's 3.
        MsgActivity msg = openMessages(9);
        assertEquals(Arrays.asList("小卡", "收藏了您的文章:A phone that folds"), row(msg, 0));
        assertEquals(Arrays.asList("小卡", "赞了你的文章:A phone that folds"), row(msg, 1));
        assertEquals(Arrays.asList("小卡", "评论了你的文章:Neat hinge"), row(msg, 2));
        assertEquals(Arrays.asList("系统消息", "您收到一条系统消息"), row(msg, 3));

        RecyclerView list = msg.findViewById(R.id.msg_recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpened(DetailActivity.class, "id", "2");

        // Pull to refresh shows a newer message on top.
        carolComments("One+more");
        // message/list's host gets no cookie: the server answers for whoever logged in last.
        call("GET", API + "user/login?username=bob&password=bob123", "");
        pull(msg.findViewById(R.id.msg_pull_refresh_view));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        advance(100);
        assertEquals(Arrays.asList("小卡", "评论了你的文章:One more"), row(msg, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String[] twenty = new String[20];
        Arrays.fill(twenty, "Again");
        carolComments(twenty);
        login("bob", "bob123");

        MsgActivity msg = openMessages(20);
        RecyclerView list = msg.findViewById(R.id.msg_recyclerView);
        offline(() -> scrollToEnd(list)); // a next page that fails is asked again by the next scroll
        scrollToEnd(list);
        assertEquals(Arrays.asList("加载中…"), footerTexts(list));
        waitFor(() -> list.getAdapter().getItemCount() == 27);
        advance(100);
        scrollToEnd(list);
        waitFor(() -> Arrays.asList("没有更多了").equals(footerTexts(list)));
        assertEquals(27, list.getAdapter().getItemCount());
    }

    /** Every text of the list's last row (its footer), after a frame. */
    private static List<String> footerTexts(RecyclerView list) {
        advance(50);
        return texts(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView);
    }
}
