/*
 * Robolectric tests of the start screen's album list and side actions. Each test runs on three
 * sample clips: Camera has beach and park, and Downloads has trailer. So the list shows two album
 * rows, Camera first. The tests drive the rows and menu views by clicks. They read the selection
 * count from the static adapter, follow dialogs through ShadowDialog, and check started activities
 * through the activity shadow.
 */
package tools.hdvideoplayer.download;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Ui.Activityes.ActivityAboutUs;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity;
import tools.hdvideoplayer.download.Ui.Adapters.AlbumAdapter;
import tools.hdvideoplayer.download.Ui.Fragments.AlbumListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActionsTest {

    private List<File> videos;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The store is filled and read permission granted before setupActivity runs, because the
        // tests expect both album rows right after setup.
        Device.mediaStore();
        videos = Device.sampleVideos();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Device.rows forces a 480 by 2000 px layout on each call, so the rows returned match the
     * adapter's current data even after a reload.
     */
    private List<View> albums() {
        return Device.rows((RecyclerView) main.findViewById(R.id.album_recyclerview));
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void longPressSelectsTapsToggleAndTheLastDeselectHidesTheMenu() {
        // Before any selection the floating button row must be visible.
        assertEquals(View.VISIBLE, visibility(R.id.lin_fab_button));
        albums().get(0).performLongClick();
        assertEquals(View.VISIBLE, visibility(R.id.lin_bottom_menu));
        assertEquals(View.GONE, visibility(R.id.lin_fab_button));

        // Row 0 is already selected by the long press, so this tap adds a second selection instead
        // of opening the album, and no activity may start.
        albums().get(1).performClick();
        assertEquals(2, AlbumListFragment.albumListAdapter.getSelectedCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping both rows again drops the count to zero, which must hide the bottom menu and
        // bring back the floating buttons.
        albums().get(0).performClick();
        albums().get(1).performClick();
        assertEquals(View.GONE, visibility(R.id.lin_bottom_menu));
        assertEquals(View.VISIBLE, visibility(R.id.lin_fab_button));
        // Out of selection mode a tap opens the album again.
        albums().get(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity() != null);
    }

    @Test
    public void selectAllSelectsEveryAlbumAndPressedAgainClears() {
        albums().get(0).performLongClick();
        main.findViewById(R.id.menu_allselect).performClick();
        // The sample data has exactly two albums, so select all gives 2 even though one album was
        // already selected.
        assertEquals(2, AlbumListFragment.albumListAdapter.getSelectedCount());
        // A second press clears every selection, and with nothing left selected the bottom menu
        // hides.
        main.findViewById(R.id.menu_allselect).performClick();
        assertEquals(0, AlbumListFragment.albumListAdapter.getSelectedCount());
        assertEquals(View.GONE, visibility(R.id.lin_bottom_menu));
    }

    @Test
    public void deleteRemovesTheSelectedAlbumsVideosAndReloads() {
        albums().get(0).performLongClick();
        main.findViewById(R.id.menu_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering no must leave the files in place. Idling the main looper runs any posted work
        // before the checks.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videos.get(0).exists());
        assertEquals(2, albums().size());

        // The selection survives the cancelled dialog, so delete can be pressed again without a
        // new long press.
        main.findViewById(R.id.menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Album 0 is Camera, holding videos 0 and 1 (beach and park). Deleting it removes both
        // files and leaves trailer, and with it the Downloads album.
        assertFalse(videos.get(0).exists());
        assertFalse(videos.get(1).exists());
        assertTrue(videos.get(2).exists());
        List<View> rows = albums();
        assertEquals(1, rows.size());
        assertEquals("Downloads", Device.text(rows.get(0), R.id.folder_name));
        assertEquals(View.GONE, visibility(R.id.lin_bottom_menu));
    }

    @Test
    public void propertiesCountTheSelectedAlbumsVideosAndTheirSize() {
        albums().get(0).performLongClick();
        // In this screen menu_share opens the properties dialog for the selected albums.
        main.findViewById(R.id.menu_share).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("2 videos", ((TextView) properties.findViewById(R.id.contain_name)).getText().toString());
        // The expected text uses the same getFileSize helper, so this checks the summed byte count
        // of beach and park rather than the formatting.
        long size = videos.get(0).length() + videos.get(1).length();
        assertEquals(AlbumListFragment.getFileSize(size), ((TextView) properties.findViewById(R.id.totalsize_name)).getText().toString());
        // Opening the properties dialog must also clear the selection.
        assertEquals(0, AlbumListFragment.albumListAdapter.getSelectedCount());
    }

    @Test
    public void lastPlayOpensThePlayerOnlyOnceSomethingWasPlayed() {
        // With no saved group the last-play entry starts nothing. Saving only the group is still
        // not enough.
        main.findViewById(R.id.lin_last_play).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        preferences.setSettings(main, "LAST_GROUP_POSITON", "0");
        main.findViewById(R.id.lin_last_play).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once both keys exist, the player is started with type "lastplay", the saved position as
        // an int and the group as a string.
        preferences.setSettings(main, "LAST_POSITON", "1");
        main.findViewById(R.id.lin_last_play).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("lastplay", play.getStringExtra("type"));
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("0", play.getStringExtra("group"));
    }

    @Test
    public void videoCutterPicksAVideoAndOpensItInTheTrimmer() {
        main.findViewById(R.id.lin_video_cutter).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The picker's answer is faked as content id 3. The test expects that id to resolve to the
        // third inserted clip, Downloads/trailer.mp4, whose file path goes to the trimmer.
        Intent picked = new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent trim = shadowOf(main).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(videos.get(2).getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void aboutInTheOptionsMenuOpensTheAboutScreen() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // About is expected to be the first item of the options menu.
        assertEquals("About", menu.getItem(0).getTitle().toString());
        main.onOptionsItemSelected(menu.getItem(0));
        assertEquals(ActivityAboutUs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizeTextsAtTheirEdges() {
        // The two formatters disagree. getFileSize gives "0" for 0 and "1 KB" for 1024, while
        // humanReadableByteCount gives "0.0 B" and "1024.0 B". Both give "1.5 KB" for 1536.
        assertEquals("0", AlbumListFragment.getFileSize(0));
        assertEquals("1 KB", AlbumListFragment.getFileSize(1024));
        assertEquals("1.5 KB", AlbumListFragment.getFileSize(1536));
        AlbumAdapter adapter = new AlbumAdapter(main);
        assertEquals("0.0 B", adapter.humanReadableByteCount(0));
        assertEquals("1024.0 B", adapter.humanReadableByteCount(1024));
        assertEquals("1.5 KB", adapter.humanReadableByteCount(1536));
    }
}
