package com.wellelia.pixelengine;

/**
 * An object's image scale: a base value per axis, and one value that effects drive. Once an
 * effect has set it, that value is the scale on both axes until the base is set again. getBase is
 * the Y base, which is the whole base of a uniform scale.
 */
public class ScaleValue
{
	private float mBaseX = 1;
	private float mBaseY = 1;
	private float mEffectValue;
	private boolean mHasEffect;

	public void setBaseValue(float value)
	{
		mBaseX = value;
		mBaseY = value;
		mHasEffect = false;
	}

	public void setBaseValueX(float value)
	{
		mBaseX = value;
	}

	public void setBaseValueY(float value)
	{
		mBaseY = value;
	}

	public float getBase()
	{
		return mBaseY;
	}

	public void setEffectValue(float value)
	{
		mEffectValue = value;
		mHasEffect = true;
	}

	public float getEffectValue()
	{
		return mHasEffect ? mEffectValue : mBaseY;
	}

	public float getX()
	{
		return mHasEffect ? mEffectValue : mBaseX;
	}

	public float getY()
	{
		return mHasEffect ? mEffectValue : mBaseY;
	}
}
