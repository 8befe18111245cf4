/*
 * Runs the gallery screens inside an Act_Home under Robolectric and checks what each group tile,
 * item tile, zoom page, video view, audio dialog and PDF intent shows for the groups in
 * server.getData(). Screens are opened and waited on through the shared AppTestSupport helpers
 * (startHome, login, openAsAsha, tapTile, settle, screen, find). Pictures are compared by one
 * pixel of the decoded upload file or of the shown bitmap, and icons by drawable constant state.
 * Video thumbnails only load when videoFrame() has registered a frame before the screen opens, and
 * audio only plays when its media info is registered before the tap. Tests that edit the served
 * JSON put it back in a finally block so the edit does not outlast the test.
 */
package com.galdeza;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Fragment_Gallary_Details;
import com.galdeza.galdeza.Fragment_Gallery;
import com.galdeza.galdeza.Fragment_Image_Zoom;
import com.galdeza.galdeza.Fragment_Video_Details2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gallery (Fragment_Gallery, Fragment_Gallary_Details, Fragment_Image_Zoom, Fragment_Video_Details2, the audio
 * dialog and the PDF hand-off) against the server stand-in's groups for Asha's school. The host's media stack
 * plays nothing by itself: the video frame and the audio's length are registered with Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Every file the gallery items name is fetched from this prefix, so the video, audio and PDF
     * URLs asserted or registered below are NEWS plus the file name.
     */
    static final String NEWS = Class_Global.IMAGE_URL + "news/";

    @Test
    public void drawerItemShowsTheGroupsWithCountAndThumbnailByType() {
        // Registered before the screen opens so that the video group's thumbnail retrieval finds a
        // frame for the video's URL.
        Bitmap frame = videoFrame();
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_photos);
        login(home, ASHA_USER, ASHA_PASSWORD);
        settle();
        assertTrue(screen(home) instanceof Fragment_Gallery);
        assertEquals("Annual Day 2024", text(tile(home, 0), R.id.tvGallaryTitle));
        // The count is rendered with a leading space and parentheses: the first group holds two
        // photos, giving " (2)".
        assertEquals(" (2)", text(tile(home, 0), R.id.tvCount));
        // A photo group's thumbnail is its first photo, so its centre colour must match
        // annual1.png decoded from disk.
        assertEquals(color("news/annual1.png"), color(tile(home, 0)));
        assertEquals("Science Exhibition", text(tile(home, 1), R.id.tvGallaryTitle));
        // The registered frame is one solid colour, so its corner pixel equals the centre pixel
        // that color(View) reads.
        assertEquals(frame.getPixel(0, 0), color(tile(home, 1)));
        assertEquals(" (1)", text(tile(home, 2), R.id.tvCount));
        assertTrue(shows(tile(home, 2), R.drawable.audio_icon));
        assertEquals("Circulars", text(tile(home, 3), R.id.tvGallaryTitle));
        assertTrue(shows(tile(home, 3), R.drawable.ic_pdf_red));
        // Exactly the four served groups are shown, one per media type: photo, video, audio and
        // PDF.
        assertEquals(4, grid(home).getAdapter().getItemCount());
    }

    @Test
    public void emptyOrFailingGalleryShowsItsMessage() {
        // data is the live JSON the server answers from; the original gallery element is kept so
        // the finally block can restore it.
        JsonObject data = server.getData();
        JsonElement gallery = data.get("gallery");
        try {
            // An empty array is a successful but empty answer, which gives the "No Records Found"
            // toast and the empty layout.
            data.add("gallery", new JsonArray());
            Act_Home home = openAsAsha("Gallery");
            assertEquals("No Records Found.!", latestToast());
            assertEquals("No Items Yet...!", emptyMessage(home));
            // the server fails on this data and drops the connection
            data.add("gallery", new JsonPrimitive("broken"));
            // Going back to the tiles and reopening the gallery makes a fresh request, which now
            // meets the broken data.
            home.onBackPressed();
            settle();
            tapTile(home, "Gallery");
            assertEquals("Internal Server Error.!\nPlease Try Later.!", latestToast());
            assertEquals("Oops! Something went wrong.", emptyMessage(home));
        } finally {
            // Restored even when an assertion fails, so later requests see the four groups again.
            data.add("gallery", gallery);
        }
    }

    @Test
    public void groupShowsItsItemsWithRemarks() {
        Bitmap frame = videoFrame();
        // Group 1 is the video group, so its first item is the video tile.
        Act_Home home = openGroup(1);
        assertTrue(screen(home) instanceof Fragment_Gallary_Details);
        assertEquals("GALLERY", home.getTitle().toString());
        assertEquals(frame.getPixel(0, 0), color(tile(home, 0)));
        // Video items get a play overlay on top of the frame thumbnail.
        assertEquals(View.VISIBLE, tile(home, 0).findViewById(R.id.ivPlayVideo).getVisibility());
        assertEquals("Solar system", text(tile(home, 1), R.id.tvGallaryTitle));
        assertEquals(color("news/science1.png"), color(tile(home, 1)));
    }

    @Test
    public void photoOpensTheZoomPagerAtThatPhoto() {
        Act_Home home = openGroup(0);
        // Tapping the second photo must open the pager at index 1, not at the first photo.
        tile(home, 1).findViewById(R.id.llPhotos).performClick();
        settle();
        assertTrue(screen(home) instanceof Fragment_Image_Zoom);
        ViewPager pager = (ViewPager) find(home, R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(color("news/annual2.png"), color(page(pager, 1)));
        // The pager also lays out the neighbouring page, so page 0 can be checked without swiping.
        assertEquals(color("news/annual1.png"), color(page(pager, 0)));
    }

    @Test
    public void missingPhotoShowsImageNotAvailable() {
        // The second photo of the first group, whose file name is swapped for one that is not in
        // the upload folder.
        JsonObject photo = server.getData().getAsJsonArray("gallery").get(0).getAsJsonObject()
                .getAsJsonArray("news").get(1).getAsJsonObject();
        try {
            photo.addProperty("fld_file", "gone.png");
            Act_Home home = openGroup(0);
            // The tile falls back to the image_not_available placeholder when the file cannot be
            // loaded, and so does the zoom page below.
            assertTrue(shows(tile(home, 1), R.mipmap.image_not_available));
            tile(home, 1).findViewById(R.id.llPhotos).performClick();
            settle();
            ViewPager pager = (ViewPager) find(home, R.id.pager);
            assertTrue(shows(page(pager, 1), R.mipmap.image_not_available));
        } finally {
            // Puts back the original file name, which the other photo tests compare against.
            photo.addProperty("fld_file", "annual2.png");
        }
    }

    @Test
    public void videoStreamsFromTheUploadFolder() {
        Act_Home home = openGroup(1);
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        settle();
        assertTrue(screen(home) instanceof Fragment_Video_Details2);
        ShadowVideoView video = shadowOf((VideoView) find(home, R.id.videoView));
        // The video is streamed straight from its URL under NEWS.
        assertEquals(NEWS + "video1.mp4", video.getVideoURIString());
        // A loading dialog stays up until the video view reports that it is prepared.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Calling the prepared listener directly, with a null player, plays the part of the stream
        // becoming ready.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        // START shows that the fragment began playback once it was prepared.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void audioPlaysWithTimeAndSeekBarAndPauses() {
        // anthem.wav lasts 1 s (8000 frames at 8 kHz)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NEWS + "anthem.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Act_Home home = openGroup(2);
        assertEquals("Choir", text(tile(home, 0), R.id.tvGallaryTitle));
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        // the player is prepared off the UI thread
        shadowOf(Looper.getMainLooper()).idle();
        Dialog player = ShadowDialog.getLatestDialog();
        // Position 0 ms and length 1000 ms are shown as minutes:seconds without zero padding, so
        // "0:0 / 0:1".
        assertEquals("0:0 / 0:1", text(player.getWindow().getDecorView(), R.id.tv_time));
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar_audio);
        // The seek bar's range is the track's duration in milliseconds.
        assertEquals(1000, seekBar.getMax());
        assertTrue(Class_Global.mediaplayer.isPlaying());
        // After 500 ms of looper time the progress must reach at least 400, which leaves room for
        // the update tick to run behind the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The progress value is the assertion message, so a failure shows how far the bar got.
        assertTrue(String.valueOf(seekBar.getProgress()), seekBar.getProgress() >= 400);

        // Pause stops the shared player and brings back the play button, and play reverses both.
        player.findViewById(R.id.iv_pause).performClick();
        assertFalse(Class_Global.mediaplayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_play).getVisibility());
        player.findViewById(R.id.iv_play).performClick();
        assertTrue(Class_Global.mediaplayer.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.iv_play).getVisibility());

        // The back key both stops the track and dismisses the dialog.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(Class_Global.mediaplayer.isPlaying());
        assertFalse(player.isShowing());
    }

    @Test
    public void pdfGoesToAViewerOrSaysThereIsNone() {
        Act_Home home = openGroup(3);
        // Clears intents started earlier so that getNextStartedActivity() sees only what these
        // taps start.
        shadowOf(home).clearNextStartedActivities();
        // as on a device: an intent that no installed activity takes is refused
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("School reopening", text(tile(home, 0), R.id.tvGallaryTitle));
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        // With no viewer installed the tap gives a toast and starts nothing.
        assertEquals("No Application found to read PDF documents.", latestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The registered viewer must match exactly the intent the app builds: ACTION_VIEW, the
        // PDF's URL and the application/pdf type.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(NEWS + "circular.pdf"), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, viewer);
        // The same tap now resolves to the registered viewer and the intent is started.
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(NEWS + "circular.pdf", started.getDataString());
        assertEquals("application/pdf", started.getType());
    }

    @Test
    public void galleryAnswerAfterLeavingIsDropped() {
        openAsAsha("Gallery");
        // Only the next getGalleryDetails call fails, and its answer is meant to arrive after the
        // screen has been left.
        server.failNext("getGalleryDetails");
        leaveBeforeTheAnswer("Gallery");
    }

    @Test
    public void videoThumbnailsGoOnlyToTheirOwnRowsAndTheirDialogsClose() {
        // Registers the frame so that both video groups start loading thumbnails.
        videoFrame();
        JsonObject data = server.getData();
        JsonArray gallery = data.getAsJsonArray("gallery");
        // two video groups, then enough PDF groups, and PDF items in the video group, to scroll through
        JsonArray groups = new JsonArray();
        // Copied before PDF items are added so that the served group 1 is not changed.
        JsonObject science = gallery.get(1).getAsJsonObject().deepCopy();
        JsonObject circulars = gallery.get(3).getAsJsonObject();
        // Thirty PDF items after the video make that group's item list long enough to scroll its
        // video row out of view.
        for (int i = 0; i < 30; i++) {
            science.getAsJsonArray("news").add(circulars.getAsJsonArray("news").get(0));
        }
        // A second video group under another id, so two video thumbnails are pending at once.
        JsonObject science2 = science.deepCopy();
        science2.addProperty("fld_news_id", "12");
        groups.add(gallery.get(0));
        groups.add(science);
        groups.add(science2);
        groups.add(gallery.get(2));
        // Thirty PDF groups make the gallery grid long enough for rows to be recycled.
        for (int i = 0; i < 30; i++) {
            groups.add(circulars);
        }
        // Holds each AsyncTask body until runAll() is called, so a thumbnail can finish after its
        // row has been reused.
        final List<Runnable> tasks = new ArrayList<>();
        try {
            data.add("gallery", groups);
            // the frames are taken when the test says so
            ShadowPausedAsyncTask.overrideExecutor(new Executor() {
                @Override
                public void execute(Runnable task) {
                    tasks.add(task);
                }
            });
            Act_Home home = openAsAsha("Gallery");
            // Row 1 holds the first video group, whose frame task is still queued.
            View video = tile(home, 1);
            scrollUntilReused(grid(home), video);
            // The late frame tasks now finish; the reused row must keep the PDF icon of the group
            // it now shows, not a stale video frame.
            runAll(tasks);
            assertTrue(shows(video, R.drawable.ic_pdf_red));
            // the two video groups' "Loading" dialogs are closed
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Neither the grid's video groups nor the details below may leave a ProgressDialog
                // showing once their tasks have finished.
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }

            // Back at the top, opening the first video group shows the video item at row 0,
            // followed by the thirty PDF items.
            grid(home).scrollToPosition(1);
            settle();
            tile(home, 1).performClick();
            settle();
            video = tile(home, 0);
            // The video item's row is scrolled away and reused by a PDF item before its frame task
            // runs.
            scrollUntilReused(grid(home), video);
            runAll(tasks);
            assertTrue(shows(video, R.drawable.ic_pdf_red));
        } finally {
            data.add("gallery", gallery);
            // Resets the executor override so later tests run AsyncTasks normally again.
            ShadowPausedAsyncTask.reset();
        }
    }

    @Test
    public void videoThatCannotPlayClosesItsLoadingDialog() {
        Act_Home home = openGroup(1);
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        settle();
        ShadowVideoView video = shadowOf((VideoView) find(home, R.id.videoView));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A playback error must also close the loading dialog, not only a successful prepare.
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
    }

    @Test
    public void audioPreparesWhileTheScreenGoesOn() {
        // the stream is ready 3 s after the tap
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NEWS + "anthem.wav"), new ShadowMediaPlayer.MediaInfo(1000, 3000));
        Act_Home home = openGroup(2);
        long tapped = SystemClock.uptimeMillis();
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        // Uptime has not moved, so the tap did not block the main thread while the track prepares.
        assertEquals(tapped, SystemClock.uptimeMillis());
        // Once the 3 s delay has passed the player dialog is shown and the track is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        assertEquals("0:0 / 0:1", text(player.getWindow().getDecorView(), R.id.tv_time));
        assertTrue(Class_Global.mediaplayer.isPlaying());
    }

    @Test
    public void audioThatCannotLoadOpensNoPlayer() {
        // Setting this source now throws an IOException, so preparation never succeeds.
        ShadowMediaPlayer.addException(DataSource.toDataSource(NEWS + "anthem.wav"), new IOException("not found"));
        Act_Home home = openGroup(2);
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No showing dialog may hold the audio seek bar, so a failed load opens no player.
            assertFalse(dialog.findViewById(R.id.seekBar_audio) != null && dialog.isShowing());
        }
    }

    @Test
    public void audioPlayerLeavesTheVolumeKeysToTheSystem() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NEWS + "anthem.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Act_Home home = openGroup(2);
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        settle();
        Dialog player = ShadowDialog.getLatestDialog();
        // false means the dialog did not consume the key, so the system gets to change the volume,
        // and the dialog stays open.
        assertFalse(player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(player.isShowing());
    }

    @Test
    public void audioPlayerIsReleasedWhenAnotherTrackOpens() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NEWS + "anthem.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Act_Home home = openGroup(2);
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog player = ShadowDialog.getLatestDialog();
        player.findViewById(R.id.iv_pause).performClick();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Keeps the paused player, which is closed but not yet replaced, to check that the next
        // track releases it.
        MediaPlayer paused = Class_Global.mediaplayer;
        tile(home, 0).findViewById(R.id.llPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // END is the state a MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertTrue(Class_Global.mediaplayer.isPlaying());
    }

    /** Asha's gallery, then the group at this position. */
    private static Act_Home openGroup(int position) {
        // Group positions in the served data: 0 is photos, 1 is video, 2 is audio and 3 is PDF.
        Act_Home home = openAsAsha("Gallery");
        tile(home, position).performClick();
        settle();
        return home;
    }

    /** Registers with the host's retriever a frame of the video's URL, at the time that getFrameAtTime() reads. */
    private static Bitmap videoFrame() {
        // A uniform 64 by 48 frame, so any pixel equals the centre pixel that the tiles are
        // compared by.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 60, 40));
        ShadowMediaMetadataRetriever.addFrame(NEWS + "video1.mp4", new HashMap<String, String>(), 1L, frame);
        return frame;
    }

    /** Scrolls the grid down until this row shows another item further on. */
    private static void scrollUntilReused(RecyclerView grid, View row) {
        // The row's starting position; reuse is detected when the same View is attached again at a
        // higher position.
        int position = grid.getChildAdapterPosition(row);
        // At most 300 steps of 20 px, which is 6000 px of scrolling before giving up.
        for (int i = 0; i < 300; i++) {
            grid.scrollBy(0, 20);
            // The parent check leaves out the time when the row is detached and waiting in the
            // recycler pool.
            if (row.getParent() == grid && grid.getChildAdapterPosition(row) > position) {
                return;
            }
        }
        throw new AssertionError("row " + position + " was not reused");
    }

    /** Runs the held tasks, then what they post to the main looper. */
    private static void runAll(List<Runnable> tasks) {
        while (!tasks.isEmpty()) {
            // Removing from the front keeps submission order, and tasks queued while running are
            // picked up by the same loop.
            tasks.remove(0).run();
        }
        // The tasks post their results to the main looper, and settle() delivers them.
        settle();
    }

    private static RecyclerView grid(Act_Home home) {
        return (RecyclerView) find(home, R.id.recyclerView);
    }

    private static View tile(Act_Home home, int position) {
        // Only works for laid-out positions; for one that is not laid out,
        // findViewHolderForAdapterPosition returns null and this throws.
        return grid(home).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pager's page at this position: the pager lays its pages out side by side, the shown one at its scroll. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Example: with current item 1 and width w, scrollX is w, so page 0 sits at left w +
            // (0 - 1) * w = 0 and page 1 at w.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() + (position - pager.getCurrentItem()) * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String emptyMessage(Act_Home home) {
        return text(screen(home).getView(), R.id.tv_empty_layout_message);
    }

    /** The centre colour of the picture shown in a tile (ivPhotos) or a zoom page (imgDisplay). */
    private static int color(View view) {
        // Tiles hold their picture in ivPhotos and zoom pages in imgDisplay, so the id is chosen
        // by which view exists.
        ImageView image = (ImageView) view.findViewById(view.findViewById(R.id.ivPhotos) != null ? R.id.ivPhotos : R.id.imgDisplay);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int color(String upload) {
        Bitmap bitmap;
        // Reads the upload file from disk, relative to the working directory, to get the colour
        // the app should display.
        try (FileInputStream in = new FileInputStream("stubs/server/upload/" + upload)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean shows(View view, int drawable) {
        ImageView image = (ImageView) view.findViewById(view.findViewById(R.id.ivPhotos) != null ? R.id.ivPhotos : R.id.imgDisplay);
        // Comparing constant states tells whether the image shows that drawable resource without
        // comparing pixels.
        return image.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }
}
