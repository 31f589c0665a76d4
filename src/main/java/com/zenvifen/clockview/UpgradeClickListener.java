/*
 * Dialog button handler that asks the billing object held by the parent's ClockView to buy the
 * advanced item.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class UpgradeClickListener implements DialogInterface.OnClickListener {
	final GetProClickListener parent;
	UpgradeClickListener(GetProClickListener g) {
		parent = g;
	}
	/**
	 * Starts the purchase of "advanced". Its activity result goes back to billing in
	 * ClockView.onActivityResult, and InAppPurchaseListener gets the outcome.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// With no billing object the click starts nothing, and the dialog still closes as the
		// button is pressed.
		if (parent.view.billing != null) {
			parent.view.billing.purchase(parent.view, "advanced", 10001, new InAppPurchaseListener(parent.view));
		}
	}
}
