package Facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Promotion.MyWebView;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

public class FBShare
{
	public static void gotoFacbookPage(String pageID)
	{
		String uri = "fb://page/" + pageID;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			try
			{
				ObjectRegistry.context.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				String uriMobile =
						"http://touch.facebook.com/pages/x/" + pageID;
 
				intent =
						new Intent(ObjectRegistry.context, MyWebView.class);
				// The new-task flag lets the activity start from ObjectRegistry.context even when
				// that context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", uriMobile);
				ObjectRegistry.context.startActivity(intent);
			}
	}
	
	/**
	 * Same as the four-argument share, but with no session-opened callback.
	 */
	public static void share(final Bundle params, final GenericCallback success, final GenericCallback failure)
	{
		share(params, success, failure, null);
	}
	
	public static void share(final Bundle params, final GenericCallback success, final GenericCallback failure, final GenericCallback sessionOpenedSuccess)
	{
		// Runs on each session state change while a session is being opened; only an opened
		// session leads to the feed dialog, so any other state just logs, and also records a
		// login-fail event when an exception is present.
		Session.StatusCallback mCallback =
		new Session.StatusCallback()
		{
		    public void call(Session session, SessionState state, Exception exception)
		    {
		    	DebugLog.e(PixelEngineSettings.TAG, "SESSION: "+state);
		    	if (exception != null) DebugLog.e(PixelEngineSettings.TAG, exception.toString());
		    	if (exception != null) ObjectRegistry.analytics.trackEvent("FACEBOOK LOGIN FAIL: " + exception.getMessage());
		    	
		    	if (session.isOpened())
		    	{
		    		//Publish
		    		FBShare.showDialogWithoutNotificationBar("feed", params, success, failure);
		    		if (sessionOpenedSuccess != null) sessionOpenedSuccess.doCallback();
		    		ObjectRegistry.analytics.trackEvent("FACEBOOK LOGIN SUCCEED");
		    	}
		    }
		};
		
		// The cast requires the registered context to be an Activity, because openActiveSession
		// needs one to show its login UI.
		Activity activity = (Activity)ObjectRegistry.context;

		// With an open session the dialog shows at once; otherwise openActiveSession is called
		// with UI allowed, and sharing continues in mCallback once the session opens.
		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened())
		{
			//If session is opened then we should be good to share
			FBShare.showDialogWithoutNotificationBar("feed", params, success, failure);
			if (sessionOpenedSuccess != null) sessionOpenedSuccess.doCallback();
		}
		else
		{
			//Open session first then share
			Session.openActiveSession( activity , true, mCallback);
		}
	}
	
	/**
	 * Returns true only when an opened active session exists and the dialog has been queued on the
	 * UI thread; false means nothing was shown and neither callback runs. The dialog's outcome
	 * arrives later, in onComplete.
	 */
	public static boolean showDialogWithoutNotificationBar(final String action, final Bundle params, final GenericCallback success, final GenericCallback failure)
	{
		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened())
		{
			DebugLog.e(PixelEngineSettings.TAG, "FACEBOOK PUBLISHING");
			ObjectRegistry.gameActivity.runOnUiThread(new Runnable()
	        {
	            public void run()
	            {
	    			final WebDialog dialog  = (new WebDialog.Builder( ObjectRegistry.gameActivity, Session.getActiveSession(), action, params)).setOnCompleteListener(new WebDialog.OnCompleteListener()
	            	{
						public void onComplete(Bundle values, FacebookException error)
						{
							// Success starts as true, so a null error with null values counts as
							// success; with values, feed needs post_id and apprequests needs
							// request, and any other action stays a success.
							boolean isSucceed = true;
							if(error != null)
							{
								DebugLog.e(PixelEngineSettings.TAG,error.toString());
								isSucceed = false;
							}
							else if(values != null)
							{
								DebugLog.e(PixelEngineSettings.TAG,"values:" + values.toString());
								if(action.equals("feed")) isSucceed = values.containsKey("post_id");
								else if(action.equals("apprequests")) isSucceed = values.containsKey("request");
							}
							if(isSucceed)
							{
								DebugLog.e(PixelEngineSettings.TAG, "FACEBOOK PUBLISH SUCCESS");
					    		if (success != null) success.doCallback();
					    		ObjectRegistry.analytics.trackEvent("FACEBOOK PUBLISH SUCCESS");
							}
							else
							{
								DebugLog.e(PixelEngineSettings.TAG, "FACEBOOK PUBLISH FAIL");
								if (failure != null) failure.doCallback();
								ObjectRegistry.analytics.trackEvent("FACEBOOK PUBLISH FAIL");
							}
						}
	
			    	}).build();
	    			Window dialog_window = dialog.getWindow();
	    			// Setting the fullscreen flag on the dialog's own window keeps the status bar
	    			// hidden while the dialog is up.
	    			dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.show();
	            }
	        });
			return true;
		}
		else
		{
			return false;
		}
	}
}
