package com.wellelia.pixelengine.Actions;

import java.util.ArrayList;

/**
 * Runs the added actions each frame and drops those that deactivated. add may come from any thread.
 */
public class ActionManager
{
	private final ArrayList<Action> mActions = new ArrayList<Action>();

	public synchronized void add(Action action)
	{
		mActions.add(action);
	}

	public void update()
	{
		Action[] actions;
		synchronized (this)
		{
			actions = mActions.toArray(new Action[mActions.size()]);
		}
		for (Action action : actions)
		{
			action.update();
			if (!action.isActive())
			{
				synchronized (this)
				{
					mActions.remove(action);
				}
			}
		}
	}
}
