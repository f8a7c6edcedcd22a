/*
 * Stand-in for the Google Mobile Ads SDK (served by no registry here): plain, no network, no
 * real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * As a width: as wide as the parent.
     */
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
