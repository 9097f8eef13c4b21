/*
 * Plays whole rounds through real touches: starting from the menu, dragging chains and loops,
 * running the timer out, and pausing in three ways. play records a game so Play skips the help
 * screen, checks the dots start above the grid and gives them time to land; colour repaints chosen
 * dots so a drag's outcome does not depend on the colours the board dealt. Tests read the level's
 * dots and lines and the sound pool's recorded plays through Shown.field and the pool's shadow,
 * and assertBoardFull is the shared end check that every cell holds a settled, usable dot.
 */
package com.wellelia.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.wellelia.pixelengine.Shown.field;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Shown;
import com.wellelia.pixelengine.Utility.Vector3;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** A round from the menu's Play to the result screen, and the pause dialog (jobs 2, 3 and 5). */
public class RoundTest extends GameTest
{
	/** The object showing this text itself in a screen (the label, not its button), searched through children. */
	static DrawableObject text(EntityManagerSimple list, String wanted)
	{
		// Walks GameTest.all depth first, so a parent found earlier wins over a child with the
		// same text; returns null when nothing matches, which callers test with assertNotNull or
		// assertNull.
		for (DrawableObject o : all(list))
			if (wanted.equals(Shown.text(o)))
				return o;
		return null;
	}

	@After
	public void unblockInput()
	{
		// setBlockInput is static, so it is cleared after every test whatever state the round left
		// it in.
		InputSystem.setBlockInput(false);
	}

	void tapText(Screen screen, String wanted) throws Exception
	{
		DrawableObject o = text(screen.drawableObjectList, wanted);
		assertNotNull(wanted, o);
		tap(o);
	}

	@Test
	public void firstPlayGoesThroughHowToPlay() throws Exception
	{
		tapText(Global.menuScreen, "Play");
		assertTrue(Global.helpScreen.isActive());
		assertNotNull(text(Global.helpScreen.drawableObjectList, "HOW TO PLAY"));
		assertFalse(Global.menuScreen.isActive());
		back();
		assertTrue(Global.menuScreen.isActive());
		assertFalse(Global.helpScreen.isActive());
		// With no game recorded, Play goes through the help screen again, and the help screen's
		// own Play starts the round.
		tapText(Global.menuScreen, "Play");
		tapText(Global.helpScreen, "Play");
		assertTrue(Global.gameScreen.isActive());
		assertFalse(Global.helpScreen.isActive());
	}

	/** Opens a round from the menu with a game already recorded, and lets the dots fly in. */
	Dot[][] play() throws Exception
	{
		// Without a recorded game Play would open the help screen first, as the first test shows.
		db().incrementNumGamesPlayed();
		float[] at = pixels(text(Global.menuScreen.drawableObjectList, "Play"));
		// Only down and up are sent, without tap's 20 trailing frames, so the fly-in can still be
		// seen.
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		assertTrue(Global.gameScreen.isActive());
		assertFalse(Global.helpScreen.isActive());
		frames(2);
		Dot[][] dots = (Dot[][]) field(Global.gameScreen.level, "dots");
		Vector3 cell = new Vector3();
		Level.setGridPosition(cell, 0, 0);
		// Two frames in, the first dot is still more than one spacing above its cell; 38 more
		// frames make a full second for the board to land.
		assertTrue("the dots fly in from above", dots[0][0].rElement.position.Y > cell.Y + Level.spacing);
		frames(38);
		return dots;
	}

	void colour(Dot dot, int group)
	{
		dot.group = group;
		// Sets the group and the drawn colour together, so a test can pick which dots share a
		// colour before a drag.
		Level.setColorByGroup(dot, group, 1);
	}

	void drag(Dot... path)
	{
		// Each event moves the clock 30 ms and runs one frame, and the up lands on the path's last
		// dot; a one-dot path is a press and release.
		touch(MotionEvent.ACTION_DOWN, pixels(path[0]));
		for (int i = 1; i < path.length; i++)
			touch(MotionEvent.ACTION_MOVE, pixels(path[i]));
		touch(MotionEvent.ACTION_UP, pixels(path[path.length - 1]));
	}

	List<ShadowSoundPool.Playback> played(int sound) throws Exception
	{
		// Reads the sound system's mPool and lists the plays its shadow recorded for one raw
		// resource, each with its playback rate.
		return shadowOf((SoundPool) field(ObjectRegistry.soundSystem, "mPool")).getResourcePlaybacks(sound);
	}

	/** Every cell holds a usable dot of a group colour, drawn at its cell. */
	void assertBoardFull(Dot[][] dots)
	{
		Vector3 cell = new Vector3();
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
			{
				Dot dot = dots[y][x];
				Level.setGridPosition(cell, x, y);
				// Valid groups are 0 to 4, and the scale check catches a dot still shrinking or
				// growing back.
				assertTrue(dot.isUsable && !dot.selected && dot.group >= 0 && dot.group < 5);
				assertEquals(x, dot.gridPosition.x);
				assertEquals(y, dot.gridPosition.y);
				assertEquals(cell.X, dot.rElement.position.X, 0.01f);
				assertEquals(cell.Y, dot.rElement.position.Y, 0.01f);
				assertEquals(dot.imageScale.getBase(), dot.imageScale.getY(), 0.001f);
			}
	}

