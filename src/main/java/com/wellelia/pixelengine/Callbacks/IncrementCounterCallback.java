package com.wellelia.pixelengine.Callbacks;

/**
 * Counts how often it is called.
 */
public class IncrementCounterCallback extends GenericCallback
{
	public int count = 0;

	@Override
	public void doCallback()
	{
		count++;
	}
}
