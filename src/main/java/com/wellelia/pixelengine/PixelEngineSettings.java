package com.wellelia.pixelengine;

/**
 * Settings the game sets at start and the engine reads.
 */
public class PixelEngineSettings
{
	public enum PlatformType
	{
		android, amazon, nook, others
	}

	public enum TextureQuality
	{
		High
	}

	public static String TAG = "PixelEngine";
	public static String GameName = "";
	public static PlatformType Platform = PlatformType.android;
	public static TextureQuality TEXTUREQUALITY = TextureQuality.High;
	// The size the game is laid out for; ContextParameters fits it into the view.
	public static int DefaultDisplayWidth;
	public static int DefaultDisplayHeight;
	public static int appTheme;
	public static boolean isLandscape = false;
	public static boolean isSoundOn = false;
	public static boolean isSupportIAP = false;
}
