package tools.hdvideoplayer.download.Utils;

import java.util.ArrayList;
import java.util.Map;

import tools.hdvideoplayer.download.Extra.Function;
import tools.hdvideoplayer.download.Model.Video_Data;

public class FolderListGenerator {

    /**
     * The videos of the map that lie in the album the trimmer saves to.
     */
    public static ArrayList<Video_Data> getSavedVideoListFromFolderHashMap(Map<String, ArrayList<Video_Data>> folders) {
        ArrayList<Video_Data> saved = new ArrayList<>();
        for (ArrayList<Video_Data> videos : folders.values()) {
            for (Video_Data video : videos) {
                if (video.bucket_id != null && video.bucket_id.equals(Function.VideoAlbum_BUCKET_ID)) {
                    saved.add(video);
                }
            }
        }
        return saved;
    }
}
