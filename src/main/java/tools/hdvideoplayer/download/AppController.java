package tools.hdvideoplayer.download;

import android.app.Application;

import tools.hdvideoplayer.download.Extra.Function;

public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Function.VideoAlbum_BUCKET_ID = Function.getVideoAlbumBucketId();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }
}
