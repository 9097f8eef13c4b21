package com.wellelia.pixelengine.Effects;

/** As ChangeColorEffect, but the owner keeps its alpha. */
public class ChangeJustColorEffect extends ChangeColorEffect
{
	public ChangeJustColorEffect()
	{
		mChannels = 3;
	}
}
