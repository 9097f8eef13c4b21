/*
 * Runs in the background to prepare textures for the promotion list chosen by PixelPromotion. It
 * uses the server list when one exists and saves the server JSON to the disk cache, or else falls
 * back to the cached list. Each image comes from the network first if the server image version is
 * newer, then from the disk cache, then from the network. It allocates a texture for each image
 * and for the widget's fixed images, and finally asks the renderer to run the success callback
 * once the textures are loaded.
 */
package com.wellelia.pixelengine.Promotion;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.HashMap;

class RetreiveImgTask extends AsyncTask<GenericCallback, Void, Void>
{
	@Override
	protected Void doInBackground(GenericCallback... params)
	{
		// Only the first callback passed to execute() is used.
		final GenericCallback success = params[0];

		// use the server list when there is one, otherwise the cached list
		boolean updateImages = false;

		if (PixelPromotion.serverPromoList != null)
		{
			PixelPromotion.promoList = PixelPromotion.serverPromoList;

			// For example, local version 2 and server version 3 forces a fresh download of every
			// image, while equal versions read from the disk cache first.
			updateImages = PixelPromotion.localImageVersion < PixelPromotion.serverImageVersion;

			PixelPromotion.promoList = PixelPromotion.serverPromoList;
			// Saving the server JSON gives the next startup a local list and image version to fall
			// back on.
			ObjectRegistry.diskCache.addStringToCache("promotionjson", PixelPromotion.serverJSON);
		}
		else
			PixelPromotion.promoList = PixelPromotion.localPromoList;

		// iterate through the list and getting each image, allocating into
		// texture manager
		if (PixelPromotion.promoList != null)
		{
			for (HashMap<String, String> item : PixelPromotion.promoList)
			{
				String mediaURL = item.get("mediaURL");
				String imgName = Server.getImgNameFromURL(mediaURL);

				Bitmap bitmap = null;
				if (updateImages)
					bitmap = fetchAndCache(mediaURL);

				if (bitmap == null)
				{
					DebugLog.w(PixelPromotion.TAG,"DiskRead Bitmap: "+imgName);
					bitmap = ObjectRegistry.diskCache.getBitmapFromDiskCache(imgName);
				}

				if (bitmap == null)
					bitmap = fetchAndCache(mediaURL);

				if (bitmap == null)
				{
					// SERIOUS ERROR HERE
					DebugLog.e(PixelPromotion.TAG, "Image not found on cache or from the internet, quitting.");
					// Stopping here means success never runs and the caller never gets the list,
					// though textures allocated for earlier entries remain.
					return null;
				}
				ObjectRegistry.libraryPrimative.allocateTexture(imgName, bitmap);
			}

			ObjectRegistry.libraryPrimative.allocateTexture("promobar");
			ObjectRegistry.libraryPrimative.allocateTexture("promotoggle");
			ObjectRegistry.libraryPrimative.allocateTexture("promotoggleup", 64, 32);
			ObjectRegistry.libraryPrimative.allocateTexture("promotoggledown", 64, 32);

			// The success callback is delayed until the renderer has loaded the textures, so
			// PromotionWidget can look them up by name.
			ObjectRegistry.gameRenderer.requestTextureLoadCallback(new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					success.doCallback();
				}
			});
		}
		else
			DebugLog.e(PixelPromotion.TAG, "Exiting: no promo lists");

		return null;
	}

	/**
	 * The bitmap is cached under the name derived from its URL, the same name the widget uses. It
	 * returns null and caches nothing when the fetch fails.
	 */
	private Bitmap fetchAndCache(String mediaURL)
	{
		String imgName = Server.getImgNameFromURL(mediaURL);

		Bitmap bitmap = Server.fetchBitmap(mediaURL);
		if (bitmap != null)
		{
			DebugLog.w(PixelPromotion.TAG,"Fetched and caching: "+imgName);
			ObjectRegistry.diskCache.addBitmapToCache(imgName, bitmap);
		}
		return bitmap;
	}

}
