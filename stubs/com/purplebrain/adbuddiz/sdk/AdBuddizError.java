/*
 * Stand-in for the AdBuddiz SDK's error type (not the real one); the stand-in never fails.
 */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
}
