/*
 * Robolectric tests that log in through AppDriver and drive the video screens: opening a recording
 * from the follow tab and playing it, adding comments, deleting one's own videos and uploading a
 * picture to the cloud album. Helpers advance the app in 200 ms steps until a condition holds, lay
 * out RecyclerViews so their rows exist, and find rows by their text. Assertions check both the
 * views and app.server, whose calls list records the requested paths and whose tables hold the
 * data. Each test gets its own AppDriver, created in setUp and stopped in tearDown.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.Map;

import com.lorratec.AppDriver;
import com.lorratec.R;
import com.lorratec.fragment.NewVideoFragment;
import com.lorratec.model.Comment;
import com.lorratec.view.LiveVideoPicItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Recorded videos and pictures, from the start: watching, comments, my videos, the album. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private AppDriver app;
    /**
     * Set by login and read by the helpers that reach tabs and fragments, so login must come
     * first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void login(String phone, String password) throws Exception {
        main = (MainActivity) app.login(phone, password);
        app.run(1000);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measuring 480 wide and up to 20000 high binds every row of a short list, so
        // getChildCount covers them all. The list is returned so that calls can chain.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only children that exist as views are searched, so the list must be laid out first or
        // the search throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + AppDriver.texts(list));
    }

    /** Runs the app until the condition holds, or fails after ms. */
    private void waitFor(String what, long ms, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time. Each round advances the app by 200 ms, so the
        // condition is rechecked until it holds or ms of real time have passed.
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            app.run(200);
        }
    }

    private RecyclerView followList() {
        Fragment page = AppDriver.find(main.getSupportFragmentManager(), NewVideoFragment.class);
        // Returns null while the fragment is not found or has no view yet, which lets waitFor keep
        // polling instead of throwing.
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recyclerview);
    }

    private VideoWatchActivity openRecordingFromTheFollowPage() throws Exception {
        login("13800000001", "123456");
        main.findViewById(R.id.rb_follow).performClick();
        // More than one child is required, so the wait ends only once rows beyond the first have
        // been bound.
        waitFor("the follow list", 10000, () -> followList() != null && layout(followList()).getChildCount() > 1);
        ((LiveVideoPicItem) row(layout(followList()), "夜市小吃合集")).mRatioFrameLayout.performClick();
        return (VideoWatchActivity) app.runUntil(VideoWatchActivity.class, 5000);
    }

    @Test
    public void followPageOpensARecordingThatPlaysToItsEnd() throws Exception {
        final VideoWatchActivity video = openRecordingFromTheFollowPage();
        assertTrue(app.server.calls.contains("/video/detail"));
        // The cover being gone is taken as a sign that playback has begun.
        waitFor("playing hides the cover", 10000, () -> video.findViewById(R.id.iv_video_cover).getVisibility() == View.GONE);
        waitFor("the end of the recording", 10000, () -> video.isPlayerStoped());
        assertTrue(AppDriver.texts(video).contains("主播阿杰"));
    }

    @Test
    public void aCommentIsAddedAndListedAndAnEmptyOneIsRefused() throws Exception {
        final VideoWatchActivity video = openRecordingFromTheFollowPage();
        final ListView comments = (ListView) video.findViewById(R.id.lv_comment);
        // One comment comes from the seeded data before any is added.
        waitFor("the seeded comment", 10000, () -> comments.getAdapter().getCount() == 1);
        video.findViewById(R.id.iv_video_comment).performClick();
        // Sending with an empty field must show the zero-words toast and make no /comment/add
        // call.
        video.findViewById(R.id.tv_send_chat).performClick();
        app.run(300);
        assertEquals(video.getString(R.string.num_of_chat_words_is_zero), ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.calls.contains("/comment/add"));
        ((EditText) video.findViewById(R.id.et_chat)).setText("好想去吃");
        video.findViewById(R.id.tv_send_chat).performClick();
        waitFor("the new comment listed", 10000, () -> comments.getAdapter().getCount() == 2);
        // The new comment is expected at position 0, so the list shows the newest first.
        assertEquals("好想去吃", ((Comment) comments.getAdapter().getItem(0)).getContent());
        // The server now holds the seeded comment plus the new one.
        assertEquals(2, app.server.table("comments").size());
    }

    @Test
    public void deletingOneOfMyVideosRemovesItWithoutDuplicatingRows() throws Exception {
        final BeenVideoActivity been = myVideos();
        final RecyclerView list = (RecyclerView) been.findViewById(R.id.recyclerview);
        layout(list);
        row(list, "逛街日记").performLongClick();
        app.run(500);
        confirm();
        // Waits until a /video/vlist call follows the delete, that is, until the list has
        // reloaded. The second clause keeps a missing delete, whose index is -1, from passing.
        waitFor("the reload after the delete", 10000, () -> app.server.calls.lastIndexOf("/video/vlist") > app.server.calls.indexOf("/video/delete")
                && app.server.calls.indexOf("/video/delete") >= 0);
        app.run(1000);
        // A single row left shows that the reload replaced the rows rather than adding to them.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(null, app.server.find("videos", "vid", "3103"));
        assertTrue(AppDriver.texts(layout(list)).contains("试吃烤鸭"));
    }

    @Test
    public void deletingMyLastVideoEmptiesTheList() throws Exception {
        final BeenVideoActivity been = myVideos();
        final RecyclerView list = (RecyclerView) been.findViewById(R.id.recyclerview);
        for (String title : new String[] {"逛街日记", "试吃烤鸭"}) {
            row(layout(list), title).performLongClick();
            app.run(500);
            confirm();
            // Uses lastIndexOf for both paths, so each pass waits for the reload after its own
            // delete and not after an earlier one.
            waitFor("the reload after the delete", 10000, () -> app.server.calls.lastIndexOf("/video/vlist") > app.server.calls.lastIndexOf("/video/delete"));
            app.run(1000);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // The empty-content view must show once no videos remain.
        assertEquals(View.VISIBLE, been.findViewById(R.id.ll_no_content).getVisibility());
    }

    /** Logs in as the user with two videos and opens them from the me page. */
    private BeenVideoActivity myVideos() throws Exception {
        login("13800000001", "123456");
        AppDriver.tap(main.findViewById(R.id.rb_me));
        app.run(1000);
        AppDriver.tap(main.findViewById(R.id.ll_live));
        BeenVideoActivity been = (BeenVideoActivity) app.runUntil(BeenVideoActivity.class, 5000);
        RecyclerView list = (RecyclerView) been.findViewById(R.id.recyclerview);
        // Two items are expected because this test user starts with two videos.
        waitFor("my videos", 10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return been;
    }

    /** Taps the confirm button of the dialog in front. */
    private void confirm() throws Exception {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(500);
    }

    @Test
    public void aPictureAddedToTheAlbumIsUploadedSavedAndListed() throws Exception {
        login("13800000001", "123456");
        CloudAlbumActivity.actives(main, "1001");
        final CloudAlbumActivity album = (CloudAlbumActivity) app.runUntil(CloudAlbumActivity.class, 5000);
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerview);
        waitFor("the seeded picture", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 1);
        // The table size before the upload, so the new row is expected at index before.
        int before = app.server.table("albums").size();
        // the add slot after the pictures, then "pick from the gallery" in the bottom dialog
        layout(grid).getChildAt(grid.getAdapter().getItemCount() - 1).performClick();
        app.run(500);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        // Takes the intent started for a result so that it can be answered with receiveResult.
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
        File photo = new File(album.getCacheDir(), "photo.png");
        // Copies a real image into the cache so that the app can read the file behind the returned
        // Uri.
        java.nio.file.Files.copy(new File("stubs/server/img/head.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Returns RESULT_OK with the file's Uri, as a gallery pick would.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the saved picture", 15000, () -> app.server.table("albums").size() == before + 1);
        Map<String, Object> saved = app.server.table("albums").get(before);
        assertEquals("1001", saved.get("uid"));
        String url = (String) saved.get("image_url");
        // The image URL must be under the server's /files/ path, and a request for it must return
        // 200, showing that the upload stored the file.
        assertTrue(url, url.startsWith(app.server.base() + "/files/"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        // the seeded picture, the new one, and the add slot
        waitFor("the picture listed", 5000, () -> grid.getAdapter().getItemCount() == 3);
    }
}
