package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.ObjectRegistry;

import store.billing.BillingService;

/**
 * The Amazon store's purchases: the store answers a purchase through a listener, not through
 * an activity result.
 */
public class AmazonIAP extends PixelIAP
{
	@Override
	protected BillingService connect()
	{
		return new BillingService(ObjectRegistry.context, null);
	}

	@Override
	public void buySKU(String sku)
	{
		store.purchase(sku, new BillingService.Answer()
		{
			public void onAnswer(int response, String purchase)
			{
				onPurchaseAnswer(response, purchase);
			}
		});
	}
}
