// Stand-in for Google Mobile Ads' AdListener: the calls an ad makes back to the app.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
