/*
 * Works out from a license query whether any of the "advanced", "talking" or "widget" products is
 * licensed. It stores the answer as enabled or disabled in encrypted preferences, then sets night
 * mode and widgets on the shared ClockView to match. Nothing happens when billing is null or the
 * purchase result is a failure.
 */
package com.zenvifen.clockview;

import com.zenvifen.clockview.billing.LicenseListener;
import com.zenvifen.clockview.billing.LicenseResult;
import com.zenvifen.clockview.billing.LicenseResultMap;
import com.zenvifen.clockview.billing.PurchaseResult;

class ClockViewBillingCallback implements LicenseListener {
	final ClockView view;
	ClockViewBillingCallback(ClockView co) {
		view = co;
	}
	public void onLicenseResult(PurchaseResult purchase, LicenseResultMap res) {
		if ((view.billing != null)&&(!purchase.isFailure())) {
			// result becomes 1 at the first product with state 0 that isLicensed accepts, and the
			// later products are then skipped.
			int result = 0;
			LicenseResult productResult = res.getResult("advanced");
			if (productResult != null) {
				switch (productResult.getState()) {
					case 0:
						if (view.isLicensed(productResult)) {
							result = 1;
						}
						break;
				}
			}
			if (result == 0) {
				productResult = res.getResult("talking");
				if (productResult != null) {
					switch (productResult.getState()) {
						case 0:
							if (view.isLicensed(productResult)) {
								result = 1;
							}
							break;
					}
				}
			}
			if (result == 0) {
				productResult = res.getResult("widget");
				if (productResult != null) {
					switch (productResult.getState()) {
						case 0:
							if (view.isLicensed(productResult)) {
								result = 1;
							}
							break;
					}
				}
			}
	    	SecurePreferences encPrefs = new SecurePreferences(view.getApplicationContext(), "clockviewgoogleinapp", "YOUR_SECURE_PREFS_KEY", true);
			// A result of 0 turns night mode off but never disables widgets that were already
			// enabled.
			if (result == 1) {
		    	encPrefs.put("<InAppAdvanced>", "enabled");
				view.setNightMode(true);
				view.enableWidgets();
			} else {
		    	encPrefs.put("<InAppAdvanced>", "disabled");
				view.setNightMode(false);
			}
		}
	}
}
