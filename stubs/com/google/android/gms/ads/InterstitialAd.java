// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the type alone, showing no ad.
package com.google.android.gms.ads;

public class InterstitialAd {
}
