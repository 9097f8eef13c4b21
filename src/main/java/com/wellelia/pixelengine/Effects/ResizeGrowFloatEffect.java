package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.ScaleValue;

/** Takes a scale from its value when added to the end size (a target, not a step). */
public class ResizeGrowFloatEffect extends Effect
{
	private ScaleValue mScale;
	private float mStart;
	private float mEnd;

	public void setEndSize(float size, ScaleValue scale)
	{
		mEnd = size;
		mScale = scale;
	}

	@Override
	public void activate()
	{
		super.activate();
		mStart = mScale.getEffectValue();
	}

	@Override
	protected void step(float progress)
	{
		mScale.setEffectValue(mStart + (mEnd - mStart) * progress);
	}
}
