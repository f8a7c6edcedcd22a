package com.galrito.go.Ui;

public class BaseActivity extends tools.hdvideoplayer.download.Ui.BaseActivity {
}
