package com.wellelia.pixelengine.Graphics;

/** An RGBA colour for each of a quad's four corners, as drawing takes it. */
public class PixelColor16 extends PixelColor
{
	public PixelColor16()
	{
		super(4);
	}
}
