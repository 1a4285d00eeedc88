// Stand-in for Google Mobile Ads, which is not rebuilt here: no ad ever arrives.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
