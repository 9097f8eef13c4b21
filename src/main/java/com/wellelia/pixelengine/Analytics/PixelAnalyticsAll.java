// Plain stand-in for the analytics services (which can't be had): it only writes the session and events to the log.
package com.wellelia.pixelengine.Analytics;

import android.util.Log;

public class PixelAnalyticsAll
{
	public static final String TAG = "PixelAnalytics";
	private String mGaId;
	private String mFlurryKey;
	private String mPlatform;

	public PixelAnalyticsAll(String gaId, String flurryKey, String platform)
	{
		mGaId = gaId;
		mFlurryKey = flurryKey;
		mPlatform = platform;
	}

	public void onCreate()
	{
		Log.i(TAG, "session start (" + mPlatform + ", " + mGaId + ", " + mFlurryKey + ")");
	}

	public void onFinish()
	{
		Log.i(TAG, "session end (" + mPlatform + ")");
	}

	public void trackEvent(String event)
	{
		Log.i(TAG, "event (" + mPlatform + "): " + event);
	}
}
