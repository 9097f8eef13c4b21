package com.wellelia.pixelengine.Utility;

import android.os.SystemClock;

/**
 * Frame time. ElapsedTime is the ms of the last frame; timer25 and timer1000 are up once each 25 / 1000 ms.
 */
public class TimeSystem
{
	public static long ElapsedTime;
	public Timer timer25 = new Timer(25);
	public Timer timer1000 = new Timer(1000);
	private long mLastTime = getCurrentTimeMilli();

	public static long getCurrentTimeMilli()
	{
		return SystemClock.uptimeMillis();
	}

	/**
	 * Steps the clock at the start of a frame: ElapsedTime is the time since the last step or restart().
	 */
	public void update()
	{
		long now = getCurrentTimeMilli();
		ElapsedTime = now - mLastTime;
		mLastTime = now;
		tick(timer25);
		tick(timer1000);
	}

	public void restart()
	{
		mLastTime = getCurrentTimeMilli();
	}

	private void tick(Timer timer)
	{
		if (timer.isTimeUp())
			timer.setElapsed(timer.getElapsed() % timer.getTargetTime());
		timer.update();
	}
}
