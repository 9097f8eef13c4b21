package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

/** A button that, on a completed press, plays its sound (when sound is on) and runs its callback. */
public class ButtonCallback extends ButtonUI
{
	private GenericCallback mCallback;

	public ButtonCallback()
	{
		isPressable = true;
	}

	public void setCallback(GenericCallback callback)
	{
		mCallback = callback;
	}

	@Override
	public void onButtonPressReady()
	{
		if (sound != null && PixelEngineSettings.isSoundOn)
			ObjectRegistry.soundSystem.play(sound);
		if (mCallback != null)
			mCallback.doCallback();
	}

	@Override
	public void onButtonPressInactive()
	{
	}

	@Override
	public void onButtonReleaseReady()
	{
	}

	@Override
	public void onButtonReleaseInactive()
	{
	}

	@Override
	public void onButtonDown()
	{
	}
}
