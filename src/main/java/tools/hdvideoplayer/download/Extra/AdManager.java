package tools.hdvideoplayer.download.Extra;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * No purchase exists in this app, so ads are always on.
     */
    public static boolean isAddFree = false;

    public void DisplayAd(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
