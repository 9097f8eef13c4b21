/*
 * A one-shot sequencer: frame time adds up until the delay passes, then the queued actions run
 * each frame until all have finished.
 */
package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.Utility.TimeSystem;

import java.util.ArrayList;

/**
 * Waits timeToFinish ms of frame time, then updates its actions until each deactivates, then ends.
 */
public class DelayAction extends Action
{
	private final ArrayList<Action> mActions = new ArrayList<Action>();
	private long mTimeToFinish;
	private long mElapsed;

	public void addAction(Action action)
	{
		mActions.add(action);
	}

	public void setTimeToFinish(int timeToFinish)
	{
		mTimeToFinish = timeToFinish;
	}

	@Override
	public void update()
	{
		// Frame time in ms accumulates each frame. The delay is counted from the first update, not
		// from when the action is built.
		mElapsed += TimeSystem.ElapsedTime;
		if (mElapsed < mTimeToFinish)
			return;
		// The i-- after a removal keeps the following action from being skipped.
		for (int i = 0; i < mActions.size(); i++)
		{
			Action action = mActions.get(i);
			action.update();
			if (!action.isActive())
				mActions.remove(i--);
		}
		// With no actions added, this ends on the first update once the delay has passed.
		if (mActions.isEmpty())
			deactivate();
	}
}
