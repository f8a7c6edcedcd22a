/*
 * Robolectric tests of the video player screen and its subclasses in two other packages. Each test
 * copies and scans the sample clips, Camera beach (3 s) and park (4 s) and Downloads trailer. It
 * builds the start intent a list row or the last-play entry would send, then starts the screen
 * through play(). The tests read the static mediaPlayer, surface and seek-bar fields of
 * VideoPlayActivity. So only the most recently started player can be inspected, and every started
 * controller is destroyed after each test.
 */
package tools.hdvideoplayer.download;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tools.hdvideoplayer.download.Extra.Constant;
import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private List<File> videos;
    /**
     * Every started controller is kept here so tearDown can destroy it. Tests that destroy a
     * player early remove it first, so it is not destroyed twice.
     */
    private final List<ActivityController<?>> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Device.mediaStore();
        videos = Device.sampleVideos();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> player : players) {
            player.destroy();
        }
    }

    /**
     * Starts the player and gives it its surface, as the device does once the screen shows.
     */
    private <T extends VideoPlayActivity> T play(Class<T> screen, Intent intent) {
        // setup runs the activity up to resumed. The surface callbacks are then fired by hand, and
        // idling runs the posted work, so playback has started by the time this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        players.add(controller);
        // surfaceView is a static field, so this reaches the surface of the screen just built.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(VideoPlayActivity.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void assertPlays(File video) {
        // Data sources are compared by file path, the same form under which Device.know registered
        // each clip with the player shadow.
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(VideoPlayActivity.mediaPlayer).getDataSource());
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
    }

    /**
     * The Camera album (beach, park), loaded by the start screen.
     */
    private ArrayList<Video_Data> camera() {
        Robolectric.setupActivity(MainActivity.class);
        // The start screen fills Constant.groups, and group 0 is expected to be Camera, with beach
        // then park.
        return Constant.groups.get(0).getPathlist();
    }

    /**
     * A video list row's tap: Camera with an ad row between its two videos, park tapped.
     */
    private Intent folderIntent() {
        ArrayList<Video_Data> rows = new ArrayList<>(camera());
        Video_Data ad = new Video_Data();
        // viewType 2 marks an ad row. Inserting it at index 1 makes park index 2 in the intent
        // list but video 1 among real videos.
        ad.viewType = 2;
        rows.add(1, ad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("Data", rows);
        intent.putExtra("position", 2);
        intent.putExtra("group", "0");
        intent.putExtra("type", "folder");
        return intent;
    }

    @Test
    public void folderPlaysTheTappedVideoSkippingAdRowsAndSavesIt() {
        VideoPlayActivity player = play(VideoPlayActivity.class, folderIntent());
        assertPlays(videos.get(1));
        assertEquals(1, player.position);
        // The preferences store the position among real videos (1, not the intent's 2), the album
        // name, and the file name under the album's own key.
        assertEquals("1", preferences.getSettings(player, "last_played"));
        assertEquals("Camera", preferences.getSettings(player, "last_bucket"));
        assertEquals("park.mp4", preferences.getSettings(player, "Camera"));
        assertEquals("1", preferences.getSettings(player, "LAST_POSITON"));
        assertEquals("0", preferences.getSettings(player, "LAST_GROUP_POSITON"));
    }

    @Test
    public void fileTypePlaysTheTrimmedClipOfTheList() {
        ArrayList<Video_Data> list = camera();
        // This subclass reads its list under lowercase "data" and is started with type "file".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.hd.videoplaye.Ui.Activityes.VideoPlayActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("data", list);
        intent.putExtra("type", "file");
        VideoPlayActivity player = play(com.hd.videoplaye.Ui.Activityes.VideoPlayActivity.class, intent);
        assertPlays(videos.get(0));
        // Playing with type "file" must leave the last-group key empty.
        assertEquals("", preferences.getSettings(player, "LAST_GROUP_POSITON"));
        // A trimmed clip whose album the store lists empty.
        players.remove(0).destroy();
        intent.putExtra("data", new ArrayList<Video_Data>());
        // With an empty list the screen is expected to finish instead of playing.
        assertTrue(play(com.hd.videoplaye.Ui.Activityes.VideoPlayActivity.class, intent).isFinishing());
    }

    @Test
    public void lastPlayPlaysTheSavedVideoOfItsAlbum() {
        // Loading the start screen fills Constant.groups, where the lastplay intent finds group 0
        // without a list of its own.
        camera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("position", 1);
        intent.putExtra("group", "0");
        intent.putExtra("type", "lastplay");
        play(VideoPlayActivity.class, intent);
        assertPlays(videos.get(1));
    }

    @Test
    public void buttonsStepPauseAndTheEndOfAVideoPlaysTheNext() {
        Intent intent = folderIntent();
        intent.putExtra("position", 0);
        VideoPlayActivity player = play(VideoPlayActivity.class, intent);
        assertPlays(videos.get(0));
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(VideoPlayActivity.mediaPlayer.isPlaying());
        // The second press resumes playback before the stepping checks.
        player.findViewById(R.id.btnPlay).performClick();

        player.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPlays(videos.get(1));
        assertEquals("park.mp4", preferences.getSettings(player, "Camera"));
        // Next at the last video of the album stays on park.
        player.findViewById(R.id.btnNext).performClick();
        assertPlays(videos.get(1));
        player.findViewById(R.id.btnPrevious).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPlays(videos.get(0));

        // After previous, beach is playing again. It is 3 s long, so idling 4 s runs past its end,
        // and completion must move on to park at position 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertPlays(videos.get(1));
        assertEquals(1, player.position);
    }

    @Test
    public void seekBarsFollowThePlayerAndDraggingSeeks() throws Exception {
        play(VideoPlayActivity.class, folderIntent());
        // After 1.5 s both bars should read 1500 ms. skProgress1 is polled in 100 ms sleeps, up to
        // 40 times (4 s), so its update may trail the looper idle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        for (int i = 0; i < 40 && VideoPlayActivity.skProgress1.getProgress() != 1500; i++) {
            Thread.sleep(100);
        }
        assertEquals(1500, VideoPlayActivity.skProgress.getProgress());
        assertEquals(1500, VideoPlayActivity.skProgress1.getProgress());

        VideoPlayActivity.skProgress.setProgress(3000);
        // setProgress alone is not reported as a user change. Calling the listener with fromUser
        // true is what must make the player seek to 3000 ms.
        shadowOf(VideoPlayActivity.skProgress).getOnSeekBarChangeListener().onProgressChanged(VideoPlayActivity.skProgress, 3000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, VideoPlayActivity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void closingTheScreenReleasesThePlayer() {
        play(VideoPlayActivity.class, folderIntent());
        players.remove(0).destroy();
        // Destroying the screen is expected to set the static player field to null.
        assertNull(VideoPlayActivity.mediaPlayer);
    }

    @Test
    public void galritoPreviousAsksAndOkOrCancelStepsBack() {
        // Run 0 answers OK and run 1 cancels the dialog. Both must end on beach at position 0.
        for (int answer = 0; answer < 2; answer++) {
            com.galrito.go.Ui.Activityes.VideoPlayActivity player = play(com.galrito.go.Ui.Activityes.VideoPlayActivity.class, folderIntent());
            player.findViewById(R.id.btnPrevious).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The confirmation message must name the video being stepped back to.
            assertTrue(shadowOf(dialog).getMessage().toString().contains("beach.mp4"));
            if (answer == 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                dialog.cancel();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, player.position);
            assertPlays(videos.get(0));
            players.remove(0).destroy();
        }
    }

    /**
     * Steps 0-1: galrito's previous at the first video, OK then cancel; 2-3: the same to an
     * unreadable video; 4: the plain previous button to it.
     */
    @Test
    public void previousAtTheFirstVideoOrToAnUnreadableOneLoadsNothing() {
        for (int step = 0; step < 5; step++) {
            if (step == 2) {
                // From step 2 on, loading beach throws, so stepping back to it cannot start
                // playback.
                ShadowMediaPlayer.addException(DataSource.toDataSource(videos.get(0).getPath()), new IOException("unreadable"));
            }
            Intent intent = folderIntent();
            // Steps 0 and 1 start on beach itself at position 0. Later steps start on park and
            // step back to beach.
            if (step < 2) {
                intent.putExtra("position", 0);
            }
            Class<? extends VideoPlayActivity> screen = step < 4 ? com.galrito.go.Ui.Activityes.VideoPlayActivity.class : VideoPlayActivity.class;
            VideoPlayActivity player = play(screen, intent);
            // EMULATE makes calls made in an invalid state behave as on a real player, instead of
            // being ignored or failing the test, so the state left after a failed load can be
            // read.
            shadowOf(VideoPlayActivity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player.findViewById(R.id.btnPrevious).performClick();
            if (step < 4) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (step % 2 == 0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else {
                    dialog.cancel();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, player.position);
            // At the first video the player keeps playing, STARTED. After a failed load it is left
            // IDLE, and the position is 0 either way.
            assertEquals(step < 2 ? ShadowMediaPlayer.State.STARTED : ShadowMediaPlayer.State.IDLE, shadowOf(VideoPlayActivity.mediaPlayer).getState());
            players.remove(0).destroy();
        }
    }
}
