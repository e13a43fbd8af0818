/*
 * Stand-in for Amazon Mobile Ads' AdProperties (what is known of a loaded ad): here, the
 * targeting options it was loaded with.
 */
package com.amazon.device.ads;

public class AdProperties {
	private final AdTargetingOptions options;

	public AdProperties(AdTargetingOptions options) {
		this.options = options;
	}

	@Override
	public String toString() {
		return "AdProperties(" + options + ")";
	}
}
