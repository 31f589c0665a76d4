/*
 * Stand-in for the app store's billing service, which can't be had here: the answer of a billing
 * call (0 = success).
 */
package com.zenvifen.clockview.billing;

public class PurchaseResult {
	static final int OK = 0;
	static final int USER_CANCELED = 1;

	private final int response;

	public PurchaseResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
