// Stand-in for Google Mobile Ads, which is not rebuilt here: no ad ever arrives.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}
}
