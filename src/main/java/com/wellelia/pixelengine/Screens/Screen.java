/*
 * Base class for UI screens: subclasses supply update, draw scheduling, allocation, texture
 * preloading, back-button and action handling. This class keeps the active and blocking flags and
 * a list of drawable entities for the screen. activate and deactivate check the active flag, so
 * the screen is added to or removed from the screen manager's UI layer only when the state
 * changes. Neither method sets the flag itself.
 */
package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Callbacks.IncrementCounterCallback;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector2;

public abstract class Screen extends BaseObject
{
	protected boolean mIsBlocking;
	public IncrementCounterCallback eventCounter = new IncrementCounterCallback();

	public EntityManagerSimple drawableObjectList = new EntityManagerSimple();
	public abstract void update();
	public abstract void scheduleForDraw();
	public abstract void allocate();
	public abstract void deallocate();
	@Override
	public abstract void reset();
	public abstract boolean doBackButton();
	public abstract void doScreenAction(int actionID);
	public abstract void preloadTextures();

	protected boolean mIsActive = false;
    public Vector2 position = new Vector2();
    
	public void setActive(boolean active)
	{
		mIsActive = active;
	}
	
	public boolean isActive()
	{
		return mIsActive;
	}
	
	public void setBlocking(boolean blocking)
	{
		mIsBlocking = blocking;
	}
	
	public boolean isBlocking()
	{
		return mIsBlocking;
	}
	
	/**
	 * The isActive guard keeps an already active screen from being added to the UI layer a second
	 * time.
	 */
	public void activate() 
	{
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	public void deactivate()
	{
		if (isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	protected boolean mDrawScreen = true;
}
