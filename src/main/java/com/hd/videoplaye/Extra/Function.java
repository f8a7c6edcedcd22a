package com.hd.videoplaye.Extra;

public class Function extends tools.hdvideoplayer.download.Extra.Function {
}
