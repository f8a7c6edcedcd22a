/*
 * Shows an about screen that puts the app name string into the base activity's toolbar and fills
 * one text view with the app's label and version name from the package manager, such as "Name (V
 * 1.2)".
 */
package com.galrito.go.Ui.Activityes;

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

import com.galrito.go.R;
import com.galrito.go.Ui.BaseActivity;

public class ActivityAboutUs extends BaseActivity {
    TextView version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setToolbarData(R.string.app_name,true);
        init();
    }

    public void init(){
        // setStatusBarColor exists only from API 21, and the colour takes effect only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both steps sit behind this check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window= getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        }
        version=findViewById(R.id.version_name);
        try {
            String versionname = getPackageManager().getPackageInfo(getPackageName(),0 ).versionName;
            String appname = getAppName(getApplicationContext(),getPackageName());
            version.setText(appname+" (V "+ versionname+")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the text view keeps whatever text the layout
            // gave it.
            e.printStackTrace();
        }
    }

    /**
     * Returns the label of the given package, or an empty string when the package manager has no
     * such package.
     */
    public static String getAppName(Context ctx, String pkgName)  {
        PackageManager pm = ctx.getPackageManager();
        String s = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            s = pm.getApplicationLabel(appInfo).toString();
        }
        catch (PackageManager.NameNotFoundException e) {}
        return s;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
