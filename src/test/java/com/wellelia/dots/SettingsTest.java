package com.wellelia.dots;

import static com.wellelia.dots.ScoresTest.all;
import static com.wellelia.dots.ScoresTest.button;
import static com.wellelia.dots.ScoresTest.db;
import static com.wellelia.dots.ScoresTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.dots.Screens.SettingScreen;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Shown;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.UI.ButtonCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends GameTest
{
	/** Whether the button sound played since the last ask. */
	boolean buttonSoundPlayed()
	{
		SoundPool pool = (SoundPool) field(SoundSystem.class, ObjectRegistry.soundSystem, "mPool");
		boolean played = shadowOf(pool).wasResourcePlayed(R.raw.button);
		shadowOf(pool).clearPlayed();
		return played;
	}

	/** Settings' Sound, Particle and Back buttons. */
	List<ButtonCallback> settingsButtons()
	{
		List<ButtonCallback> out = new ArrayList<ButtonCallback>();
		for (DrawableObject o : all(Global.settingsScreen.drawableObjectList))
			if (o instanceof ButtonCallback)
				out.add((ButtonCallback) o);
		return out;
	}

	void openSettings()
	{
		tap(button(Global.menuScreen.drawableObjectList, "Settings"));
		assertTrue(Global.settingsScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
	}

	void back()
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(5);
	}

	/** The app ends and starts again; a new process would hold none of the old settings. */
	void restart(boolean staleSettings) throws Exception
	{
		controller.pause().stop().destroy();
		ObjectRegistry.engine.stopEngine();
		ObjectRegistry.gameDatabase.close();
		PixelEngineSettings.isSoundOn = staleSettings;
		Global.isParticleOn = staleSettings;
		start();
	}

	void assertSettings(String sound, String particle)
	{
		List<String> shown = Shown.of(Global.settingsScreen.drawableObjectList);
		assertTrue(shown.toString(), shown.contains("Sound: " + sound) && shown.contains("Particle: " + particle));
		assertEquals(sound.equals("On"), PixelEngineSettings.isSoundOn);
		assertEquals(particle.equals("On"), Global.isParticleOn);
		assertEquals(sound.equals("On") ? "1" : "0", db().getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals(particle.equals("On") ? "1" : "0", db().getStringDataFromTable("GameSetting", "value", "uniqueKey", "particle"));
	}

	/** Touches a dot in a round: whether it gave sparks and glows; then the round ends and back leads to the menu. */
	boolean sparksAndGlow()
	{
		db().updateSetting("numberOfGamesPlayed", "1");
		tap(button(Global.menuScreen.drawableObjectList, "Play"));
		frames(20);
		Level level = Global.gameScreen.level;
		float x = Level.topLeft.X + Level.spacing * 2.5f, y = Level.topLeft.Y - Level.spacing * 2.5f;
		float[] at = { x * ObjectRegistry.contextParameters.gameScale + ObjectRegistry.contextParameters.viewWidth / 2f,
				ObjectRegistry.contextParameters.viewHeight / 2f - y * ObjectRegistry.contextParameters.gameScale };
		touch(MotionEvent.ACTION_DOWN, at);
		boolean sparks = Global.effectScreen.isActive();
		frames(15);
		boolean glow = ((Dot[][]) field(Level.class, level, "dots"))[2][2].glowDot.color.color[3] > .9f;
		assertEquals(sparks, glow);
		touch(MotionEvent.ACTION_UP, at);
		level.timer.setElapsed(level.timer.getTargetTime());
		frames(30);
		back();
		assertTrue(Global.menuScreen.isActive());
		return sparks;
	}

	@Test
	public void settingsToggleAndHoldAfterARestart() throws Exception
	{
		assertSettings("On", "On");
		assertTrue(sparksAndGlow());
		openSettings();
		assertTrue(buttonSoundPlayed());
		tap(settingsButtons().get(0));
		tap(settingsButtons().get(1));
		assertSettings("Off", "Off");
		buttonSoundPlayed();
		tap(settingsButtons().get(2));
		assertFalse(buttonSoundPlayed());
		assertFalse(Global.settingsScreen.isActive());
		assertTrue(Global.menuScreen.isActive());

		restart(true);
		assertSettings("Off", "Off");
		assertFalse(sparksAndGlow());
		openSettings();
		assertFalse(buttonSoundPlayed());
		tap(settingsButtons().get(0));
		tap(settingsButtons().get(1));
		assertSettings("On", "On");
		back();
		assertFalse(Global.settingsScreen.isActive());
		assertTrue(Global.menuScreen.isActive());

		restart(false);
		assertSettings("On", "On");
		openSettings();
		assertTrue(buttonSoundPlayed());
	}

	@Test
	public void regainedFocusTurnsSoundOnOnlyWhenTheSettingIsOn()
	{
		openSettings();
		tap(settingsButtons().get(0));
		ObjectRegistry.glSurfaceView.onWindowFocusChanged(false);
		ObjectRegistry.glSurfaceView.onWindowFocusChanged(true);
		buttonSoundPlayed();
		ObjectRegistry.soundSystem.play(MySound.button);
		assertFalse(buttonSoundPlayed());

		tap(settingsButtons().get(0));
		ObjectRegistry.soundSystem.setSound(false);
		ObjectRegistry.glSurfaceView.onWindowFocusChanged(true);
		ObjectRegistry.soundSystem.play(MySound.button);
		assertTrue(buttonSoundPlayed());
	}
}
