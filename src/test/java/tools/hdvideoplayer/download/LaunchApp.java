package tools.hdvideoplayer.download;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import tools.hdvideoplayer.download.Ui.Activityes.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run example (README, "Run"): the default test run skips it. Registers the media store
 * stand-in, adds each video below -Dvideos (default: the sample clips), starts the launcher screen
 * and prints the album rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        Device.mediaStore();
        Device.scan(new File(System.getProperty("videos", Device.SAMPLES.getPath())).getAbsoluteFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        System.out.println("== " + main.getSupportActionBar().getTitle());
        for (View row : Device.rows((RecyclerView) main.findViewById(R.id.album_recyclerview))) {
            System.out.println(Device.text(row, R.id.folder_name) + "  " + Device.text(row, R.id.no_video));
        }
    }
}
