// Plain stand-in of the sign-in service's activity helper: it reopens a session signed in before; no screen of its own needs the other steps.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper
{
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		Session.openActiveSession(activity, false, callback);
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
