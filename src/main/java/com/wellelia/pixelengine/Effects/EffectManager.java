package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;

import java.util.ArrayList;

/**
 * Runs an object's effects each frame and drops the finished ones. Effects may add effects or
 * recycle the manager while it runs.
 */
public class EffectManager
{
	private final DrawableObject mOwner;
	private final ArrayList<Effect> mEffects = new ArrayList<Effect>();
	private final ArrayList<Effect> mRunning = new ArrayList<Effect>();

	public EffectManager(DrawableObject owner)
	{
		mOwner = owner;
	}

	public void add(Effect effect)
	{
		if (effect.onDuplicateType == Affect.Replace)
		{
			for (int i = mEffects.size() - 1; i >= 0; i--)
			{
				if (mEffects.get(i).getClass() == effect.getClass())
					mEffects.remove(i).mIsActive = false;
			}
		}
		effect.mOwner = mOwner;
		effect.mIsActive = true;
		mEffects.add(effect);
		effect.activate();
	}

	public void update()
	{
		mRunning.addAll(mEffects);
		for (Effect effect : mRunning)
		{
			if (!mEffects.contains(effect))
				continue;
			if (effect.mIsActive)
				effect.update();
			if (!effect.mIsActive)
				mEffects.remove(effect);
		}
		mRunning.clear();
	}

	/** Drops every effect without finishing it, so no callback runs. */
	public void recycle()
	{
		mEffects.clear();
	}
}
