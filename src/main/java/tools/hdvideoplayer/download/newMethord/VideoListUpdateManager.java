/*
 * Declares the updates a listing receives when the video at a position is deleted or renamed.
 */
package tools.hdvideoplayer.download.newMethord;

public interface VideoListUpdateManager {

    public void updateForDeleteVideo(int videoPosition);

    public void updateForRenameVideo(int videoPosition, String newUri, String newTitle);
}
