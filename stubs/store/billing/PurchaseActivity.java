// Plain stand-in of the store's purchase screen: it shows nothing and at once returns the store's answer as its result.
package store.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent data = BillingService.answer(getIntent().getStringExtra(BillingService.EXTRA_SKU));
		setResult(data.getIntExtra(BillingService.EXTRA_RESPONSE, BillingService.CANCELED) == BillingService.OK ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
