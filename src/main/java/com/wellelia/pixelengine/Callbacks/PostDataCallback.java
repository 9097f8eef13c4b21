/*
 * Receives either a response as a string array or an error message.
 */
package com.wellelia.pixelengine.Callbacks;

public abstract class PostDataCallback
{
	public abstract void successResponse(String[] response);

	public abstract void failConnectResponse(String errormsg);
}
