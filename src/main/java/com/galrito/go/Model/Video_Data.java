package com.galrito.go.Model;

public class Video_Data extends tools.hdvideoplayer.download.Model.Video_Data {
}
