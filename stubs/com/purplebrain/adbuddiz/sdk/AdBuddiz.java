/*
 * Stand-in for the AdBuddiz full-screen ad SDK (not the real one): it has no ad, so showAd shows
 * none and tells the delegate set at that time that the ad failed to show.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
    private static AdBuddizDelegate delegate;

    public static void setLogLevel(AdBuddizLogLevel level) {
    }

    public static void setPublisherKey(String key) {
    }

    public static void cacheAds(Activity activity) {
    }

    public static void showAd(Activity activity) {
        if (delegate != null) {
            delegate.didFailToShowAd(AdBuddizError.NO_AD);
        }
    }

    public static void setDelegate(AdBuddizDelegate delegate) {
        AdBuddiz.delegate = delegate;
    }
}
