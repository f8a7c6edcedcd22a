package tools.hdvideoplayer.download.Model;

import java.util.ArrayList;

public class AlbumDetail {

    private final String foldername;
    private final String bucket_id;
    private final ArrayList<Video_Data> pathlist;
    private int isLastOpen;

    public AlbumDetail(String foldername, String bucket_id, ArrayList<Video_Data> pathlist) {
        this.foldername = foldername;
        this.bucket_id = bucket_id;
        this.pathlist = pathlist;
    }

    public String getFoldername() {
        return foldername;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public ArrayList<Video_Data> getPathlist() {
        return pathlist;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }
}
