// Stand-in for the Appnext banner SDK, which is not rebuilt here: a plain view that shows no ad.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads no ad. */
    public void loadAd(BannerAdRequest request) {
    }
}
