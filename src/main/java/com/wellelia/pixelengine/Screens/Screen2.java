/*
 * Screen variant that hands each frame's update and draw scheduling to its drawable list. It adds
 * helpers that add, remove or clear the drawables in that list. Its flag accessors and
 * activate/deactivate behave the same as the parent's.
 */
package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.ChildrenManager;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;

public abstract class Screen2 extends Screen
{
	@Override
	public void setActive(boolean active)
	{
		mIsActive = active;
	}
	
	@Override
	public boolean isActive()
	{
		return mIsActive;
	}
	
	@Override
	public void setBlocking(boolean blocking)
	{
		mIsBlocking = blocking;
	}
	
	@Override
	public boolean isBlocking()
	{
		return mIsBlocking;
	}
	
	@Override
	public void activate() 
	{
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	/**
	 * A null list is replaced with a new ChildrenManager, so adding always has a list to use;
	 * remove and clearChildren do nothing when the list is null.
	 */
	public void add(DrawableObject obj)
	{
		if (drawableObjectList == null)
			drawableObjectList = new ChildrenManager();
		drawableObjectList.add(obj);
	}
	
	public void remove(DrawableObject obj)
	{
		if (drawableObjectList != null)
		drawableObjectList.remove(obj);
	}
	
	public void clearChildren()
	{
		if (drawableObjectList != null)
		drawableObjectList.clear();
	}
	
	@Override
	public void deactivate()
	{
		if (isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	public void update() 
	{
		drawableObjectList.update();
	}
	
	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}
}
