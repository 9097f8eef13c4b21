package com.wellelia.pixelengine.Screens;

import java.util.ArrayList;

/**
 * The UI layer: screens bottom first. Updates run top first and stop below a blocking screen; drawing
 * runs bottom first. Synchronized, as the load thread and the UI thread (back key) reach it too.
 */
public class ScreenManager
{
	private final ArrayList<Screen> mScreens = new ArrayList<Screen>();

	public synchronized void addToUILayer(Screen screen)
	{
		mScreens.remove(screen);
		mScreens.add(screen);
		screen.setActive(true);
	}

	public synchronized void removeFromUILayer(Screen screen)
	{
		mScreens.remove(screen);
		screen.setActive(false);
	}

	public synchronized void update()
	{
		Screen[] screens = mScreens.toArray(new Screen[mScreens.size()]);
		for (int i = screens.length - 1; i >= 0; i--)
		{
			// A screen taken off by one above it this frame is skipped.
			if (!screens[i].isActive())
				continue;
			screens[i].update();
			if (screens[i].isBlocking())
				break;
		}
	}

	public synchronized void scheduleForDraw()
	{
		for (Screen screen : mScreens)
		{
			screen.scheduleForDraw();
		}
	}

	public synchronized boolean doBackButton()
	{
		if (mScreens.isEmpty())
			return false;
		return mScreens.get(mScreens.size() - 1).doBackButton();
	}
}
