package tools.hdvideoplayer.download.Extra;

import java.util.ArrayList;

import tools.hdvideoplayer.download.Model.AlbumDetail;

public class Constant {

    /**
     * The albums the album list shows, in its order.
     */
    public static ArrayList<AlbumDetail> groups = new ArrayList<>();
}
