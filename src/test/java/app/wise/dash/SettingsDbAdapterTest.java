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
		assertTrue(db.createTodo("skin", "ferrari", "7") > 0);
		db.createTodo("skin", "lambo", "8");
		assertEquals("ferrari", db.fetchTodo("7", "skin"));
		assertTrue(db.updateTodo("skin", "porsche", "7"));
		assertEquals("porsche", db.fetchTodo("7", "skin"));
		assertEquals("lambo", db.fetchTodo("8", "skin"));
		Cursor all = db.fetchAllTodos();
		assertEquals(2, all.getCount());
		all.close();
		assertTrue(db.deleteTodo("7", "skin"));
		assertFalse(db.deleteTodo("7", "skin"));
		try {
			db.fetchTodo("7", "skin");
			fail("fetchTodo returned a value with no row stored");
		} catch (RuntimeException expected) {
		}
		db.close();
		assertEquals("porsche", DashConfigurationActivity.loadSkinPref(context, 7));
		assertEquals("charge", DashConfigurationActivity.loadDataPref(context, 7));
		assertEquals("C", DashConfigurationActivity.loadValuePref(context, 7));
	}
}
