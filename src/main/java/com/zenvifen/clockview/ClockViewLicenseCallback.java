/*
 * After a successful purchase, asks billing for a new license query whose answer goes to the
 * view's stateListener. A failed purchase or null billing does nothing.
 */
package com.zenvifen.clockview;

import com.zenvifen.clockview.billing.PurchaseListener;
import com.zenvifen.clockview.billing.PurchaseResult;

class ClockViewLicenseCallback implements PurchaseListener {
	final ClockView view;
	ClockViewLicenseCallback(ClockView co) {
		view = co;
	}
	public void onPurchaseResult(PurchaseResult purchase) {
		if ((purchase.isSuccess())&&(view.billing != null)) {
			view.billing.queryLicenses(view.stateListener);
		}
	}
}
