package com.hd.videoplaye.Ui.Activityes;

public class VideoPlayActivity extends tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity {
}
