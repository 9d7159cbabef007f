/*
 * Draws a battery gauge widget: a needle bitmap rotated by an angle derived from a battery
 * reading, placed over a dial image and a text label, in one of three skins chosen per widget.
 * onUpdate registers a single battery-changed receiver on the application context and stores the
 * ids of all placed widgets in static state; each battery broadcast updates the static level,
 * temperature and voltage and then redraws every stored widget. updateView reads the widget's
 * three settings, picks the layout, needle and dial resources, and pushes the RemoteViews.
 * Readings are shared statics, so every widget shows the last broadcast received in this process,
 * which is zero before the first one arrives.
 */
package app.wise.dash;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.BatteryManager;
import android.widget.RemoteViews;
import android.widget.Toast;

public class DashWidgetProvider extends AppWidgetProvider {
	static
	int canvas_color = 0x7700ff00;
	static
	int show_additional = 0;
	static
	Bitmap bitmap;
	static int level = 0;
	static double temperature = 0;
	static double voltage = 0;
	static String output;
	static
	String data = "charge";
	static
	String value = "C";
	static
	String skin = "porsche";
	/**
	 * Needle angle in degrees when the reading is zero; updateView sets it for each skin.
	 */
	static
	int level_start = -29;
	/**
	 * Degrees the needle sweeps across the full range of a reading.
	 */
	static
	double level_scale = 233;
	/**
	 * Degrees per unit of reading, which is level_scale divided by the full-scale value of the
	 * selected data.
	 */
	static
	double level_percent_scale = 0;
	static
	double level_degree = 0;
	static
	AppWidgetManager widget_manager;
	/**
	 * Written by onUpdate and read by the receiver; it holds every widget of this provider, not
	 * only the ids passed in.
	 */
	static
	int[] widget_ids;
	/**
	 * Set only when temperature is drawn in Fahrenheit, so any other path leaves the previous
	 * value in place.
	 */
	static
	double farenheit = 0;
	
