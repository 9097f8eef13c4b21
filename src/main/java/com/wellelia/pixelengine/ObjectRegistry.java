/*
 * Holds the engine's shared services as static fields, so any class reaches them without passing
 * references around. Each field is null until it is assigned, so code that reads one too early
 * fails with a NullPointerException: PixelHelper needs context and gameActivity, and InputSystem
 * needs contextParameters for viewHeight. SoundSystem and DiskCache both call context while they
 * work.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.content.Context;

import com.wellelia.dots.MyGameThread;
import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Analytics.PixelAnalyticsAll;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Graphics.GameRenderer;
import com.wellelia.pixelengine.Graphics.LibraryDrawableImage;
import com.wellelia.pixelengine.Graphics.LibraryPrimative;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeText;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.DiskCache;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * The engine's shared services. Engine.bootstrap1 fills them; context and gameActivity come from the activity.
 */
public class ObjectRegistry
{
	/**
	 * Used by PixelHelper for preferences and for starting activities, by SoundSystem to load
	 * sounds and by DiskCache for its cache folder.
	 */
	public static Context context;
	/**
	 * PixelHelper.alert posts its dialog onto this activity's UI thread.
	 */
	public static Activity gameActivity;
	public static Engine engine;
	public static MyGameThread engineThread;
	public static PixelAnalyticsAll analytics;
	public static GLSurfaceView glSurfaceView;
	public static GameDatabase gameDatabase;
	public static PixelIAP pixelIAP;
	/**
	 * InputSystem reads viewHeight from it to flip touch y so it counts from the bottom.
	 */
	public static ContextParameters contextParameters;
	public static SuperPool superPool;
	public static LibraryPrimative libraryPrimative;
	public static LibraryPrimativeText libraryPrimativeText;
	public static LibraryDrawableImage libraryDrawableImage;
	public static GameRenderer gameRenderer;
	public static ScreenManager screenManager;
	public static ActionManager actionManager;
	/**
	 * SliderList reads touch events from this system's inputEvents list each frame and removes the
	 * ones it uses.
	 */
	public static InputSystem inputSystem;
	public static TimeSystem timeSystem;
	public static SoundSystem soundSystem;
	/**
	 * SliderList converts touch points to world coordinates through it.
	 */
	public static Camera camera;
	public static DiskCache diskCache;
	public static LoadThread loadthread;
}
