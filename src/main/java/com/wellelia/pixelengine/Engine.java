/*
 * Fills ObjectRegistry with one instance of each engine service, then lets the game register its
 * own in onBootstrap and starts the engine thread. The pause, resume and stop methods only forward
 * to that thread, so bootstrap1 must run before any of them.
 */
package com.wellelia.pixelengine;

import android.content.Context;

import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Graphics.GameRenderer;
import com.wellelia.pixelengine.Graphics.LibraryDrawableImage;
import com.wellelia.pixelengine.Graphics.LibraryPrimative;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.DiskCache;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Builds the engine's services, lets the game add its own (onBootstrap) and runs the game loop
 * (ObjectRegistry.engineThread, set by the activity before bootstrap1).
 */
public abstract class Engine
{
	protected Context mContext;

	public Engine(Context context)
	{
		mContext = context;
	}

	public abstract void onBootstrap();

	public void bootstrap1(Object config)
	{
		ObjectRegistry.contextParameters = new ContextParameters();
		ObjectRegistry.timeSystem = new TimeSystem();
		ObjectRegistry.superPool = new SuperPool();
		ObjectRegistry.libraryPrimative = new LibraryPrimative();
		ObjectRegistry.libraryPrimativeText = new LibraryPrimativeText();
		ObjectRegistry.libraryDrawableImage = new LibraryDrawableImage();
		ObjectRegistry.camera = new Camera();
		ObjectRegistry.inputSystem = new InputSystem();
		ObjectRegistry.screenManager = new ScreenManager();
		ObjectRegistry.actionManager = new ActionManager();
		ObjectRegistry.gameRenderer = new GameRenderer();
		ObjectRegistry.soundSystem = new SoundSystem();
		ObjectRegistry.diskCache = new DiskCache();
		ObjectRegistry.loadthread = new LoadThread();
		// The engine is registered before onBootstrap, so the game's setup can reach it through
		// the registry along with every service above.
		ObjectRegistry.engine = this;
		onBootstrap();
		// The thread starts only after onBootstrap returns, so anything the game registers there
		// is in place when the thread begins.
		ObjectRegistry.engineThread.start();
	}

	public void pauseFromFocusChanged()
	{
		ObjectRegistry.engineThread.pauseGame();
	}

	public void resumeFromFocusChange()
	{
		ObjectRegistry.engineThread.resumeGame();
	}

	public void stopEngine()
	{
		ObjectRegistry.engineThread.stopGame();
	}
}
