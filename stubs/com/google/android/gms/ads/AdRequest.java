/*
 * Stand-in for AdMob's AdRequest (not Google's SDK): an empty request built the way the app
 * builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
