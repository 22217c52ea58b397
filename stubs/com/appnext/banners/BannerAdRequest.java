// Stand-in for the Appnext banner SDK's ad request: it carries nothing.
package com.appnext.banners;

public class BannerAdRequest {
}
