/*
 * Moves its owner in a straight line, from where it stands at activation to a set target, over
 * mTimeToFinish milliseconds (300 by default). activate turns the distance into a per-millisecond
 * step. update advances by the real elapsed time, capped so the total stays within the duration.
 * deactivate snaps the owner onto the target. setFinalPosition must be called before activate,
 * because the steps are computed from x and y at that moment.
 */
package com.wellelia.dots;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Vector3;

public class AccelToPos extends Effect
{
	private float x;
	private float y;
	private float startX;
	private float startY;

	private float incrementX;
	private float incrementY;
	private long count = 0;
	private long prevTime = 0;

	public AccelToPos ()
	{
		super();
		
		// super.deactivate is called directly so that this class's override, which moves mOwner,
		// does not run during construction.
		super.deactivate();
		onDuplicateType = Affect.Replace;
		mTimeToFinish = 300;
	}

	public void setFinalPosition(Vector3 pos)
	{
		setFinalPosition(pos.X, pos.Y);
	}
		
	public void setFinalPosition(float x , float y)
	{
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void update()
	{
		if (count >= mTimeToFinish)
		{
			deactivate();
		}
		else
		{
			long currentTime = TimeSystem.getCurrentTimeMilli();
			long elapse = currentTime - prevTime;
			long diff = mTimeToFinish - count;
			prevTime = currentTime;
			// The cap makes the last frame land exactly on the duration: with a duration of 300
			// and a count of 290, an elapse of 25 ms is cut to 10, so only the remaining distance
			// is covered.
			if (elapse > diff)
			{
				elapse = diff;
			}
			else if (diff < 0)
			{
				elapse = 0;
			}
			mOwner.setPosition(mOwner.position.X + incrementX * elapse, mOwner.position.Y + incrementY * elapse);
			count += elapse;
		}
	}

	@Override
	public void activate()
	{
		mIsActive = true;
		startX = mOwner.position.X;
		startY = mOwner.position.Y;
		count = 0;
		// Example: owner at X 0, target 150, duration 300 gives a step of 0.5 units per
		// millisecond.
		incrementX = (x - mOwner.position.X) / mTimeToFinish;
		incrementY = (y - mOwner.position.Y) / mTimeToFinish;
		// Resetting prevTime here makes the first update measure time from activation rather than
		// from an earlier run.
		prevTime = TimeSystem.getCurrentTimeMilli();
	}

	@Override
	public void deactivate()
	{
		// Snapping to the target removes any float drift left by the stepped motion.
		mOwner.setPosition(x, y);
		super.deactivate();
	}
}
