/*
 * Drives PublishActivity end to end against a gallery served by the Gallery content provider,
 * which answers a picked URI with the file path it indexes. The pick helper writes a PNG,
 * registers it, taps the next free thumbnail slot and answers the activity-for-result request.
 * deleteInPreview and backFrom open PreviewActivity from a thumbnail and feed its result back to
 * the same publish page. The tests cover a full publish with one shrunk and one removed picture,
 * the empty-text rule, a failed upload, and a grid filled with six pictures; each test must set
 * pub before any helper runs.
 */
package com.lantevel.newworld.biz.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.detail.adapter.DetailRecyclerViewAdapter;
import com.lantevel.newworld.biz.detail.data.DetailTopicResultDecoder;
import com.lantevel.newworld.biz.publish.view.PublishThumbnailView;
import com.lantevel.newworld.biz.topic.TopicActivity;
import com.lantevel.newworld.biz.topic.adapter.TopicRecylerViewAdapter;
import com.lantevel.newworld.view.HeadTitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishTest extends AppTestCase {

    /** The gallery's MediaStore: media/N gives the path of FILES[N] as _data, no row once deleted. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so all tests share it; it is cleared before each test, and the last segment of a
         * picked URI indexes into it.
         */
        static final List<String> FILES = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String path = FILES.get(Integer.parseInt(uri.getLastPathSegment()));
            // A file deleted after it was picked yields an empty cursor, which the failed-upload
            // test relies on.
            if (new File(path).exists()) c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The publish page under test; it must be set before pick, slot, thumbnails or publishButton
     * are used.
     */
    private PublishActivity pub;
    /**
     * The intent of the last preview request, kept so backFrom can answer that same request.
     */
    private Intent asked;

    @Before
    public void gallery() {
        Gallery.FILES.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** Writes a one-colour PNG, taps the add slot and hands the file back the way the gallery does. */
    private File pick(int color, int w, int h) throws Exception {
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.FILES.add(f.getPath());
        // The next free slot index equals the thumbnail count, for example slot 2 after two
        // pictures, and that is where the add slot must sit.
        slot(thumbnails().size()).performClick();
        // The tap has to start an activity for result; its intent is taken from the shadow's queue
        // and must be a pick.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The index is that of the file just added, so the nth pick answers with media/n-1, for
        // example media/0 for the first.
        Uri uri = Uri.parse("content://media/external/images/media/" + (Gallery.FILES.size() - 1));
        // Delivers RESULT_OK with that URI to the publish page as the result of the pick request.
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return f;
    }

    private View slot(int i) {
        // Slots run three to a row: slot 4 is child 1 of the second row, and slot 5 is child 2.
        ViewGroup row = pub.findViewById(i < 3 ? R.id.publish_first_layout : R.id.publish_sec_layout);
        return row.getChildAt(i % 3).findViewById(R.id.thumbnail_iamgeview);
    }

    private List<Uri> thumbnails() {
        return ((PublishThumbnailView) pub.findViewById(R.id.publish_thumbnail_view)).getThumbnails();
    }

    private TextView publishButton() {
        return ((HeadTitleView) pub.findViewById(R.id.publish_head)).getRightView();
    }

    /** Taps thumbnail i, checks the preview's counter, taps 删除 there and checks it again. */
    private PreviewActivity deleteInPreview(int i, String before, String after) {
        slot(i).performClick();
        // The thumbnail tap asks for the preview for result; that intent is kept in asked and used
        // to start the preview directly.
        asked = shadowOf(pub).getNextStartedActivityForResult().intent;
        PreviewActivity preview = start(PreviewActivity.class, asked);
        TextView info = preview.findViewById(R.id.preview_head_info);
        // The counter reads current/total. For example, tapping slot 1 of three pictures shows
        // 2/3, and deleting that picture shows 2/2.
        assertEquals(before, info.getText().toString());
        preview.findViewById(R.id.preview_head_delete).performClick();
        assertEquals(after, info.getText().toString());
        return preview;
    }

    private void backFrom(PreviewActivity preview) {
        assertTrue(preview.isFinishing());
        // Hands the preview's own result code and intent back to the publish page under the
        // original request.
        shadowOf(pub).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    @Test
    public void publishesTextAndTwoGalleryPicturesFromAnOpenTopic() throws Exception {
        login("bob", "bob123");
        TopicActivity topic = start(TopicActivity.class, intent(TopicActivity.class).putExtra("id", "1"));
        TextView publish = ((HeadTitleView) topic.findViewById(R.id.topic_head)).getRightView();
        waitFor(() -> "发表".equals(publish.getText().toString()));
        // Empties the queue of started activities so that only the one started by the 发表 tap
        // remains to be taken.
        while (shadowOf(topic).getNextStartedActivity() != null) { }
        publish.performClick();
        pub = startNext(topic, PublishActivity.class);
        ((EditText) pub.findViewById(R.id.publish_content)).setText("Hello street");
        // The 1200x900 red picture is large enough to be shrunk on upload; the two 40x30 pictures
        // are not.
        pick(0xffcc0000, 1200, 900);
        pick(0xff00cc00, 40, 30);
        pick(0xff0000cc, 40, 30);
        // Tapping slot 1 opens the green picture, and deleting it leaves the red and the blue
        // ones.
        PreviewActivity preview = deleteInPreview(1, "2/3", "2/2");
        ((ViewPager) preview.findViewById(R.id.preview_viewpager)).setCurrentItem(0); // a swipe back
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.preview_head_info)).getText().toString());
        // Leaving with back returns the remaining list, so the publish page then shows two
        // thumbnails.
        preview.onBackPressed();
        backFrom(preview);
        assertEquals(2, thumbnails().size());

        publishButton().performClick();
        waitFor(pub::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        DetailActivity detail = startNext(pub, DetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.detail_recyclerView);
        // Waits until the detail adapter holds the loaded article before its content and image
        // URLs are read.
        waitFor(() -> ((DetailRecyclerViewAdapter) list.getAdapter()).mTopicResult != null);
        DetailTopicResultDecoder.TopicDetail shown = ((DetailRecyclerViewAdapter) list.getAdapter()).mTopicResult.mTopicDetail;
        assertTrue(shown.mContent.contains("Hello street"));
        // The removed green picture is not uploaded; the big red one arrives shrunk by BitmapUtils.
        Set<String> got = new HashSet<>();
        // Each uploaded image is fetched and keyed by its first pixel and size. For example,
        // "ffcc0000 600x450" is the red one, halved from 1200x900.
        for (String url : shown.mImages) {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap b = BitmapFactory.decodeStream(in);
                got.add(Integer.toHexString(b.getPixel(0, 0)) + " " + b.getWidth() + "x" + b.getHeight());
            }
        }
        assertEquals(Set.of("ffcc0000 600x450", "ff0000cc 40x30"), got);

        // The new article's id comes from the detail intent and must head both the topic's list
        // and the user's own publish list.
        String id = detail.getIntent().getStringExtra("id");
        TopicActivity again = start(TopicActivity.class, intent(TopicActivity.class).putExtra("id", "1"));
        RecyclerView rows = again.findViewById(R.id.topic_recyclerView);
        waitFor(() -> !((TopicRecylerViewAdapter) rows.getAdapter()).getItems().isEmpty());
        assertEquals(id, ((TopicRecylerViewAdapter) rows.getAdapter()).getItems().get(0).mId);
        assertTrue(call("GET", "http://app.example/index.php/mine/publish/article/list?s=0&n=1", "")
                .contains("\"id\": \"" + id + "\""));
    }

    @Test
    public void emptyTextIsRefusedAndTypingEnablesPublish() {
        pub = start(PublishActivity.class, intent(PublishActivity.class).putExtra("topicId", "1"));
        TextView publish = publishButton();
        EditText text = pub.findViewById(R.id.publish_content);
        // The button's text colour tracks the content: one value while the content is empty and
        // another once it holds text, together with the enabled state.
        assertEquals(0xfff0f0f0, publish.getCurrentTextColor());
        // Tapping publish with no text toasts the refusal and keeps the page open.
        publish.performClick();
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(pub.isFinishing());
        text.setText("x");
        assertTrue(publish.isEnabled());
        assertEquals(0xffee5560, publish.getCurrentTextColor());
        text.setText("");
        assertFalse(publish.isEnabled());
        assertEquals(0xfff0f0f0, publish.getCurrentTextColor());
    }

    @Test
    public void aFailedUploadPublishesNothing() throws Exception {
        login("bob", "bob123");
        // Records the topic's newest article so the test can later check that nothing was added.
        String top = "http://app.example/index.php/article/list?topic_id=1&s=0&n=1", before = call("GET", top, "");
        pub = start(PublishActivity.class, intent(PublishActivity.class).putExtra("topicId", "1"));
        ((EditText) pub.findViewById(R.id.publish_content)).setText("Lost picture");
        pick(0xff00cc00, 40, 30);
        // Deleting the second file after picking leaves the gallery with no row for it, so that
        // upload fails.
        assertTrue(pick(0xff0000cc, 40, 30).delete());
        publishButton().performClick();
        // The progress dialog is captured right after the tap, and it must close once the attempt
        // ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // A further 1.5 s of wall time gives a late finish or publish the chance to show before
        // the checks.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(pub.isFinishing());
        assertEquals(before, call("GET", top, ""));
    }

    @Test
    public void sixPicturesFillTheGridAndPreviewReturnsWhatIsLeft() throws Exception {
        pub = start(PublishActivity.class, intent(PublishActivity.class).putExtra("topicId", "1"));
        for (int i = 0; i < 6; i++) {
            // Each picture gets a different colour, 0xff000000 plus i.
            pick(0xff000000 + i, 10, 10);
        }
        // Tapping the sixth slot shows 6/6, and deleting that picture leaves 5/5.
        PreviewActivity preview = deleteInPreview(5, "6/6", "5/5");
        // The exit button also returns the remaining five pictures, as back does in the first
        // test.
        preview.findViewById(R.id.preview_head_exit).performClick();
        backFrom(preview);
        assertEquals(5, thumbnails().size());
        // A seventh pick goes through slot 5, the add slot freed by the deletion.
        pick(0xff123456, 10, 10);
    }
}
