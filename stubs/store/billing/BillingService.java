// Plain stand-in of the store's billing service: it knows no catalogue, owns nothing and answers every purchase unpaid.
package store.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService
{
	public static final int OK = 0;
	public static final int CANCELED = 1;
	public static final int NOT_OWNED = 8;
	public static final String EXTRA_SKU = "sku";
	public static final String EXTRA_RESPONSE = "response";
	public static final String EXTRA_PURCHASE = "purchase";

	/** Whether the store takes payment. Nothing here or in the game sets it; only test code may. */
	public static boolean paid = false;

	private static final ArrayList<JSONObject> owned = new ArrayList<JSONObject>();
	private static int orders = 0;
	private final Context context;

	public interface Answer
	{
		void onAnswer(int response, String purchase);
	}

	/** The key would let the real service's answers be checked; this one signs nothing. */
	public BillingService(Context context, String publicKey)
	{
		this.context = context;
	}

	/** Details of the given products: none, as no catalogue is known. */
	public List<JSONObject> getSkuDetails(List<String> skus)
	{
		return new ArrayList<JSONObject>();
	}

	/** What the player owns and has not consumed. */
	public List<JSONObject> getPurchases()
	{
		return new ArrayList<JSONObject>(owned);
	}

	/** The store's purchase screen for a product; its result comes back to the activity that starts it. */
	public Intent getBuyIntent(String sku)
	{
		return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku);
	}

	/** A purchase answered at once through a listener, for stores without a purchase screen. */
	public void purchase(String sku, Answer answer)
	{
		Intent data = answer(sku);
		answer.onAnswer(data.getIntExtra(EXTRA_RESPONSE, CANCELED), data.getStringExtra(EXTRA_PURCHASE));
	}

	public int consume(String purchaseToken)
	{
		for (JSONObject purchase : owned)
		{
			if (purchase.optString("purchaseToken").equals(purchaseToken))
			{
				owned.remove(purchase);
				return OK;
			}
		}
		return NOT_OWNED;
	}

	/** Unpaid: canceled. Paid (tests only): the product becomes owned and its purchase is handed back. */
	static Intent answer(String sku)
	{
		Intent data = new Intent();
		if (!paid || sku == null)
		{
			return data.putExtra(EXTRA_RESPONSE, CANCELED);
		}
		JSONObject purchase = new JSONObject();
		try
		{
			orders++;
			purchase.put("orderId", "order" + orders);
			purchase.put("productId", sku);
			purchase.put("purchaseToken", "token" + orders);
		}
		catch (JSONException e)
		{
			return data.putExtra(EXTRA_RESPONSE, CANCELED);
		}
		owned.add(purchase);
		return data.putExtra(EXTRA_RESPONSE, OK).putExtra(EXTRA_PURCHASE, purchase.toString());
	}
}