	int shownScore()
	{
		return (int) ((DrawableNumber) Global.gameScreen.scoreUI.getImage()).getNumber();
	}

	@Test
	public void aDragScoresItsDotsAndTheColumnsRefill() throws Exception
	{
		Dot[][] dots = play();
		assertBoardFull(dots);
		// Row 5 is the bottom row: three dots set to one colour, a fourth of another colour after
		// them, and above as the dot over a.
		Dot a = dots[5][0], b = dots[5][1], c = dots[5][2], other = dots[5][3], above = dots[4][0];
		colour(a, 1); colour(b, 1); colour(c, 1); colour(other, 2);
		touch(MotionEvent.ACTION_DOWN, pixels(a));
		assertTrue(a.selected);
		touch(MotionEvent.ACTION_MOVE, pixels(b));
		touch(MotionEvent.ACTION_MOVE, pixels(c));
		// Moving back onto b undoes the link to c, and moving to c again relinks it.
		touch(MotionEvent.ACTION_MOVE, pixels(b));
		assertFalse("dragging back undoes the last link", c.selected);
		touch(MotionEvent.ACTION_MOVE, pixels(c));
		touch(MotionEvent.ACTION_MOVE, pixels(other));
		assertFalse("another colour does not link", other.selected);
		// a to b and b to c make two line segments; the refused move to other adds none.
		assertEquals(2, ((List<?>) field(Global.gameScreen.level, "lines")).size());
		List<ShadowSoundPool.Playback> connects = played(R.raw.connect);
		// The first three connect plays rise in rate, link by link.
		assertTrue(connects.get(0).rate < connects.get(1).rate && connects.get(1).rate < connects.get(2).rate);
		// Releasing over a dot outside the chain still scores it: 3 dots give 3 points and a "+3"
		// label.
		touch(MotionEvent.ACTION_UP, pixels(other));
		assertEquals(3, Global.gameScreen.level.score);
		assertEquals(3, shownScore());
		DrawableObject plus = text(Global.gameScreen.drawableObjectList, "+3");
		float risesFrom = plus.position.Y;
		// Six frames after release the scored dots are part way through shrinking; four more lift
		// the label, and twenty more remove it and settle the board.
		frames(6);
		assertTrue("a scored dot shrinks away", a.imageScale.getY() > 0 && a.imageScale.getY() < a.imageScale.getBase());
		frames(4);
		assertTrue("the +3 rises", plus.position.Y > risesFrom);
		frames(20);
		assertNull("and fades away", text(Global.gameScreen.drawableObjectList, "+3"));
		assertBoardFull(dots);
		// Columns fall by one: the dot from row 4 drops into row 5, and the removed Dot object is
		// reused at the top of its column.
		assertTrue("the dot above fell into the emptied cell", dots[5][0] == above);
		assertTrue("the removed dot came back at the top", dots[0][0] == a);

		// A one-dot drag releases the dot without scoring.
		drag(dots[2][2]);
		assertEquals("a single dot is just released", 3, Global.gameScreen.level.score);
		assertFalse(dots[2][2].selected);
	}

