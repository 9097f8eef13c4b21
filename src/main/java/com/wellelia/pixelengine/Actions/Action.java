package com.wellelia.pixelengine.Actions;

/**
 * Work run once a frame by the ActionManager until it deactivates itself.
 */
public abstract class Action
{
	protected boolean mIsActive = true;

	public abstract void update();

	public void deactivate()
	{
		mIsActive = false;
	}

	public boolean isActive()
	{
		return mIsActive;
	}
}
