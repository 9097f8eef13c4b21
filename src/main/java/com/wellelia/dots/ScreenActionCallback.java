package com.wellelia.dots;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Screens.Screen;

/**
 * A button callback that runs the screen's action with this id.
 */
public class ScreenActionCallback extends GenericCallback
{
	private Screen mScreen;
	private int mActionId;

	public ScreenActionCallback(Screen screen, int actionId)
	{
		mScreen = screen;
		mActionId = actionId;
	}

	@Override
	public void doCallback()
	{
		mScreen.doScreenAction(mActionId);
	}
}
