package com.galrito.go.Extra;

public class Function extends tools.hdvideoplayer.download.Extra.Function {
}
