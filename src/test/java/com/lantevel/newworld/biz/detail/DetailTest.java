/*
 * Drives DetailActivity through reading an article, liking, sharing, commenting with and without
 * login, replying, deleting a comment, and commenting from a home-feed row. The private helpers
 * build on one another. open starts the screen and waits for more than the header row. list, row
 * and choices read the RecyclerView rows and the action dialog that a row click shows. press and
 * send act like a keyboard. Server-side effects are checked afterwards by fetching the comment
 * list or article detail through call, and searching the raw JSON text.
 */
package com.lantevel.newworld.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.NZApplication;
import com.lantevel.newworld.NZConstant;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.adapter.DetailRecyclerViewAdapter;
import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Reading an article, commenting and replying, and deleting one's own comment (DetailActivity). */
@Config(qualifiers = "w320dp-h2000dp")
public class DetailTest extends AppTestCase {

    private static DetailActivity open(String id) {
        DetailActivity d = start(DetailActivity.class, intent(DetailActivity.class).putExtra("id", id));
        // More than one item means the header plus at least one more row. advance(100) runs before
        // returning because row and choices look up view holders by position, and
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        waitFor(() -> list(d).getAdapter().getItemCount() > 1);
        advance(100);
        return d;
    }

    private static RecyclerView list(DetailActivity d) {
        return d.findViewById(R.id.detail_recyclerView);
    }

    private static List<String> row(DetailActivity d, int position) {
        // Tests index into this list, for example get(0) for a comment's author and get(2) for its
        // text. A layout change that adds or moves a text shifts those indexes.
        return texts(list(d).findViewHolderForAdapterPosition(position).itemView);
    }

    /** Shows the comment's ReplayActionDialog and returns the choices it offers. */
    private static ViewGroup choices(DetailActivity d, int position) {
        list(d).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row click shows the dialog, and getLatestDialog picks up the newest dialog. The
        // lookup depends on nothing else opening a dialog in between.
        return ShadowDialog.getLatestDialog().findViewById(R.id.more_action_layout);
    }

