// Stand-in for the ads library's InterstitialAd: there is no ad network here, so no ad ever loads,
// show() shows nothing and the listener's onAdLoaded is never called.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
