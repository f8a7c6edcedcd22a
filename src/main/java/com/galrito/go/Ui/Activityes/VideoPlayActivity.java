package com.galrito.go.Ui.Activityes;

import android.os.Bundle;

public class VideoPlayActivity extends tools.hdvideoplayer.download.Ui.Activityes.VideoPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnPrevious.setOnClickListener(new PreviousButtonListener(this));
    }
}
