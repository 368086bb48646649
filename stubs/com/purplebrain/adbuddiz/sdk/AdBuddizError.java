/*
 * Stand-in for the AdBuddiz SDK's error type (not the real one): the stand-in has no ad to show.
 */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
    NO_AD
}
