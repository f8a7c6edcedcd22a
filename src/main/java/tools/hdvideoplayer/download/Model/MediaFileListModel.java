package tools.hdvideoplayer.download.Model;

public class MediaFileListModel {
}
