/*
 * Defines the SQL for the settings table and the two steps an SQLite helper runs on it: creating
 * the table, and on any version change dropping and recreating it.
 */
package app.wise.dash;

import android.database.sqlite.SQLiteDatabase;

/**
 * The "settings" table that SettingsDbAdapter reads and writes: one row per widget and setting.
 */
public class SettingsTable {

	/**
	 * No unique constraint spans setting and widget_id, so the schema itself accepts duplicate
	 * pairs.
	 */
	private static final String DATABASE_CREATE = "create table settings ("
			+ "_id integer primary key autoincrement, "
			+ "setting text not null, "
			+ "value text not null, "
			+ "widget_id integer not null);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Drops the stored rows and creates the table anew, so the widgets fall back to their defaults.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("drop table if exists settings");
		onCreate(database);
	}
}
