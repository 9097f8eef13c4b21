package com.wellelia.pixelengine.AI;

import com.wellelia.pixelengine.DrawableObject;

/** A behaviour run on behalf of an object. */
public abstract class AIAction
{
	public DrawableObject mOwner;

	public abstract void execute();

	public void reset()
	{
		mOwner = null;
	}
}
