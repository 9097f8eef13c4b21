/*
 * AI action that recycles its owner once the owner's current image scale falls strictly below
 * sizeTarget; sizeTarget stays 0 until setSizeTarget is called.
 */
package com.wellelia.dots;

import com.wellelia.pixelengine.AI.AIAction;

public class ActionRecycleWithSize extends AIAction
{
	private float sizeTarget;

	@Override
	public void execute()
	{
		if (mOwner.imageScale.getEffectValue() < sizeTarget)
		{
			mOwner.recycle();
		}
	}

	public ActionRecycleWithSize()
	{
	}
	
	public void setSizeTarget(float target)
	{
		sizeTarget = target;
	}

	public void reset()
	{
		super.reset();
	}
}
