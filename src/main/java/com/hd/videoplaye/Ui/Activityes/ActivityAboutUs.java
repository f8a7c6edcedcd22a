/*
 * Shows an about screen whose one text view is filled with the app's label and version name, both
 * read from the package manager for this app's own package, e.g. label "Demo" and version "2.1"
 * give "Demo (V 2.1)".
 */
package com.hd.videoplaye.Ui.Activityes;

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

import com.hd.videoplaye.R;
import com.hd.videoplaye.Ui.BaseActivity;

public class ActivityAboutUs extends BaseActivity {


    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setToolbarData(R.string.app_name, true);


        init();
    }

    public void init() {
        // The status bar colour can only be set on API 21 and later, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }


        version = findViewById(R.id.version_name);


        String versionname, appname;
        try {
            // Flag 0 asks for no extra package info; only versionName is used.
            versionname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appname = getAppName(getApplicationContext(), getPackageName());
            version.setText(appname + " (V " + versionname + ")");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the label the package manager shows for the package, or an empty string when that
     * package is not installed.
     */
    public static String getAppName(Context ctx, String pkgName) {
        String s = "";

        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            s = pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            //label is empty to begin with
        }

        return s;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
