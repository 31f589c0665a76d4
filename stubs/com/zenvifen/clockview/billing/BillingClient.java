/*
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid: setup
 * succeeds, the license query finds no product and a purchase ends as not bought. Only a test's
 * own call to recordOwned() makes a product owned.
 */
package com.zenvifen.clockview.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {
	private static final Set<String> ownedProducts = new HashSet<String>();

	public BillingClient() {
	}

	public void startSetup(PurchaseListener listener) {
		listener.onPurchaseResult(new PurchaseResult(PurchaseResult.OK));
	}

	public void queryLicenses(LicenseListener listener) {
		LicenseResultMap results = new LicenseResultMap();
		for (String productId : ownedProducts) {
			results.put(new LicenseResult(productId, LicenseResult.PURCHASED));
		}
		listener.onLicenseResult(new PurchaseResult(PurchaseResult.OK), results);
	}

	/**
	 * No store screen opens: the purchase ends at once as not bought.
	 */
	public void purchase(Activity activity, String productId, int requestCode, ErrorListener listener) {
		listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.USER_CANCELED), null);
	}

	/**
	 * No purchase screen is ever started, so no activity result belongs to the stand-in.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * For tests only: later license queries report the product as purchased.
	 */
	public static void recordOwned(String productId) {
		ownedProducts.add(productId);
	}

	/**
	 * For tests only: forgets every product recorded with recordOwned().
	 */
	public static void clearOwned() {
		ownedProducts.clear();
	}
}
