/*
 * Stand-in for Amazon Mobile Ads' AdTargetingOptions (targeting of an ad request); the game sets
 * none.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
