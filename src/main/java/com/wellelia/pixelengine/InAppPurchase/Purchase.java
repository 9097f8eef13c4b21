/*
 * Holds one store purchase parsed from JSON; optString means a missing field gives a default
 * rather than an exception.
 */
package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONObject;

/** One purchase the store reports ("productId", "purchaseToken"). */
public class Purchase
{
	private String sku;
	private String token;

	public Purchase(JSONObject json)
	{
		sku = json.optString("productId");
		token = json.optString("purchaseToken");
	}

	public String getSku()
	{
		return sku;
	}

	public String getToken()
	{
		return token;
	}
}
