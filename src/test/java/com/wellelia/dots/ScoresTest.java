/*
 * Drives the scores screen through the running game and checks the database's score list. The
 * static playRound skips the help screen by recording a played game, taps Play, forces a score and
 * expires the round timer, so the following frames carry the game onto the result screen. swipe
 * drags across the middle of the view and waits for the panels to settle. Global.knowsMultiPage is
 * static and outlives a test, so forgetThePages resets it after each one.
 */
package com.wellelia.dots;

import static com.wellelia.pixelengine.Shown.children;
import static com.wellelia.pixelengine.Shown.find;
import static com.wellelia.pixelengine.Shown.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.wellelia.dots.View.ButtonPanel;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Shown;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoresTest extends GameTest
{
	/** Play from the menu (games recorded, so no help screen), a round that ends with this score. */
	static void playRound(GameTest t, int score)
	{
		// Only a zero count is overwritten, so a count already recorded earlier in the same test
		// is left as it is.
		if (db().getTotalNumGamesPlayed() == 0)
			db().updateSetting("numberOfGamesPlayed", "1");
		t.tap(find(Global.menuScreen.drawableObjectList, "Play"));
		assertTrue(Global.gameScreen.isActive());
		Global.gameScreen.level.score = score;
		// Setting elapsed to the target time ends the round at the next frame, and the 30 frames
		// let the game hand over to the result screen.
		Global.gameScreen.level.timer.setElapsed(Global.gameScreen.level.timer.getTargetTime());
		t.frames(30);
	}

	void swipe(float fromX, float toX)
	{
		// The drag runs at half the view height with a midpoint move in between, so the screen
		// sees a horizontal swipe rather than a jump; the 20 frames let the slide finish.
		float y = ObjectRegistry.contextParameters.viewHeight / 2f;
		touch(MotionEvent.ACTION_DOWN, new float[] { fromX, y });
		touch(MotionEvent.ACTION_MOVE, new float[] { (fromX + toX) / 2, y });
		touch(MotionEvent.ACTION_MOVE, new float[] { toX, y });
		touch(MotionEvent.ACTION_UP, new float[] { toX, y });
		frames(20);
	}

	@After
	public void forgetThePages()
	{
		Global.knowsMultiPage = false;
	}

	@Test
	public void scoresFromTheMenuListPointsPowerBarAndPages()
	{
		// Nine scores go in but only seven are listed, 90 down to 30: 10 and 20 fall out, as
		// saveScoreKeepsTheBestSeven also shows.
		for (int s : new int[] { 30, 90, 10, 70, 50, 20, 60, 40, 80 })
			db().saveScore(s);
		String[] items = { "timeStop", "shrinker", "expander", "dots" };
		for (int i = 0; i < 4; i++)
			db().addInventory(items[i], i == 3 ? 1234 : i + 2);
		float[] at = pixels(find(Global.menuScreen.drawableObjectList, "Scores"));
		// Raw touches run no frames, unlike tap, so the panels can be caught on their starting
		// page before they slide.
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		// the first visit starts on page 1 and slides to page 0
		float page1 = -ObjectRegistry.contextParameters.viewWidthInGame * .82f, w = ObjectRegistry.contextParameters.viewWidth;
		assertEquals(page1, Global.resultScreen.panels.position.X, 1);
		frames(25);
		assertEquals(0, Global.resultScreen.panels.position.X, 1);
		assertTrue(Global.resultScreen.isActive() && !Global.menuScreen.isActive());
		assertEquals(Arrays.asList("Your Top Scores", "You", "90 ", "You", "80 ", "You", "70 ", "You", "60 ", "You", "50 ", "You", "40 ", "You", "30 "),
				Shown.of(children(Global.resultScreen.localScores)));
		// No round was played, so the row for this round's score stays fully transparent.
		assertEquals(0, Global.resultScreen.thisScore.color.color[3], 0);
		assertEquals("You have : 1234 points", text(Global.resultScreen.dotsLabel));
		UIObject[] counts = { Global.resultScreen.powerTimeUI, Global.resultScreen.powerShrinkUI, Global.resultScreen.powerExpandUI };
		for (int i = 0; i < 3; i++)
			assertEquals(i + 2, ((DrawableNumber) counts[i].getImage()).getNumber());

		// having seen the Facebook page is remembered: later visits start on page 0
		swipe(w * .8f, w * .2f);
		assertEquals(page1, Global.resultScreen.panels.position.X, 1);
		assertTrue(PixelHelper.getPrefBoolean("knowsMultiPage", false));
		swipe(w * .2f, w * .8f);
		assertEquals(0, Global.resultScreen.panels.position.X, 1);
		// The visit is left on page 1 before going back, so the next visit shows that the
		// remembered flag opens it on page 0.
		swipe(w * .8f, w * .2f);
		back();
		assertTrue(Global.menuScreen.isActive());
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		assertEquals(0, Global.resultScreen.panels.position.X, 1);
		float y = ObjectRegistry.contextParameters.viewHeight / 2f;
		// A positive X while dragging right shows that this visit began on page 0 and not at
		// page1's negative offset.
		touch(MotionEvent.ACTION_DOWN, new float[] { w * .2f, y });
		touch(MotionEvent.ACTION_MOVE, new float[] { w * .6f, y });
		assertTrue("left on the Facebook page, a return drags from page 0", Global.resultScreen.panels.position.X > 0);
		touch(MotionEvent.ACTION_UP, new float[] { w * .6f, y });
		frames(25);

		List<DrawableObject> bar = new ArrayList<DrawableObject>();
		for (DrawableObject o : all(Global.resultScreen.drawableObjectList))
			if (o instanceof ButtonPanel)
				bar.add(o);
		// The bar is the ButtonPanel objects in list order. Its third one opens the power screen,
		// whose items row sits one game width to the left.
		tap(bar.get(2));
		assertTrue(Global.powerScreen.isActive() && !Global.resultScreen.isActive());
		assertEquals(-ObjectRegistry.contextParameters.viewWidthInGame, Global.powerScreen.items.position.X, 1);
		back();
		assertTrue(Global.resultScreen.isActive());
	}

	@Test
	public void aRoundShowsItsScoreHighlightedAndPlayStartsAnother()
	{
		// This is the flag a first scores visit leaves behind, set here beforehand.
		Global.knowsMultiPage = true;
		db().saveScore(70);
		db().saveScore(40);
		playRound(this, 70);
		assertTrue(Global.resultScreen.isActive() && !Global.gameScreen.isActive());
		// After a round, the row for this score is fully opaque, unlike the menu visit in the test
		// above where its alpha is 0.
		assertEquals(1, Global.resultScreen.thisScore.color.color[3], 0);
		assertTrue(Shown.of(children(Global.resultScreen.thisScore)).contains("70 "));
		// The label reads 70 points, the same as the round's score, since no points were stored
		// beforehand.
		assertEquals("You have : 70 points", text(Global.resultScreen.dotsLabel));
		List<DrawableObject> rows = new ArrayList<DrawableObject>();
		for (DrawableObject o : all(children(Global.resultScreen.localScores)))
			if (text(o) != null)
				rows.add(o);
		// title, then name and score a row: 70 (this round's, orange), 70 and 40 (white)
		assertEquals(Arrays.asList("70 ", "70 ", "40 "), Arrays.asList(text(rows.get(2)), text(rows.get(4)), text(rows.get(6))));
		// A red of 245/255 marks this round's row; the other 70 is white, which the full blue
		// channel checks.
		assertEquals(245f / 255f, rows.get(2).color.color[0], .01f);
		assertEquals(1f, rows.get(4).color.color[2], .01f);

		tap(find(Global.resultScreen.drawableObjectList, "Play"));
		assertTrue(Global.gameScreen.isActive() && Global.gameScreen.level.isGameStarted);
		assertFalse(Global.resultScreen.isActive());
	}

	@Test
	public void saveScoreKeepsTheBestSeven()
	{
		// true comes back for the first 50 and later for 99, and false for the second 50, which is
		// kept all the same.
		assertTrue(db().saveScore(50));
		assertFalse(db().saveScore(50));
		for (int s : new int[] { 20, 60, 30, 40, 45, 35, 10 })
			db().saveScore(s);
		// Trace: 50, 50, then 20, 60, 30, 40, 45, 35 and 10 make nine scores, and the best seven
		// stay, so 20 and 10 are dropped; 99 then pushes out 30.
		assertEquals(Arrays.asList(60, 50, 50, 45, 40, 35, 30), db().getScores());
		assertTrue(db().saveScore(99));
		assertEquals(Arrays.asList(99, 60, 50, 50, 45, 40, 35), db().getScores());
		assertEquals(99, db().getHighScore());
	}
}
