// Plain stand-in of the sign-in service's user: a graph object with an id.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject inner)
	{
		super(inner);
	}

	public String getId()
	{
		return getInnerJSONObject().optString("id");
	}
}
