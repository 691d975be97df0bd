/*
 * Drives the more menu (MoreActionDialog) from an article's detail page and from rows on the user,
 * topic and discover lists, and checks each favourite, unfavourite or delete against both the
 * toast and the server. The static helpers work as one flow: loadedRow waits for data and a
 * laid-out row, menu opens the dialog from a view, asserts its labels and taps one entry, and
 * toast waits for the expected message. favourites reads the logged-in user's favourite list
 * straight from the server. Several steps call resetServer so the next change is refused, and the
 * test then checks that menus and lists stay as they were.
 */
package com.lantevel.newworld.biz.more;

import static com.lantevel.newworld.biz.my.MyTest.list;
import static com.lantevel.newworld.biz.my.MyTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.discover.DiscoverActivity;
import com.lantevel.newworld.biz.init.InitDataModel;
import com.lantevel.newworld.biz.my.MyActivity;
import com.lantevel.newworld.biz.topic.TopicActivity;
import com.lantevel.newworld.biz.user.UserActivity;
import com.lantevel.newworld.view.MoreActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourite, unfavourite or delete an article from the more menu (MoreActionDialog). */
public class MoreActionTest extends AppTestCase {

    /**
     * Returns the raw server answer for the first 20 favourites. The checked exception from call
     * is wrapped so the method can run inside a waitFor lambda, as the discover step does.
     */
    static String favourites() {
        try {
            return call("GET", "http://app.example/index.php/mine/favourite/article/list?s=0&n=20", "");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the view that opens the more menu, checks what the menu offers and taps one of them. */
    static void menu(View more, String offers, int tap) {
        more.performClick();
        // Only the dialog shown last is checked, so the click above must have opened a new
        // MoreActionDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreActionDialog && dialog.isShowing());
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.more_action_layout);
        assertEquals(offers, String.join(" ", texts(items)));
        // Entries are taken from even child positions, so tap n clicks child 2n. In "收藏 删除 取消",
        // tap 1 clicks child 2, the 删除 entry, and the tests use tap 2 to close with 取消.
        items.getChildAt(2 * tap).performClick();
    }

    static void toast(String text) {
        // Polls the latest toast text, so a toast equal to the previous one passes at once; the
        // refused-favourite test resets the shadow toasts for that reason.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row's view once the list holds more than position + 1 rows, after a frame (it does not scroll). */
    static View loadedRow(RecyclerView rows, int position) {
        // Requires more than position + 1 items, for example at least 2 for position 0, before
        // reading the holder.
        waitFor(() -> rows.getAdapter().getItemCount() > position + 1);
        // Advancing lets the list lay out; without it findViewHolderForAdapterPosition can find no
        // holder for the row.
        advance(100);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void detailMenuFavouritesUnfavouritesAndDeletesOwnArticle() throws Exception {
        // Article 2 is opened while logged out and belongs to another user, so its menu offers no
        // 删除.
        ActivityController<DetailActivity> bobs = Robolectric.buildActivity(DetailActivity.class,
                intent(DetailActivity.class).putExtra("id", "2")).setup();
        View more = bobs.get().findViewById(R.id.headview_right_view);
        // Waits for the first row so the article has loaded before the header menu is used.
        loadedRow(bobs.get().findViewById(R.id.detail_recyclerView), 0);
        menu(more, "收藏 取消", 0);
        login("alice", "alice123"); // the login check comes first
        toast("收藏成功");
        // The favourite is confirmed on the server, not only by the toast.
        assertTrue(favourites().contains("A phone that folds"));
        // After a successful favourite, the same menu now offers 取消收藏 in place of 收藏.
        menu(more, "取消收藏 取消", 0);
        toast("取消收藏成功");
        assertFalse(favourites().contains("A phone that folds"));
        resetServer(); // the server forgets the session: 收藏 fails and the menu still offers it
        menu(more, "收藏 取消", 0);
        toast("收藏失败");
        // Tap 2 closes the menu with 取消 before the page is torn down.
        menu(more, "收藏 取消", 2);
        bobs.pause().stop().destroy();

        login("alice", "alice123");
        // Article 1 is the logged-in user's own, so its menu adds 删除, which is tapped as entry 1.
        DetailActivity mine = start(DetailActivity.class, intent(DetailActivity.class).putExtra("id", "1"));
        loadedRow(mine.findViewById(R.id.detail_recyclerView), 0);
        menu(mine.findViewById(R.id.headview_right_view), "收藏 删除 取消", 1);
        toast("删除成功");
        // A successful delete closes the detail page, and afterwards the server no longer knows
        // the article.
        assertTrue(mine.isFinishing());
        assertTrue(call("GET", "http://app.example/index.php/article/detail?id=1", "").contains("no such article"));
    }

    @Test
    public void rowMenusActOnTheirRow() throws Exception {
        login("alice", "alice123");
        ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class, intent(MyActivity.class)).setup();
        ViewPager pager = my.get().getViewPager();
        // Page 0 of the pager is the published list. Deleting its first row removes "City note 22"
        // and leaves 10 titles in the adapter.
        menu(loadedRow(list(pager, 0), 0).findViewById(R.id.user_topic_more), "收藏 删除 取消", 1);
        toast("删除成功");
        assertEquals(10, titles(list(pager, 0)).size());
        assertFalse(titles(list(pager, 0)).contains("City note 22"));
        // Tapping the 收藏 tab brings up page 2, whose single row is unfavourited next.
        my.get().findViewById(R.id.my_topic_fav).performClick();
        menu(loadedRow(list(pager, 2), 0).findViewById(R.id.user_topic_more), "取消收藏 取消", 0);
        toast("取消收藏成功");
        assertTrue(titles(list(pager, 2)).isEmpty()); // the 收藏 page drops the row
        my.pause().stop().destroy();

        ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class,
                intent(TopicActivity.class).putExtra("id", "2")).setup();
        // Row 2 here, and row 1 on the discover list, show that each menu acts on its own row,
        // which the server check confirms by title.
        menu(loadedRow(topic.get().findViewById(R.id.topic_recyclerView), 2).findViewById(R.id.topic_item_more),
                "收藏 取消", 0);
        toast("收藏成功");
        assertTrue(favourites().contains("Mountain trail in autumn"));
        topic.pause().stop().destroy();

        // The discover page reads its data from InitDataModel, so the test waits until that result
        // is present before starting it.
        waitFor(() -> InitDataModel.getInstance().getDiscoverResult() != null);
        DiscoverActivity discover = start(DiscoverActivity.class, intent(DiscoverActivity.class));
        menu(loadedRow(discover.findViewById(R.id.discover_recyclerView), 1).findViewById(R.id.topic_item_more),
                "收藏 取消", 0);
        // Polls the server, not a toast, until the discover row's article appears among the
        // favourites.
        waitFor(() -> favourites().contains("City note 24"));
    }

    @Test
    public void refusedFavouritesChangeNoRow() throws Exception {
        login("alice", "alice123");
        ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class, intent(MyActivity.class)).setup();
        ViewPager pager = my.get().getViewPager();
        my.get().findViewById(R.id.my_topic_fav).performClick();
        // The row's menu view is taken before the reset, so the refused change is made on a row
        // that is already loaded.
        View more = loadedRow(list(pager, 2), 0).findViewById(R.id.user_topic_more);
        resetServer(); // the server forgets the session, so it refuses each change
        menu(more, "取消收藏 取消", 0);
        toast("取消收藏失败");
        assertEquals(1, titles(list(pager, 2)).size()); // the 收藏 page keeps the row
        // Each menu is closed with tap 2 (取消) before its page is destroyed.
        menu(more, "取消收藏 取消", 2);
        my.pause().stop().destroy();

        ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class,
                intent(TopicActivity.class).putExtra("id", "2")).setup();
        more = loadedRow(topic.get().findViewById(R.id.topic_recyclerView), 2).findViewById(R.id.topic_item_more);
        menu(more, "收藏 取消", 0);
        toast("收藏失败");
        menu(more, "收藏 取消", 2);
        topic.pause().stop().destroy();

        ShadowToast.reset(); // the next toast repeats the last text
        // Page 0 of user 2's pager lists that user's articles, and a favourite made from there is
        // refused in the same way.
        UserActivity user = start(UserActivity.class, intent(UserActivity.class).putExtra("id", "2"));
        more = loadedRow(list(user.findViewById(R.id.user_viewpager), 0), 0).findViewById(R.id.user_topic_more);
        menu(more, "收藏 取消", 0);
        toast("收藏失败");
        menu(more, "收藏 取消", 2);
    }
}
