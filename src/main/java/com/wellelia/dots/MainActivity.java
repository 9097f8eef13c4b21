/*
 * Acts as the Android entry activity: it fixes the design resolution and per-store feature flags,
 * picks the analytics backend, links the GL surface to the engine renderer and boots the engine,
 * then passes touch, back-key, lifecycle and activity-result events on to the engine, sound
 * system, in-app purchase handler and Facebook helper. State is shared through the static
 * ObjectRegistry and Global holders rather than passed between methods. The engine reference is
 * static, so a recreated activity reuses a running engine instead of booting a second one.
 */
package com.wellelia.dots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.dots.Screens.DialogScreen;
import com.wellelia.dots.Screens.GameStartScreen;
import com.wellelia.pixelengine.Analytics.PixelAnalyticsAll;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.facebook.Session;

public class MainActivity extends Activity {
	/**
	 * Static so it outlives one activity instance; onCreate builds and boots a new engine only
	 * when there is no saved state or this is still null.
	 */
	private static Engine mEngine;
	/**
	 * Uptime in milliseconds of the last touch event forwarded to the input system, used to
	 * throttle move events.
	 */
	private long mLastTouchTime = 0;
	/**
	 * Static handle to the live activity, set in onCreate and onResume and cleared in onDestroy.
	 */
	public static Activity me;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		me = this;
		
		super.onCreate(savedInstanceState);
		
		ObjectRegistry.context = this;
		ObjectRegistry.gameActivity = this;
		
        // Design resolution the engine scales to, 900 wide by 1440 tall (portrait).
        PixelEngineSettings.DefaultDisplayWidth = 900;
        PixelEngineSettings.DefaultDisplayHeight = 1440;
        PixelEngineSettings.GameName = "dots";
        PixelEngineSettings.Platform = PixelEngineSettings.PlatformType.android;
        
		PixelEngineSettings.appTheme = R.style.AppTheme;
        
		DebugLog.setDebugLogging(false);

		ObjectRegistry.context = this;
        // Platform is assigned android just above, so as written only this branch runs; the others
        // take effect only if that assignment changes.
        if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
        	Global.isAdOn = false;
        	Global.isShowRateMe = true;
			Global.showPromo = true;
			Global.isFacebook = true;
			
        	PixelEngineSettings.isSupportIAP = true;
        	
