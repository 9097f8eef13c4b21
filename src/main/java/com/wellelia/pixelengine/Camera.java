package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.Vector2;

public class Camera
{
	/**
	 * Turns a point in screen pixels (y up) into game units centred on 0, in place.
	 */
	public void getCamToWorld(Vector2 point)
	{
		ContextParameters parameters = ObjectRegistry.contextParameters;
		point.X = (point.X - parameters.viewWidth / 2f) / parameters.gameScale;
		point.Y = (point.Y - parameters.viewHeight / 2f) / parameters.gameScale;
	}
}
