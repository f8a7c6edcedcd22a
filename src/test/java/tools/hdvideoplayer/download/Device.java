package tools.hdvideoplayer.download;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

/**
 * The host's part, for the tests and the run example: registers the media store stand-in and adds
 * video files to it as the device's scanner would, telling Robolectric's player and metadata
 * reader about each clip.
 */
public final class Device {

    public static final File SAMPLES = new File("src/test/resources/videos");

    private Device() {
    }

    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Copies the sample folders into external storage and scans the copies: Camera/beach.mp4 (3 s),
     * Camera/park.mp4 (4 s), Downloads/trailer.mp4 (5 s), each taken a minute before the one before.
     */
    public static List<File> sampleVideos() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        long taken = System.currentTimeMillis();
        for (String clip : new String[]{"Camera/beach.mp4", "Camera/park.mp4", "Downloads/trailer.mp4"}) {
            File copy = new File(root, clip);
            copy.getParentFile().mkdirs();
            Files.copy(new File(SAMPLES, clip).toPath(), copy.toPath());
            copy.setLastModified(taken -= 60000);
        }
        return scan(root);
    }

    /**
     * Lays the list out and returns its rows.
     */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adds every .mp4 below the folder, in name order.
     */
    public static List<File> scan(File folder) throws IOException {
        List<File> added = new ArrayList<>();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                added.addAll(scan(file));
            } else if (file.getName().endsWith(".mp4")) {
                add(file);
                added.add(file);
            }
        }
        return added;
    }

    public static void add(File file) throws IOException {
        int[] clip = know(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, clip[0]);
        values.put(MediaStore.Video.Media.WIDTH, clip[1]);
        values.put(MediaStore.Video.Media.HEIGHT, clip[2]);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Tells the player and the metadata reader the clip's length and frame size, read with
     * isoparser; returns {length in ms, width, height}.
     */
    public static int[] know(File file) throws IOException {
        IsoFile iso = new IsoFile(file.getPath());
        MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
        TrackHeaderBox track = iso.getMovieBox().getBoxes(TrackBox.class).get(0).getTrackHeaderBox();
        int[] clip = {(int) (header.getDuration() * 1000 / header.getTimescale()), (int) track.getWidth(), (int) track.getHeight()};
        iso.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(clip[0], 0));
        DataSource uri = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()), uri}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(clip[0]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(clip[1]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(clip[2]));
        }
        return clip;
    }
}
