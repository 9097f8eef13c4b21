/*
 * Base for the game's SQLite database. Subclasses supply table creation, deletion and filling,
 * plus hooks that save and restore rows around an upgrade. SQLiteOpenHelper calls onCreate or
 * onUpgrade while the constructor opens the database. The helpers then read through DBR and write
 * through DBW; the settings helpers work on the GameSetting table, keyed by uniqueKey.
 */
package com.wellelia.pixelengine.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The game's database. On create the game's tables are made and filled; on upgrade the game saves its rows,
 * the tables are dropped, made and filled again, and the game restores its rows.
 */
public abstract class GameDatabase extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "GameDatabase";
	protected Context mContext;
	protected SQLiteDatabase DBR;
	protected SQLiteDatabase DBW;

	public GameDatabase(Context context, int databaseVersion)
	{
		super(context, DATABASE_NAME, null, databaseVersion);
		mContext = context;
		// Opening the database here can run onCreate or onUpgrade before the constructor returns.
		// At that point a subclass's own field initializers have not run yet.
		DBW = getWritableDatabase();
		DBR = getReadableDatabase();
	}

	protected abstract void onCreateTable(SQLiteDatabase db);

	protected abstract void onDeleteTables(SQLiteDatabase db);

	protected abstract void initializeTables(SQLiteDatabase db);

	protected abstract void preUpgradeReset(SQLiteDatabase db, int oldVersion);

	protected abstract void postUpgradeReset(SQLiteDatabase db, int oldVersion);

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// the hooks may use DBR and DBW while the database is still being opened
		DBW = db;
		DBR = db;
		onCreateTable(db);
		initializeTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		DBW = db;
		DBR = db;
		// The order matters. Saved rows must be read before the drop, and postUpgradeReset runs
		// only after the tables are made and filled again.
		preUpgradeReset(db, oldVersion);
		onDeleteTables(db);
		onCreateTable(db);
		initializeTables(db);
		postUpgradeReset(db, oldVersion);
	}

	/**
	 * Runs every statement of a string resource; statements end with ';'.
	 */
	protected void executeSQLFromXML(int stringResId, SQLiteDatabase db)
	{
		// Every ';' splits the text, including one inside a string literal. Blank pieces are
		// skipped, so "A;B;" runs two statements.
		for (String statement : mContext.getString(stringResId).split(";"))
		{
			if (statement.trim().length() > 0)
			{
				db.execSQL(statement);
			}
		}
	}

	protected Cursor executeSQL(String query)
	{
		return DBR.rawQuery(query, null);
	}

	protected ContentValues[] getAllRowsFromTablesAsContentValues(SQLiteDatabase db, String tableName, String columns)
	{
		// The column list and table name go into the SQL as raw text. The cursor's row count sizes
		// the array.
		Cursor cursor = db.rawQuery("SELECT " + columns + " FROM " + tableName, null);
		ContentValues[] rows = new ContentValues[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
		{
			rows[i] = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, rows[i]);
		}
		cursor.close();
		return rows;
	}

	@SuppressWarnings("unchecked")
	protected HashMap<String, String>[] getAllRowsFromTablesAsHashMap(String tableName)
	{
		Cursor cursor = DBR.rawQuery("SELECT * FROM " + tableName, null);
		// Java cannot create a generic array directly, hence the raw array. Every value is read as
		// a string.
		HashMap<String, String>[] rows = new HashMap[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
		{
			rows[i] = new HashMap<String, String>();
			for (int column = 0; column < cursor.getColumnCount(); column++)
			{
				rows[i].put(cursor.getColumnName(column), cursor.getString(column));
			}
		}
		cursor.close();
		return rows;
	}

	/**
	 * Returns the column of the first row whose keyColumn equals keyValue, or null when there is none.
	 */
	public String getStringDataFromTable(String tableName, String column, String keyColumn, String keyValue)
	{
		String result = null;
		// keyValue is bound as a query argument, while the table and column names are concatenated
		// into the SQL.
		Cursor cursor = DBR.rawQuery("SELECT " + column + " FROM " + tableName + " WHERE " + keyColumn + " = ?", new String[] { keyValue });
		if (cursor.moveToFirst())
		{
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

	public void updateSetting(String uniqueKey, String value)
	{
		ContentValues values = new ContentValues();
		values.put("value", value);
		// If no row has this uniqueKey, nothing changes and no row is inserted.
		DBW.update("GameSetting", values, "uniqueKey = ?", new String[] { uniqueKey });
	}

	protected void insertIntoTable(String tableName, ContentValues values)
	{
		DBW.insert(tableName, null, values);
	}

	protected void insertTable(SQLiteDatabase db, String tableName, ContentValues[] rows)
	{
		for (ContentValues row : rows)
		{
			db.insert(tableName, null, row);
		}
	}

	/**
	 * Updates each row by its uniqueKey.
	 */
	protected void updateTable(SQLiteDatabase db, String tableName, ContentValues[] rows)
	{
		for (ContentValues row : rows)
		{
			// Each row must carry its uniqueKey, and all of the row's columns are written,
			// including the key.
			db.update(tableName, row, "uniqueKey = ?", new String[] { row.getAsString("uniqueKey") });
		}
	}

	protected void updateTable(String tableName, ContentValues values)
	{
		// Goes through the general overload, using the writable handle.
		updateTable(DBW, tableName, new ContentValues[] { values });
	}
}
