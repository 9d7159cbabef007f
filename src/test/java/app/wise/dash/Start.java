/*
 * Runs the app's two widget providers in Robolectric's widget host and prints the text and dash
 * image each one draws, so the output can be checked without a device. start sends one battery
 * reading, and then show places a widget of each provider in turn and reads its views. Both
 * providers see the same reading because it is sticky.
 */
package app.wise.dash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: Robolectric does the host's part. The battery sends its sticky reading (system
 * properties level in %, temperature in tenths of a degree Celsius, voltage in millivolts), the
 * home screen places one widget of each provider, and what each widget shows is printed. The plain
 * test run leaves this class out; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

	@Test
	public void start() {
		Intent reading = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Integer.getInteger reads the JVM system property of that name, so for example -Dlevel=20
		// replaces 57; a missing or non-numeric property gives the default.
		reading.putExtra("level", Integer.getInteger("level", 57));
		reading.putExtra("temperature", Integer.getInteger("temperature", 315));
		reading.putExtra("voltage", Integer.getInteger("voltage", 4123));
		// A sticky broadcast stays available, so a receiver registered later, during a widget
		// update, is handed this reading at once.
		app.sendStickyBroadcast(reading);
		show("big widget", DashWidgetProvider.class, R.layout.widget_layout_default);
		show("small widget", SmallDashWidgetProvider.class, R.layout.widget_layout_small);
	}

	void show(String name, Class<? extends AppWidgetProvider> provider, int layout) {
		int widget = host.createWidget(provider, layout);
		// Idling the main looper lets the queued onUpdate and any broadcast delivery finish before
		// the view is read.
		shadowOf(Looper.getMainLooper()).idle();
		View view = host.getViewFor(widget);
		TextView text = view.findViewById(R.id.text);
		ImageView dash = view.findViewById(R.id.dash);
		// The drawable is traced back to the resource id it was created from, and then to that
		// resource's entry name, such as charge when no settings are stored.
		String image = app.getResources().getResourceEntryName(shadowOf(dash.getDrawable()).getCreatedFromResId());
		System.out.println(name + " " + widget + ": " + text.getText() + " over " + image);
	}
}
