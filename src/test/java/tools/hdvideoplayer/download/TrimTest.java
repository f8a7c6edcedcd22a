/*
 * Robolectric tests of the trim screens of three app packages. Each test builds a TrimmerActivity
 * with EXTRA_VIDEO_PATH, finds the seek bars and buttons by walking the R.id.timeLine view tree,
 * and drives them. The save test checks the MP4 written to the public Movies folder, the success
 * dialog and the player intent it leads to. The other tests cover a result the album lookup
 * misses, Cancel closing the progress dialog, and a non-MP4 source ending in a toast.
 */
package tools.hdvideoplayer.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import tools.hdvideoplayer.download.Extra.Function;
import tools.hdvideoplayer.download.Model.Video_Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    private List<File> videos;

    @Before
    public void setUp() throws Exception {
        Device.mediaStore();
        // Indexed by the tests: entry 0 serves the single-package tests, and entries 0 to 2 serve
        // one package each in the save test.
        videos = Device.sampleVideos();
    }

    /**
     * setup() runs create, start and resume, so the trimmer views exist before the test looks for
     * them.
     */
    private static Activity trimmer(Class<? extends Activity> screen, File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_VIDEO_PATH", video.getPath());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The trimmer's views of the given class, in order.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // Depth-first with children in index order, so results follow layout order; the children
        // of a matching view are not searched.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static Button button(Activity trimmer, String text) {
        for (Button button : views(trimmer.findViewById(R.id.timeLine), Button.class, new ArrayList<Button>())) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        // The message is the missing text, so a failed lookup names the button.
        throw new AssertionError(text);
    }

    @Test
    public void savingCutsTheRangeIntoMoviesAndOffersToPlayIt() throws Exception {
        // Each row pairs a package's trimmer with the player it should open, and row i trims
        // videos.get(i).
        Class<?>[][] packages = {
                {tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity.class, tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity.class},
                {com.galrito.go.Ui.Activityes.TrimmerActivity.class, com.galrito.go.Ui.Activityes.VideoPlayActivity.class},
                {com.hd.videoplaye.Ui.Activityes.TrimmerActivity.class, com.hd.videoplaye.Ui.Activityes.VideoPlayActivity.class}};
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        for (int i = 0; i < packages.length; i++) {
            Activity trimmer = trimmer(packages[i][0].asSubclass(Activity.class), videos.get(i));
            List<SeekBar> range = views(trimmer.findViewById(R.id.timeLine), SeekBar.class, new ArrayList<SeekBar>());
            // The end bar's maximum is the video length in whole seconds; the three sample videos
            // are expected to give 3, 4 and 5.
            assertEquals(3 + i, range.get(1).getMax());
            // Selects 1 s to 2 s, so x.mp4 is saved as x_1-2.mp4 in Movies.
            range.get(0).setProgress(1);
            range.get(1).setProgress(2);
            File clip = new File(movies, videos.get(i).getName().replace(".mp4", "_1-2.mp4"));
            // The host's metadata reader reports the new clip's length, as the device's would.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(trimmer, Uri.fromFile(clip)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

            // Save cuts the file within the click, so the clip can be parsed immediately
            // afterwards.
            button(trimmer, "Save").performClick();
            IsoFile iso = new IsoFile(clip.getPath());
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Duration in ms is duration × 1000 / timescale; for example 600 units at timescale
            // 600 gives 1000, a one-second clip. Long division truncates, so a clip even slightly
            // under a second would fail.
            assertEquals(1000, header.getDuration() * 1000 / header.getTimescale());
            iso.close();

            // The latest alert must be the success message with the clip's path; its positive
            // button should play the clip.
            AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Video Save as Successfully at " + clip.getPath() + " Play this video.", shadowOf(saved).getMessage().toString());
            saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs anything the click posted to the main thread before the started intent
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent play = shadowOf(trimmer).getNextStartedActivity();
            assertEquals(packages[i][1].getName(), play.getComponent().getClassName());
            assertEquals("file", play.getStringExtra("type"));
            ArrayList<Video_Data> album = (ArrayList<Video_Data>) play.getSerializableExtra("data");
            // i + 1 equals the number of clips saved to Movies so far in this loop, and position
            // must point at the clip just made.
            assertEquals(i + 1, album.size());
            assertEquals(clip.getPath(), album.get(play.getIntExtra("position", -1)).path);
            assertTrue(trimmer.isFinishing());
        }
    }

    @Test
    public void aClipTheAlbumQueryMissesIsStillReportedSaved() {
        // With the bucket id set to "0", the album query after a save is expected to find nothing,
        // yet each package must still show its dialog.
        Function.VideoAlbum_BUCKET_ID = "0";
        for (Class<?> screen : new Class<?>[]{tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity.class,
                com.galrito.go.Ui.Activityes.TrimmerActivity.class, com.hd.videoplaye.Ui.Activityes.TrimmerActivity.class}) {
            Activity trimmer = trimmer(screen.asSubclass(Activity.class), videos.get(0));
            ((OnTrimVideoListener) trimmer).getResult(Uri.parse(videos.get(0).getPath()));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void cancelClosesTheProgressDialog() {
        tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity trimmer =
                (tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity) trimmer(tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity.class, videos.get(0));
        // onTrimStarted must show a progress dialog, and Cancel in the trimmer must dismiss it.
        trimmer.onTrimStarted();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        button(trimmer, "Cancel").performClick();
        assertFalse(progress.isShowing());
    }

    @Test
    public void aSourceThatIsNotAnMp4ToastsTheError() throws Exception {
        File notes = new File(videos.get(0).getParentFile(), "notes.mp4");
        // The name ends in .mp4 but the content is text, so the trimmer's check on bytes 4 to 7
        // finds no ftyp and fails.
        Files.write(notes.toPath(), "not a video".getBytes("UTF-8"));
        // Metadata reads of this path report a 3000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(notes.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Activity trimmer = trimmer(tools.hdvideoplayer.download.Ui.Activityes.TrimmerActivity.class, notes);
        button(trimmer, "Save").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notes.mp4 is not an MP4 video", ShadowToast.getTextOfLatestToast());
        // The error path must also close the progress dialog that Save opened through
        // onTrimStarted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
