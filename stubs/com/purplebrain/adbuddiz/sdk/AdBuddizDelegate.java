/*
 * Stand-in for the AdBuddiz SDK's delegate (not the real one): the callbacks the app implements.
 */
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
    void didCacheAd();

    void didShowAd();

    void didFailToShowAd(AdBuddizError error);

    void didClick();

    void didHideAd();
}
