package tools.hdvideoplayer.download.Model;

public class Video_Folder_Data {
}
