/*
 * Robolectric tests of the video listing manager and its screen. They use three store rows with
 * distinct size, taken time and added time, so every sort flag gives a different order. A
 * registered listener collects each listing it receives into a list. The tests then compare each
 * listing's video order, its folder map, its new-video list and the separation of its backup
 * copies.
 */
package tools.hdvideoplayer.download;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tools.hdvideoplayer.download.Model.Video_Data;
import tools.hdvideoplayer.download.Utils.FolderListGenerator;
import tools.hdvideoplayer.download.newMethord.VideoListInfo;
import tools.hdvideoplayer.download.newMethord.VideoListManager;
import tools.hdvideoplayer.download.newMethord.VideoListManagerImpl;
import tools.hdvideoplayer.download.newMethord.VideoListingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    private final List<VideoListInfo> delivered = new ArrayList<>();
    /**
     * Records every listing in the order it is delivered, so an index into delivered equals the
     * order of the calls.
     */
    private final VideoListManager.VideoListManagerListener listener = new VideoListManager.VideoListManagerListener() {
        @Override
        public void onVideoListUpdate(VideoListInfo videoListInfo) {
            delivered.add(videoListInfo);
        }
    };

    /**
     * b.mp4 (Camera, old, 300 B, taken 2nd), a.mp4 (Movies: the trimmer's album, new, 100 B, taken
     * 3rd), c.mp4 (Camera, old, 200 B, taken 1st).
     */
    @Before
    public void setUp() {
        Device.mediaStore();
        // DATE_ADDED is in seconds, so b is added 30 days ago, a 1 day ago and c 10 days ago.
        long now = System.currentTimeMillis() / 1000;
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        video(new File("/sdcard/Camera/b.mp4"), 300, 2000, now - 30 * 86400);
        video(new File(movies, "a.mp4"), 100, 3000, now - 86400);
        video(new File("/sdcard/Camera/c.mp4"), 200, 1000, now - 10 * 86400);
    }

    private static void video(File file, long size, long taken, long added) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        values.put(MediaStore.Video.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static List<String> titles(List<Video_Data> videos) {
        List<String> titles = new ArrayList<>();
        for (Video_Data video : videos) {
            titles.add(video.title);
        }
        return titles;
    }

    @Test
    public void eachFlagOrdersTheVideosAndTheFoldersFollowTheFirstVideo() {
        // The manager starts with NAME_ASC. Registering delivers that listing as entry 0, as the
        // unregister test also shows.
        VideoListManagerImpl manager = new VideoListManagerImpl(RuntimeEnvironment.getApplication(), VideoListingActivity.NAME_ASC);
        manager.registerListener(listener);
        // With entry 0 already taken by NAME_ASC, each flag from NAME_DESC to SIZE_DESC adds the
        // next entry, so the index of each entry equals its flag, from 0 to 5.
        for (int flag = VideoListingActivity.NAME_DESC; flag <= VideoListingActivity.SIZE_DESC; flag++) {
            manager.getVideosWithNewSorting(flag);
        }
        // By taken time c=1000, b=2000 and a=3000, and by size a=100, c=200 and b=300. So the six
        // rows are name, taken time and size, each ascending then descending. Sorting by
        // DATE_ADDED would give b, c, a, so date sorting is expected to follow DATE_TAKEN.
        String[][] orders = {{"a.mp4", "b.mp4", "c.mp4"}, {"c.mp4", "b.mp4", "a.mp4"}, {"c.mp4", "b.mp4", "a.mp4"},
                {"a.mp4", "b.mp4", "c.mp4"}, {"a.mp4", "c.mp4", "b.mp4"}, {"b.mp4", "c.mp4", "a.mp4"}};
        for (int flag = 0; flag < orders.length; flag++) {
            assertEquals("flag " + flag, Arrays.asList(orders[flag]), titles(delivered.get(flag).getVideosList()));
        }

        VideoListInfo byDate = delivered.get(VideoListingActivity.DATE_DESC);
        // Folder keys keep the order of their first video in the sorted list: a (Movies) leads
        // under DATE_DESC, then Camera with b before c.
        assertEquals(Arrays.asList("Movies", "Camera"), new ArrayList<>(byDate.getFolderListHashMap().keySet()));
        assertEquals(Arrays.asList("b.mp4", "c.mp4"), titles(byDate.getFolderListHashMap().get("Camera")));
        // Only a.mp4 counts as new, being added one day ago against 10 and 30 days for the others.
        // It is also the only video in Movies, which is the saved-video folder.
        assertEquals(Arrays.asList("a.mp4"), titles(byDate.getNewVideoList()));
        assertEquals(Arrays.asList("a.mp4"), titles(FolderListGenerator.getSavedVideoListFromFolderHashMap(byDate.getFolderListHashMap())));
        // Each backup must be a different object from its working list or map.
        assertNotSame(byDate.getVideosList(), byDate.getVideoListBackUp());
        assertNotSame(byDate.getFolderListHashMap(), byDate.getFolderListHashMapBackUp());
        assertNotSame(byDate.getNewVideoList(), byDate.getNewVideoListBackUp());
    }

    @Test
    public void unregisteredListenerGetsNoMoreListings() {
        VideoListManagerImpl manager = new VideoListManagerImpl(RuntimeEnvironment.getApplication(), VideoListingActivity.DATE_DESC);
        manager.registerListener(listener);
        // After unregistering, only the listing delivered on registration remains, and the later
        // sort must not reach the listener.
        manager.unRegisterListener();
        manager.getVideosWithNewSorting(VideoListingActivity.NAME_ASC);
        assertEquals(1, delivered.size());
    }

    @Test
    public void listingScreenToastsNewAndFolderCounts() {
        Robolectric.setupActivity(VideoListingActivity.class);
        // The toast must carry the new-video count (1) and then the folder count (2).
        assertEquals(" >>>=== 1 >> 2", ShadowToast.getTextOfLatestToast());
    }
}
