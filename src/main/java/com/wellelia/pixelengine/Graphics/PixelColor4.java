package com.wellelia.pixelengine.Graphics;

/** One RGBA colour for the whole image. */
public class PixelColor4 extends PixelColor
{
	public PixelColor4()
	{
		super(1);
	}
}
