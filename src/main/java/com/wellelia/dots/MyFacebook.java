/*
 * Keeps the player's Facebook state in static fields and wraps Graph API calls for sign-in,
 * publish permission, scores, friends and requests. Each session change goes through
 * sessionChanged, which recomputes isLoggedIn and hasPublishPermission and, on the first signed-in
 * change, fetches currentUser. The score and friend calls use Request.execute on the active
 * session and block until it returns. Results come back through GenericCallback or JSONCallback,
 * and done lets any GenericCallback be null.
 */
package com.wellelia.dots;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import Facebook.FBShare;

/**
 * The game's Facebook side: sign-in state, the player's friends, the friends' scores and
 * requests. Callbacks run on the calling thread, except those of a request dialog, which run on
 * the UI thread once the player answers it.
 */
public class MyFacebook
{
	/**
	 * Written only by sessionChanged, from the session's isOpened.
	 */
	public static boolean isLoggedIn = false;
	public static boolean hasPublishPermission = false;
	/**
	 * Fetched once, on the first signed-in session change, and not fetched again while it is
	 * non-null.
	 */
	public static GraphUser currentUser;
	/**
	 * Null until getAndroidFriends first succeeds. After that, each successful call replaces the
	 * whole list.
	 */
	public static List<GraphObject> androidFriendsList;
	/**
	 * Created by onCreate, which routes its session changes through sessionChanged.
	 */
	public static UiLifecycleHelper fbUiLifecycleHelper;

	private static final String PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
	/**
	 * Both the permission request and the check in sessionChanged use this list, so a grant and
	 * the test for it always agree.
	 */
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * getScore calls exactly one of these two methods per call.
	 */
	public static abstract class JSONCallback
	{
		public abstract void onSuccess(JSONArray data);
		public abstract void onFailure();
	}

	/** Picks up a session signed in before. */
	public static void onCreate(Bundle savedInstanceState)
	{
		fbUiLifecycleHelper = new UiLifecycleHelper(ObjectRegistry.gameActivity, new Session.StatusCallback()
		{
			public void call(Session session, SessionState state, Exception exception)
			{
				sessionChanged(session);
			}
		});
		fbUiLifecycleHelper.onCreate(savedInstanceState);
	}

	private static void sessionChanged(Session session)
	{
		// hasPublishPermission can be true only while signed in, and containsAll needs every
		// listed permission granted.
		isLoggedIn = session != null && session.isOpened();
		hasPublishPermission = isLoggedIn && session.getPermissions().containsAll(PUBLISH_PERMISSIONS);
		if (isLoggedIn && currentUser == null)
		{
			try
			{
				// This blocks the calling thread. Only a FacebookException is caught; it leaves
				// currentUser null, so the next signed-in change tries again.
				currentUser = new GraphUser(Request.execute(session, "GET", "me", null).getInnerJSONObject());
			}
			catch (FacebookException e)
			{
				DebugLog.e(PixelEngineSettings.TAG, e.toString());
			}
		}
	}

	private static void done(GenericCallback callback)
	{
		if (callback != null) callback.doCallback();
	}

	/** Once signed in, the connect offer (Global.showFacebookConnectDialog) is not made again. */
	public static void login(final GenericCallback success, final GenericCallback failure)
	{
		// The true flag lets the SDK show its sign-in UI. Whether success or failure runs depends
		// on the session state when the callback fires.
		Session.openActiveSession(ObjectRegistry.gameActivity, true, new Session.StatusCallback()
		{
			public void call(Session session, SessionState state, Exception exception)
			{
				sessionChanged(session);
				if (!isLoggedIn)
				{
					done(failure);
					return;
				}
				// Records in preferences that the player has connected at least once.
				PixelHelper.setPrefBoolean("hasConnectedFacebook", true);
				done(success);
			}
		});
	}

	public static void getPublishPermissions(final GenericCallback success, final GenericCallback failure)
	{
		Session session = Session.getActiveSession();
		// Without an open session, the call fails at once and never asks for permissions.
		if (session == null || !session.isOpened())
		{
			done(failure);
			return;
		}
		session.requestNewPermissions(PUBLISH_PERMISSIONS, new Session.StatusCallback()
		{
			public void call(Session session, SessionState state, Exception exception)
			{
				sessionChanged(session);
				done(hasPublishPermission ? success : failure);
			}
		});
	}

	/** The friends' scores, best first: [{"user": {"name", "id"}, "score"}, ...]. */
	public static void getScore(JSONCallback callback)
	{
		JSONArray data;
		try
		{
			// Any exception here, including JSON errors, ends in onFailure. onSuccess runs outside
			// the try, so an exception thrown by the callback is not turned into a failure.
			data = Request.execute(Session.getActiveSession(), "GET", "app/scores", null).getInnerJSONObject().getJSONArray("data");
		}
		catch (Exception e)
		{
			DebugLog.e(PixelEngineSettings.TAG, e.toString());
			callback.onFailure();
			return;
		}
		callback.onSuccess(data);
	}

	public static void submitScore(int score, GenericCallback success, GenericCallback failure)
	{
		Bundle params = new Bundle();
		// The score is sent as its decimal text; for example, 1234 becomes "1234".
		params.putString("score", String.valueOf(score));
		try
		{
			// The response is not inspected. Only a FacebookException counts as failure.
			Request.execute(Session.getActiveSession(), "POST", "me/scores", params);
		}
		catch (FacebookException e)
		{
			DebugLog.e(PixelEngineSettings.TAG, e.toString());
			done(failure);
			return;
		}
		done(success);
	}

	/** Fills androidFriendsList, then calls back; on failure the list stays as it was. */
	public static void getAndroidFriends(GenericCallback callback)
	{
		// The list is built locally, so a failure partway through leaves androidFriendsList as it
		// was.
		ArrayList<GraphObject> friends = new ArrayList<GraphObject>();
		try
		{
			JSONArray data = Request.execute(Session.getActiveSession(), "GET", "me/friends", null).getInnerJSONObject().getJSONArray("data");
			for (int i = 0; i < data.length(); i++)
			{
				friends.add(new GraphObject(data.getJSONObject(i)));
			}
		}
		catch (Exception e)
		{
			DebugLog.e(PixelEngineSettings.TAG, e.toString());
			// On failure, no callback is made at all.
			return;
		}
		androidFriendsList = friends;
		done(callback);
	}

	/** A request dialog to one friend (a challenge) or to friends the player picks (id null); signs in first if needed. */
	public static void inviteFriends(String id, final GenericCallback success)
	{
		final Bundle params = new Bundle();
		// A null id sends the invitation text to friends the player picks. Otherwise "to" sends
		// the challenge text to that one friend.
		params.putString("message", id == null ? "Come and play with me!" : "Can you beat my high score?");
		if (id != null) params.putString("to", id);
		// If FBShare reports that the dialog was not shown, the player signs in and the dialog is
		// tried once more. The second attempt's result is ignored, and a failed sign-in does
		// nothing.
		if (!FBShare.showDialogWithoutNotificationBar("apprequests", params, success, null))
		{
			login(new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					// The result screen updates its Facebook state before the dialog opens.
					Global.resultScreen.facebookStatusChanged();
					FBShare.showDialogWithoutNotificationBar("apprequests", params, success, null);
				}
			}, null);
		}
	}

	public static void gotoFacebookPage()
	{
		FBShare.gotoFacbookPage(PAGE_ID);
	}
}
