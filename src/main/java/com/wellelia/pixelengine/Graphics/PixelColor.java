package com.wellelia.pixelengine.Graphics;

/**
 * RGBA colour, 0 to 1 per channel, held once per vertex: color[4 * v + channel]. Indices 0 to 3
 * are the first vertex's RGBA.
 */
public abstract class PixelColor
{
	public float[] color;

	protected PixelColor(int vertices)
	{
		color = new float[vertices * 4];
		setColor(1, 1, 1, 1);
	}

	/** Copies another colour, alpha included; a one-vertex colour fills every vertex. */
	public void setColor(PixelColor other)
	{
		for (int i = 0; i < color.length; i++)
			color[i] = other.color[i % other.color.length];
	}

	public void setColor(float r, float g, float b, float a)
	{
		for (int i = 0; i < color.length; i += 4)
		{
			color[i] = r;
			color[i + 1] = g;
			color[i + 2] = b;
			color[i + 3] = a;
		}
	}
}
