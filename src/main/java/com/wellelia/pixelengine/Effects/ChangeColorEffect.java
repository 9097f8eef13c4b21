package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Graphics.PixelColor;

/** Takes the owner's colour, all four channels, from its value when added to the given colour. */
public class ChangeColorEffect extends Effect
{
	protected int mChannels = 4;
	private final float[] mStart = new float[4];
	private final float[] mTarget = new float[4];

	public void setColor(PixelColor color)
	{
		System.arraycopy(color.color, 0, mTarget, 0, 4);
	}

	@Override
	public void activate()
	{
		super.activate();
		System.arraycopy(mOwner.color.color, 0, mStart, 0, 4);
	}

	@Override
	protected void step(float progress)
	{
		for (int i = 0; i < mChannels; i++)
			mOwner.color.color[i] = mStart[i] + (mTarget[i] - mStart[i]) * progress;
	}
}
