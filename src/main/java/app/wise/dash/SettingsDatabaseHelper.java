/*
 * Opens the "applicationdata" SQLite database at schema version 3 and hands table creation and
 * upgrades to SettingsTable; raising DATABASE_VERSION makes SQLiteOpenHelper call
 * SettingsTable.onUpgrade the next time the database is opened.
 */
package app.wise.dash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabaseHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "applicationdata";
	private static final int DATABASE_VERSION = 3;

	public SettingsDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		SettingsTable.onCreate(database);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		SettingsTable.onUpgrade(database, oldVersion, newVersion);
	}

}
