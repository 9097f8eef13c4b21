package com.wellelia.pixelengine.Graphics;

/** Something an object shows, with its size in game units. */
public abstract class Drawable
{
	public abstract int getWidth();

	public abstract int getHeight();

	public void recycle()
	{
	}
}
