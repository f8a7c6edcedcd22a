/*
 * Stand-in for the Google Mobile Ads SDK (served by no registry here): plain, no network, no
 * real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
