/*
 * Stand-in for the app store's billing service, which can't be had here: told when a purchase
 * ends (license null when nothing was bought).
 */
package com.zenvifen.clockview.billing;

public interface ErrorListener {
	void onPurchaseFinished(PurchaseResult result, LicenseResult license);
}
