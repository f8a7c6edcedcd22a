/*
 * Declares a callback that receives a finished video listing to display.
 */
package tools.hdvideoplayer.download.newMethord;

public interface VideoListFragmentInterface {

    void bindVideoList(VideoListInfo videoListingInfo);
}
