/*
 * Tries each power-up inside a round, the time bonus, the eraser and the exploder, both with stock
 * in the inventory and without it. startRound records one game played before tapping Play, so the
 * round opens directly instead of through the help screen. With stock a power spends one item and
 * acts on the clock or the board; without stock it opens the power shop on its own price card
 * while the round's timer stands still, and back returns to the same round.
 */
package com.wellelia.dots;

import static com.wellelia.pixelengine.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.wellelia.dots.Screens.GameScreen;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Shown;

import org.junit.Test;

/** Power-ups in a round. */
public class PowerTest extends GameTest
{
	GameScreen startRound()
	{
		db().updateSetting("numberOfGamesPlayed", "1");
		tap(find(Global.menuScreen.drawableObjectList, "Play"));
		frames(20);
		assertTrue(Global.gameScreen.isActive());
		return Global.gameScreen;
	}

	Dot dot(int x, int y) throws Exception
	{
		// The grid comes from the level through Shown.field and is indexed row first, so dot(x, y)
		// is dots[y][x].
		return ((Dot[][]) Shown.field(Global.gameScreen.level, "dots"))[y][x];
	}

	void doubleTap(Dot d)
	{
		// Two down-up pairs at one spot, each event 30 ms apart with a frame after it; on a dot
		// this uses an eraser without arming the button.
		float[] at = pixels(d);
		for (int i = 0; i < 2; i++)
		{
			touch(MotionEvent.ACTION_DOWN, at);
			touch(MotionEvent.ACTION_UP, at);
		}
		frames(20);
	}

	long timeLeft()
	{
		// Remaining round time in ms: the timer's target minus what it has counted so far.
		return Global.gameScreen.level.timer.getTargetTime() - Global.gameScreen.level.timer.getElapsed();
	}

	/** The shop is up on the card with this price line, and the round under it stands still. */
	void assertShopOn(String priceLine)
	{
		assertTrue(Global.powerScreen.isActive());
		assertFalse(Global.gameScreen.isActive());
		assertTrue(Shown.of(Global.powerScreen.drawableObjectList).contains(priceLine));
		// Forty frames of 25 ms make a full second, and the remaining time must not move while the
		// shop covers the round.
		long left = timeLeft();
		frames(40);
		assertEquals(left, timeLeft());
	}

	float promptY(GameScreen g)
	{
		return pixels(find(g.drawableObjectList, "Touch a dot to erase off the board."))[1];
	}

	@Test
	public void timeWithStockAddsTenSecondsOncePerRound()
	{
		db().addInventory("timeStop", 2);
		GameScreen g = startRound();
		long left = timeLeft();
		// tap moves the clock 30 + 25 ms for the down, the same for the up, and 20 frames of 25
		// ms: 2 * 55 + 500 = 610.
		tap(g.timeButton);
		assertEquals(1, db().getInventory("timeStop"));
		assertEquals(1L, ((DrawableNumber) g.powerTimeUI.getImage()).getNumber());
		// the tap's own frames ran 610 ms of the clock
		assertEquals(left + 10000 - 610, timeLeft());
		assertTrue(Shown.of(g.drawableObjectList).contains("+10"));
		// A quarter second of frames is enough for the "+10" label to leave the screen's list.
		frames(10);
		assertFalse("the +10 fades out", Shown.of(g.drawableObjectList).contains("+10"));
		// A second use in the same round spends nothing and does not open the shop, though one
		// item is still in stock.
		tap(g.timeButton);
		assertEquals("inactive for the round", 1, db().getInventory("timeStop"));
		assertFalse(Global.powerScreen.isActive());
	}

	@Test
	public void timeWithoutStockOpensTheShopAndBackResumesTheRound()
	{
		GameScreen g = startRound();
		tap(g.timeButton);
		assertShopOn("5 for 2000 points");
		long left = timeLeft();
		back();
		assertTrue(g.isActive());
		assertFalse(Global.powerScreen.isActive());
		assertTrue("the same round goes on", timeLeft() < left && timeLeft() > left - 1000);
	}

	@Test
	public void eraserWithStockRemovesTheTappedDot() throws Exception
	{
		db().addInventory("shrinker", 3);
		GameScreen g = startRound();
		// Before the mode is armed the eraser prompt waits above the top edge, at a negative pixel
		// y.
		float hidden = promptY(g);
		tap(g.shrinkButton);
		assertTrue(g.shrinkButton.isToggle);
		assertTrue("the prompt slides in", promptY(g) > 0 && hidden < 0);
		Dot d = dot(2, 3);
		// The erase disarms the mode again and hides the prompt, so one arming covers a single
		// dot.
		tap(d);
		assertEquals(2, db().getInventory("shrinker"));
		assertEquals(1, g.level.score);
		assertFalse(g.shrinkButton.isToggle);
		assertEquals(hidden, promptY(g), 0.01f);
		// The cell now holds a different Dot object, usable and coloured, which shows the column
		// refilled.
		assertTrue("the column refills", dot(2, 3) != d && dot(2, 3).isUsable && dot(2, 3).group >= 0);

		// Two taps arm and disarm, leaving the next board tap an ordinary touch.
		tap(g.shrinkButton);
		tap(g.shrinkButton);
		assertFalse(g.shrinkButton.isToggle);
		tap(dot(1, 1));
		assertEquals("mode off: a tap erases nothing", 2, db().getInventory("shrinker"));
		assertEquals(1, g.level.score);

		// A double tap on a dot erases it without the button, spending one more eraser.
		d = dot(4, 4);
		doubleTap(d);
		assertEquals(1, db().getInventory("shrinker"));
		assertEquals(2, g.level.score);
		assertFalse(d == dot(4, 4));
	}

	@Test
	public void eraserWithoutStockOpensTheShopOnErasers() throws Exception
	{
		GameScreen g = startRound();
		// With no erasers a double tap on a dot sends the player to the eraser card, as the button
		// does after back.
		doubleTap(dot(0, 5));
		assertShopOn("5 for 1000 points");
		back();
		tap(g.shrinkButton);
		assertShopOn("5 for 1000 points");
	}

	@Test
	public void exploderWithStockClearsTheTappedColour() throws Exception
	{
		db().addInventory("expander", 2);
		db().addInventory("shrinker", 1);
		GameScreen g = startRound();
		// Arming one mode disarms the other; the toggles are walked both ways before the exploder
		// is left armed.
		tap(g.shrinkButton);
		tap(g.expandButton);
		assertTrue(g.expandButton.isToggle);
		assertFalse("modes exclude each other", g.shrinkButton.isToggle);
		tap(g.shrinkButton);
		assertFalse(g.expandButton.isToggle);
		tap(g.expandButton);

		// The expected score is counted before the tap: the number of dots sharing dot(0, 0)'s
		// group, so 7 matching dots mean a score of 7.
		int group = dot(0, 0).group, count = 0;
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				count += dot(x, y).group == group ? 1 : 0;
		tap(dot(0, 0));
		assertEquals(1, db().getInventory("expander"));
		assertEquals(1, db().getInventory("shrinker"));
		// Only the exploder is spent, and by the end of the tap's frames every cleared cell is
		// usable again.
		assertEquals(count, g.level.score);
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				assertTrue(dot(x, y).isUsable);
	}

	@Test
	public void exploderWithoutStockOpensTheShopOnExploders()
	{
		GameScreen g = startRound();
		tap(g.expandButton);
		assertShopOn("5 for 4000 points");
	}
}
