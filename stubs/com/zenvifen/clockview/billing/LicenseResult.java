/*
 * Stand-in for the app store's billing service, which can't be had here: one product's license
 * (state 0 = purchased).
 */
package com.zenvifen.clockview.billing;

public class LicenseResult {
	static final int PURCHASED = 0;

	private final String productId;
	private final int state;

	public LicenseResult(String productId, int state) {
		this.productId = productId;
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public String getProductId() {
		return productId;
	}
}
