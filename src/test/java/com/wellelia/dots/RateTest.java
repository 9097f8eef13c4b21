/*
 * Exercises the rate prompt shown after a round through the stored settings it reads. settings
 * writes the game count, the number of asks, the minute stamp of the last ask and the game count
 * at that ask; asks then calls Global.showRateMe directly and treats a changed numRateAsked as the
 * prompt having asked. The first test plays real rounds through ScoresTest.playRound and follows
 * both buttons: the left one declines and logs it, the right one opens the store listing and
 * grants 500 points.
 */
package com.wellelia.dots;

import static com.wellelia.dots.ScoresTest.playRound;
import static com.wellelia.pixelengine.Shown.field;
import static com.wellelia.pixelengine.Shown.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Shown;
import com.wellelia.pixelengine.UI.ButtonCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class RateTest extends GameTest
{
	static String setting(String key)
	{
		return ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", key);
	}

	static void settings(int games, int asked, float hoursAgo, int gamesAtLastAsk)
	{
		db().updateSetting("numberOfGamesPlayed", games + "");
		db().updateSetting("numRateAsked", asked + "");
		// The stamp is in minutes: now / 60000 - hoursAgo * 60, so 13 hours ago is 780 minutes
		// back.
		db().updateSetting("rateTimeStamp", (long) (System.currentTimeMillis() / 60000 - hoursAgo * 60) + "");
		db().updateSetting("levelsWonOnRate", gamesAtLastAsk + "");
	}

	boolean ratePromptShown(int score)
	{
		return Global.dialogScreen.isActive() && Shown.of(Global.dialogScreen.drawableObjectList)
				.contains("GREAT JOB!\nYou scored " + score + " points!\n\nRate this game and get\n500 points for free.");
	}

	void press(String dialogButton)
	{
		tap((ButtonCallback) field(Global.dialogScreen, dialogButton));
	}

	@Test
	public void enoughGamesAskForARatingLaterWaitsAndOkOpensTheStore()
	{
		PixelHelper.setPrefBoolean("hasConnectedFacebook", true);
		db().updateSetting("numberOfGamesPlayed", "5");
		playRound(this, 60);
		assertTrue(ratePromptShown(60));
		// Declining stores the ask count and the game count at this ask, which gate the next
		// prompt.
		press("leftButton");
		assertFalse(Global.dialogScreen.isActive());
		assertEquals("1", setting("numRateAsked"));
		assertEquals("5", setting("levelsWonOnRate"));
		assertTrue(ShadowLog.getLogsForTag("PixelAnalytics").toString().contains("RateMe - No: 1"));

		// too soon: the next round does not ask; 12 hours and 5 more games later it asks again
		back();
		playRound(this, 60);
		assertFalse(Global.dialogScreen.isActive());
		// 13 hours passes the wait, and 10 games against 5 at the last ask gives the five extra
		// games.
		settings(10, 1, 13, 5);
		back();
		playRound(this, 70);
		assertTrue(ratePromptShown(70));
		int points = db().getInventory("dots");
		// The right button opens the store page through the application context and credits the
		// 500 at once; the thank-you alert only shows after more frames.
		press("rightButton");
		assertEquals("market://details?id=com.wellelia.dots",
				shadowOf((Application) ObjectRegistry.context.getApplicationContext()).getNextStartedActivity().getDataString());
		assertEquals(points + 500, db().getInventory("dots"));
		assertEquals("You have : " + (points + 500) + " points", text(Global.resultScreen.dotsLabel));
		frames(40);
		assertEquals("You've earned 500 points!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(Global.dialogScreen.isActive());
		assertEquals("100", setting("numRateAsked"));
	}

	/** Whether showRateMe asks with these settings. */
	boolean asks(int games, int score, int asked, float hoursAgo, int gamesAtLastAsk)
	{
		settings(games, asked, hoursAgo, gamesAtLastAsk);
		Global.showRateMe(score);
		frames(10);
		Global.dialogScreen.deactivate();
		// The dialog is closed directly so each check starts without it; the changed ask count is
		// the only sign read.
		return !setting("numRateAsked").equals(asked + "");
	}

	@Test
	public void theRatePromptsGates()
	{
		PixelHelper.setPrefBoolean("hasConnectedFacebook", true);
		// First ask: 5 games with a score of 50 pass, 4 games or 49 points do not, and 11 hours
		// since the stamp is too soon even at 30 games.
		assertTrue(asks(5, 50, 0, 13, 0));
		assertFalse(asks(4, 50, 0, 13, 0));
		assertFalse(asks(5, 49, 0, 13, 0));
		assertFalse(asks(30, 60, 0, 11, 0));
		// After 4 asks, 9 games against 4 at the last ask passes and 8 does not, so the gap needed
		// is 5.
		assertTrue(asks(9, 60, 4, 13, 4));
		assertFalse(asks(8, 60, 4, 13, 4));
		// After 5 asks the gap grows to 10: 20 against 10 passes, 19 does not; at 6 asks even 90
		// games do not.
		assertTrue(asks(20, 60, 5, 13, 10));
		assertFalse(asks(19, 60, 5, 13, 10));
		assertFalse(asks(90, 60, 6, 13, 0));
	}
}
