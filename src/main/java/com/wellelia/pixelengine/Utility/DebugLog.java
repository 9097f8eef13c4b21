/*
 * Sends error and warning logs to Android's Log only while the static flag is on; it starts on,
 * and setDebugLogging(false) silences both.
 */
package com.wellelia.pixelengine.Utility;

import android.util.Log;

public class DebugLog
{
	private static boolean sDebugLogging = true;

	public static void setDebugLogging(boolean debugLogging)
	{
		sDebugLogging = debugLogging;
	}

	public static void e(String tag, String msg)
	{
		if (sDebugLogging)
			Log.e(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		if (sDebugLogging)
			Log.w(tag, msg);
	}
}
