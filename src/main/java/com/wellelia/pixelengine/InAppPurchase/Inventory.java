package com.wellelia.pixelengine.InAppPurchase;

import java.util.HashMap;

/** The store's product details by SKU. */
public class Inventory
{
	private HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public void addSkuDetails(SkuDetails details)
	{
		skuDetails.put(details.getSku(), details);
	}

	/** Null when the store gave no details for the SKU. */
	public SkuDetails getSkuDetails(String sku)
	{
		return skuDetails.get(sku);
	}
}
