package tools.hdvideoplayer.download.Extra;

import android.os.Environment;

public class Function {

    /**
     * Bucket id of the public Movies folder, where trimmed clips are saved. AppController sets it
     * at start.
     */
    public static String VideoAlbum_BUCKET_ID;

    /**
     * The media store's bucket id of a folder: the hash of its lower-cased path.
     */
    public static String getVideoAlbumBucketId() {
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        return String.valueOf(folder.toLowerCase().hashCode());
    }
}
