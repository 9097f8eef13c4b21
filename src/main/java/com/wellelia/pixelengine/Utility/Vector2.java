/*
 * A mutable point of two floats; setVector overwrites both coordinates in place.
 */
package com.wellelia.pixelengine.Utility;

public class Vector2
{
	public float X;
	public float Y;

	public void setVector(float x, float y)
	{
		X = x;
		Y = y;
	}
}
