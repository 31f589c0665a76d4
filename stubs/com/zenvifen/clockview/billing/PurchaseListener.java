/*
 * Stand-in for the app store's billing service, which can't be had here: told when setup ends.
 */
package com.zenvifen.clockview.billing;

public interface PurchaseListener {
	void onPurchaseResult(PurchaseResult result);
}
