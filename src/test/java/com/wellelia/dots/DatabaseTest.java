/*
 * Runs Database against a Robolectric application context. It checks the starting rows, the list
 * of the best seven scores, that a value whose hash no longer matches reads as 0, and what
 * upgrades from versions 1 and 2 keep. Each test opens a Database at version 3. upgradeFrom first
 * opens an older version, plants rows with matching and mismatched hashes, and closes it, so the
 * version-3 open runs the upgrade.
 */
package com.wellelia.dots;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aNewDatabaseHoldsTheStartingRowsAndRejectsAChangedValue()
	{
		Database db = new Database(context, 3);
		assertEquals(0, db.getInventory("dots"));
		assertEquals(0, db.getTotalNumGamesPlayed());
		assertEquals("1", db.getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals(500, db.addInventory("dots", 500));
		assertEquals(500, db.getInventory("dots"));

		// Changes the stored value without its hash, so the read fails the check and gives 0.
		db.getWritableDatabase().execSQL("UPDATE ItemTable SET value = ? WHERE uniqueKey = ?", new Object[] { 99999, "dots" });
		assertEquals(0, db.getInventory("dots"));
	}

	@Test
	public void eightScoresWithATieAtTheBottomKeepTheBestSeven()
	{
		Database db = new Database(context, 3);
		// The two 9s tie for seventh place; only one is kept, leaving seven entries: 50, 44, 38,
		// 30, 25, 16, 9.
		for (int score : new int[] { 50, 44, 38, 30, 25, 9, 9, 16 }) db.saveScore(score);
		assertEquals(Arrays.asList(50, 44, 38, 30, 25, 16, 9), db.getScores());
	}

	@Test
	public void anUpgradeKeepsRowsThatPassTheOldHashAndZeroesTheOthers() throws Exception
	{
		upgradeFrom(2);
		Database db = new Database(context, 3);
		// The forged 90 row remains but its score reads 0, so the list is 70 then 0.
		assertEquals(Arrays.asList(70, 0), db.getScores());
		assertEquals(700, db.getInventory("dots"));
		assertEquals(0, db.getInventory("timeStop"));
		assertEquals(70, db.getHighScore());
		// The version-2 rows hold no game count, so the total starts at 0.
		assertEquals(0, db.getTotalNumGamesPlayed());
	}

	@Test
	public void anUpgradeFromVersionOneCountsOneGame() throws Exception
	{
		upgradeFrom(1);
		assertEquals(1, new Database(context, 3).getTotalNumGamesPlayed());
	}

	private void upgradeFrom(int version) throws Exception
	{
		Database old = new Database(context, version);
		SQLiteDatabase w = old.getWritableDatabase();
		// Each valid hash is the MD5 of the value's decimal text followed by Database.OLDSCORE.
		w.execSQL("INSERT INTO ScoreTable (size, difficulty, score, scoreHash) VALUES (6, 0, ?, ?)", new Object[] { 70, md5("70" + Database.OLDSCORE) });
		w.execSQL("INSERT INTO ScoreTable (size, difficulty, score, scoreHash) VALUES (6, 0, ?, ?)", new Object[] { 90, "forged" });
		w.execSQL("UPDATE ItemTable SET value = ?, valueHash = ? WHERE uniqueKey = ?", new Object[] { 700, md5("700" + Database.OLDSCORE), "dots" });
		w.execSQL("UPDATE ItemTable SET value = ?, valueHash = ? WHERE uniqueKey = ?", new Object[] { 9, "forged", "timeStop" });
		old.close();
	}

	private static String md5(String input) throws Exception
	{
		// The format prints the digest as 32 upper-case hex digits, padded with zeros on the left.
		return String.format("%1$032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"))));
	}
}
