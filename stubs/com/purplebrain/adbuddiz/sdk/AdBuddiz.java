/*
 * Stand-in for the AdBuddiz full-screen ad SDK (not the real one): showAd shows no ad, and once a
 * delegate is set after it, the delegate is told that the ad was hidden.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
    private static boolean adShown = false;

    public static void setLogLevel(AdBuddizLogLevel level) {
    }

    public static void setPublisherKey(String key) {
    }

    public static void cacheAds(Activity activity) {
    }

    public static void showAd(Activity activity) {
        adShown = true;
    }

    public static void setDelegate(AdBuddizDelegate delegate) {
        if (adShown) {
            adShown = false;
            delegate.didHideAd();
        }
    }
}
