/*
 * Robolectric tests of the album screen. Each test runs the Device setup, starts MainActivity and
 * reads the album rows through the RecyclerView. They check the action bar title, each album's
 * name and video count, and the intent a row tap sends to VideoListActivity. They also check that
 * storage permission is requested before any album loads, and that the row named by the
 * last_bucket preference is coloured, including after the activity is stopped and restarted.
 */
package tools.hdvideoplayer.download;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Device.mediaStore();
        Device.sampleVideos();
    }

    /**
     * The rows in adapter order; the tests expect index 0 to be Camera and index 1 to be
     * Downloads.
     */
    private static List<View> albums(MainActivity main) {
        return Device.rows((RecyclerView) main.findViewById(R.id.album_recyclerview));
    }

    @Test
    public void albumListShowsEachFolderWithItsCountAndATapOpensIt() {
        // The grant comes before the activity starts, so albums load during setup instead of a
        // permission request being made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("HD Video Player", main.getSupportActionBar().getTitle().toString());
        List<View> rows = albums(main);
        assertEquals(2, rows.size());
        assertEquals("Camera", Device.text(rows.get(0), R.id.folder_name));
        // The count text is the number followed by "Video", with no plural even for two.
        assertEquals("2 Video", Device.text(rows.get(0), R.id.no_video));
        assertEquals("Downloads", Device.text(rows.get(1), R.id.folder_name));
        assertEquals("1 Video", Device.text(rows.get(1), R.id.no_video));

        // Tapping Downloads must start VideoListActivity with that album's file list, the row
        // index and the album's bucket id.
        rows.get(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<Video_Data> files = (ArrayList<Video_Data>) open.getSerializableExtra("FilesList");
        assertEquals("trailer.mp4", files.get(0).title);
        // group_pos travels as the String "1", so reading it with getIntExtra would give the
        // default instead.
        assertEquals("1", open.getStringExtra("group_pos"));
        assertEquals(files.get(0).bucket_id, open.getStringExtra("bucket_id1"));
    }

    @Test
    public void asksForStorageFirstAndLoadsOnceGranted() {
        // With no grant, setup must ask for READ_EXTERNAL_STORAGE and leave R.id.container without
        // a fragment.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The shadow records the grant first, then the result is delivered by hand with request
        // code 1; after it both albums must be listed.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, albums(main).size());
    }

    @Test
    public void lastPlayedAlbumIsHighlightedAndFollowsOnReturn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // last_played "1" with last_bucket "Downloads" should colour the Downloads name in the
        // accent colour and leave Camera's in black.
        preferences.setSettings(RuntimeEnvironment.getApplication(), "last_played", "1");
        preferences.setSettings(RuntimeEnvironment.getApplication(), "last_bucket", "Downloads");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        int accent = ContextCompat.getColor(controller.get(), R.color.colorAccent);
        List<View> rows = albums(controller.get());
        assertEquals(accent, ((TextView) rows.get(1).findViewById(R.id.folder_name)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(controller.get(), R.color.black), ((TextView) rows.get(0).findViewById(R.id.folder_name)).getCurrentTextColor());

        // The player saved another album; coming back to the list rebinds the rows.
        preferences.setSettings(RuntimeEnvironment.getApplication(), "last_bucket", "Camera");
        // A full pause-to-resume cycle stands in for coming back from the player, and the rows are
        // read again afterwards.
        controller.pause().stop().restart().start().resume();
        rows = albums(controller.get());
        // After the switch the count text shows the highlight: accent for Camera, gray for
        // Downloads.
        assertEquals(accent, ((TextView) rows.get(0).findViewById(R.id.no_video)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(controller.get(), R.color.gray), ((TextView) rows.get(1).findViewById(R.id.no_video)).getCurrentTextColor());
    }
}
