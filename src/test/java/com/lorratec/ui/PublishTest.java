/*
 * Drives one logged-in user through publishing flows and checks each result in the tables of
 * app.server: a comment on a video, a like on a video card, a photo for the album, a recorded
 * video upload, and playback from the video grid. setUp clears the Controller singleton, logs in
 * and lets the app settle. Each test then opens a screen, acts on its views and polls with waitFor
 * until the server or the screen shows the effect. The helpers lay views out at a fixed 480-pixel
 * width so list rows exist, and unwrap the comment list's adapter.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorratec.AppDriver;
import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.VideoCommentAdapter;
import com.lorratec.model.User;
import com.lorratec.view.LiveVideoItem;
import com.lorratec.view.RefreshableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments on their own page, a like on a video card, publishing a photo and a recorded video. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private AppDriver app;
    private MainActivity main;

    /**
     * The reset has to happen before AppDriver is built. Otherwise the new Application would pick
     * up the Controller left behind by the previous test.
     */
    @Before
    public void setUp() throws Exception {
        // the app keeps one Controller for its process; each test is a new process with a new Application
        java.lang.reflect.Field controller = Controller.class.getDeclaredField("sInstance");
        // getDeclaredField also finds non-public fields, and setAccessible lets set() write to
        // such a field.
        controller.setAccessible(true);
        // The receiver is null because the field is static.
        controller.set(null, null);
        app = new AppDriver(0);
        // Later assertions expect rows written by this login to carry uid 1001.
        main = (MainActivity) app.login("13800000001", "123456");
        app.run(500);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Checks the condition first, so an already-true condition returns without running the app.
     * Otherwise it advances the app by 200 ms between checks. The deadline is wall-clock time, and
     * on timeout the AssertionError names `what`.
     */
    private void waitFor(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            app.run(200);
        }
    }

    /**
     * Measures at exactly 480 wide and at most 2000 tall, then lays out at the measured height so
     * children exist for getChildAt and text reads. It returns the same view so calls can be
     * chained.
     */
    private static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        return view;
    }

    /**
     * Once headers or footers are added, the list hands back a HeaderViewListAdapter, so the real
     * adapter is unwrapped. Before the comment adapter is attached this returns null, which is why
     * the wait at the start of the comment test checks for null before counting.
     */
    private static VideoCommentAdapter comments(PlayDiscussActivity page) {
        ListAdapter a = ((RefreshableListView) page.findViewById(R.id.listview)).getRefreshableView().getAdapter();
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        return a instanceof VideoCommentAdapter ? (VideoCommentAdapter) a : null;
    }

    @Test
    public void theCommentPageAddsACommentAndListsItFirst() throws Exception {
        PlayDiscussActivity.actives(main, "3", "3001");
        final PlayDiscussActivity page = (PlayDiscussActivity) app.runUntil(PlayDiscussActivity.class, 5000);
        // Waiting for the single seeded comment first lets the test expect exactly 2 rows after
        // sending.
        waitFor("the seeded comment", 10000, () -> comments(page) != null && comments(page).getCount() == 1);
        ((EditText) page.findViewById(R.id.edt_send)).setText("排队的人好多");
        page.findViewById(R.id.btn_send).performClick();
        waitFor("the new comment listed", 10000, () -> comments(page).getCount() == 2);
        // The new comment is at position 0, so the list puts it ahead of the seeded one.
        assertEquals("排队的人好多", comments(page).getItem(0).getContent());
        // Row 1 of the comments table is the one just written; row 0 is the seeded comment.
        assertEquals("1001", app.server.table("comments").get(1).get("uid"));
    }

    @Test
    public void aLikeOnAVideoCardIsCountedOnceOnTheVideo() throws Exception {
        // The card is built from JSON with up_count 0, so one counted like gives "1".
        User video = new Gson().fromJson("{\"uid\":\"1004\",\"vid\":\"3001\",\"nick\":\"主播阿杰\",\"up_count\":\"0\"}", User.class);
        LiveVideoItem card = new LiveVideoItem(main);
        card.setDynamicsData(video, 0);
        final TextView like = (TextView) card.findViewById(R.id.tv_prise_count);
        like.performClick();
        // Waits on the server's count first. The extra 300 ms that follows lets the card's text
        // and selected state catch up.
        waitFor("the like counted", 10000, () -> "1".equals(app.server.find("videos", "vid", "3001").get("up_count")));
        app.run(300);
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());
        // A second tap on a card already liked must add nothing: the assertions expect one /up/add
        // call in total and a count still at 1.
        like.performClick();
        app.run(1000);
        assertEquals(1, app.server.calls.stream().filter("/up/add"::equals).count());
        assertEquals("1", app.server.find("videos", "vid", "3001").get("up_count"));
    }

    @Test
    public void aPhotoTakenIsPublishedToTheAlbum() throws Exception {
        // The new album row is expected at index `before`, the size taken here.
        final int before = app.server.table("albums").size();
        TakePictureUploadActivity.actives(main);
        TakePictureUploadActivity camera = (TakePictureUploadActivity) app.runUntil(TakePictureUploadActivity.class, 5000);
        camera.findViewById(R.id.iv_take_pic).performClick();
        PublishImageActivity publish = (PublishImageActivity) app.runUntil(PublishImageActivity.class, 5000);
        ((EditText) publish.findViewById(R.id.et_content)).setText("门店一角");
        publish.findViewById(R.id.tv_publish).performClick();
        // The row count rising by exactly one shows the publish wrote a single album entry.
        waitFor("the saved picture", 15000, () -> app.server.table("albums").size() == before + 1);
        Map<String, Object> saved = app.server.table("albums").get(before);
        assertEquals("1001", saved.get("uid"));
        assertEquals("门店一角", saved.get("title"));
        // Opens the stored image_url and expects HTTP 200, showing the uploaded file is served.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL((String) saved.get("image_url")).openConnection()).getResponseCode());
        waitFor("back on the main page", 5000, () -> app.foreground() instanceof MainActivity);
    }

    @Test
    public void aRecordedVideoIsPublishedUploadedAndSaved() throws Exception {
        // External storage is marked mounted before the video folder is resolved and the clip is
        // written into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = new File(Controller.getInstance(main).getVideoDir(), "clip.mp4");
        clip.getParentFile().mkdirs();
        // Writes 64 KiB of zero bytes. The uploaded file's Content-Length is compared with this
        // size further down.
        Files.write(clip.toPath(), new byte[64 * 1024]);
        // the video table as the screens open it (Robolectric gives a later test's activities another data folder than its Application)
        com.lorratec.db.DbManager.getInstance().initVideoDB(main, Controller.getInstance(main).getUser());
        // The clip is registered with the Controller before the publish screen opens on its path.
        Controller.getInstance(main).addVideoToDb(clip);
        final int before = app.server.table("videos").size();

        PublishVideoActivity.actives(main, clip.getPath(), null);
        PublishVideoActivity publish = (PublishVideoActivity) app.runUntil(PublishVideoActivity.class, 5000);
        ((EditText) publish.findViewById(R.id.et_video_title)).setText("开业第一天");
        // This tap makes the user's head image the cover; the saved image_url is later compared
        // with it.
        publish.findViewById(R.id.tv_use_head).performClick();
        publish.findViewById(R.id.choose_type).performClick();
        final SelectAuthTypeActivity types = (SelectAuthTypeActivity) app.runUntil(SelectAuthTypeActivity.class, 5000);
        final RecyclerView list = (RecyclerView) types.findViewById(R.id.recyclerview);
        // Waits for all 3 types to load before laying the list out and tapping row 0.
        waitFor("the video types", 10000, () -> list.getAdapter().getItemCount() == 3);
        layout(list).getChildAt(0).performClick();
        assertTrue(types.isFinishing());
        // Robolectric does not deliver activity results by itself. The type screen's result is
        // therefore handed to the publish screen together with the intent it started for result.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("美食", ((TextView) publish.findViewById(R.id.choose_type)).getText().toString());

        // This tap submits the video and opens the upload list. The upload then finishes in the
        // background while the list is shown.
        publish.findViewById(R.id.tv_right_title).performClick();
        final RecordVideoListActivity uploads = (RecordVideoListActivity) app.runUntil(RecordVideoListActivity.class, 5000);
        waitFor("the saved video", 20000, () -> app.server.table("videos").size() == before + 1);
        Map<String, Object> saved = app.server.table("videos").get(before);
        assertEquals("1001", saved.get("uid"));
        assertEquals("开业第一天", saved.get("title"));
        // Choosing the first type, shown as "美食", stores cate_id "1".
        assertEquals("1", saved.get("cate_id"));
        assertEquals(Controller.getInstance(main).getUser().getHead_image_url(), saved.get("image_url"));
        assertEquals(64 * 1024, ((java.net.HttpURLConnection) new java.net.URL((String) saved.get("video_url")).openConnection()).getContentLength());
        // The list is laid out on each check so its rows exist before their texts are read.
        waitFor("shown as uploaded", 5000, () -> AppDriver.texts(layout(uploads.findViewById(R.id.listview))).contains("上传完成"));
        // Runs onStop on the upload list before tearDown stops the app.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(uploads);
    }

    @Test
    public void theOldVideoGridPlaysATappedVideoToItsEnd() throws Exception {
        CloudVideoActivity.actives(main, "1001");
        CloudVideoActivity page = (CloudVideoActivity) app.runUntil(CloudVideoActivity.class, 5000);
        final android.widget.GridView grid = ((com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView) page.findViewById(R.id.refresh_header_gridview)).getRefreshableView();
        // Waits until the adapter exists and its first item is a User, so that the item can be
        // read and tapped.
        waitFor("my videos", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getItem(0) instanceof User);
        User first = (User) grid.getAdapter().getItem(0);
        // A null view with position 0 and id 0 is enough to fire the grid's item listener for the
        // first video.
        grid.performItemClick(null, 0, 0);
        final PlayVideoActivity video = (PlayVideoActivity) app.runUntil(PlayVideoActivity.class, 5000);
        assertEquals(first.getTitle(), ((TextView) video.findViewById(R.id.tv_live_info)).getText().toString());
        // Polls isPlayerStoped until playback of the recording has ended.
        waitFor("the end of the recording", 10000, video::isPlayerStoped);
    }
}
