/*
 * Stand-in for the app store's billing service, which can't be had here: the licenses a query
 * found, by product id.
 */
package com.zenvifen.clockview.billing;

import java.util.HashMap;
import java.util.Map;

public class LicenseResultMap {
	private final Map<String, LicenseResult> results = new HashMap<String, LicenseResult>();

	void put(LicenseResult result) {
		results.put(result.getProductId(), result);
	}

	/**
	 * Null when the query found no license for the product.
	 */
	public LicenseResult getResult(String productId) {
		return results.get(productId);
	}
}
