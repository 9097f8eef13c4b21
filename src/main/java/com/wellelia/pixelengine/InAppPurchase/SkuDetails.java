/*
 * Holds one store product parsed from JSON: its id, price text and description. Each is read with
 * optString, so an absent field gives a default instead of throwing. The getters only return the
 * stored values.
 */
package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONObject;

/** One product as the store describes it ("productId", "price", "description"). */
public class SkuDetails
{
	private String sku;
	private String price;
	private String description;

	public SkuDetails(JSONObject json)
	{
		sku = json.optString("productId");
		price = json.optString("price");
		description = json.optString("description");
	}

	public String getSku()
	{
		return sku;
	}

	public String getPrice()
	{
		return price;
	}

	public String getDescription()
	{
		return description;
	}
}
