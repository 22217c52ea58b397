/*
 * Wraps a Context for two helpers: a connectivity check and filling ad containers. native_big_ads
 * never checks connectivity itself, and each call adds one more child to each container.
 */
package com.ZennoNia.name.accessories.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.facebook.ads.NativeAdLayout;

public class Const {

    private final Context context;

    public Const(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This gives null when there is no default network, so being offline reads as false rather
        // than throwing.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Puts the big native ad layout into nativeAdLayout, the small one into adContainer, and loads the banner. */
    public void native_big_ads(FrameLayout adContainer, int bigLayout, BannerView banner, NativeAdLayout nativeAdLayout, int smallLayout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching gives the view the parent's layout
        // params, and addView then attaches it once.
        nativeAdLayout.addView(inflater.inflate(bigLayout, nativeAdLayout, false));
        adContainer.addView(inflater.inflate(smallLayout, adContainer, false));
        banner.loadAd(new BannerAdRequest());
    }
}
