/*
 * Declares a view that binds a list of folder names together with the video listing data.
 */
package tools.hdvideoplayer.download.newMethord;

import java.util.List;

public interface ListFragmentView extends ViewMvp {

    void bindVideoList(List<String> folderNames, VideoListInfo videoListingInfo);
}
