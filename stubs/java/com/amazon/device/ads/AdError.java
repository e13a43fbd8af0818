/*
 * Stand-in for Amazon Mobile Ads' AdError (why a banner failed to load); the placeholder never
 * fails, so it carries nothing.
 */
package com.amazon.device.ads;

public class AdError {
}
