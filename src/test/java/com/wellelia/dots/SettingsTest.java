/*
 * Checks the settings overlay on the menu: its Sound and Particle toggles, the copy of each in
 * static flags and in the GameSetting table, and that both last across a restart.
 * buttonSoundPlayed reads the engine's SoundPool through reflection and the Robolectric shadow,
 * then clears its record, so each call reports only the plays since the call before. restart sets
 * the static flags to a stale value before start, so the next checks pass only if startup loads
 * the settings from the database. sparksAndGlow plays a round to see whether touching a dot shows
 * the particle effects.
 */
package com.wellelia.dots;

import static com.wellelia.pixelengine.Shown.field;
import static com.wellelia.pixelengine.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Shown;
import com.wellelia.pixelengine.UI.ButtonCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends GameTest
{
	/** Whether the button sound played since the last ask. */
	boolean buttonSoundPlayed()
	{
		// mPool is private to the sound system, so Shown.field reads it by reflection.
		SoundPool pool = (SoundPool) field(ObjectRegistry.soundSystem, "mPool");
		boolean played = shadowOf(pool).wasResourcePlayed(R.raw.button);
		shadowOf(pool).clearPlayed();
		return played;
	}

	/** Taps Settings' Sound (0), Particle (1) or Back (2) button. */
	void press(int button)
	{
		// The order Sound, Particle, Back relies on the order of the ButtonCallback objects in the
		// screen's list.
		List<DrawableObject> buttons = new ArrayList<DrawableObject>();
		for (DrawableObject o : all(Global.settingsScreen.drawableObjectList))
			if (o instanceof ButtonCallback)
				buttons.add(o);
		tap(buttons.get(button));
	}

	void openSettings()
	{
		tap(find(Global.menuScreen.drawableObjectList, "Settings"));
		// The settings screen opens over the menu, so both stay active.
		assertTrue(Global.settingsScreen.isActive() && Global.menuScreen.isActive());
	}

	/** The app ends and starts again; a new process would hold none of the old settings. */
	void restart(boolean staleSettings) throws Exception
	{
		// The activity, the engine thread and the database are all torn down before start builds
		// them again.
		controller.pause().stop().destroy();
		ObjectRegistry.engine.stopEngine();
		ObjectRegistry.gameDatabase.close();
		PixelEngineSettings.isSoundOn = staleSettings;
		Global.isParticleOn = staleSettings;
		start();
	}

	void assertSettings(boolean sound, boolean particle)
	{
		List<String> shown = Shown.of(Global.settingsScreen.drawableObjectList);
		assertTrue(shown.toString(), shown.contains(sound ? "Sound: On" : "Sound: Off") && shown.contains(particle ? "Particle: On" : "Particle: Off"));
		assertEquals(sound, PixelEngineSettings.isSoundOn);
		assertEquals(particle, Global.isParticleOn);
		// Settings are stored as the strings 1 and 0 in GameSetting rows keyed by the setting's
		// name.
		assertEquals(sound ? "1" : "0", db().getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals(particle ? "1" : "0", db().getStringDataFromTable("GameSetting", "value", "uniqueKey", "particle"));
	}

	/** Whether a dot touched in a round sparks and glows; the round then ends and back leads to the menu. */
	boolean sparksAndGlow()
	{
		db().updateSetting("numberOfGamesPlayed", "1");
		tap(find(Global.menuScreen.drawableObjectList, "Play"));
		frames(20);
		Level level = Global.gameScreen.level;
		float scale = ObjectRegistry.contextParameters.gameScale;
		// Game coordinates are scaled by gameScale and measured from the view's centre with y
		// pointing up, so y is subtracted from half the view height to get screen pixels.
		float[] at = { (Level.topLeft.X + Level.spacing * 2.5f) * scale + ObjectRegistry.contextParameters.viewWidth / 2f,
				ObjectRegistry.contextParameters.viewHeight / 2f - (Level.topLeft.Y - Level.spacing * 2.5f) * scale };
		touch(MotionEvent.ACTION_DOWN, at);
		boolean sparks = Global.effectScreen.isActive();
		frames(15);
		// The dot's glow alpha must pass .9 exactly when the effect screen came up on touch, so
		// both follow the particle setting.
		assertEquals(sparks, ((Dot[][]) field(level, "dots"))[2][2].glowDot.color.color[3] > .9f);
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
		assertSettings(true, true);
		assertTrue(sparksAndGlow());
		openSettings();
		assertEquals("the backdrop stays see-through", .45f, ((DrawableObject) Global.settingsScreen.drawableObjectList.objs.getRoot().object).color.color[3], .01f);
		assertTrue(buttonSoundPlayed());
		press(0);
		press(1);
		assertSettings(false, false);
		// This clears the sounds of the two toggles, so the check after Back sees only what Back
		// played.
		buttonSoundPlayed();
		press(2);
		assertFalse(buttonSoundPlayed());
		assertTrue(!Global.settingsScreen.isActive() && Global.menuScreen.isActive());

		// The stale flags are true while the database holds false, so the next check shows that
		// false came from storage.
		restart(true);
		assertSettings(false, false);
		assertFalse(sparksAndGlow());
		openSettings();
		// Sound stayed off across the restart, so opening settings plays nothing.
		assertFalse(buttonSoundPlayed());
		press(0);
		press(1);
		assertSettings(true, true);
		back();
		assertTrue(!Global.settingsScreen.isActive() && Global.menuScreen.isActive());

		restart(false);
		assertSettings(true, true);
		openSettings();
		assertTrue(buttonSoundPlayed());
	}

	@Test
	public void regainedFocusTurnsSoundOnOnlyWhenTheSettingIsOn()
	{
		openSettings();
		press(0);
		// With the setting off, losing and then regaining focus must leave sound off, so playing
		// the button sound records nothing.
		ObjectRegistry.glSurfaceView.onWindowFocusChanged(false);
		ObjectRegistry.glSurfaceView.onWindowFocusChanged(true);
		buttonSoundPlayed();
		ObjectRegistry.soundSystem.play(MySound.button);
		assertFalse(buttonSoundPlayed());

		press(0);
		// setSound(false) mutes the sound system without touching the setting, which press(0) has
		// just turned back on; regaining focus is then expected to bring sound back.
		ObjectRegistry.soundSystem.setSound(false);
		ObjectRegistry.glSurfaceView.onWindowFocusChanged(true);
		ObjectRegistry.soundSystem.play(MySound.button);
		assertTrue(buttonSoundPlayed());
	}
}
