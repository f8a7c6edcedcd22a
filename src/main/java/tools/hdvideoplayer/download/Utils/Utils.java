package tools.hdvideoplayer.download.Utils;

import android.content.Context;

public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }
}
