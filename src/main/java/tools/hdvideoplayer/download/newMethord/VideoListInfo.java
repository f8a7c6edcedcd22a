package tools.hdvideoplayer.download.newMethord;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import tools.hdvideoplayer.download.Model.Video_Data;

/**
 * One listing of the device's videos. Each working collection has a separate backup copy, which
 * VideoListingActivity refills the working one from.
 */
public class VideoListInfo {

    private final ArrayList<Video_Data> videosList;
    private final ArrayList<Video_Data> videoListBackUp;
    private final LinkedHashMap<String, ArrayList<Video_Data>> folderListHashMap;
    private final LinkedHashMap<String, ArrayList<Video_Data>> folderListHashMapBackUp;
    private final ArrayList<Video_Data> newVideoList;
    private final ArrayList<Video_Data> newVideoListBackUp;
    private ArrayList<Video_Data> savedVideoList = new ArrayList<>();

    public VideoListInfo(ArrayList<Video_Data> videos, LinkedHashMap<String, ArrayList<Video_Data>> folders, ArrayList<Video_Data> newVideos) {
        videosList = videos;
        videoListBackUp = new ArrayList<>(videos);
        folderListHashMap = folders;
        folderListHashMapBackUp = new LinkedHashMap<>(folders);
        newVideoList = newVideos;
        newVideoListBackUp = new ArrayList<>(newVideos);
    }

    public ArrayList<Video_Data> getVideosList() {
        return videosList;
    }

    public ArrayList<Video_Data> getVideoListBackUp() {
        return videoListBackUp;
    }

    public LinkedHashMap<String, ArrayList<Video_Data>> getFolderListHashMap() {
        return folderListHashMap;
    }

    public LinkedHashMap<String, ArrayList<Video_Data>> getFolderListHashMapBackUp() {
        return folderListHashMapBackUp;
    }

    public ArrayList<Video_Data> getNewVideoList() {
        return newVideoList;
    }

    public ArrayList<Video_Data> getNewVideoListBackUp() {
        return newVideoListBackUp;
    }

    public void setSavedVideoList(ArrayList<Video_Data> savedVideoList) {
        this.savedVideoList = savedVideoList;
    }
}
