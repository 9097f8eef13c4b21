// Plain stand-in of the sign-in service's graph object: a JSON object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	private final JSONObject inner;

	public GraphObject(JSONObject inner)
	{
		this.inner = inner;
	}

	public JSONObject getInnerJSONObject()
	{
		return inner;
	}
}
