/*
 * Adds TimeSystem.ElapsedTime on each update until the target is reached. isTimeUp then stays true
 * until the caller calls reset or lowers the count with setElapsed.
 */
package com.wellelia.pixelengine.Utility;

/**
 * Counts frame time up to a target.
 */
public class Timer
{
	private long mTargetTime;
	private long mElapsed;

	public Timer(int targetTime)
	{
		mTargetTime = targetTime;
	}

	public void update()
	{
		mElapsed += TimeSystem.ElapsedTime;
	}

	public boolean isTimeUp()
	{
		return mElapsed >= mTargetTime;
	}

	public long getElapsed()
	{
		return mElapsed;
	}

	public void setElapsed(long elapsed)
	{
		mElapsed = elapsed;
	}

	public long getTargetTime()
	{
		return mTargetTime;
	}

	public void reset()
	{
		mElapsed = 0;
	}
}
