/*
 * Stand-in for the k4l-video-trimmer library (served by no registry here): told when the clip is
 * ready to play.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
