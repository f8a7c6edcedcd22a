package tools.hdvideoplayer.download.Extra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. The display settings default to the value the video rows read as
 * "shown": thumbnail 0, length 1, resolution 3 and size 5; file_extention defaults to 0, which
 * hides the extension.
 */
public class preferences {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getSettings(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static void setSettings(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static int getThumbnail(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static int getLength(Context context, String key) {
        return get(context).getInt(key, 1);
    }

    public static int getFileExtention(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static int getResolution(Context context, String key) {
        return get(context).getInt(key, 3);
    }

    public static int getSize(Context context, String key) {
        return get(context).getInt(key, 5);
    }
}
