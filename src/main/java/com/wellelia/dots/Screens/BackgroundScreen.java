/*
 * Draws one full-view background image and does not handle the back key or any screen actions.
 */
package com.wellelia.dots.Screens;

import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;

/**
 * The bottom layer: the "background" texture (allocated by Global.preload) stretched over the view.
 */
public class BackgroundScreen extends Screen
{
	@Override
	public void allocate()
	{
		UIObject background = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("background"));
		background.setImage(image);
		// Each axis is scaled on its own so the image exactly covers the view. For example, a view
		// 800 game units wide over a 400-wide image gives a scale of 2 on x.
		background.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		background.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		// Game space is centred on 0, so this is the middle of the view.
		background.setPosition(0, 0);
		drawableObjectList.add(background);
	}

	@Override
	public void update()
	{
		drawableObjectList.update();
	}

	@Override
	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures()
	{
	}

	@Override
	public void deallocate()
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean doBackButton()
	{
		// False hands the back key on; this screen does not consume it.
		return false;
	}

	@Override
	public void doScreenAction(int actionID)
	{
	}
}
