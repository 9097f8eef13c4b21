package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;

/** Image data for drawing, sized in game units; bitmap is null until loaded. */
public abstract class PrimativeImage
{
	public Bitmap bitmap;

	public abstract int getWidth();

	public abstract int getHeight();
}
