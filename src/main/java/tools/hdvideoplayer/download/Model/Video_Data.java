package tools.hdvideoplayer.download.Model;

import java.io.Serializable;

public class Video_Data implements Serializable {

    public String path, title, bucket_id, video_thumnail, size, mime_type, bucket_name, date;

    public int duration, height, width, viewType;

    public int getViewType() {
        return viewType;
    }
}
