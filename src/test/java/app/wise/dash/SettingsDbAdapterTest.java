/*
 * Checks the settings adapter against Robolectric's application context. Rows are keyed by widget
 * id and setting name, an update touches only the named widget, and a delete reports whether a row
 * went. It also checks that the configuration activity's static loaders read the same rows.
 */
package app.wise.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDbAdapterTest {

	@Test
	public void storesOneValuePerWidgetAndSetting() {
		Context context = RuntimeEnvironment.getApplication();
		SettingsDbAdapter db = new SettingsDbAdapter(context).open();
		// createSetting returns a positive row id and takes setting, value, widget id in that
		// order, while fetchSetting and deleteSetting take the widget id first.
		assertTrue(db.createSetting("skin", "ferrari", "7") > 0);
		db.createSetting("skin", "lambo", "8");
		assertEquals("ferrari", db.fetchSetting("7", "skin"));
		assertTrue(db.updateSetting("skin", "porsche", "7"));
		assertEquals("porsche", db.fetchSetting("7", "skin"));
		assertEquals("lambo", db.fetchSetting("8", "skin"));
		Cursor all = db.fetchAllSettings();
		assertEquals(2, all.getCount());
		all.close();
		assertTrue(db.deleteSetting("7", "skin"));
		// The row is already gone, so false shows the result counts rows actually removed.
		assertFalse(db.deleteSetting("7", "skin"));
		// A missing row makes fetchSetting throw rather than return null.
		try {
			db.fetchSetting("7", "skin");
			fail("fetchSetting returned a value with no row stored");
		} catch (RuntimeException expected) {
		}
		db.close();
		// After close, the loaders still see widget 7's stored skin, and they fall back to charge
		// and C because no data or value row was ever stored for it.
		assertEquals("porsche", DashConfigurationActivity.loadSkinPref(context, 7));
		assertEquals("charge", DashConfigurationActivity.loadDataPref(context, 7));
		assertEquals("C", DashConfigurationActivity.loadValuePref(context, 7));
	}
}
