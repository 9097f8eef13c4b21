/*
 * Loads sounds into one SoundPool and plays them at full volume on both channels with no loop. The
 * ids of the latest eight streams are kept in a ring, so stop and setSound(false) can halt them.
 * pause and resume instead act on every stream the pool has.
 */
package com.wellelia.pixelengine.Sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * Plays short sounds through a SoundPool, only while sound is set on.
 */
public class SoundSystem
{
	/**
	 * Caps the pool's simultaneous streams and sizes the ring; a ninth play overwrites the oldest
	 * id.
	 */
	private static final int MAX_STREAMS = 8;
	private SoundPool mPool;
	private boolean mIsSoundOn = true;
	// the latest streams, so stop can end them
	private int[] mStreams = new int[MAX_STREAMS];
	private int mNextStream = 0;

	public SoundSystem()
	{
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		mPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attributes).build();
	}

	public Sound load(int rawResId)
	{
		return new Sound(mPool.load(ObjectRegistry.context, rawResId, 1));
	}

	public void setSound(boolean isSoundOn)
	{
		mIsSoundOn = isSoundOn;
		if (!isSoundOn)
		{
			stop();
		}
	}

	public void play(Sound sound)
	{
		play(sound, 1.0f);
	}

	/**
	 * rate runs from 0.5 to 2.0; 1.0 is the sound as recorded.
	 */
	public void play(Sound sound, float rate)
	{
		if (mIsSoundOn && sound != null)
		{
			mStreams[mNextStream] = mPool.play(sound.soundID, 1.0f, 1.0f, 1, 0, rate);
			// Wraps the ring: after slot 7 the next stream goes to slot 0.
			mNextStream = (mNextStream + 1) % MAX_STREAMS;
		}
	}

	public void pause()
	{
		mPool.autoPause();
	}

	public void resume()
	{
		mPool.autoResume();
	}

	public void stop()
	{
		for (int i = 0; i < MAX_STREAMS; i++)
		{
			// Zero marks an empty slot, and SoundPool.play also returns 0 when it fails, so such
			// slots are skipped.
			if (mStreams[i] != 0)
			{
				mPool.stop(mStreams[i]);
				mStreams[i] = 0;
			}
		}
	}
}
