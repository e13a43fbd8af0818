/*
 * Stand-in for Tapjoy's TapjoyConnectNotifier (the outcome of a connect request).
 */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
