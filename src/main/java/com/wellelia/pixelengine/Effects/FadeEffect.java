package com.wellelia.pixelengine.Effects;

/** Takes the owner's alpha from its value when added to the end opacity. */
public class FadeEffect extends Effect
{
	private float mStartOpacity;
	private float mEndOpacity;

	public void setEndOpacity(float opacity)
	{
		mEndOpacity = opacity;
	}

	@Override
	public void activate()
	{
		super.activate();
		mStartOpacity = mOwner.color.color[3];
	}

	@Override
	protected void step(float progress)
	{
		mOwner.color.color[3] = mStartOpacity + (mEndOpacity - mStartOpacity) * progress;
	}
}
