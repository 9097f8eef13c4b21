package com.wellelia.pixelengine.Graphics;

import java.util.ArrayList;

/** Makes the images objects show; recyclable ones come back when recycled and are reused. */
public class LibraryDrawableImage
{
	private final ArrayList<DrawableImage> mFree = new ArrayList<DrawableImage>();

	public DrawableImage getNewImage(PrimativeImage primative)
	{
		return new DrawableImage(primative);
	}

	public synchronized DrawableImage getRecyclableImage(PrimativeText text)
	{
		DrawableImage image = mFree.isEmpty() ? new DrawableImage(text) : mFree.remove(mFree.size() - 1);
		image.primative = text;
		image.recyclable = true;
		return image;
	}

	synchronized void recycle(DrawableImage image)
	{
		mFree.add(image);
	}
}