    /** As a keyboard sends a key: down, then up. */
    private static void press(EditText input, int code) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void send(EditText input, String text) {
        // The count is taken before typing, so the wait ends only on a new toast and not on one
        // left from an earlier send. The newest toast must then be 发布成功.
        int toasts = ShadowToast.shownToastCount();
        input.setText(text);
        press(input, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    private static String comments(String article) throws Exception {
        // Sends an empty body. Callers search the returned JSON as text, for example for
        // "content": "Plain", so a change in the server's spacing would break those checks.
        return call("GET", "http://app.example/index.php/comment/list?article_id=" + article, "");
    }

    @Test
    public void readsAnArticleAndLikesItAfterLogin() throws Exception {
        DetailActivity d = open("1");
        // Row 0 is the article header: title, author, a V mark, a certification line and a
        // timestamp, in that order.
        assertEquals(Arrays.asList("Harbour walk at dawn", "Alice", "V", "Certified travel writer",
                "2024-06-01 09:00:00"), row(d, 0));
        // The body is a WebView, the first child of the topic container, filled with loadData. Its
        // HTML must begin with NZConstant.HTML.
        WebView body = (WebView) ((ViewGroup) d.findViewById(R.id.detail_topic_container)).getChildAt(0);
        String html = shadowOf(body).getLastLoadData().data;
        assertTrue(html.startsWith(NZConstant.HTML) && html.contains("The red lighthouse"));
        // Row 1 is a heading whose first text is 评论, so comments start at adapter position 2.
        assertEquals("评论", row(d, 1).get(0));
        assertTrue(row(d, 2).contains("Where is this harbour?") && row(d, 3).contains("Lovely photos!"));

        TextView count = d.findViewById(R.id.detail_comment_digg_count);
        assertEquals("2", count.getText().toString());
        // The like is tapped while logged out, so it goes through login first. Afterwards the
        // count moves from 2 to 3 and the server's digg_count agrees. A second tap brings the
        // count back to 2.
        d.findViewById(R.id.detail_comment_digg).performClick();
        login("alice", "alice123");
        waitFor(() -> "3".equals(count.getText().toString()));
        assertEquals(0xff41b900, ((TextView) d.findViewById(R.id.detail_comment_digg)).getCurrentTextColor());
        assertTrue(call("GET", "http://app.example/index.php/article/detail?id=1", "").contains("\"digg_count\": 3"));
        d.findViewById(R.id.detail_comment_digg).performClick();
        waitFor(() -> "2".equals(count.getText().toString()));

        d.findViewById(R.id.detail_comment_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        d.findViewById(R.id.headview_left_layout).performClick();
        assertTrue(d.isFinishing());

        // simple=1 (a user's post): one row per image after the header, no comment rows
        DetailActivity post = start(DetailActivity.class, intent(DetailActivity.class).putExtra("id", "8"));
        waitFor(() -> list(post).getAdapter().getItemCount() == 3);
        advance(100);
        assertTrue(list(post).findViewHolderForAdapterPosition(2) instanceof DetailRecyclerViewAdapter.DetailImgViewHolder);
    }

    @Test
    public void commentWhileLoggedOutGoesThroughOneLoginAndShowsOnTop() throws Exception {
        DetailActivity d = open("2");
        EditText input = d.findViewById(R.id.detail_comment_edittext);
        // Empties the started-activity queue, so the later next() check sees only what the send
        // starts.
        while (next() != null) { }
        input.setText("Nice hinge");
        // Enter while logged out leads to login. Once login completes, the comment is posted with
        // no second login screen, which next() returning null confirms.
        press(input, KeyEvent.KEYCODE_ENTER);
        login("bob", "bob123");
        assertNull("a second login screen", next());
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        advance(100);
        // Bob is no VIP: no VIP text left over from the recycled row of Alice's comment
        assertEquals(Arrays.asList("Bob", "Nice hinge"), Arrays.asList(row(d, 2).get(0), row(d, 2).get(2)));
        // The new comment must appear before the existing one in the server's list.
        assertTrue(comments("2").indexOf("Nice hinge") < comments("2").indexOf("Great review"));
    }

    @Test
    public void replyModeAndEmptyInput() throws Exception {
        login("bob", "bob123");
        DetailActivity d = open("1");
        EditText input = d.findViewById(R.id.detail_comment_edittext);
        int toasts = ShadowToast.shownToastCount();
        // Enter on an empty input. The real 500 ms sleep and the advance give any request time to
        // come back, and the toast count must stay the same.
        press(input, KeyEvent.KEYCODE_ENTER);
        Thread.sleep(500);
        advance(100);
        assertEquals("empty comment sent", toasts, ShadowToast.shownToastCount());

        // row 3 is Bob's own comment: delete, no reply; row 2 is 小卡's: reply, no delete
        assertEquals(Arrays.asList("删除", "取消"), texts(choices(d, 3)));
        ShadowDialog.getLatestDialog().dismiss();
        ViewGroup actions = choices(d, 2);
        assertEquals(Arrays.asList("回复", "取消"), texts(actions));
        // Child 0 is 回复. Choosing it sets the input hint to 回复 followed by the comment author's
        // name.
        actions.getChildAt(0).performClick();
        assertEquals("回复小卡", input.getHint().toString());
        press(input, KeyEvent.KEYCODE_ENTER); // empty: the reply prefix alone is not sent

        // Delete that removes the last letter keeps reply mode. Further down, Delete on an already
        // empty input clears the hint instead.
        input.setText("x");
        input.setSelection(1);
        press(input, KeyEvent.KEYCODE_DEL);
        assertEquals("deleting the last letter keeps reply mode", "回复小卡", input.getHint().toString());
        send(input, "Thanks");
        // In reply mode the stored content is the prefix 回复 @name: followed by the typed text.
        assertTrue(comments("1").contains("回复 @小卡:Thanks"));
        send(input, "Plain");
        assertTrue("reply prefix kept after the reply", comments("1").contains("\"content\": \"Plain\""));

        advance(100);
        // Row 4 is chosen for a reply. The input is then emptied and Delete pressed, which clears
        // the hint, so Again is stored without a prefix.
        choices(d, 4).getChildAt(0).performClick();
        input.setText("");
        press(input, KeyEvent.KEYCODE_DEL);
        assertEquals("", input.getHint().toString());
        send(input, "Again");
        assertTrue(comments("1").contains("\"content\": \"Again\""));
    }

    @Test
    public void articleShowsWhenItsCommentsNeverCome() {
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
                intent(DetailActivity.class).putExtra("id", "1")).create();
        // The activity is only created, not started, when requests whose URL contains comment/list
        // are cancelled in the app's request queue. The article request still runs, so the list
        // ends with just the header row.
        NZApplication.sRequestQueue.cancelAll(request -> request.getUrl().contains("comment/list"));
        DetailActivity d = c.start().resume().visible().get();
        waitFor(() -> list(d).getAdapter().getItemCount() == 1);
        advance(100);
        assertEquals("Harbour walk at dawn", row(d, 0).get(0));
    }

    @Test
    public void deletesOwnComment() throws Exception {
        login("alice", "alice123");
        DetailActivity d = open("2");
        choices(d, 2).getChildAt(2).performClick(); // 删除 (after 回复 and a divider)
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete only the header row is left, and the server's item list for article 2
        // is empty.
        assertEquals(1, list(d).getAdapter().getItemCount());
        assertTrue(comments("2").contains("\"items\": []"));
    }

    @Test
    public void commentFromAListRowOpensTheInput() throws Exception {
        login("carol", "carol123");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        RecyclerView feed = home.findViewById(R.id.home_recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 3);
        advance(100);
        // Empties intents left by earlier screens, so startNext launches the one started by the
        // row's comment tap.
        while (next() != null) { }
        // Position 2 is the first article row of the home feed. Its discuss_layout opens
        // DetailActivity, which then shows a comment dialog, and the wait below watches for it.
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.discuss_layout).performClick();
        DetailActivity d = startNext(home, DetailActivity.class);
        String id = d.getIntent().getStringExtra("id");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog box = ShadowDialog.getLatestDialog();
        send(box.findViewById(R.id.detail_comment_edittext), "From the list");
        // After the send the dialog must be closed, and the new comment is the first comment row,
        // at position 2.
        assertTrue(!box.isShowing() && comments(id).contains("From the list"));
        advance(100);
        assertEquals("From the list", row(d, 2).get(2));
    }
}
