/*
 * Holds the drawing state for one rendered item: its image, position, colour, scale, flip flags,
 * rotation, scroll factor and screen-space flag. copy() takes every field from another element,
 * and reset() drops the image and sets the inherited isValid flag to false.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Utility.Vector3;

public class RenderElement extends BaseObject
{
	public Vector3 position = new Vector3();
	public PixelColor color = new PixelColor16();
	public float scaleX = 1f;
	public float scaleY = 1f;
	public Drawable image;
	public float scrollFactor = 1;
	public boolean horzFlip = false;
	public boolean vertFlip = false;
	public boolean isScreenSpace = false;
	public float rotation = 0;
	public boolean useColor = false;
	/**
	 * Nothing in this class computes these two values; they are only stored and carried across by
	 * copy().
	 */
	public float scaledHalfWidth;
	public float scaledHalfHeight;

	public RenderElement()
	{

	}

	public void copy(RenderElement toCopy)
	{
		// The image is shared by reference, while position and colour go through setVector and
		// setColor on this element's own objects.
		image = toCopy.image;
		position.setVector(toCopy.position);
		color.setColor(toCopy.color);
		scaleX = toCopy.scaleX;
		scaleY = toCopy.scaleY;
		scrollFactor = toCopy.scrollFactor;
		horzFlip = toCopy.horzFlip;
		vertFlip = toCopy.vertFlip;
		isScreenSpace = toCopy.isScreenSpace;
		rotation = toCopy.rotation;
		useColor = toCopy.useColor;
		scaledHalfWidth = toCopy.scaledHalfWidth;
		scaledHalfHeight = toCopy.scaledHalfHeight;
	}

	public void reset()
	{
		image = null;
		// Only the image and isValid change here; every other field keeps its last value until the
		// next copy().
		isValid = false;
	}
}
