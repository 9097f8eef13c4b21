/*
 * A mutable point of three floats. The copying setVector takes the other vector's values, so later
 * changes to either vector stay separate.
 */
package com.wellelia.pixelengine.Utility;

public class Vector3
{
	public float X;
	public float Y;
	public float Z;

	public Vector3()
	{
	}

	public Vector3(float x, float y, float z)
	{
		setVector(x, y, z);
	}

	public void setVector(Vector3 other)
	{
		setVector(other.X, other.Y, other.Z);
	}

	public void setVector(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}
}
