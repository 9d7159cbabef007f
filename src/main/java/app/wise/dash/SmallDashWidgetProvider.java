/*
 * Draws battery gauge widgets whose needle angle and text follow the battery charge, temperature
 * or voltage. A static receiver for battery-changed broadcasts stores the readings in static
 * fields and redraws every widget id recorded by onUpdate. updateView loads that widget's
 * settings, rotates a needle bitmap by an angle derived from the reading, picks the dial image,
 * text and visible views for the skin, and pushes the RemoteViews; tapping the widget opens its
 * configuration. onUpdate re-registers the receiver, records all of the provider's widget ids and
 * redraws each one.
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
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

public class SmallDashWidgetProvider extends AppWidgetProvider 
{	
	static int canvas_color	= 0x7700FF00;
	static int					show_additional				= 0;
	/**
	 * Battery readings written by the receiver and read by updateView; they are shared by every
	 * widget of this provider.
	 */
	static int					level						= 0;	
	static double				temperature					= 0.0;
	static double				voltage						= 0.0;
	static String				data						= "charge";
	static String				value						= "C";
	static String				skin						= "porsche";
	/**
	 * Needle start angle and sweep in degrees, overwritten for the current skin on every
	 * updateView call before they are used.
	 */
	static int					level_start					= -29;
	static double				level_scale					= 233;
	static double				level_percent_scale			= 0.0;
	static double				level_degree				= 0;
	static double				farenheit					= 0;
	
	static double						scale					;
	/**
	 * Assigned in onUpdate; the receiver loops over it, so it must be set before the receiver's
	 * first callback.
	 */
	static int[]						widget_ids				;
	static AppWidgetManager				widget_manager			;
    static Bitmap bitmap;
    
    public int left_x;
    public int left_y;
    public int right_x;
    public int right_y;
    static String output;
    
    public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	// One receiver serves all provider instances, so onUpdate can drop the earlier registration.
	private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
	{
        // Truncates toward zero through an int cast. For example, 4.126 with c=2 gives 412, then
        // 4.12.
        public double roundToDecimals(double d, int c) 
        {
            int temp=(int)((d*Math.pow(10,c)));
            return temp/Math.pow(10,c);
        }
        @Override
        public void onReceive(Context context, Intent intent) 
        {
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL		, 0);	
			int raw_voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE	, 0);	
			int raw_temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);				
			// Battery temperature arrives in tenths of a degree Celsius and voltage in millivolts.
			// Integer input passes through roundToDecimals unchanged, so raw 315 gives 31.5 and
			// raw 4123 gives 4.123.
			temperature = roundToDecimals(raw_temperature, 2)/10;
			voltage = roundToDecimals(raw_voltage, 0)/1000;
			// Every recorded widget is redrawn with the new readings, and each one reloads its own
			// settings.
			final int N = widget_ids.length;
			
			for (int i=0; i<N; i++) 
	        {
	            int widget_id = widget_ids[i];
	            updateView(context, widget_id);
	        }
        }
    };
    
    /**
     * Static so that both the receiver and the configuration screen can redraw one widget by id;
     * it also rewrites the shared static skin and needle fields on each call.
     */
    static void updateView(Context context, int widget_id)
    {
		data		= SmallDashConfigurationActivity.loadDataPref(		context, widget_id);
	    value		= SmallDashConfigurationActivity.loadValuePref(		context, widget_id);
	    skin		= SmallDashConfigurationActivity.loadSkinPref(		context, widget_id);
	    RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_layout_small);
	    Intent config_intent = new Intent(context.getApplicationContext(), SmallDashConfigurationActivity.class);
	    config_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
	    config_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Using the widget id as the request code keeps one PendingIntent per widget, so each tap
	    // opens configuration for that widget; FLAG_UPDATE_CURRENT refreshes the extra.
	    PendingIntent conf_penIntent = PendingIntent.getActivity(context, widget_id, config_intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    views.setOnClickPendingIntent( R.id.relativeLayout, conf_penIntent);
				    	        	
	    // The default skin uses start -29 and sweep 233, and the second skin uses -90 and 261; the
	    // third skin then overrides these with -90 and 270.
	    if (skin.equals("ferrari"))	level_start = -90;
		else 						level_start = -29;
		if (skin.equals("ferrari"))	level_scale = 261;
		else 						level_scale = 233;
		if (skin.equals("lambo"))	level_start = -90;
		if (skin.equals("lambo"))	level_scale = 270;
		// For charge, the sweep covers 0 to 100 percent. For example, level 50 on the default skin
		// gives 2.33 * 50 = 116.5 degrees.
		level_percent_scale = level_scale / 100;
		level_degree = level * level_percent_scale;
		if (data.equals("temperature"))
		{
			if (value.equals("C")) 
			{
				// In Celsius the sweep spans 0 to 50 degrees, so 31.5 gives 233 / 50 * 31.5 =
				// 146.79.
				level_percent_scale = level_scale / 50;
				level_degree = temperature * level_percent_scale;
			}
			else	    	        		
			{
				// In Fahrenheit the sweep spans 0 to 150. For example, 31.5 C becomes 88.7 F, and
				// 88.7 * 233 / 150 is about 137.78 degrees.
				farenheit = temperature * 1.8 + 32;
				level_percent_scale = level_scale / 150;
				level_degree = farenheit * level_percent_scale;
			}
		}
		if(data.equals("voltage"))
		{
			// The sweep spans 0 to 5 volts, so 4.123 V gives 46.6 * 4.123, about 192.13 degrees.
			level_percent_scale = level_scale / 5;
			level_degree = voltage * level_percent_scale;
		}
		
	    Bitmap bmp;
		
		// For the third skin, the needle chosen here is replaced on the next line.
		if(skin.equals("ferrari"))	bmp	= BitmapFactory.decodeResource(context.getResources(), R.drawable.hand_ferrari);
		else	bmp	= BitmapFactory.decodeResource(context.getResources(), R.drawable.hand);
		if(skin.equals("lambo"))	bmp	= BitmapFactory.decodeResource(context.getResources(), R.drawable.hand_lambo);
	
		int w = bmp.getWidth();
	    int h = bmp.getHeight();
	    
	    Matrix mtx = new Matrix();
	    // The angle is the start plus the degree, e.g. -29 + 116.5 = 87.5; the double reaches
	    // float by way of its string form.
	    mtx.postRotate(level_start + Float.parseFloat(Double.toString(level_degree)));

	    Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
	    // Every skin except the second, the third included, writes the needle into charge; the
	    // third skin's block below hides that view.
	    if(skin.equals("ferrari")) {views.setImageViewBitmap(R.id.charge_ferrari, rotatedBMP);}else{views.setImageViewBitmap(R.id.charge, rotatedBMP);}
	    if(skin.equals("lambo")) views.setImageViewBitmap(R.id.charge_lambo, rotatedBMP);	    
	    
	    //dash
	    
	    if(skin.equals("ferrari"))
	    {
	    	// The second skin shows bare numbers with no unit suffix; the charge dial set here is
	    	// replaced below for temperature or voltage.
	    	views.setImageViewResource(R.id.dash, R.drawable.charge_ferrari);
	    	
	    	views.setTextViewText(R.id.text_ferrari, Integer.toString(level));
	    	views.setViewVisibility(R.id.charge, View.INVISIBLE);
			views.setViewVisibility(R.id.text, View.INVISIBLE);
			views.setViewVisibility(R.id.charge_lambo, View.INVISIBLE);
			views.setViewVisibility(R.id.text_lambo, View.INVISIBLE);
		    views.setViewVisibility(R.id.charge_ferrari, View.VISIBLE);
			views.setViewVisibility(R.id.text_ferrari, View.VISIBLE);    	
	    	
			if (data.equals("temperature")) 
			{			
				if (value.equals("C")) 
				{
					views.setImageViewResource(R.id.dash, R.drawable.temperature_ferrari);
			    	views.setTextViewText(R.id.text_ferrari, Double.toString(temperature));
				}
			    else 
			    {
			    	views.setImageViewResource(R.id.dash, R.drawable.temperature_f_ferrari);
				    views.setTextViewText(R.id.text_ferrari, Double.toString(farenheit));
			    }
			}
			if(data.equals("voltage"))
			{
				
				views.setImageViewResource(R.id.dash, R.drawable.voltage_ferrari);
				// Voltage is shown with two decimals in the default locale, e.g. 4.123 as 4.12.
				output = String.format("%.2f", voltage);
				views.setTextViewText(R.id.text_ferrari, output);
			}
	    	
	    }
	    else
	    {
	    	// The third skin also takes this branch, and its block below overrides what is set
	    	// here.
	    	views.setImageViewResource(R.id.dash, R.drawable.charge);
	    	views.setTextViewText(R.id.text, Integer.toString(level) + "%");
	    	views.setViewVisibility(R.id.charge_ferrari, View.INVISIBLE);
			views.setViewVisibility(R.id.text_ferrari, View.INVISIBLE);
			views.setViewVisibility(R.id.charge_lambo, View.INVISIBLE);
			views.setViewVisibility(R.id.text_lambo, View.INVISIBLE);
		    views.setViewVisibility(R.id.charge, View.VISIBLE);
			views.setViewVisibility(R.id.text, View.VISIBLE);    	
	    	
			if (data.equals("temperature")) 
			{			
				if (value.equals("C")) 
				{
					views.setImageViewResource(R.id.dash, R.drawable.temperature);
			    	views.setTextViewText(R.id.text, Double.toString(temperature) + "°C");
				}
			    else 
			    {
			    	views.setImageViewResource(R.id.dash, R.drawable.temperature_f);
				    views.setTextViewText(R.id.text, Double.toString(farenheit) + "°F");
			    }
			}
			if(data.equals("voltage"))
			{
				
				views.setImageViewResource(R.id.dash, R.drawable.voltage);
				output = String.format("%.2f", voltage);
				views.setTextViewText(R.id.text, output + "V");
			}
	    }
	    
	    // This block must follow the else branch, which also ran for this skin and made the
	    // default views visible; it swaps the dial and visibility to the third skin's views.
	    if(skin.equals("lambo"))
	    {
	    	views.setImageViewResource(R.id.dash, R.drawable.charge_lambo);
			views.setTextViewText(R.id.text_lambo, Integer.toString(level) + "%");
		    views.setViewVisibility(R.id.charge, View.INVISIBLE);
			views.setViewVisibility(R.id.text, View.INVISIBLE);	    	
			views.setViewVisibility(R.id.charge_ferrari, View.INVISIBLE);
			views.setViewVisibility(R.id.text_ferrari, View.INVISIBLE);
			views.setViewVisibility(R.id.charge_lambo, View.VISIBLE);
			views.setViewVisibility(R.id.text_lambo, View.VISIBLE);
	    	
			if (data.equals("temperature")) 
			{			
				if (value.equals("C")) 
				{
					views.setImageViewResource(R.id.dash, R.drawable.temperature_lambo);
			    	views.setTextViewText(R.id.text_lambo, Double.toString(temperature) + "°C");
				}
			    else 
			    {
			    	views.setImageViewResource(R.id.dash, R.drawable.temperature_f_lambo);
				    views.setTextViewText(R.id.text_lambo, Double.toString(farenheit) + "°F");
			    }
			}
			if(data.equals("voltage"))
			{
				views.setImageViewResource(R.id.dash, R.drawable.voltage_lambo);
				output = String.format("%.2f", voltage);
				views.setTextViewText(R.id.text_lambo, output + "V");
			}
	    }
	    	    	    		
	    // Any exception from this call is shown as a toast.
	    try {AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(widget_id, views);}
	    catch (Exception e){Toast toast = Toast.makeText(context, e.getMessage(), 30000); toast.show();}
    }

    @Override    
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
        try	{(context.getApplicationContext()).unregisterReceiver(mBatInfoReceiver);}
        catch (IllegalArgumentException e) {}	//	Not registered yet in this process
        // Registration goes through the application context, because a manifest receiver's own
        // context may not register receivers.
        try
    	{
    		(context.getApplicationContext()).registerReceiver(mBatInfoReceiver,  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	}
    	catch (Exception e)
    	{
    		Toast toast = Toast.makeText(context, e.getMessage(), 30000);
			toast.show();	
    	}
        
		scale				= 2.73					;
		// The battery receiver redraws these IDs. appWidgetIds may name only a newly placed widget,
		// so all of this provider's widgets are listed.
		widget_ids			= appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallDashWidgetProvider.class));
		widget_manager		= appWidgetManager		;
 
	    // Redraws every recorded widget, not only those in appWidgetIds.
	    final int N = widget_ids.length;
	    for (int i=0; i<N; i++) 
        {
            int widget_id = widget_ids[i];
            updateView(context, widget_id);
        }
    }
}
