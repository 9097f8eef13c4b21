/*
 * Static HTTP helpers for form-encoded POSTs that return the reply body as text, image downloads
 * decoded into bitmaps or drawables, and a disk-cached bitmap fetch keyed by a name taken from the
 * URL. postData sends the request and passes successful replies to getResponse.
 * postDataInBackground runs postData on a new thread and reports the outcome to a callback. The
 * image helpers all open the URL through fetch. Most failures are logged or swallowed and come
 * back as null or an empty string.
 */
package com.wellelia.pixelengine.Server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Server 
{   
	public static String postData(List<NameValuePair> nameValuePairs, String postURI)
	{
		//Creates a new HTTPClient and HTTPPost to interact with a server
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(postURI);

	    String ret = null;     
	    try 
	    {
	    	//set the nameValuePairs as the form body of the request
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

	        HttpResponse response = httpclient.execute(httppost);
	        // A final status of 300 or above gives null, so a body is read only for lower
	        // statuses.
	        if (response.getStatusLine().getStatusCode() >= 300)
        	{
        		ret = null;
        	}
        	else
        	{
        		ret = Server.getResponse(response);
        	}
	    }
	    //If the HTTP protocol failed
	    catch (ClientProtocolException e) 
	    {
	    	ret = null;
	    } 
	    //If the request or response failed
	    catch (IOException e) 
	    {
	    	ret = null;
	    }
	    // Each call builds its own client and shuts down its connection manager here, so no
	    // connection carries over to the next call.
	    httpclient.getConnectionManager().shutdown();
	    //returns the string that the server replied, or null on failure
	    return ret;
	}
	
	public static String getImgNameFromURL(String mediaURL)
	{
		// Finds the first run of letters and digits followed by any one character and png, jpg or
		// jpeg, then strips dots: "/img/cat.png" gives "catpng". With no match the result is an
		// empty string.
		Pattern IMG_PATTERN = Pattern.compile("[0-9a-zA-Z]+.(png|jpg|jpeg)");
		
		Matcher m = IMG_PATTERN.matcher(mediaURL);

		String s;
		if (m.find())
		{
			s = "";
			try {
				s = m.group(0).replaceAll("[.]", "");
			}
			catch (Exception ex)
			{}
		}
		else
		{
			s = "";
		}
		
		return s;
	}
	
	
	/*
	 * Reads the body of the response and returns it as a string
	 */
	public static String getResponse(HttpResponse response)
	{
		String ret = null;
		//Creates a reader over the response content
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        } 
        //If the content stream is not available
		catch (IllegalStateException e) 
        {
        	e.printStackTrace();
        } 
		//If the content could not be opened
		catch (IOException e) 
        {
        	e.printStackTrace();
        }
        // If the content could not be opened, the reader stays null, the loop is skipped and an
        // empty string is returned.
        StringBuffer sb = new StringBuffer("");
        String line = "";
        String NL = System.getProperty("line.separator");
        try 
        {
        	//Reads every line until the end of the stream
        	while (in != null && (line = in.readLine()) != null) 
        	{
        		// readLine strips line terminators, so the system separator is appended after each
        		// line, including the last.
        		sb.append(line + NL);
        	}
        } 
        //If reading failed
		catch (IOException e) 
		{
			e.printStackTrace();
		}
        try 
        {
        	if (in != null)
        	{
        		in.close();
        	}
        } 
        //If the reader could not be closed
		catch (IOException e) 
		{
			e.printStackTrace();
		}
        ret =  sb.toString();
        if (in != null) 
        {
        	try
        	{
        		in.close();
        	} 
        	catch (IOException e) 
        	{
				e.printStackTrace();
			}
        }
        return ret;
	}

	public static Bitmap fetchBitmap(String mediaURL)
	{
		Bitmap bitmap = null;
		try
		{
			// A result that is not a stream, or any other error, is caught below and logged, and
			// the bitmap stays null.
			InputStream is = (InputStream) Server.fetch(mediaURL);
			bitmap = BitmapFactory.decodeStream(is); 
			is.close();
		}
		catch (Exception ex)
		{
			DebugLog.e(PixelEngineSettings.TAG, "Error trying to fetch bitmap: " + mediaURL + "\n" + ex.toString());
		}
		
		return bitmap;
	}
	
	public static Bitmap fetchBitmapWithCache(String mediaURL)
	{
		String imgName = Server.getImgNameFromURL(mediaURL);
		// The cache key is the name derived from the URL, so URLs that give the same name share
		// one entry. On a miss the image is downloaded and stored under that key.
		Bitmap bitmap = ObjectRegistry.diskCache.getBitmapFromDiskCache(imgName);
		if (bitmap == null)
		{
			bitmap = Server.fetchBitmap(mediaURL);
			ObjectRegistry.diskCache.addBitmapToCache(imgName, bitmap);
		}
		
		return bitmap;
	}
	
	/**
	 * Fetches an image from a URL
	 * 
	 * @param url
	 *            url
	 * @return Drawable
	 */
	public static Drawable fetchImage(String url)
	{
		Drawable drawable = null;
		try
		{
			// Only spaces are percent-encoded; every other character is passed to the URL
			// unchanged.
			url = url.replaceAll(" ", "%20");
			InputStream is = (InputStream) Server.fetch(url);
			drawable = Drawable.createFromStream(is, "src"); //$NON-NLS-1$
			is.close();
		}
		catch (MalformedURLException ex)
		{
			DebugLog.e("Server", "url" + url);
			DebugLog.e("Server", "error at URI" + ex);
		}
		catch (IOException ex)
		{
			DebugLog.e("Server", "io exception: " + ex);
			DebugLog.e("Server", "Image NOT FOUND");
		}
		return drawable;
	}

	/**
	 * This method throws instead of logging, and its callers cast the returned content to an
	 * InputStream.
	 */
	public static Object fetch(String address) throws MalformedURLException,
			IOException
	{
		URL url = new URL(address);
		return url.getContent();
	}

	public static void postDataInBackground(final List<NameValuePair> nameValuePairs, final String URL, final PostDataCallback callback)
	{
		// Both callbacks run on this new thread, not on the caller's thread.
		new Thread(new Runnable() {
			public void run() {
				String data = Server.postData(nameValuePairs, URL);
				boolean returnValue = true;
				String error = "";
				if (data == null)
				{
					returnValue = false;
					error = "Could not connect to the internet";
				}
				else
				{
					// Lines are split on LF or CRLF. The reply succeeds only when its first line
					// is exactly "Acknowleged", and then every line, the first included, goes to
					// successResponse. Otherwise failConnectResponse is called once with the error
					// text.
					String[] result = data.split("\\r?\\n");
					if (!result[0].equals("Acknowleged"))
					{
						returnValue = false;
						error = "Error communicating with Nimbus Forge Server.";
					}
					if (returnValue)
						callback.successResponse(result);
				}
				
				if (!returnValue)
					callback.failConnectResponse(error);
			}
		}).start();
	}
}
