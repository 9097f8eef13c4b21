/*
 * Finds a drawable resource by name and fixes the texture's size at construction, decoding only
 * the image bounds when no positive size is given. load decodes the full bitmap later.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A texture whose art is res/drawable/<name>.png, or a given bitmap. Without a size given, it
 * takes the size of its art.
 */
public class PrimativeTexture extends PrimativeImage
{
	private final int mResourceId;
	private final int mWidth;
	private final int mHeight;

	PrimativeTexture(String name, int width, int height)
	{
		Context context = ObjectRegistry.context;
		mResourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// Either dimension at zero or below triggers the bounds read; inScaled false keeps the
		// file's pixel size rather than one scaled for screen density. When no drawable has the
		// name, the id is 0 and the given size stays.
		if ((width <= 0 || height <= 0) && mResourceId != 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inScaled = false;
			BitmapFactory.decodeResource(context.getResources(), mResourceId, options);
			width = options.outWidth;
			height = options.outHeight;
		}
		mWidth = width;
		mHeight = height;
	}

	void load()
	{
		// A bitmap already set is kept, and a name with no drawable leaves bitmap null.
		if (bitmap == null && mResourceId != 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource(ObjectRegistry.context.getResources(), mResourceId, options);
		}
	}

	@Override
	public int getWidth()
	{
		return mWidth;
	}

	@Override
	public int getHeight()
	{
		return mHeight;
	}
}
