/*
 * Stores the game's scores, item inventory and settings in SQLite, and guards each stored number
 * with an MD5 hash of the value followed by a per-key salt string. saveScore and addInventory
 * store each value together with its hash. getHighScore and getInventory recompute the hash and
 * report 0 when it does not match. For a schema upgrade, preUpgradeReset copies the score and item
 * rows into mScores and mItems, and postUpgradeReset writes them back, so the second depends on
 * the first having run on the same instance. Creating, deleting and seeding the tables runs SQL
 * held in string resources.
 */
package com.wellelia.dots;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class Database extends GameDatabase
{
	public static final String SCORE_TABLE = "ScoreTable";
	public static final String ITEM_TABLE = "ItemTable";
	/**
	 * Salt strings appended to a value before hashing. OLDSCORE is only used to check hashes from
	 * database versions 2 and earlier, SCORE is used for scores, and the other four are chosen per
	 * item key by getHash.
	 */
	public static final String OLDSCORE = "k@#N5$z^%";
	public static final String SCORE = "h*t43dJ^1)";
	public static final String DOT = "x&39#FfDdg";
	public static final String TIME = "AY%Nz#y!NO";
	public static final String EXPAND = "q@XJlr*cM)";
	public static final String SHRINK = "qd?2U6%rBI";
	/**
	 * Rows held between preUpgradeReset and postUpgradeReset; they stay null until preUpgradeReset
	 * has run.
	 */
	private ContentValues[] mScores;
	private ContentValues[] mItems;
	
	public Database(Context context, int databaseVersion)
	{
		super(context, databaseVersion);
	}
	
	@Override
	protected void initializeTables(SQLiteDatabase db)
	{		
		//Initializes the game settings
		executeSQLFromXML(R.string.InitializeSettingData, db);
		//Initializes items table
		executeSQLFromXML(R.string.InitializeItemTable, db);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db)
	{
		executeSQLFromXML(R.string.CreateGameDatabase, db);
	}

	@Override
	protected void onDeleteTables(SQLiteDatabase db)
	{
		executeSQLFromXML(R.string.DeleteGameDatabase, db);
	}
	
	@Override
	protected void postUpgradeReset(SQLiteDatabase db, int oldVersion)
	{
		//Time to restore user data
		insertTable(db, Database.SCORE_TABLE, mScores);
		updateTable(db, Database.ITEM_TABLE, mItems);
		DebugLog.e(PixelEngineSettings.TAG,"Restoring Database");
		if(oldVersion == 1) updateSetting("numberOfGamesPlayed", "1");
	}
	
	

	@Override
	protected void preUpgradeReset(SQLiteDatabase db, int oldVersion)
	{
		//Save user data before reset
		mScores = getAllRowsFromTablesAsContentValues(db, SCORE_TABLE, " uniqueKey, size, difficulty, score, scoreHash");
		mItems = getAllRowsFromTablesAsContentValues(db, ITEM_TABLE, " uniqueKey, value, valueHash");
		DebugLog.e(PixelEngineSettings.TAG,"Saving Database");
		//Data from old versions is checked against the old hash and re-hashed with the current ones
		if(oldVersion <= 2)
		{		
			//Hash score table
			for(int i = 0; i < mScores.length; i++)
			{
				ContentValues row = mScores[i];
				String score = row.getAsString("score");
				String scoreHash = row.getAsString("scoreHash");	
		        String originalHash = md5Hash(score + OLDSCORE);
		        // A null hash is accepted here, so a row with no scoreHash keeps its score.
		        if(scoreHash == null || scoreHash.equals(originalHash))
		        {			
					//User has passed the original integrity check.  Allow them to keep scores but verify with new hash
					score = row.getAsString("score");
				}
				else
				{
					score = "0";
				}
				scoreHash = md5Hash(score + SCORE);	
				row.put("score", score);
				row.remove("scoreHash");
				row.put("scoreHash", scoreHash);
			}
			//Hash item table
			for(int i = 0; i < mItems.length; i++)
			{
				ContentValues row = mItems[i];
				String key = row.getAsString("uniqueKey");
				String value = row.getAsString("value");	
				String valueHash = row.getAsString("valueHash");	
				// currentHash holds the per-key salt, not a hash.
				String currentHash = getHash(key);
				
				String originalHash = md5Hash(value + OLDSCORE);
				if(valueHash == null || valueHash.equals(originalHash))
		        {			
					//User has passed the original integrity check.  Allow them to keep items but verify with new hash
					value = row.getAsString("value");
				}
				else
				{
					value = "0";
				}

				valueHash = md5Hash(value + currentHash);	
				row.put("value", value);
				row.remove("valueHash");
				row.put("valueHash", valueHash);
			}
		}
	}
	
	public int getHighScore()
	{
		int ret = 0;
		// In SQLite, a bare column next to MAX() comes from the row that holds the maximum, so
		// scoreHash belongs to the top score. A null hash passes, and a mismatch returns 0 rather
		// than falling back to the next score.
		String query = "SELECT MAX(score), scoreHash FROM " + SCORE_TABLE;
		Cursor cursor = executeSQL(query);
		if (cursor.moveToFirst())
		{
			ret = cursor.getInt(0);
			String scoreHash = cursor.getString(1);
			
			//make sure scoreHash matches score
	        String originalHash = md5Hash(ret +SCORE);
	        if(scoreHash != null &&  !scoreHash.equals(originalHash))
	        {
	        	ret = 0;
	        }
		}
		if (!cursor.isClosed())
		{
			cursor.close();
		}
		return ret;
	}
	public ArrayList<Integer> getScores()
	{
		ArrayList<Integer> scores = new ArrayList<Integer>();
		// Returns every stored score, highest first; an empty table gives an empty list.
		String query = "SELECT score, scoreHash FROM " + SCORE_TABLE + " ORDER BY score DESC";
		Cursor cursor = executeSQL(query);
		if (cursor.moveToFirst())
		{
			do
			{
				int ret = cursor.getInt(0);
				scores.add(ret);
			}
			while (cursor.moveToNext());
		}
		if (!cursor.isClosed())
		{
			cursor.close();
		}
		return scores;
	}
	
	/**
	 * Builds on the verified count, so a tampered value restarts from 0 before adding, and a
	 * negative value subtracts. Example: 5 dots plus 3 stores 8, hashed as MD5 of "8" followed by
	 * the DOT salt.
	 */
	public int addInventory(String uniqueKey, int value)
	{
		int current = getInventory(uniqueKey);
		int newValue = current + value;
		ContentValues values = new ContentValues();
		values.put("uniqueKey", uniqueKey);
		values.put("value", newValue);
		values.put("valueHash", md5Hash(newValue + getHash(uniqueKey)));
		updateTable(ITEM_TABLE, values);
		return newValue;
	}
	
	/**
	 * Spends value only when the verified count covers it; for example, with 4 owned and 5
	 * requested it returns false and nothing changes.
	 */
	public boolean useDots(String uniqueKey, int value)
	{
		boolean result = false;
		int current = getInventory(uniqueKey);
		
		if(value <= current)
		{
			addInventory(uniqueKey, -value);
			result = true;
		}
		return result;
	}
	
	public int getInventory(String uniqueKey)
	{
		String value = null;
		String valueHash = null;
		String query = "SELECT * FROM " + ITEM_TABLE + " WHERE uniqueKey = ?";
		// Columns are read by position, 2 as value and 3 as valueHash, so this depends on the
		// column order set by the table-creation SQL.
		Cursor cursor = DBR.rawQuery(query, new String[] { uniqueKey });
		if (cursor.moveToFirst())
		{
			value = cursor.getString(2);
			valueHash = cursor.getString(3);
		}
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		// Unlike the upgrade path, a missing row or a null hash gives 0 here, and so does a hash
		// mismatch.
		if (value != null && valueHash != null)
		{
			String hash = getHash(uniqueKey);
			String originalHash = md5Hash(value + hash);
			if (!valueHash.equals(originalHash))
			{
				value = "0";
			}
		}
		else
		{
			value = "0";
		}
		

		return Integer.valueOf(value);
	}
	
	/**
	 * Maps an item key to its salt; only dots, timeStop, expander and shrinker have a dedicated
	 * one.
	 */
	private String getHash(String uniqueKey)
	{
		String hash = "";
		if(uniqueKey.equals("dots"))
		{
			hash = DOT;
		}
		else if(uniqueKey.equals("timeStop"))
		{
			hash = TIME;
		}
		else if(uniqueKey.equals("expander"))
		{
			hash = EXPAND;
		}
		else if(uniqueKey.equals("shrinker"))
		{
			hash = SHRINK;
		}
		return hash;
	}
	
	/**
	 * Same check as the single-key getInventory, but over every row, setting the value to "0" in
	 * the returned maps when the hash does not match.
	 */
	public HashMap<String, String>[] getInventory()
	{
		HashMap<String, String>[] result = getAllRowsFromTablesAsHashMap(ITEM_TABLE);
		for(HashMap<String, String> row : result)
		{
			String value = row.get("value");
			String originalHash = md5Hash(value + getHash(row.get("uniqueKey")));
			if(!row.get("valueHash").equals(originalHash))
	        {
				row.put("value", "0");
			}
		}
		return result;
	}
	
	/**
	 * Returns true only when the new score beats the best score stored before this insert.
	 */
	public boolean saveScore(int score)
	{
		boolean result = false;
		String query = "SELECT MAX(score) FROM " + SCORE_TABLE;
		Cursor cursor = DBR.rawQuery(query , null);
		int highScore = 0;

		if (cursor.moveToFirst())
		{
			highScore = cursor.getInt(0);
		}
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
		
		String scoreHash = score + SCORE;
		scoreHash = md5Hash(scoreHash);
		ContentValues values = new ContentValues();

		values.put("score", score);
		values.put("scoreHash", scoreHash);
		
		values.put("size", 6);
		values.put("difficulty", 5);
		// The delete that follows removes at most one lowest-scoring row per call, and only while
		// the table holds more than 7 rows.
		insertIntoTable(SCORE_TABLE, values);		
		
		//Keep only the best scores: drop the lowest once there are more than 7
		DBW.execSQL("DELETE FROM " + SCORE_TABLE + " WHERE rowid = (SELECT rowid FROM " + SCORE_TABLE + " ORDER BY score LIMIT 1) AND (SELECT count(*) FROM " + SCORE_TABLE + ") > 7");
		
		if(score > highScore)
		{
			result = true;
		}
		
		return result;
	}



	private static String md5Hash(String input)
	{
		String md5 = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] data = input.getBytes();
			digest.update(data, 0, data.length);
			BigInteger hash = new BigInteger(1, digest.digest());
			// %1$032X prints the digest as 32 uppercase hex digits, restoring the leading zeros
			// that BigInteger drops.
			md5 = String.format("%1$032X", hash);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * Integer.valueOf throws NumberFormatException if the setting is missing or not numeric.
	 */
	public int getTotalNumGamesPlayed()
	{
		String numGamesPlayedS = getStringDataFromTable("GameSetting", "value", "uniqueKey", "numberOfGamesPlayed");
		return Integer.valueOf(numGamesPlayedS);
	}
	
	public void incrementNumGamesPlayed()
	{
		String numGamesPlayedS = getStringDataFromTable("GameSetting", "value", "uniqueKey", "numberOfGamesPlayed");
		int numGamesPlayed = Integer.valueOf(numGamesPlayedS);
		updateSetting("numberOfGamesPlayed", numGamesPlayed + 1 + "");
	}
	
	/**
	 * Also records the games played at this prompt and a timestamp in whole minutes since the
	 * epoch (currentTimeMillis divided by 60000).
	 */
	public void incrementNumRateAsked()
	{
		String numRateAskedS = getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked");
		int numRateAsked = Integer.valueOf(numRateAskedS);
		updateSetting("numRateAsked", numRateAsked + 1 + "");
		updateSetting("levelsWonOnRate", getTotalNumGamesPlayed() + "");
		updateSetting("rateTimeStamp", System.currentTimeMillis()/60000 + "");
	}
}
