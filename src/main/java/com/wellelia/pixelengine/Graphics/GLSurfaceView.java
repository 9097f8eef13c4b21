package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The engine's view (R.layout.pixelengine). It runs no GL thread: the renderer's GL drawing is a
 * stand-in, so the view keeps the renderer and tells it of window focus.
 */
public class GLSurfaceView extends View
{
	private android.opengl.GLSurfaceView.Renderer mRenderer;
	private int mRenderMode;

	public GLSurfaceView(Context context)
	{
		this(context, null);
	}

	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setRenderer(android.opengl.GLSurfaceView.Renderer renderer)
	{
		mRenderer = renderer;
	}

	public void setRenderMode(int renderMode)
	{
		mRenderMode = renderMode;
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if (mRenderer instanceof GameRenderer)
			((GameRenderer) mRenderer).onFocusChanged(hasWindowFocus);
	}
}
