/*
 * Robolectric tests of the about screen in three packages. Each screen must show the app label
 * with its version and a titled toolbar with an up arrow. Pressing the up arrow must finish the
 * screen, and looking up the name of an unknown package must give an empty string.
 */
package tools.hdvideoplayer.download;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.hdvideoplayer.download.Ui.Activityes.ActivityAboutUs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void eachPackagesAboutScreenShowsLabelAndVersionUnderItsToolbar() {
        // All three about screens are held to the same expectations, so their label, version text
        // and toolbar title must match exactly.
        Class<?>[] screens = {ActivityAboutUs.class, com.galrito.go.Ui.Activityes.ActivityAboutUs.class,
                com.hd.videoplaye.Ui.Activityes.ActivityAboutUs.class};
        for (Class<?> screen : screens) {
            Activity about = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            assertEquals("HD Video Player (V 1.0)", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
            android.support.v7.app.ActionBar bar = ((android.support.v7.app.AppCompatActivity) about).getSupportActionBar();
            assertEquals("HD Video Player", bar.getTitle().toString());
            // Only the DISPLAY_HOME_AS_UP bit of the display option flags is tested, so other
            // display options may be set as well.
            assertTrue((bar.getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
    }

    @Test
    public void upArrowClosesTheScreen() {
        ActivityAboutUs about = Robolectric.setupActivity(ActivityAboutUs.class);
        about.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void appNameOfAnUnknownPackageIsEmpty() {
        assertEquals("", ActivityAboutUs.getAppName(RuntimeEnvironment.getApplication(), "no.such.package"));
    }
}
