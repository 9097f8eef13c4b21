package com.wellelia.dots;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * The game loop. doFrame is one frame; a frame holds mFrameLock, so pauseGame returns once no frame
 * runs and a paused loop leaves doFrame to its caller.
 */
public class MyGameThread extends Thread
{
	private static final long FRAME_TIME = 16;
	private final Object mFrameLock = new Object();
	private volatile boolean mPaused = false;
	private volatile boolean mFinished = false;

	public MyGameThread()
	{
		super("MyGameThread");
		setDaemon(true);
	}

	@Override
	public void run()
	{
		try
		{
			while (isRunning())
			{
				synchronized (mFrameLock)
				{
					while (mPaused && isRunning())
						mFrameLock.wait();
					if (isRunning())
						doFrame();
				}
				Thread.sleep(FRAME_TIME);
			}
		}
		catch (InterruptedException e)
		{
			// stopGame ends the loop
		}
	}

	/**
	 * Until stopGame; a loop replaced in the registry by a newer one ends too.
	 */
	private boolean isRunning()
	{
		return !mFinished && ObjectRegistry.engineThread == this;
	}

	public void doFrame()
	{
		// The screen manager's lock keeps the load thread and the back key (UI thread) out of a frame.
		synchronized (mFrameLock)
		{
			synchronized (ObjectRegistry.screenManager)
			{
				ObjectRegistry.timeSystem.update();
				ObjectRegistry.inputSystem.processInput();
				ObjectRegistry.screenManager.update();
				ObjectRegistry.actionManager.update();
				ObjectRegistry.screenManager.scheduleForDraw();
				ObjectRegistry.gameRenderer.endFrame();
				ObjectRegistry.inputSystem.inputEvents.clear();
			}
		}
	}

	public void pauseGame()
	{
		synchronized (mFrameLock)
		{
			mPaused = true;
		}
	}

	public void resumeGame()
	{
		synchronized (mFrameLock)
		{
			mPaused = false;
			// Time spent paused does not count as frame time.
			ObjectRegistry.timeSystem.restart();
			mFrameLock.notifyAll();
		}
	}

	/**
	 * Takes no lock, as the back key may call it from inside the screen manager.
	 */
	public void stopGame()
	{
		mFinished = true;
		interrupt();
	}
}
