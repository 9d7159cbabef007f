package app.wise.dash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores string values per widget id and setting name in the "settings" table. Callers open, do
 * one operation and close.
 */
public class SettingsDbAdapter {

	public static final String KEY_WIDGET_ID = "widget_id";
	public static final String KEY_SETTING = "setting";
	public static final String KEY_ROWID = "_id";

	public static final String KEY_VALUE = "value";

	private Context context;

	private SQLiteDatabase db;
	private SettingsDatabaseHelper dbHelper;

	private static final String DB_TABLE = "settings";

	public SettingsDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before any other method, because db is unset until then.
	 */
	public SettingsDbAdapter open() throws SQLException {
		dbHelper = new SettingsDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Create a new setting row for the widget. Returns the new rowId, or -1
	 * to indicate failure.
	 */
	public long createSetting(String setting, String value, String widget_id) {
		ContentValues initialValues = createContentValues(setting, value, widget_id);

		return db.insert(DB_TABLE, null, initialValues);
	}

	/**
	 * Update the setting of the widget with the values passed in
	 */
	public boolean updateSetting(String setting, String value, String widget_id) {
		ContentValues updateValues = createContentValues(setting, value, widget_id);

		// widget_id is concatenated unquoted, so it must be numeric text. The setting is placed
		// inside single quotes, so it must not contain one.
		return db.update(DB_TABLE, updateValues, KEY_WIDGET_ID + "="+ widget_id + " AND " + KEY_SETTING + "='" + setting + "'", null) > 0;
	}

	/**
	 * Deletes the given setting of the widget
	 */
	public boolean deleteSetting(String widget_id, String type) {
		return db.delete(DB_TABLE, KEY_WIDGET_ID + "=" + widget_id + " AND " + KEY_SETTING + "='" + type + "'", null) > 0;
	}

	/**
	 * Return a Cursor over the list of all settings in the database
	 * 
	 * @return Cursor over all settings
	 */
	public Cursor fetchAllSettings() {

		return db.query(DB_TABLE, new String[] { KEY_ROWID, KEY_SETTING,
				KEY_VALUE, KEY_WIDGET_ID }, null, null, null, null,
				null);
	}

	/**
	 * Return the stored value of the given setting of the widget
	 */
	public String fetchSetting(String widget_id, String type) throws SQLException {
		// Only the first matching row is read. With no match, moveToFirst returns false and
		// getString throws. The load methods in DashConfigurationActivity rely on that exception
		// to apply their defaults.
		Cursor mCursor = db.query(true, DB_TABLE, new String[] { KEY_ROWID,
												KEY_SETTING, KEY_VALUE, KEY_WIDGET_ID }, KEY_WIDGET_ID + "=" + widget_id + " AND " + KEY_SETTING + "='" + type + "'", null,
								null, null, null, null);
		String value = "charge";
		if (mCursor != null) {
			try {
				mCursor.moveToFirst();
				value = mCursor.getString(mCursor
						.getColumnIndexOrThrow(KEY_VALUE));
			} finally {
				mCursor.close();
			}
		}
		 
		return value;

	}

	/**
	 * Create a ContentValues object using the setting, value and widget id provided
	 */
	private ContentValues createContentValues(String setting, String value, String widget_id) {
		ContentValues values = new ContentValues();
		values.put(KEY_SETTING, setting);
		values.put(KEY_VALUE, value);
		values.put(KEY_WIDGET_ID, widget_id);
		return values;
	}

}
