package com.wellelia.dots.Screens;

import com.wellelia.dots.Global;
import com.wellelia.dots.MySound;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;

/**
 * The load step's screen: prepares Global and every screen, applies the stored settings and shows
 * the main menu over the background. It never joins the UI layer itself.
 */
public class GameStartScreen extends Screen
{
	private Screen[] screens()
	{
		return new Screen[] { Global.bgScreen, Global.effectScreen, Global.menuScreen, Global.gameScreen, Global.resultScreen,
				Global.powerScreen, Global.dialogScreen, Global.helpScreen, Global.settingsScreen };
	}

	@Override
	public void preloadTextures()
	{
		Global.preload();
		// Fonts and number textures come first: the screens' texts use them.
		Global.allocate();
		for (Screen screen : screens())
			screen.preloadTextures();
	}

	@Override
	public void allocate()
	{
		// The buttons take their sounds in allocate.
		MySound.load();
		for (Screen screen : screens())
			screen.allocate();
		PixelEngineSettings.isSoundOn = "1".equals(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound"));
		ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
		Global.isParticleOn = "1".equals(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "particle"));
		Global.settingsScreen.init();
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		ObjectRegistry.gameRenderer.requestTextureLoadCallback();
	}

	@Override
	public void activate()
	{
		Global.bgScreen.activate();
		Global.menuScreen.activate();
	}

	@Override
	public void update()
	{
	}

	@Override
	public void scheduleForDraw()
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
		return false;
	}

	@Override
	public void doScreenAction(int actionID)
	{
	}
}
