package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.HashMap;

/** Keeps one texture per name; the first allocation of a name fixes its size. */
public class LibraryPrimative
{
	private final HashMap<String, PrimativeTexture> mTextures = new HashMap<String, PrimativeTexture>();

	public PrimativeTexture allocateTexture(String name)
	{
		return allocateTexture(name, 0, 0);
	}

	/** dimensions is an R.array of width and height. */
	public PrimativeTexture allocateTexture(String name, int dimensions)
	{
		int[] size = ObjectRegistry.context.getResources().getIntArray(dimensions);
		return allocateTexture(name, size[0], size[1]);
	}

	public synchronized PrimativeTexture allocateTexture(String name, int width, int height)
	{
		PrimativeTexture texture = mTextures.get(name);
		if (texture == null)
		{
			texture = new PrimativeTexture(name, width, height);
			mTextures.put(name, texture);
		}
		return texture;
	}

	public synchronized PrimativeTexture allocateTexture(String name, Bitmap bitmap)
	{
		PrimativeTexture texture = allocateTexture(name, bitmap.getWidth(), bitmap.getHeight());
		texture.bitmap = bitmap;
		return texture;
	}

	/** Reads the art of every texture not loaded yet. */
	public synchronized void loadTextures()
	{
		for (PrimativeTexture texture : mTextures.values())
			texture.load();
	}
}
