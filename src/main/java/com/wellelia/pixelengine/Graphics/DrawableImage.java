package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;

/** Shows one primitive: a texture, a quad or a text. */
public class DrawableImage extends Drawable
{
	public PrimativeImage primative;
	boolean recyclable;

	public DrawableImage(PrimativeImage primative)
	{
		this.primative = primative;
	}

	@Override
	public int getWidth()
	{
		return primative.getWidth();
	}

	@Override
	public int getHeight()
	{
		return primative.getHeight();
	}

	/** An image from getRecyclableImage goes back to the library for reuse. */
	@Override
	public void recycle()
	{
		if (recyclable)
		{
			recyclable = false;
			ObjectRegistry.libraryDrawableImage.recycle(this);
		}
	}
}