	public static String
	  ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	public int left_x;
	public int left_y;
	public int right_x;
	public int right_y;
	/**
	 * Receives battery broadcasts and redraws every widget of this provider that the last onUpdate
	 * listed. One receiver serves all provider instances.
	 */
	private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		// Truncates toward zero rather than rounding; for example, (1.239, 2) gives 1.23, and the
		// integer inputs passed below come back unchanged.
		public double roundToDecimals(double d, int c) {
			int temp=(int)((Math.pow(10,c)*d));
			return temp/Math.pow(10,c);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int voltage_value = 0;
			int temperature_value = 0;
			
			// Each missing extra becomes 0; level is shown directly as a percentage.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			voltage_value = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			temperature_value = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// the battery reports tenths of a degree and millivolts
			temperature = roundToDecimals(temperature_value,2) / 10;
			voltage = roundToDecimals(voltage_value,0) / 1000;
			final int N = widget_ids.length;
			for (int i=0; i<N; i++) {
				int appWidgetId = widget_ids[i];
				updateView(context,appWidgetId);
			}

		}
	};
	/**
	 * Builds the whole view from the static readings and this widget's settings; it is called from
	 * the receiver, from onUpdate and from the configuration activity.
	 */
	static void updateView(Context context, int widget_id){
		data = DashConfigurationActivity.loadDataPref(context, widget_id);
		value = DashConfigurationActivity.loadValuePref(context, widget_id);
		skin = DashConfigurationActivity.loadSkinPref(context, widget_id);
		RemoteViews views = new RemoteViews(
		          context.getApplicationContext().getPackageName(),
		          R.layout.widget_layout_default);
		if(skin.equals("ferrari")) {
			views = new RemoteViews(
		          context.getApplicationContext().getPackageName(),
		          R.layout.widget_layout_ferrari);
		}
		if(skin.equals("lambo")) {
			views = new RemoteViews(
		          context.getApplicationContext().getPackageName(),
		          R.layout.widget_layout_lambo);
		}
		
		Intent config_intent = new Intent(context.getApplicationContext(), DashConfigurationActivity.class);
		config_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
		config_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the widget id as the request code keeps one distinct PendingIntent per widget, and
		// FLAG_UPDATE_CURRENT refreshes its extras, so each tap opens the settings for the widget
		// that was tapped.
		PendingIntent conf_penIntent = PendingIntent.getActivity(context, widget_id, config_intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		views.setOnClickPendingIntent(R.id.relativeLayout, conf_penIntent);
		
		if(skin.equals("ferrari")) {
			level_start = -90;
			level_scale = 261;
		} else {
			level_start = -29;
			level_scale = 233;
		}
		// Tested after the if/else, so the third skin overrides the values set there.
		if(skin.equals("lambo")) {
			level_start = -90;
			level_scale = 270;
		}
		
		// Charge is the default. For example, the default skin at 50% gives 233/100 = 2.33 degrees
		// per percent, so 116.5 degrees; temperature then rescales to a 50 °C or 150 °F full
		// range, and voltage to a 5 V full range (4.123 V gives about 192.1 degrees).
		level_percent_scale = level_scale/100;
		level_degree = level * level_percent_scale;
		if(data.equals("temperature")) {
			if(value.equals("C")) {
				level_percent_scale = level_scale/(50);
				level_degree = temperature * level_percent_scale;
			} else {
				// For example, 31.5 °C gives 88.7 °F, which at 233/150 degrees per unit is about
				// 137.8 degrees.
				farenheit = 1.8 * temperature + 32;
				level_percent_scale = level_scale/(150);
				level_degree = farenheit * level_percent_scale;
			}
		}
		if(data.equals("voltage")) {
			level_percent_scale = level_scale/(5);
			level_degree = voltage * level_percent_scale;
		}

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.hand);
		if(skin.equals("ferrari")) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.hand_ferrari);
		}
		if(skin.equals("lambo")) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.hand_lambo);
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix mtx = new Matrix();
		// The angle is the skin's start offset plus the reading's sweep; in the 50% example that
		// is -29 + 116.5 = 87.5 degrees.
		mtx.postRotate(level_start + Float.parseFloat(Double.toString(level_degree)));
		Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
		views.setImageViewBitmap(R.id.charge, rotatedBMP);
		// The charge label and dial are set first, the data blocks overwrite them next, and the
		// skin blocks run last, so for the non-default skins their resources and text win.
		views.setTextViewText(R.id.text, Integer.toString(level) + "%");
		views.setImageViewResource(R.id.dash, R.drawable.charge);
		
		if(data.equals("temperature")) {
			if(value.equals("C")) {
				views.setImageViewResource(R.id.dash, R.drawable.temperature);
				views.setTextViewText(R.id.text, Double.toString(temperature) + "\u00B0C");
			} else {
				views.setImageViewResource(R.id.dash, R.drawable.temperature_f);
				views.setTextViewText(R.id.text, Double.toString(farenheit) + "\u00B0F");
			}
			
		}
		if(data.equals("voltage")) {
			views.setImageViewResource(R.id.dash, R.drawable.voltage);
			// String.format uses the default locale, so 4.123 prints as "4.12", or with a comma in
			// locales that use one.
			output = String.format("%.2f", voltage);
			views.setTextViewText(R.id.text, output +"V");
		}
		
		if(skin.equals("ferrari")) {
			views.setTextViewText(R.id.text, Integer.toString(level));
			views.setImageViewResource(R.id.dash, R.drawable.charge_ferrari);
			
			if(data.equals("temperature")) {
				if(value.equals("C")) {
					views.setImageViewResource(R.id.dash, R.drawable.temperature_ferrari);
					views.setTextViewText(R.id.text, Double.toString(temperature));
				} else {
					views.setImageViewResource(R.id.dash, R.drawable.temperature_f_ferrari);
					views.setTextViewText(R.id.text, Double.toString(farenheit));
				}
				
			}
			if(data.equals("voltage")) {
				views.setImageViewResource(R.id.dash, R.drawable.voltage_ferrari);
				output = String.format("%.2f", voltage);
				views.setTextViewText(R.id.text, output);
			}
		}
		
		if(skin.equals("lambo")) {
			views.setTextViewText(R.id.text, Integer.toString(level) + "%");
			views.setImageViewResource(R.id.dash, R.drawable.charge_lambo);
			
			if(data.equals("temperature")) {
				if(value.equals("C")) {
					views.setImageViewResource(R.id.dash, R.drawable.temperature_lambo);
					views.setTextViewText(R.id.text, Double.toString(temperature) + "\u00B0C");
				} else {
					
					views.setImageViewResource(R.id.dash, R.drawable.temperature_f_lambo);
					views.setTextViewText(R.id.text, Double.toString(farenheit) + "\u00B0F");
				}
				
			}
			if(data.equals("voltage")) {
				views.setImageViewResource(R.id.dash, R.drawable.voltage_lambo);
				output = String.format("%.2f", voltage);
				views.setTextViewText(R.id.text, output +"V");
			}
		}
		try {
			// Any exception here leaves the widget as it was.
			AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(widget_id, views);
		} catch (Exception e ){};
		
	}
	
	/**
	 * Unregistering first keeps at most one registration of the static receiver on the application
	 * context; because the battery broadcast is sticky, registering it also delivers the current
	 * battery state to the receiver.
	 */
	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			context.getApplicationContext().unregisterReceiver(mBatInfoReceiver);
		} catch (IllegalArgumentException e) {} // not registered yet in this process
		try {
			context.getApplicationContext().registerReceiver(mBatInfoReceiver,
		    	new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e){
			Toast toast = Toast.makeText(context, e.getMessage(), 30000);
			toast.show();
		}
		
		scale = 2.73;
		// appWidgetIds may name only a newly placed widget, so the receiver gets them all.
		widget_ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DashWidgetProvider.class));
		widget_manager = appWidgetManager;
		
		
		// Redraws with whatever readings the statics hold now, which are zero until the first
		// battery broadcast in this process.
		final int N = widget_ids.length;
		for (int i=0; i<N; i++) {
			int appWidgetId = widget_ids[i];
			updateView(context,appWidgetId);
		}
			
		
	}
	
	static double scale;
}
