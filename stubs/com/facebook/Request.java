// Plain stand-in of the sign-in service's graph requests: answered locally with no network; posted scores are kept.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public static final String USER_ID = "1";
	/** The signed-in user's friends: none until something adds them. */
	public static final JSONArray friends = new JSONArray();
	private static final ArrayList<JSONObject> scores = new ArrayList<JSONObject>();

	/** GET "me", "me/friends", "app/scores"; POST "me/scores" with "score" (needs publish_actions). */
	public static GraphObject execute(Session session, String method, String graphPath, Bundle params)
	{
		if (session == null || !session.isOpened()) throw new FacebookException("No open session");
		try
		{
			JSONObject me = new JSONObject().put("id", USER_ID).put("name", "Me");
			String call = method + " " + graphPath;
			if (call.equals("GET me")) return new GraphObject(me);
			if (call.equals("GET me/friends")) return new GraphObject(new JSONObject().put("data", friends));
			if (call.equals("GET app/scores")) return new GraphObject(new JSONObject().put("data", new JSONArray(scores)));
			if (call.equals("POST me/scores"))
			{
				if (!session.getPermissions().contains("publish_actions")) throw new FacebookException("publish_actions not granted");
				for (int i = scores.size() - 1; i >= 0; i--)
				{
					if (scores.get(i).getJSONObject("user").getString("id").equals(USER_ID)) scores.remove(i);
				}
				scores.add(new JSONObject().put("user", me).put("score", Integer.parseInt(params.getString("score"))));
				Collections.sort(scores, new Comparator<JSONObject>()
				{
					public int compare(JSONObject a, JSONObject b)
					{
						return b.optInt("score") - a.optInt("score");
					}
				});
				return new GraphObject(new JSONObject().put("success", true));
			}
		}
		catch (JSONException e)
		{
			throw new FacebookException(e.toString());
		}
		// Any method and path pair other than the four above throws here, whereas the real service
		// would send any graph path to the server.
		throw new FacebookException("Unknown request " + method + " " + graphPath);
	}
}
