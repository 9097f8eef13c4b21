package com.wellelia.pixelengine.Sound;

/**
 * One sound loaded into the SoundSystem's pool.
 */
public class Sound
{
	public int soundID;

	public Sound(int soundID)
	{
		this.soundID = soundID;
	}
}
