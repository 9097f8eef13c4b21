/*
 * Exercises engine rules inside the started game. The back key on the menu should kill the process
 * and stop the engine thread. A button press counts only when it is released over the button, and
 * a blocking overlay keeps taps from the menu under it. Effects are timed by frames and call back
 * when done, and a new effect can replace a running one of the same kind.
 */
package com.wellelia.pixelengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.dots.GameTest;
import com.wellelia.dots.Global;
import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The engine rules the jobs rest on, run inside the started game. */
public class EngineTest extends GameTest
{
	@Test
	public void backOnTheMenuEndsTheGame() throws InterruptedException
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric's ShadowProcess records the kill of the test's own pid, and the join then
		// waits up to two seconds for the engine thread to end.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ObjectRegistry.engineThread.join(2000);
		assertFalse(ObjectRegistry.engineThread.isAlive());
	}

	@Test
	public void aPressCompletesOnlyWhenReleasedOnTheButton()
	{
		DrawableObject settings = Shown.find(Global.menuScreen.drawableObjectList, "Settings");
		float[] at = pixels(settings);
		touch(MotionEvent.ACTION_DOWN, at);
		// Moving 200 pixels up leaves the button before release, and the five frames give any
		// queued action the chance to run.
		float[] away = { at[0], at[1] - 200 };
		touch(MotionEvent.ACTION_MOVE, away);
		touch(MotionEvent.ACTION_UP, away);
		frames(5);
		assertFalse(Global.settingsScreen.isActive());

		tap(settings);
		assertTrue(Global.settingsScreen.isActive());
	}

	@Test
	public void aBlockingScreenStopsTheScreensUnderIt()
	{
		tap(Shown.find(Global.menuScreen.drawableObjectList, "Settings"));
		assertTrue(Global.settingsScreen.isBlocking());
		// Play lies under the settings overlay: its press must not reach the menu.
		tap(Shown.find(Global.menuScreen.drawableObjectList, "Play"));
		assertTrue(Global.menuScreen.isActive());
		// Neither the help screen nor the game started, so the press went nowhere.
		assertFalse(Global.helpScreen.isActive() || Global.gameScreen.isActive());
	}

	@Test
	public void effectsRunOnFrameTimeAndCallBackWhenDone()
	{
		UIObject owner = new UIObject();
		owner.color.setColor(1f, 1f, 1f, 1f);
		Global.menuScreen.drawableObjectList.add(owner);
		final int[] calls = { 0 };
		FadeEffect fade = new FadeEffect();
		fade.setEndOpacity(0f);
		fade.setTimeToFinish(200);
		fade.removeOnDeactivate = true;
		fade.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				calls[0]++;
			}
		});
		owner.addEffect(fade);
		frames(4);
		// These checks assume a fixed frame step: half of the 200 ms fade after 4 frames means 25
		// ms a frame, so 8 more frames pass the end and call back once.
		assertEquals(0.5f, owner.color.color[3], 0.01f);
		assertEquals(0, calls[0]);
		frames(8);
		assertEquals(0f, owner.color.color[3], 0.001f);
		assertEquals(1, calls[0]);
		// remove gives false because the owner is already out of the menu list once a fade with
		// removeOnDeactivate has ended.
		assertFalse(Global.menuScreen.drawableObjectList.objs.remove(owner));

		// A new effect of a kind already running replaces it.
		UIObject mover = new UIObject();
		Global.menuScreen.drawableObjectList.add(mover);
		MoveToPos first = new MoveToPos();
		first.setFinalPosition(100, 0);
		first.setTimeToFinish(100);
		mover.addEffect(first);
		MoveToPos second = new MoveToPos();
		second.onDuplicateType = Affect.Replace;
		second.setFinalPosition(0, 100);
		second.setTimeToFinish(100);
		mover.addEffect(second);
		frames(6);
		// X back at 0 shows the first move never reached its 100; the replacing move alone brought
		// Y to 100 within 6 frames.
		assertEquals(0f, mover.position.X, 0.001f);
		assertEquals(100f, mover.position.Y, 0.001f);
	}
}
