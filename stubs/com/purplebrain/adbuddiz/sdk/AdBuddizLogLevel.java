/*
 * Stand-in for the AdBuddiz SDK's log levels (not the real one): the level the app sets.
 */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizLogLevel {
    Info
}
