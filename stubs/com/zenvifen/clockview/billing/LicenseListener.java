/*
 * Stand-in for the app store's billing service, which can't be had here: told the result of a
 * license query.
 */
package com.zenvifen.clockview.billing;

public interface LicenseListener {
	void onLicenseResult(PurchaseResult result, LicenseResultMap licenses);
}
