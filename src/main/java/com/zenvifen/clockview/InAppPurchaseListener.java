/*
 * Purchase-finished callback that records whether the user owns an upgrade. It acts only when
 * billing exists, license info is present, the result is not a failure and isLicensed accepts the
 * info. It then writes enabled or disabled under <InAppAdvanced> in a SecurePreferences store and
 * sets advanced mode to match.
 */
package com.zenvifen.clockview;

import com.zenvifen.clockview.billing.ErrorListener;
import com.zenvifen.clockview.billing.LicenseResult;
import com.zenvifen.clockview.billing.PurchaseResult;

class InAppPurchaseListener implements ErrorListener {
    final ClockView view;

    InAppPurchaseListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onPurchaseFinished(PurchaseResult result, LicenseResult info) {
        if (view.billing != null) {
            final SecurePreferences inAppPrefs = new SecurePreferences(view.getApplicationContext(), "clockviewgoogleinapp",
                    "YOUR_ENCRYPTION_KEY", true);
            if (info != null) {
                if (!result.isFailure()) {
                    if (view.isLicensed(info)) {
                        // Any one of the three product ids (advanced, talking or widget) unlocks
                        // advanced mode; each check runs only if the previous one did not match.
                        boolean isAdvanced = false;
                        if (info.getProductId().equals("advanced")) {
                            isAdvanced = true;
                        }
                        if (!isAdvanced) {
                            if (info.getProductId().equals("talking")) {
                                isAdvanced = true;
                            }
                        }
                        if (!isAdvanced) {
                            if (info.getProductId().equals("widget")) {
                                isAdvanced = true;
                            }
                        }
                        if (isAdvanced) {
                            inAppPrefs.put("<InAppAdvanced>", "enabled");
                            view.setAdvancedMode(true);
                            // The ticker is started only when enabling; the disabled branch does
                            // not stop it.
                            view.startTicker();
                        } else {
                            inAppPrefs.put("<InAppAdvanced>", "disabled");
                            view.setAdvancedMode(false);
                        }
                    }
                }
            }
        }
    }
}
