/*
 * Shows an about screen that tints the status bar and displays the installed app's label and
 * version name. onCreate sets the layout and toolbar and then calls init. init reads the version
 * from PackageManager and gets the label through getAppName.
 */
package tools.hdvideoplayer.download.Ui.Activityes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tools.hdvideoplayer.download.R;
import tools.hdvideoplayer.download.Ui.BaseActivity;

public class ActivityAboutUs extends BaseActivity {

    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setToolbarData(R.string.app_name, true);
        init();
    }
    /**
     * On API 21 and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added before
     * setStatusBarColor has any visible effect.
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        version = findViewById(R.id.version_name);
        try {
            String versionname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            String appname = getAppName(getApplicationContext(), getPackageName());
            // Builds text such as "MyApp (V 1.2.0)". If the package lookup throws, the text view
            // keeps its layout default.
            version.setText(appname + " (V " + versionname + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the label of pkgName through PackageManager. Returns an empty string when the
     * package is not found.
     */
    public static String getAppName(Context ctx, String pkgName) {
        String s = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            s = pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }

    /**
     * Passes every item to BaseActivity unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
