/*
 * Declares a video source that reloads its videos for a given sorting flag and pushes each
 * resulting listing to a registered listener, with separate callback types for video and album
 * updates.
 */
package tools.hdvideoplayer.download.newMethord;

public interface VideoListManager {

    public void getVideosWithNewSorting(int mSortingFlag);

    public void registerListener(VideoListManagerListener listener);

    public void unRegisterListener();

    public interface VideoListManagerListener {

        public void onVideoListUpdate(VideoListInfo videoListInfo);
    }

    public interface AlbumListManagerListener {

        public void onAlbumListUpdate(VideoListInfo mVideoListInfo);
    }
}
