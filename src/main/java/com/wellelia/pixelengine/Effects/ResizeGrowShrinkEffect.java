package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.ScaleValue;

/** Takes a scale from one size to another in the first half of the time and back in the second. */
public class ResizeGrowShrinkEffect extends Effect
{
	private ScaleValue mScale;
	private float mFrom;
	private float mTo;

	public void setSize(float from, float to, ScaleValue scale)
	{
		mFrom = from;
		mTo = to;
		mScale = scale;
	}

	@Override
	protected void step(float progress)
	{
		mScale.setEffectValue(mFrom + (mTo - mFrom) * (1f - Math.abs(2f * progress - 1f)));
	}
}
