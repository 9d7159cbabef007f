/*
 * Drives the real widget providers and configuration activities through Robolectric's widget host.
 * A typical test sends a sticky battery reading and places widgets. It then writes preferences
 * through the configuration activity's static savers and sends the reading again, so that the
 * widgets redraw. Finally it reads text, visibility and the dash drawable's source resource from
 * the host's views. Stored preferences show up only after that second broadcast; only the
 * configuration screen's save redraws the widget on its own.
 */
package app.wise.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widgets as the home screen places them, with the battery's readings as Android sends them,
 * and their configuration screens as the host opens them for a widget.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Appended to temperatures just before the unit letter.
	 */
	static final String DEGREE = "\u00B0";

	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

	/** Sends a sticky ACTION_BATTERY_CHANGED: level in %, tenths of a degree Celsius, millivolts. */
	void battery(int level, int temperature, int voltage) {
		Intent reading = new Intent(Intent.ACTION_BATTERY_CHANGED);
		reading.putExtra("level", level).putExtra("temperature", temperature).putExtra("voltage", voltage);
		app.sendStickyBroadcast(reading);
		// Idling delivers the broadcast to every registered receiver before the test reads any
		// view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int place(Class<? extends AppWidgetProvider> provider, int layout) {
		// The host builds fresh views on every update instead of reapplying onto the old ones, so
		// each check sees only what the latest update set.
		host.setAlwaysRecreateViewsDuringUpdate(true);
		int widget = host.createWidget(provider, layout);
		shadowOf(Looper.getMainLooper()).idle();
		return widget;
	}

	void store(int widget, String skin, String data, String value) {
		DashConfigurationActivity.saveSkinPref(app, widget, skin);
		DashConfigurationActivity.saveDataPref(app, widget, data);
		DashConfigurationActivity.saveValuePref(app, widget, value);
	}

	View view(int widget, int id) {
		return host.getViewFor(widget).findViewById(id);
	}

	String text(int widget, int id) {
		return ((TextView) view(widget, id)).getText().toString();
	}

	int dash(int widget) {
		// The dash is identified by the resource id its drawable came from, not by comparing
		// bitmaps.
		return shadowOf(((ImageView) view(widget, R.id.dash)).getDrawable()).getCreatedFromResId();
	}

	void showsReadingAndOpensConfiguration(Class<? extends AppWidgetProvider> provider, int layout, Class<?> screen) {
		// A level of 57 appears as 57% over the charge dash, which is what a widget shows with
		// nothing stored.
		battery(57, 315, 4123);
		int widget = place(provider, layout);
		assertEquals("57%", text(widget, R.id.text));
		assertEquals(R.drawable.charge, dash(widget));
		// Clicking the widget's root view must start the provider's own configuration screen, with
		// this widget's id as EXTRA_APPWIDGET_ID.
		host.getViewFor(widget).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(widget, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void bigWidgetShowsReadingAndOpensItsConfiguration() {
		showsReadingAndOpensConfiguration(DashWidgetProvider.class, R.layout.widget_layout_default, DashConfigurationActivity.class);
	}

	@Test
	public void smallWidgetShowsReadingAndOpensItsConfiguration() {
		showsReadingAndOpensConfiguration(SmallDashWidgetProvider.class, R.layout.widget_layout_small, SmallDashConfigurationActivity.class);
	}

	@Test
	public void batteryReadingRedrawsAllWidgetsWithOneReceiverEach() {
		battery(57, 315, 4123);
		int big = place(DashWidgetProvider.class, R.layout.widget_layout_default);
		int small = place(SmallDashWidgetProvider.class, R.layout.widget_layout_small);
		// onUpdate for each newly placed widget names only that one
		place(DashWidgetProvider.class, R.layout.widget_layout_default);
		place(SmallDashWidgetProvider.class, R.layout.widget_layout_small);
		// There are four widgets but only two receivers, so each provider keeps one battery
		// receiver in all, not one per widget or per update.
		assertEquals(2, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
		// The first two widgets were never named in a later onUpdate, so their redraw shows the
		// receiver updates every placed widget.
		battery(80, 315, 4123);
		assertEquals("80%", text(big, R.id.text));
		assertEquals("80%", text(small, R.id.text));
	}

	@Test
	public void bigWidgetSkinAndDataPickDashAndText() {
		battery(57, 315, 4123);
		int widget = place(DashWidgetProvider.class, R.layout.widget_layout_default);
		store(widget, "porsche", "temperature", "F");
		battery(57, 315, 4123);
		// 315 tenths is 31.5 °C, and 31.5 × 9/5 + 32 = 88.7, which is shown to one decimal with
		// the unit letter.
		assertEquals("88.7" + DEGREE + "F", text(widget, R.id.text));
		// Porsche takes the unsuffixed drawables, while ferrari and lambo add their name, as the
		// next checks show.
		assertEquals(R.drawable.temperature_f, dash(widget));
		store(widget, "ferrari", "voltage", "C");
		battery(57, 315, 4123);
		// 4123 millivolts appear as 4.12 volts, with two decimals, and the unit letter plays no
		// part for voltage.
		assertEquals("4.12", text(widget, R.id.text));
		assertEquals(R.drawable.voltage_ferrari, dash(widget));
		store(widget, "lambo", "temperature", "C");
		battery(57, 315, 4123);
		assertEquals("31.5" + DEGREE + "C", text(widget, R.id.text));
		assertEquals(R.drawable.temperature_lambo, dash(widget));
	}

	@Test
	public void smallWidgetShowsOnlyTheViewsOfItsSkin() {
		battery(57, 315, 4123);
		int widget = place(SmallDashWidgetProvider.class, R.layout.widget_layout_small);
		store(widget, "ferrari", "voltage", "C");
		battery(57, 315, 4123);
		// The small layout has separate text and icon views for each skin, and only the chosen
		// skin's views stay visible.
		assertEquals("4.12", text(widget, R.id.text_ferrari));
		assertEquals(R.drawable.voltage_ferrari, dash(widget));
		assertEquals(View.INVISIBLE, view(widget, R.id.text).getVisibility());
		assertEquals(View.INVISIBLE, view(widget, R.id.charge).getVisibility());
		assertEquals(View.VISIBLE, view(widget, R.id.charge_ferrari).getVisibility());
		store(widget, "porsche", "temperature", "C");
		battery(57, 315, 4123);
		assertEquals("31.5" + DEGREE + "C", text(widget, R.id.text));
		// With Celsius the dash has no unit suffix, whereas Fahrenheit adds _f.
		assertEquals(R.drawable.temperature, dash(widget));
		assertEquals(View.VISIBLE, view(widget, R.id.text).getVisibility());
		assertEquals(View.INVISIBLE, view(widget, R.id.text_ferrari).getVisibility());
		assertEquals(View.INVISIBLE, view(widget, R.id.charge_lambo).getVisibility());
	}

	Activity open(Class<? extends Activity> screen, int widget) {
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		// setup takes the activity through creation to a visible state, with the configure intent
		// the host would send.
		return Robolectric.buildActivity(screen, configure).setup().get();
	}

	boolean checked(Activity screen, int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	boolean unitsEnabled(Activity screen) {
		// Celsius and Fahrenheit must always share one enabled state, so a mismatch fails here.
		boolean celsius = screen.findViewById(R.id.celsius).isEnabled();
		assertEquals(celsius, screen.findViewById(R.id.fahrenheit).isEnabled());
		return celsius;
	}

	void assertResult(Activity screen, int code, int widget) {
		ShadowActivity shadow = shadowOf(screen);
		// The screen must be finishing and must return the given code, with this widget's id
		// echoed back in the result intent.
		assertTrue(screen.isFinishing());
		assertEquals(code, shadow.getResultCode());
		assertEquals(widget, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	void configure(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> screen, int lamboText) {
		battery(57, 315, 4123);
		int widget = place(provider, layout);
		// a new process: the host opens the screen before any onUpdate has run in it
		DashWidgetProvider.widget_manager = null;
		SmallDashWidgetProvider.widget_manager = null;

		Activity first = open(screen, widget);
		// With nothing stored, the screen preselects porsche, charge and celsius, and the unit
		// buttons stay disabled because only temperature uses them.
		assertTrue(checked(first, R.id.porsche) && checked(first, R.id.charge) && checked(first, R.id.celsius));
		assertFalse(unitsEnabled(first));
		first.findViewById(R.id.temperature).performClick();
		assertTrue(unitsEnabled(first));
		first.findViewById(R.id.fahrenheit).performClick();
		first.findViewById(R.id.lambo).performClick();
		first.findViewById(R.id.save_button).performClick();
		assertResult(first, Activity.RESULT_OK, widget);
		// No battery broadcast follows the save, so this 88.7 °F can only come from the save
		// itself redrawing the widget.
		assertEquals("88.7" + DEGREE + "F", text(widget, lamboText));
		assertEquals(R.drawable.temperature_f_lambo, dash(widget));

		Activity again = open(screen, widget);
		assertTrue(checked(again, R.id.lambo) && checked(again, R.id.temperature) && checked(again, R.id.fahrenheit));
		assertTrue(unitsEnabled(again));
		again.findViewById(R.id.voltage).performClick();
		assertFalse(unitsEnabled(again));
		// Back cancels the screen, and the voltage choice made on it is not stored.
		again.onBackPressed();
		assertResult(again, Activity.RESULT_CANCELED, widget);
		assertEquals("temperature", DashConfigurationActivity.loadDataPref(again, widget));
	}

	@Test
	public void bigConfigurationPreselectsSavesAndCancels() {
		configure(DashWidgetProvider.class, R.layout.widget_layout_default, DashConfigurationActivity.class, R.id.text);
	}

	@Test
	public void smallConfigurationPreselectsSavesAndCancels() {
		// The small layout keeps a text view per skin, so lambo's reading lands in text_lambo,
		// while the big layout uses text for every skin.
		configure(SmallDashWidgetProvider.class, R.layout.widget_layout_small, SmallDashConfigurationActivity.class, R.id.text_lambo);
	}
}
