// Stand-in for Facebook Audience Network's InterstitialAd (no ad network here): never loaded or
// shown; every load fails with no fill through the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posted, so a listener set right after this call still gets the failure.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    public void show() {
    }

    // No callbacks after destroy.
    public void destroy() {
        adListener = null;
    }
}
