package com.hd.videoplaye.Ui;

public class BaseActivity extends tools.hdvideoplayer.download.Ui.BaseActivity {
}
