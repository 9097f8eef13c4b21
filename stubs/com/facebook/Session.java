// Plain stand-in of the sign-in service's session: it signs in a local user with no network and grants every permission asked.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private SessionState state = SessionState.OPENED;
	private final ArrayList<String> permissions = new ArrayList<String>();

	public static Session getActiveSession()
	{
		return activeSession;
	}

	/** Without login UI only a session signed in before is opened; else null and no callback. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		if (activeSession == null)
		{
			if (!allowLoginUI) return null;
			activeSession = new Session();
			activeSession.permissions.add("basic_info");
		}
		if (callback != null) callback.call(activeSession, activeSession.state, null);
		return activeSession;
	}

	public boolean isOpened()
	{
		return true;
	}

	public List<String> getPermissions()
	{
		return Collections.unmodifiableList(permissions);
	}

	public void requestNewPermissions(List<String> asked, StatusCallback callback)
	{
		for (String permission : asked)
		{
			if (!permissions.contains(permission)) permissions.add(permission);
		}
		state = SessionState.OPENED_TOKEN_UPDATED;
		if (callback != null) callback.call(this, state, null);
	}

	/** No sign-in screen is ever started, so no activity result is the session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
