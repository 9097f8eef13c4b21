/*
 * Gathers small app-level helpers that all go through ObjectRegistry: alert needs gameActivity,
 * and the preference methods and gotoMarket need context. Preferences live in one private file
 * named after the package. Each setter writes with apply, which updates memory at once and writes
 * to disk in the background.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Alerts, shared preferences and the store page.
 */
public class PixelHelper
{
	/**
	 * Shows a one-button dialog; safe to call from any thread.
	 */
	public static void alert(final String message)
	{
		// Read once before posting, so the Runnable builds its dialog on the same activity whose
		// UI thread runs it.
		final Activity activity = ObjectRegistry.gameActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				// A null listener makes OK simply dismiss the dialog.
				builder.setNeutralButton("OK", null);
				builder.create().show();
			}
		});
	}

	private static SharedPreferences getPrefs()
	{
		return ObjectRegistry.context.getSharedPreferences(ObjectRegistry.context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static boolean getPrefBoolean(String key, boolean defaultValue)
	{
		return getPrefs().getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(String key, boolean value)
	{
		getPrefs().edit().putBoolean(key, value).apply();
	}

	public static int getPrefInt(String key, int defaultValue)
	{
		return getPrefs().getInt(key, defaultValue);
	}

	public static void setPrefInt(String key, int value)
	{
		getPrefs().edit().putInt(key, value).apply();
	}

	/**
	 * Unlike the other getters, this one takes no default: a missing key always reads as 0.
	 */
	public static long getPrefLong(String key)
	{
		return getPrefs().getLong(key, 0);
	}

	public static void setPrefLong(String key, long value)
	{
		getPrefs().edit().putLong(key, value).apply();
	}

	/**
	 * Opens the store page of marketId for the platform (a product EAN on nook).
	 */
	public static void gotoMarket(String marketId)
	{
		Intent intent;
		// Platform chooses the store intent: PlatformType.amazon and nook each get their own, and
		// android or others fall through to the market scheme.
		if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon))
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + marketId));
		}
		else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
		{
			intent = new Intent("com.bn.sdk.shop.details");
			intent.putExtra("product_details_ean", marketId);
		}
		else
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketId));
		}
		// ObjectRegistry.context need not be an activity, and starting an activity from a
		// non-activity context requires this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ObjectRegistry.context.startActivity(intent);
	}
}
