/*
 * Stand-in for the k4l-video-trimmer library (served by no registry here): the listener a trim
 * reports to.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /**
     * The trimmed clip, as a Uri holding its plain file path.
     */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
