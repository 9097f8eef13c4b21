package com.wellelia.dots;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Sound.Sound;

/**
 * The game's sounds. load() fills them once the engine's soundSystem exists; they play only while sound is on.
 */
public class MySound
{
	public static Sound button;
	public static Sound buy;
	public static Sound end;
	public static Sound power;
	public static Sound tick;
	public static Sound connect;
	public static Sound connectLoop;

	public static void load()
	{
		button = ObjectRegistry.soundSystem.load(R.raw.button);
		buy = ObjectRegistry.soundSystem.load(R.raw.buy);
		end = ObjectRegistry.soundSystem.load(R.raw.end);
		power = ObjectRegistry.soundSystem.load(R.raw.power);
		tick = ObjectRegistry.soundSystem.load(R.raw.tick);
		connect = ObjectRegistry.soundSystem.load(R.raw.connect);
		connectLoop = ObjectRegistry.soundSystem.load(R.raw.connect_loop);
	}

	public static void playSomething(Sound sound)
	{
		if (PixelEngineSettings.isSoundOn)
		{
			ObjectRegistry.soundSystem.play(sound);
		}
	}

	/**
	 * A chain of n dots plays the connect sound a semitone higher per dot (up to an octave); -1 is a closed loop.
	 */
	public static void connect(int n)
	{
		if (!PixelEngineSettings.isSoundOn)
		{
			return;
		}
		if (n == -1)
		{
			ObjectRegistry.soundSystem.play(connectLoop);
		}
		else if (n > 0)
		{
			ObjectRegistry.soundSystem.play(connect, (float) Math.pow(2.0, Math.min(n - 1, 12) / 12.0));
		}
	}
}