	@Test
	public void aClosedLoopClearsItsColour() throws Exception
	{
		Dot[][] dots = play();
		// Group 3 is cleared from the board first, so after repainting, exactly the six chosen
		// dots share it: four in a square and two apart.
		for (Dot[] row : dots)
			for (Dot dot : row)
				if (dot.group == 3)
					colour(dot, 4);
		List<Dot> green = new ArrayList<Dot>();
		for (int[] at : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 }, { 4, 4 }, { 5, 2 } })
		{
			colour(dots[at[0]][at[1]], 3);
			green.add(dots[at[0]][at[1]]);
		}
		// The path returns to its first dot, closing the square; the loop clears every dot of its
		// colour, the two outside included, for 6 points instead of 4.
		drag(dots[0][0], dots[0][1], dots[1][1], dots[1][0], dots[0][0]);
		assertEquals(1, played(R.raw.connect_loop).size());
		assertEquals(6, Global.gameScreen.level.score);
		for (Dot dot : green)
			assertFalse(dot.isUsable);
		frames(20);
		assertBoardFull(dots);
	}

	@Test
	public void theRoundEndsAtZeroAndIsStored() throws Exception
	{
		Dot[][] dots = play();
		colour(dots[3][3], 0);
		colour(dots[3][4], 0);
		drag(dots[3][3], dots[3][4]);
		int points = db().getInventory("dots"), games = db().getTotalNumGamesPlayed();
		// 52 seconds of 40 frames each leave the timer showing 7 with the round still on and no
		// tick played.
		frames(52 * 40);
		assertEquals("no tick before the last 6 s", 0, played(R.raw.tick).size());
		assertEquals(7, ((DrawableNumber) Global.gameScreen.timerUI.getImage()).getNumber());
		assertTrue(Global.gameScreen.isActive());
		// Seven more seconds take the round past zero: one end sound, and the result screen
		// replaces the round.
		frames(7 * 40);
		int ticks = played(R.raw.tick).size();
		assertTrue("one tick a second: " + ticks, ticks == 6 || ticks == 7);
		assertEquals(1, played(R.raw.end).size());
		assertTrue(Global.resultScreen.isActive());
		assertFalse(Global.gameScreen.isActive());
		// The result screen's score text carries a trailing space, so "2 " is matched exactly; the
		// score is then stored, added to the points and counted as a game.
		assertNotNull(text(Global.resultScreen.drawableObjectList, "2 "));
		assertTrue(db().getScores().contains(2));
		assertEquals(points + 2, db().getInventory("dots"));
		assertEquals(games + 1, db().getTotalNumGamesPlayed());
	}

	/** Scores a pair and leaves its dots shrinking: the round has a score and a board in motion. */
	Dot[][] playAndScoreTwo() throws Exception
	{
		Dot[][] dots = play();
		colour(dots[0][0], 2);
		colour(dots[0][1], 2);
		// drag runs one frame per event, so the pair is still shrinking when this returns, which
		// assertPaused relies on.
		drag(dots[0][0], dots[0][1]);
		assertEquals(2, Global.gameScreen.level.score);
		return dots;
	}

	/** "Game Paused" shows; the clock, the shrinking pair and the board's touches stand still. */
	void assertPaused(Dot[][] dots) throws Exception
	{
		assertTrue(Global.dialogScreen.isActive());
		assertNotNull(text(Global.dialogScreen.drawableObjectList, "Game Paused"));
		Dot shrinking = dots[0][0];
		// Clock, scale and refill are sampled, then a full second of frames and a tap on the board
		// must change none of them.
		long clock = Global.gameScreen.level.timer.getElapsed();
		float scale = shrinking.imageScale.getY();
		frames(40);
		touch(MotionEvent.ACTION_DOWN, pixels(dots[5][0]));
		touch(MotionEvent.ACTION_UP, pixels(dots[5][0]));
		assertFalse("touches go to the dialog", dots[5][0].selected);
		assertEquals(clock, Global.gameScreen.level.timer.getElapsed());
		assertFalse("the scored dot has not refilled", shrinking.isUsable);
		// Exact equality: the shrink must not advance by even a fraction while paused.
		assertEquals(scale, shrinking.imageScale.getY(), 0f);
	}

	@Test
	public void backPausesAndUnpauseResumes() throws Exception
	{
		Dot[][] dots = playAndScoreTwo();
		// Back during a round opens the pause dialog rather than leaving the round.
		back();
		assertPaused(dots);
		int points = db().getInventory("dots");
		tapText(Global.dialogScreen, "Unpause");
		assertFalse(Global.dialogScreen.isActive());
		assertTrue(Global.gameScreen.isActive());
		long clock = Global.gameScreen.level.timer.getElapsed();
		frames(20);
		assertTrue(Global.gameScreen.level.timer.getElapsed() > clock);
		assertBoardFull(dots);
		assertEquals(2, Global.gameScreen.level.score);
		// Unpausing banks nothing; points come in only when the round ends, restarts or exits.
		assertEquals(points, db().getInventory("dots"));
	}

	@Test
	public void theTopBarPausesAndRestartBanksTheScore() throws Exception
	{
		Dot[][] dots = playAndScoreTwo();
		// The top bar's "Time" label pauses the round the same way.
		tapText(Global.gameScreen, "Time");
		assertPaused(dots);
		int points = db().getInventory("dots");
		// Restart banks the 2 points, then starts a fresh round on the same grid array, refilled
		// in place.
		tapText(Global.dialogScreen, "Restart");
		assertEquals(points + 2, db().getInventory("dots"));
		assertFalse(Global.dialogScreen.isActive());
		assertTrue(Global.gameScreen.isActive());
		assertEquals(0, Global.gameScreen.level.score);
		assertEquals(0, shownScore());
		assertTrue(Global.gameScreen.level.timer.getElapsed() < 1000);
		assertBoardFull(dots);
	}

	@Test
	public void leavingTheAppPausesAndExitBanksTheScore() throws Exception
	{
		Dot[][] dots = playAndScoreTwo();
		// Pausing the activity, as when the app leaves the foreground, opens the same pause
		// dialog.
		controller.pause();
		assertPaused(dots);
		int points = db().getInventory("dots");
		// Exit to Menu banks the score like Restart but ends on the menu instead of a new round.
		tapText(Global.dialogScreen, "Exit to Menu");
		assertEquals(points + 2, db().getInventory("dots"));
		assertFalse(Global.dialogScreen.isActive());
		assertFalse(Global.gameScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
	}
}
