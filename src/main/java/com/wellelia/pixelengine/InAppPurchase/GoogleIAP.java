/*
 * Buys a SKU by starting the store's buy intent for a result, and turns that result into
 * PixelIAP's shared purchase handling. The store connection is built from the context and key
 * given to the constructor.
 */
package com.wellelia.pixelengine.InAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellelia.pixelengine.ObjectRegistry;

import store.billing.BillingService;

/**
 * The Android market's purchases: the store's purchase screen is started for a result, which
 * MainActivity.onActivityResult hands to handleActivityResult.
 */
public class GoogleIAP extends PixelIAP
{
	private static final int REQUEST_CODE = 10001;
	private Context context;
	private String base64Key;

	public GoogleIAP(Context context, String base64Key)
	{
		this.context = context;
		this.base64Key = base64Key;
	}

	@Override
	protected BillingService connect()
	{
		return new BillingService(context, base64Key);
	}

	@Override
	public void buySKU(final String sku)
	{
		final Activity activity = ObjectRegistry.gameActivity;
		// startActivityForResult runs on the UI thread, which lets buySKU be called from any
		// thread.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.startActivityForResult(store.getBuyIntent(sku), REQUEST_CODE);
			}
		});
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning false leaves results with other request codes to the caller.
		if (requestCode != REQUEST_CODE) return false;
		// A cancelled screen or a missing intent is reported as CANCELED, which onPurchaseAnswer
		// logs and drops.
		if (resultCode != Activity.RESULT_OK || data == null)
		{
			onPurchaseAnswer(BillingService.CANCELED, null);
		}
		else
		{
			onPurchaseAnswer(data.getIntExtra(BillingService.EXTRA_RESPONSE, BillingService.CANCELED), data.getStringExtra(BillingService.EXTRA_PURCHASE));
		}
		return true;
	}
}
