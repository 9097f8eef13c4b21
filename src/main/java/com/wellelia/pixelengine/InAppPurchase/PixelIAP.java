package com.wellelia.pixelengine.InAppPurchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPArryCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPCallback;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.DebugLog;

import store.billing.BillingService;

/**
 * In-app purchases through a store. A bought consumable is consumed at once and reported through
 * the consume callback; a bought premium item is reported as bought. setup() connects, reads the
 * product details into the shared inventory and settles what the player already owns.
 */
public abstract class PixelIAP
{
	private static Inventory inventory = new Inventory();

	protected BillingService store;
	private List<String> consumableSKUs = new ArrayList<String>();
	private List<String> premiumSKUs = new ArrayList<String>();
	private PixelIAPCallback onConsumeProduct;
	private PixelIAPCallback onPremiumBought;
	private PixelIAPArryCallback onPremiumFound;
	private GenericCallback onInventoryFinish;

	public static Inventory getInventory()
	{
		return inventory;
	}

	/** The store's connection for this platform. */
	protected abstract BillingService connect();

	public abstract void buySKU(String sku);

	/** True when the result was this store's answer to a purchase. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void addToConsumable(List<String> skus)
	{
		if (skus != null) consumableSKUs.addAll(skus);
	}

	public void addToPremium(List<String> skus)
	{
		if (skus != null) premiumSKUs.addAll(skus);
	}

	public void setOnConsumeProduct(PixelIAPCallback callback)
	{
		onConsumeProduct = callback;
	}

	public void setOnPremiumBought(PixelIAPCallback callback)
	{
		onPremiumBought = callback;
	}

	public void setOnPremiumFound(PixelIAPArryCallback callback)
	{
		onPremiumFound = callback;
	}

	public void setOnInventoryFinish(GenericCallback callback)
	{
		onInventoryFinish = callback;
	}

	public void setup()
	{
		store = connect();
		List<String> skus = new ArrayList<String>(consumableSKUs);
		skus.addAll(premiumSKUs);
		for (JSONObject details : store.getSkuDetails(skus))
		{
			inventory.addSkuDetails(new SkuDetails(details));
		}
		ArrayList<Purchase> premiums = new ArrayList<Purchase>();
		for (JSONObject owned : store.getPurchases())
		{
			Purchase purchase = new Purchase(owned);
			if (consumableSKUs.contains(purchase.getSku())) consume(purchase);
			else if (premiumSKUs.contains(purchase.getSku())) premiums.add(purchase);
		}
		if (!premiums.isEmpty() && onPremiumFound != null) onPremiumFound.doCallback(premiums);
		if (onInventoryFinish != null) onInventoryFinish.doCallback();
	}

	/** The store's answer to buySKU: only a paid purchase goes further. */
	protected void onPurchaseAnswer(int response, String purchaseData)
	{
		if (response != BillingService.OK || purchaseData == null)
		{
			DebugLog.w(PixelEngineSettings.TAG, "Purchase not paid: " + response);
			return;
		}
		try
		{
			Purchase purchase = new Purchase(new JSONObject(purchaseData));
			if (consumableSKUs.contains(purchase.getSku())) consume(purchase);
			else if (premiumSKUs.contains(purchase.getSku()) && onPremiumBought != null) onPremiumBought.doCallback(purchase);
		}
		catch (JSONException e)
		{
			DebugLog.e(PixelEngineSettings.TAG, "Purchase unreadable: " + e);
		}
	}

	private void consume(Purchase purchase)
	{
		int response = store.consume(purchase.getToken());
		if (response != BillingService.OK)
		{
			DebugLog.e(PixelEngineSettings.TAG, "Consume failed: " + response);
		}
		else if (onConsumeProduct != null)
		{
			onConsumeProduct.doCallback(purchase);
		}
	}
}
