package com.wellelia.pixelengine.Utility;

import java.util.Random;

public class Utility
{
	private static final Random sRandom = new Random();

	/** A value from min to max, both included. */
	public static int getRandomInt(int min, int max)
	{
		return min + sRandom.nextInt(max - min + 1);
	}

	/** The numbers 0 to size-1 in random order. */
	public static int[] getRandomIntArray(int size)
	{
		int[] values = new int[size];
		for (int i = 0; i < size; i++)
		{
			int j = sRandom.nextInt(i + 1);
			values[i] = values[j];
			values[j] = i;
		}
		return values;
	}

	/** A value drawn evenly from densityMin (included) to densityMax (excluded), kept within min..max. */
	public static int getRandomIntGivenDensity(int min, int max, int densityMin, int densityMax)
	{
		int value = densityMin + sRandom.nextInt(Math.max(1, densityMax - densityMin));
		return Math.max(min, Math.min(max, value));
	}
}
