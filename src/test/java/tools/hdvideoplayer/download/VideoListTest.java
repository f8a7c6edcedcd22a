/*
 * Robolectric tests of one album's video list. setUp puts five videos in Camera and grants storage
 * access. openCamera then reaches the list as a user would: it taps the first album row and builds
 * VideoListActivity from the intent that tap started. The tests check row texts, the accent on the
 * video named in the preferences, the ad row and its absence when ad-free, the player intent and
 * the rebind after its result, and the selection title. They also check FilesGridAdapter's
 * duration, size and padding helpers; Glide is torn down after each test.
 */
package tools.hdvideoplayer.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tools.hdvideoplayer.download.Extra.AdManager;
import tools.hdvideoplayer.download.Extra.preferences;
import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoListActivity;
import tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity;
import tools.hdvideoplayer.download.Ui.Adapters.FilesGridAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private List<File> videos;

    /**
     * Camera holds beach, park and three older copies of beach: five videos, so one ad row.
     */
    @Before
    public void setUp() throws Exception {
        Device.mediaStore();
        videos = Device.sampleVideos();
        File camera = new File(Environment.getExternalStorageDirectory(), "Camera");
        // Copy i is dated i hours back (3600000 ms per hour); the tests expect beach and park to
        // stay at rows 0 and 1.
        for (int i = 1; i <= 3; i++) {
            File copy = new File(camera, "copy" + i + ".mp4");
            Files.copy(videos.get(0).toPath(), copy.toPath());
            copy.setLastModified(System.currentTimeMillis() - 3600000L * i);
            Device.add(copy);
        }
        // Granted here so that MainActivity lists albums at once when openCamera starts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Resets Glide's singleton so one test's image loading does not carry into the next.
        Glide.tearDown();
    }

    /**
     * The Camera album, opened as a tap on the album list opens it.
     */
    private static VideoListActivity openCamera() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Row 0 is Camera, and the intent MainActivity started is reused to build the list
        // activity.
        Device.rows((RecyclerView) main.findViewById(R.id.album_recyclerview)).get(0).performClick();
        return Robolectric.buildActivity(VideoListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<View> rows(Activity list) {
        return Device.rows((RecyclerView) list.findViewById(R.id.video_recyclerview));
    }

    @Test
    public void rowsShowWhatThePreferencesSayTheLastPlayedInAccentAndAnAdRow() {
        // The key is the album name and the value is a file name; park.mp4 is expected at row 1 in
        // the accent colour.
        preferences.setSettings(RuntimeEnvironment.getApplication(), "Camera", "park.mp4");
        VideoListActivity list = openCamera();
        assertEquals("Camera", list.getSupportActionBar().getTitle().toString());
        List<View> rows = rows(list);
        // Five videos plus one ad row make six rows, and the ad is expected at index 4, after four
        // videos.
        assertEquals(6, rows.size());
        View beach = rows.get(0);
        assertEquals("beach", Device.text(beach, R.id.video_name));
        // 00:03 is the 3 s video formatted by getDuration; the size goes through
        // humanReadableByteCount, and the date is the file's last-modified month and day.
        assertEquals("00:03", Device.text(beach, R.id._time));
        assertEquals("64x48", Device.text(beach, R.id.resolution));
        assertEquals("5.4 KB", Device.text(beach, R.id.size));
        assertEquals(DateFormat.format("MMM dd", new Date(videos.get(0).lastModified())).toString(), Device.text(beach, R.id.date));

        int accent = ContextCompat.getColor(list, R.color.colorAccent);
        assertEquals(accent, ((TextView) rows.get(1).findViewById(R.id.video_name)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(list, R.color.black), ((TextView) beach.findViewById(R.id.video_name)).getCurrentTextColor());

        RecyclerView.ViewHolder ad = ((RecyclerView) list.findViewById(R.id.video_recyclerview)).getChildViewHolder(rows.get(4));
        // View type 2 marks the ad holder; its frame holds the "Ad" placeholder, which firstText
        // finds.
        assertEquals(2, ad.getItemViewType());
        assertEquals("Ad", firstText(((FilesGridAdapter.ViewHolderAdMob) ad).frameLayout));
    }

    /**
     * Returns the text of the first TextView in depth-first order, or null if the tree contains
     * none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void adFreeListHasNoAdRows() {
        // isAddFree is static, so it is reset in finally to keep the ad row in later tests; the
        // five rows left are the videos alone.
        AdManager.isAddFree = true;
        try {
            assertEquals(5, rows(openCamera()).size());
        } finally {
            AdManager.isAddFree = false;
        }
    }

    @Test
    public void tapOpensThePlayerAndItsResultRebindsTheHighlight() {
        VideoListActivity list = openCamera();
        // Row 1 must start the player for a result with code 200, type "folder", position 1, group
        // "0" and the album's list.
        rows(list).get(1).performClick();
        ShadowActivity.IntentForResult play = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(200, play.requestCode);
        assertEquals(VideoPlayActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals("folder", play.intent.getStringExtra("type"));
        assertEquals(1, play.intent.getIntExtra("position", -1));
        assertEquals("0", play.intent.getStringExtra("group"));
        ArrayList<Video_Data> data = (ArrayList<Video_Data>) play.intent.getSerializableExtra("Data");
        assertEquals("park.mp4", data.get(1).title);

        // Writing the preference imitates what the player saves; a cancelled result must still
        // rebind the rows so park shows in the accent colour.
        preferences.setSettings(list, "Camera", "park.mp4");
        shadowOf(list).receiveResult(play.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ContextCompat.getColor(list, R.color.colorAccent),
                ((TextView) rows(list).get(1).findViewById(R.id.video_name)).getCurrentTextColor());
    }

    @Test
    public void selectionCountIsTheTitleWhileSelecting() {
        VideoListActivity list = openCamera();
        // A long click starts selection, later clicks toggle rows, and clearing every selection
        // restores the album name; no click in this mode may open the player.
        rows(list).get(0).performLongClick();
        assertEquals("1 selected", list.getSupportActionBar().getTitle().toString());
        rows(list).get(2).performClick();
        assertEquals("2 selected", list.getSupportActionBar().getTitle().toString());
        rows(list).get(0).performClick();
        rows(list).get(2).performClick();
        assertEquals("Camera", list.getSupportActionBar().getTitle().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void durationSizeAndPaddingTextsAtTheirEdges() {
        // Milliseconds in: 65000 is 1 min 5 s and shows as mm:ss; 3725000 is 1 h 2 min 5 s, with
        // the hour unpadded.
        assertEquals("01:05", FilesGridAdapter.getDuration(65000));
        assertEquals("1:02:05", FilesGridAdapter.getDuration(3725000));
        FilesGridAdapter adapter = new FilesGridAdapter(null, RuntimeEnvironment.getApplication(), new ArrayList<Video_Data>(), 0);
        // 1024 stays in bytes as 1024.0 B rather than 1.0 KB; 1572864 is 1.5 × 1048576, so it
        // shows 1.5 MB.
        assertEquals("0.0 B", adapter.humanReadableByteCount(0));
        assertEquals("1024.0 B", adapter.humanReadableByteCount(1024));
        assertEquals("1.5 MB", adapter.humanReadableByteCount(1572864));
        // Single digits get a leading zero, while -5 comes back unchanged.
        assertEquals("05", adapter.DigitPad(5));
        assertEquals("12", adapter.DigitPad(12));
        assertEquals("-5", adapter.DigitPad(-5));
    }
}
