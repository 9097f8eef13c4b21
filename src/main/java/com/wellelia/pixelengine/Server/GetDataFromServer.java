package com.wellelia.pixelengine.Server;

import android.os.AsyncTask;

import com.wellelia.pixelengine.Callbacks.PostDataCallback;

import java.util.Arrays;

import org.apache.http.NameValuePair;

/**
 * Posts the pairs to the url in the background, then on the UI thread hands the whole body to
 * successResponse as response[0], or calls failConnectResponse when there is no answer.
 */
public class GetDataFromServer extends AsyncTask<PostDataCallback, Void, String>
{
	private String mURL;
	private NameValuePair[] mPairs;
	private PostDataCallback mCallback;

	public GetDataFromServer(String url, NameValuePair[] pairs)
	{
		mURL = url;
		mPairs = pairs;
	}

	@Override
	protected String doInBackground(PostDataCallback... params)
	{
		mCallback = params[0];
		return Server.postData(Arrays.asList(mPairs), mURL);
	}

	@Override
	protected void onPostExecute(String body)
	{
		if (body != null)
		{
			mCallback.successResponse(new String[] { body });
		}
		else
		{
			mCallback.failConnectResponse("Could not connect to the internet");
		}
	}
}
