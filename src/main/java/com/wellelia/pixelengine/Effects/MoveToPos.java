package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Utility.Vector3;

/** Moves the owner in a straight line from where it was when added to the final position. */
public class MoveToPos extends Effect
{
	private float mStartX;
	private float mStartY;
	private float mEndX;
	private float mEndY;

	public void setFinalPosition(Vector3 pos)
	{
		setFinalPosition(pos.X, pos.Y);
	}

	public void setFinalPosition(float x, float y)
	{
		mEndX = x;
		mEndY = y;
	}

	@Override
	public void activate()
	{
		super.activate();
		mStartX = mOwner.position.X;
		mStartY = mOwner.position.Y;
	}

	@Override
	protected void step(float progress)
	{
		mOwner.setPosition(mStartX + (mEndX - mStartX) * progress, mStartY + (mEndY - mStartY) * progress);
	}
}
