/*
 * Maps each key to a file in the app's cache directory: key plus .txt for strings and key plus
 * .png for bitmaps, so a string and a bitmap can share a key. Write errors are logged and dropped.
 * Reads return null when the file is absent or cannot be read.
 */
package com.wellelia.pixelengine.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings and bitmaps kept by key as files in the app's cache folder. A miss reads as null.
 */
public class DiskCache
{
	private File mDirectory;

	public DiskCache()
	{
		// The directory is taken at construction, so ObjectRegistry.context must be set before a
		// DiskCache is made.
		mDirectory = ObjectRegistry.context.getCacheDir();
	}

	public void addStringToCache(String key, String value)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(new File(mDirectory, key + ".txt"));
			// Text is stored as UTF-8 bytes, matching the decode in getStringFromDiskCache.
			out.write(value.getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			DebugLog.e(PixelEngineSettings.TAG, "DiskCache could not write " + key + ": " + e);
		}
	}

	public String getStringFromDiskCache(String key)
	{
		File file = new File(mDirectory, key + ".txt");
		if (!file.exists())
		{
			return null;
		}
		try
		{
			// The buffer is sized from the file length; the loop repeats because one read may
			// return fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < data.length)
			{
				int count = in.read(data, read, data.length - read);
				if (count < 0)
				{
					break;
				}
				read += count;
			}
			in.close();
			// Decodes only the bytes actually read, so a stream that ends early gives a shorter
			// string.
			return new String(data, 0, read, "UTF-8");
		}
		catch (IOException e)
		{
			DebugLog.e(PixelEngineSettings.TAG, "DiskCache could not read " + key + ": " + e);
			return null;
		}
	}

	/**
	 * A null bitmap is not stored.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return;
		}
		try
		{
			FileOutputStream out = new FileOutputStream(new File(mDirectory, key + ".png"));
			// PNG is lossless, so the quality argument 100 has no effect and the pixels come back
			// unchanged.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (IOException e)
		{
			DebugLog.e(PixelEngineSettings.TAG, "DiskCache could not write " + key + ": " + e);
		}
	}

	public Bitmap getBitmapFromDiskCache(String key)
	{
		File file = new File(mDirectory, key + ".png");
		// decodeFile itself returns null when the file exists but cannot be decoded.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
