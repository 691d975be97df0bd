/*
 * Drives the search screen as a user would: a keyword typed into the header input runs a search
 * when the IME search action fires or the right header view is clicked. The results fill the
 * RecyclerView with one row per article plus a trailing footer row, so every count awaited is hits
 * plus one. The first test covers matches, opening a hit, an empty result, paging and
 * pull-to-refresh. The second covers a failed refresh, paging after it, and a recycled row losing
 * its picture. Both wait on adapter counts, not fixed delays.
 */
package com.lantevel.newworld.biz.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;

import org.junit.Test;

import java.util.Arrays;

public class SearchTest extends AppTestCase {

    @Test
    public void searchShowsTheMatchingArticlesOpensOneAndPages() throws Exception {
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        EditText input = (EditText) search.findViewById(R.id.search_headview_input);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recyclerView);
        input.setText("lighthouse");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // two hits and the footer
        // The first row's first text is the title; the hits come in this order, so the second row
        // is the one clicked next.
        assertEquals(Arrays.asList("Night market opens again", "Harbour walk at dawn"),
                Arrays.asList(texts(list.getChildAt(0)).get(0), texts(list.getChildAt(1)).get(0)));
        list.getChildAt(1).performClick();
        // Clicking a result row opens the detail screen with that article's id as the "id" extra.
        assertOpened(DetailActivity.class, "id", "1");

        input.setText("nowhere");
        search.findViewById(R.id.search_headview_right_view).performClick();
        // A count of 1 means no hit rows at all, only the footer, which then shows the no-more
        // text.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("没有更多了"), texts(list));

        input.setText("City note");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 21 is a first page of 20 rows plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        scrollToEnd(list);
        // 25 means the scroll brought a second page of 4, for 24 matches in all.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // a pull asks the first page again, with the last keyword searched
        input.setText("lighthouse");
        pull(list, search.findViewById(R.id.search_pull_refresh_view));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // The top row is the newest match for the searched keyword, not for the text now in the
        // box. This shows the refresh reused the keyword of the last search.
        assertEquals("City note 24", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void aFailedRefreshEndsAndPagingGoesOnAndARefreshedRowWithoutImagesShowsNoPicture() throws Exception {
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        EditText input = (EditText) search.findViewById(R.id.search_headview_input);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recyclerView);
        View pullView = search.findViewById(R.id.search_pull_refresh_view);
        input.setText("City note");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for a full first page first, so the failed pull below starts from a loaded list.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // a pull that fails ends, and the next scroll and pull load again
        pullOffline(list, pullView);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        // Images load asynchronously, so each poll moves the clock 200 ms until the first row's
        // image has a drawable.
        waitFor(() -> {
            advance(200);
            return ((ImageView) row(list, 0).findViewById(R.id.search_item_image)).getDrawable() != null;
        });
        // a row that showed a picture, refreshed to an article without images, shows none
        call("GET", "http://app.example/index.php/user/login?username=bob&password=bob123", "");
        // The new article's text contains the searched keyword, so the refresh puts it at the top
        // of the list in place of the row that had a picture.
        call("POST", "http://app.publisher.example/index.php/article/add", "topic_id=1&content=City note in words");
        pull(list, pullView);
        waitFor(() -> texts(row(list, 0)).contains("City note in words"));
        // Moving the clock lets any pending image load land before the check, so a drawable left
        // over on the reused row would fail it.
        advance(300);
        assertNull(((ImageView) row(list, 0).findViewById(R.id.search_item_image)).getDrawable());
    }
}
