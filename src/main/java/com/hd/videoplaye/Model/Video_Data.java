package com.hd.videoplaye.Model;

public class Video_Data extends tools.hdvideoplayer.download.Model.Video_Data {
}
