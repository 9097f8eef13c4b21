package com.wellelia.pixelengine.Graphics;

// Stand-in for the GL drawing: the GL callbacks draw nothing. The engine's own work (frame list,
// text and texture loads, focus) is real.

import android.opengl.GLSurfaceView;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Takes the frame's RenderElements from the game loop; endFrame hands the finished frame to drawing.
 */
public class GameRenderer implements GLSurfaceView.Renderer
{
	private ArrayList<RenderElement> mBuilding = new ArrayList<RenderElement>();
	private ArrayList<RenderElement> mFrame = new ArrayList<RenderElement>();
	private int mBuildingCount;
	private int mFrameCount;
	private final Object mLoadLock = new Object();
	private GenericCallback mFocusChangeCallback;
	private volatile boolean mHasFocus = false;

	public void addRenderElement(RenderElement element)
	{
		if (mBuildingCount == mBuilding.size())
			mBuilding.add(new RenderElement());
		mBuilding.get(mBuildingCount++).copy(element);
	}

	public synchronized void endFrame()
	{
		ArrayList<RenderElement> done = mBuilding;
		mBuilding = mFrame;
		mFrame = done;
		mFrameCount = mBuildingCount;
		mBuildingCount = 0;
	}

	public void requestTextLoadCallback()
	{
		synchronized (mLoadLock)
		{
			ObjectRegistry.libraryPrimativeText.loadTexts();
		}
	}

	public void requestTextureLoadCallback()
	{
		requestTextureLoadCallback(null);
	}

	public void requestTextureLoadCallback(GenericCallback callback)
	{
		synchronized (mLoadLock)
		{
			ObjectRegistry.libraryPrimative.loadTextures();
		}
		if (callback != null)
			callback.doCallback();
	}

	public void setFocusChangeCallback(GenericCallback callback)
	{
		mFocusChangeCallback = callback;
	}

	public boolean hasFocus()
	{
		return mHasFocus;
	}

	public void onFocusChanged(boolean hasFocus)
	{
		mHasFocus = hasFocus;
		if (mFocusChangeCallback != null)
			mFocusChangeCallback.doCallback();
	}

	/**
	 * The surface goes away with the activity's pause; focus comes back through onFocusChanged.
	 */
	public void onPause()
	{
		mHasFocus = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl)
	{
		// Stand-in: the finished frame (mFrame, mFrameCount elements) is not drawn.
	}
}
