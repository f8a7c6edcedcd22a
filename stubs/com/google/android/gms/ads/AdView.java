/*
 * Stand-in for the Google Mobile Ads SDK (served by no registry here): plain, no network, no
 * real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends NativeExpressAdView {

    public AdView(Context context) {
        super(context);
    }
}
