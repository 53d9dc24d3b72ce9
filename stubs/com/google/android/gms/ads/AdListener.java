// Stand-in for the ads library's AdListener: there is no ad network here, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
