package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * A change to an object that runs on frame time: after the wait time it moves step(progress) from
 * 0 to 1 over mTimeToFinish ms, then deactivates, which calls the callback.
 */
public abstract class Effect
{
	public DrawableObject mOwner;
	public boolean mIsActive;
	public long mTimeToFinish;
	public Affect onDuplicateType;
	/** When the effect finishes, its owner is recycled and so leaves the list that holds it. */
	public boolean removeOnDeactivate;
	private long mWaitTime;
	private long mElapsed;
	private GenericCallback mCallback;

	public void setTimeToFinish(long time)
	{
		mTimeToFinish = time;
	}

	public void setWaitTime(long time)
	{
		mWaitTime = time;
	}

	/** Read when the effect finishes, so it may be set after the effect was added. */
	public void setCallback(GenericCallback callback)
	{
		mCallback = callback;
	}

	public void activate()
	{
		mIsActive = true;
		mElapsed = 0;
	}

	public void update()
	{
		mElapsed += TimeSystem.ElapsedTime;
		if (mElapsed < mWaitTime)
			return;
		float progress = mTimeToFinish > 0 ? Math.min(1f, (mElapsed - mWaitTime) / (float) mTimeToFinish) : 1f;
		step(progress);
		if (progress >= 1f)
			deactivate();
	}

	protected void step(float progress)
	{
	}

	public void deactivate()
	{
		mIsActive = false;
		if (removeOnDeactivate && mOwner != null)
			mOwner.recycle();
		if (mCallback != null)
			mCallback.doCallback();
	}
}
