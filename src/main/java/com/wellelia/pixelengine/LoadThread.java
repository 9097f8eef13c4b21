package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Screens.Screen;

/**
 * Prepares a screen off the UI thread: its textures, the texture load, its objects, then shows it.
 */
public class LoadThread extends Thread
{
	private Screen mScreen;

	public LoadThread()
	{
		super("LoadThread");
	}

	public void setScreen(Screen screen)
	{
		mScreen = screen;
	}

	public void startFromPreload()
	{
		start();
	}

	@Override
	public void run()
	{
		mScreen.preloadTextures();
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		ObjectRegistry.gameRenderer.requestTextureLoadCallback();
		mScreen.allocate();
		mScreen.activate();
	}
}