        	ObjectRegistry.analytics = new PixelAnalyticsAll("YOUR_GA_TRACKING_ID", "YOUR_FLURRY_API_KEY", "Android");
        } else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon)) {
        	Global.isAdOn = false;
        	Global.isShowRateMe = true;
			Global.showPromo = true;
			
			PixelEngineSettings.isSupportIAP = true;
			
			ObjectRegistry.analytics = new PixelAnalyticsAll("YOUR_GA_TRACKING_ID", "YOUR_FLURRY_API_KEY", "Amazon");
        } else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
        	Global.ean = "YOUR_NOOK_EAN";
        	
        	Global.isAdOn = false;
        	Global.isShowRateMe = true;
			Global.showPromo = true;
			Global.isFacebook = true;
			
			PixelEngineSettings.isSupportIAP = true;
			
			ObjectRegistry.analytics = new PixelAnalyticsAll("YOUR_GA_TRACKING_ID", "YOUR_FLURRY_API_KEY", "Nook");
        } else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.others)) {
        	Global.isAdOn = false;
        	Global.isShowRateMe = false;
			Global.showPromo = false;
        	
			ObjectRegistry.analytics = new PixelAnalyticsAll("YOUR_GA_TRACKING_ID", "YOUR_FLURRY_API_KEY", "Others");
        }
	     // Stays null only when Platform matches none of the four branches, hence the guard here
	     // and in onDestroy.
	     if (ObjectRegistry.analytics != null) {
	          ObjectRegistry.analytics.onCreate();
	     }
        
		// The layout must be inflated before findViewById can return the GL surface.
		setContentView(R.layout.pixelengine);
		
		ObjectRegistry.glSurfaceView = (GLSurfaceView) findViewById(R.id.myGlSurfaceView);
		
		// Boots the engine only on a fresh start or after the static engine was lost, with
		// GameStartScreen handed to the load thread before preloading begins.
		if (savedInstanceState == null || mEngine == null) {
			ObjectRegistry.engineThread = new MyGameThread();
			
			mEngine = new MyEngine(this);
	        mEngine.bootstrap1(null);
	        ObjectRegistry.loadthread.setScreen(new GameStartScreen());
	        ObjectRegistry.loadthread.startFromPreload();
		}
		PixelEngineSettings.TEXTUREQUALITY = PixelEngineSettings.TextureQuality.High;
		
		InputSystem.setMaxPointer(1);
		
		ObjectRegistry.glSurfaceView.setRenderer(ObjectRegistry.gameRenderer);
		ObjectRegistry.glSurfaceView.setRenderMode(1);
		ObjectRegistry.glSurfaceView.requestFocus();
		
		Global.adHeight = 0;
		
		// Game-space bounds run from plus to minus half the view height, while screen-space bounds
		// run from 0 up to the full view height in pixels.
		Global.top = ObjectRegistry.contextParameters.halfViewHeightInGame;
		Global.screenSpaceTop = ObjectRegistry.contextParameters.viewHeight;
		Global.bottom = -ObjectRegistry.contextParameters.halfViewHeightInGame;
		Global.screenSpaceBottom = 0;
		
        // On Amazon Kindle models the top edge is lowered by 20 pixels, converted into game units
        // by gameScale; with gameScale 1.5 the game-space top drops by 30.
        if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon) && Build.MODEL.matches("(?i).*kindle.*")) {
			Global.top = ObjectRegistry.contextParameters.halfViewHeightInGame - 20 * ObjectRegistry.contextParameters.gameScale;
			Global.screenSpaceTop = ObjectRegistry.contextParameters.viewHeight - 20;
        }

		// When the renderer regains focus and the player's sound setting is on, sound is switched
		// back on.
		ObjectRegistry.gameRenderer.setFocusChangeCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				if (ObjectRegistry.gameRenderer.hasFocus() && PixelEngineSettings.isSoundOn) {
					ObjectRegistry.soundSystem.setSound(true);
				}
			}
		});
		
		// Sets up the Facebook helper whose fbUiLifecycleHelper the later lifecycle methods call.
		MyFacebook.onCreate(savedInstanceState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A move that arrives within 20 ms of the last forwarded event sleeps 20 ms on the UI
		// thread and is consumed unforwarded; with the last event at 1000 ms, a move at 1012 is
		// dropped and one at 1021 goes through.
		long moveTimeWait = 20;	// Minimum waiting time to allow motion events to be triggered
		long time = SystemClock.uptimeMillis();
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if ((time - mLastTouchTime) < moveTimeWait) {
				try {
					Thread.sleep(moveTimeWait);
				} catch (InterruptedException e) {
					// Do nothing
				}
				return true;
			}
		}
		ObjectRegistry.inputSystem.onTouchEvent(event);
		
		// Updated only for forwarded events, so dropped moves do not extend the throttle window.
		mLastTouchTime = time;
		
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.e("StartActivity", "onNewIntent");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.e("StartActivity", "OnResume");
		
		// Restores focus and the surface first, then the engine and sound; the engine and sound
		// system are null-checked because either may not exist yet.
		ObjectRegistry.glSurfaceView.requestFocus();
		ObjectRegistry.glSurfaceView.onResume();

		if (mEngine != null) {
			mEngine.resumeFromFocusChange();
		}
		if (ObjectRegistry.soundSystem != null) {
			ObjectRegistry.soundSystem.resume();
		}

		me = this;
	}

    @Override
    public void onDestroy() {
		DebugLog.e("StartActivity", "onDestroy");
		
    	if (ObjectRegistry.analytics != null) {
    		ObjectRegistry.analytics.onFinish();
    	}
    	
    	super.onDestroy();
    	
    	MyFacebook.fbUiLifecycleHelper.onDestroy();
    	
    	me = null;
    	
    	if (ObjectRegistry.analytics != null) {
    		ObjectRegistry.analytics.onFinish();
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The Facebook helper writes its state into the bundle that onCreate later receives.
    	MyFacebook.fbUiLifecycleHelper.onSaveInstanceState(outState);
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
		DebugLog.e("StartActivity", "onPause");
		// Pauses in the order surface, engine, renderer, then sound.
		ObjectRegistry.glSurfaceView.onPause();
		mEngine.pauseFromFocusChanged();
		ObjectRegistry.gameRenderer.onPause();

		if (ObjectRegistry.soundSystem != null) {
			ObjectRegistry.soundSystem.pause();
		}

		// If a level has started when the app pauses, the pause dialog is shown so the player
		// returns to that dialog rather than live play.
		if (Global.gameScreen != null && Global.gameScreen.level != null && Global.gameScreen.level.isGameStarted == true) {
			Global.dialogScreen.setMessage(DialogScreen.PAUSE_GAME);
			Global.dialogScreen.activate();
		}
		
		MyFacebook.fbUiLifecycleHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		DebugLog.e("StartActivity", "onStop");
		// Sound is paused in onPause and then stopped here; onResume calls only resume on it.
		if (ObjectRegistry.soundSystem != null) {
			ObjectRegistry.soundSystem.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, and is passed to the screen manager only when input is
		// not blocked and a manager exists.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!InputSystem.isBlockInput() && ObjectRegistry.screenManager != null) {
				ObjectRegistry.screenManager.doBackButton();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		DebugLog.e(PixelEngineSettings.TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
	    // On the Android platform a result the IAP handler accepts returns early, so the Facebook
	    // session and helper never see it.
	    if (PixelEngineSettings.isSupportIAP) {
	    	if (ObjectRegistry.pixelIAP != null) {
	    		if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
	    			if (ObjectRegistry.pixelIAP.handleActivityResult(requestCode, resultCode, data)) {
	    				return;
	    			}
	    		}
	    	}
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);
	    // Any result not taken by the IAP handler goes to the active Facebook session and then to
	    // the UI helper.
	    Session session = Session.getActiveSession();
	    if (session != null) {
	    	session.onActivityResult(this, requestCode, resultCode, data);
	    }
	    
	    MyFacebook.fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows a modal message with one OK button; its null listener means the button only dismisses
	 * the dialog.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
}
