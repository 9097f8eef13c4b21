package com.wellelia.pixelengine;

import android.util.DisplayMetrics;

/**
 * View size in pixels and in game units. gameScale (pixels per game unit) fits the
 * DefaultDisplayWidth x DefaultDisplayHeight layout wholly into the view; game space is centred on 0.
 */
public class ContextParameters
{
	public float viewWidth;
	public float viewHeight;
	public float gameScale;
	public float viewWidthInGame;
	public float viewHeightInGame;
	public float halfViewWidthInGame;
	public float halfViewHeightInGame;

	public ContextParameters()
	{
		DisplayMetrics metrics = ObjectRegistry.context.getResources().getDisplayMetrics();
		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels;
		gameScale = Math.min(viewWidth / PixelEngineSettings.DefaultDisplayWidth, viewHeight / PixelEngineSettings.DefaultDisplayHeight);
		viewWidthInGame = viewWidth / gameScale;
		viewHeightInGame = viewHeight / gameScale;
		halfViewWidthInGame = viewWidthInGame / 2f;
		halfViewHeightInGame = viewHeightInGame / 2f;
	}
}
