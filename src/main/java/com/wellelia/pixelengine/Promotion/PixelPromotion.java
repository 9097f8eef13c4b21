/*
 * Loads the list of cross-promoted apps into shared static state and hands it to a callback.
 * getInstance starts a UI-thread job that first parses any disk-cached JSON into localPromoList
 * and localImageVersion, then posts the platform and game name to the promotion server. The server
 * reply is parsed into serverPromoList and serverImageVersion, and an empty or failed reply goes
 * through doFailure, which clears that server state. In every case RetreiveImgTask then runs,
 * picks the server list or the cached list, loads the images, and only then is promoList passed to
 * the caller's PixelPromoCallback.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelPromoCallback;
import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Server.GetDataFromServer;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PixelPromotion
{
	/**
	 * Stays null until the disk cache holds a "promotionjson" string.
	 */
	protected static ArrayList<HashMap<String, String>> localPromoList;
	/**
	 * Raw server reply, kept so RetreiveImgTask can write it to the disk cache as the next run's
	 * local copy.
	 */
	public static String serverJSON;
	protected static ArrayList<HashMap<String, String>> serverPromoList;
	public static ArrayList<HashMap<String, String>> promoList;
	/**
	 * Defaults to 0 when nothing is cached, while a failed server call sets serverImageVersion to
	 * -1; RetreiveImgTask downloads images again only when local is strictly lower than server.
	 */
	public static int localImageVersion;
	public static int serverImageVersion;
	public static PromotionWidget widget;
	public static String TAG = "PixelPromotion";
	
	public static void getInstance(final PixelPromoCallback promoCB)
	{
		GenericCallback updateCacheCB = new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				updateCache(new GenericCallback()
				{
					public void doCallback()
					{
						if(promoCB !=null)
						{
							promoCB.callbackWithPromoList(promoList);
						}
					}
				});
			}
		};
		
		// The same callback is passed for success and failure, so the cache update always runs;
		// after a failure serverPromoList is null and the task falls back to the cached list.
		getPromoFromServer(updateCacheCB,updateCacheCB);
	}

	static void updateCache(GenericCallback success)
	{
		// Start lengthy operation in a background thread
		new RetreiveImgTask().execute(success);
	}

	/**
	 * Returns -1 when the text is not valid JSON or has no integer "imageVersion"; for example,
	 * {"imageVersion":3} gives 3.
	 */
	static int getImageVersion(String response)
	{
		int value = -1;

		JSONObject JSON;
		try
		{
			JSON = new JSONObject(response);

		} catch (JSONException e)
		{
			e.printStackTrace();
			return value;
		}

		try
		{
			value = JSON.getInt("imageVersion");
		} catch (JSONException e)
		{
			// Do Nothing
		}
		return value;
	}

	/**
	 * Returns an empty list on bad JSON, and if a JSON error comes partway through the array it
	 * returns the entries collected so far.
	 */
	static ArrayList<HashMap<String, String>> parseJSON(String json)
	{
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try
		{
			// Create a JSON object
			JSONObject obj = new JSONObject(json);

			// Gets the list of apps for this game
			JSONArray jArray = obj.getJSONArray("promotionList");

			// For each app in the list, add it to the list to show
			int count = 0;
			for ( int j = 0 ; j < jArray.length() ; j++)
			{
				// Get each app as a json object
				JSONObject oneObject = jArray.getJSONObject(j);

				// Get the information we need from the object, if missing one attribute, we won't show
				// the item in the list.
				String marketID;
				try
				{
					// The key is the string form of PixelEngineSettings.Platform followed by
					// "MarketID", so an entry without a market ID for this platform is skipped.
					marketID = oneObject.getString(PixelEngineSettings.Platform+"MarketID");
				} catch (JSONException e)
				{
					continue;
				}
				if (!oneObject.has("packageName") || !oneObject.has("name") || !oneObject.has("mediaURL"))
					continue;
				String packageName = oneObject.getString("packageName");
				String currentPackage = ObjectRegistry.context.getPackageName();
				
				//don't list the current game
				if(!currentPackage.equalsIgnoreCase(packageName) && !packageName.contains(currentPackage))
				{
					String name = oneObject.getString("name");
					String mediaURL = oneObject.getString("mediaURL");
					DebugLog.w("PixelPromotion", "mediaURL:"+mediaURL 
							+ " marketID:"+marketID
							+ " packageName:" + packageName);	
					HashMap<String, String> temp = new HashMap<String, String>(); 
	
					// count grows only for kept entries, so priorities run 0, 1, 2 with no gaps
					// even when entries are skipped.
					temp.put("priority", count + "");// position in the list as priority
					temp.put("name", name);
					temp.put("mediaURL", mediaURL);
					temp.put("marketID", marketID);
					temp.put("packageName", packageName);
					list.add(temp);
					count++;
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	private static void getPromoFromServer(final GenericCallback success,final GenericCallback failure)
	{
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{

				String localJSON = ObjectRegistry.diskCache.getStringFromDiskCache("promotionjson");
				
				// When nothing is cached, localPromoList and localImageVersion keep their earlier
				// values, which are null and 0 on the first run.
				if (localJSON != null)
				{
					localImageVersion =getImageVersion(localJSON);
					localPromoList = parseJSON(localJSON);
				}

				// launch the call to the server here
				NameValuePair[] nameValuePairs = new NameValuePair[] {
						new BasicNameValuePair("platform", PixelEngineSettings.Platform.toString()),
						new BasicNameValuePair("game", PixelEngineSettings.GameName) };
				GetDataFromServer server = new GetDataFromServer("http://promo.example/Promotion/promotionWidget.json", nameValuePairs);

				server.execute(new PostDataCallback()
				{
					public void successResponse(String response[])
					{
						String json = response[0];
						serverJSON = json;

						serverPromoList = parseJSON(json);
						serverImageVersion = getImageVersion(json);
 
						// An empty server list counts as a failure, so the cached list is used
						// instead of showing nothing.
						if (serverPromoList.size() > 0)
						{
							success.doCallback();
						}
						else
							doFailure(failure);
					}

					public void failConnectResponse(String errormsg)
					{
						doFailure(failure);
					}
				});
			}
		});
	}

	/**
	 * Clearing the server state is what makes RetreiveImgTask choose localPromoList and skip the
	 * forced image refresh.
	 */
	static void doFailure(GenericCallback failure)
	{
		serverPromoList = null;
		serverImageVersion = -1;

		if (failure != null)
		{
			failure.doCallback();
		}
	}
}
