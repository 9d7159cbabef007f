/*
 * Lets the user configure one dash widget and stores its skin, data kind and unit in
 * SettingsDbAdapter, keyed by the widget id as a decimal string. The static load and save helpers
 * are shared: SmallDashWidgetProvider calls the load helpers on every redraw. onCreate reads the
 * widget id, sets a canceled result, loads the stored settings and checks the matching radio
 * buttons. The save button reads the buttons back, stores all three settings, redraws the widget
 * through SmallDashWidgetProvider.updateView and returns RESULT_OK.
 */
package app.wise.dash;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class SmallDashConfigurationActivity extends Activity implements RadioGroup.OnCheckedChangeListener 
{
	/**
	 * These defaults equal the fallbacks of the load helpers below; onCreate replaces them with
	 * stored values, and the save handler replaces them with the checked buttons.
	 */
	String data			= "charge";
	String value       	= "C";
	String skin 		= "porsche";
	private int appWidgetId;
	
	/**
	 * Calls deleteSetting with the widget id and key before createSetting, the same
	 * delete-then-create pattern the data and unit savers use.
	 */
	static void saveSkinPref(Context context, int appWidgetId, String text) 
	{
	
		SettingsDbAdapter mDbHelper = new SettingsDbAdapter(context);
		mDbHelper.open();
		mDbHelper.deleteSetting(Integer.toString(appWidgetId), "skin");
		mDbHelper.createSetting("skin", text, Integer.toString(appWidgetId));
		mDbHelper.close();		
	}
	
	static void saveDataPref(Context context, int appWidgetId, String text) 
	{
		SettingsDbAdapter mDbHelper = new SettingsDbAdapter(context);
		mDbHelper.open();
		mDbHelper.deleteSetting(Integer.toString(appWidgetId), "data");
		mDbHelper.createSetting("data", text, Integer.toString(appWidgetId));
		mDbHelper.close();		
	}
	
	static void saveValuePref(Context context, int appWidgetId, String text) 
	{
		SettingsDbAdapter mDbHelper = new SettingsDbAdapter(context);
		mDbHelper.open();
		mDbHelper.deleteSetting(Integer.toString(appWidgetId), "value");
		mDbHelper.createSetting("value", text, Integer.toString(appWidgetId));
		mDbHelper.close();		
	}
	
	/**
	 * Returns whatever fetchSetting gives for this widget id. If opening or fetching throws, the
	 * default skin string is used, and the database is closed either way.
	 */
	static String loadSkinPref(Context context, int appWidgetId) 			//	Load Skin
	{		
		String skin;
		SettingsDbAdapter mDbHelper = new SettingsDbAdapter(context);
		try	
			{
				mDbHelper.open();										//	Open Database
				skin = mDbHelper.fetchSetting(Integer.toString(appWidgetId), "skin");	//	Load Value
			}
			catch (Exception e)	{skin = "porsche";}							//	Reset Value
			finally	{mDbHelper.close();}								//	Close Database
		return skin;													//	Return Value
	}
	
	/**
	 * Same shape as loadSkinPref, falling back to "charge" when the lookup throws.
	 */
	static String loadDataPref(Context context, int appWidgetId) 			//	Load Data
	{		
		String data;
		SettingsDbAdapter mDbHelper = new SettingsDbAdapter(context);
		try	
			{
				mDbHelper.open();										//	Open Database
				data = mDbHelper.fetchSetting(Integer.toString(appWidgetId), "data");	//	Load Value
			}
			catch (Exception e)	{data = "charge";}							//	Reset Value
			finally	{mDbHelper.close();}								//	Close Database
		return data;													//	Return Value
	}
	
	/**
	 * Falls back to "C" when the lookup throws; onCreate checks Celsius only for exactly "C".
	 */
	static String loadValuePref(Context context, int appWidgetId) 			//	Load Unit
	{		
		String value;
		SettingsDbAdapter mDbHelper = new SettingsDbAdapter(context);
		try	
			{
				mDbHelper.open();										//	Open Database
				value = mDbHelper.fetchSetting(Integer.toString(appWidgetId), "value");	//	Load Value
			}
			catch (Exception e)	{value = "C";}							//	Reset Value
			finally	{mDbHelper.close();}								//	Close Database
		return value;													//	Return Value
	}
	
    @Override
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        this.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
        // The canceled result is set first, so leaving without pressing save reports cancellation
        // for this widget id to the widget host.
        setResult(RESULT_CANCELED, resultValue);
           
        setContentView(R.layout.small_configuration);
        
        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        
        // The loaded strings decide which buttons start checked, and they stay as the fallback
        // values if the matching buttons are unchecked at save time.
        data      	= loadDataPref(getApplicationContext(), appWidgetId);
        value     	= loadValuePref(getApplicationContext(), appWidgetId);
        skin      	= loadSkinPref(	getApplicationContext(), appWidgetId);
        
        RadioGroup type = (RadioGroup) findViewById(R.id.type);
        RadioButton celsius		= (RadioButton)findViewById(R.id.celsius);
    	RadioButton fahrenheit	= (RadioButton)findViewById(R.id.fahrenheit);
        type.setOnCheckedChangeListener(this);                            	
        // The check for the third skin on the next line runs after this one, so its button is the
        // last one set for that stored value; any unknown string falls to the default skin button.
        if (skin.equals("ferrari")) {(( RadioButton) findViewById(R.id.ferrari	)).setChecked(true);} else {(( RadioButton) findViewById(R.id.porsche	)).setChecked(true);} 		  
        if (skin.equals("lambo")) 	{(( RadioButton) findViewById(R.id.lambo	)).setChecked(true);} 		  
        if (data.equals("charge")) 	{(( RadioButton) findViewById(R.id.charge	)).setChecked(true);} 		  
        // Unit buttons start enabled only when the stored data kind is temperature, the same rule
        // onCheckedChanged applies to later changes.
        if (data.equals("temperature")) 	
        	{
        		(( RadioButton) findViewById(R.id.temperature	)).setChecked(true);
        		fahrenheit.setEnabled(true);
        		celsius.setEnabled(true);        			
        	}
        else
        	{           		
        		fahrenheit.setEnabled(false);
        		celsius.setEnabled(false);        			
        	}
        if (data.equals("voltage")) 	{(( RadioButton) findViewById(R.id.voltage	)).setChecked(true);} 		
        if (value.equals("C")) {celsius.setChecked(true);} else {fahrenheit.setChecked(true);}
        Button ok = (Button) findViewById(R.id.save_button);
        ok.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				RadioButton button;			
				
				// Checks run charge, then temperature, then voltage, so a later checked button
				// wins; if none is checked, data keeps its loaded value.
				button =  (RadioButton) findViewById(R.id.charge);                            	
				if (button.isChecked()) data = "charge";
					
				// Skin resets to the default unless the second skin button is checked, and the
				// third skin button below overrides both.
				button =  (RadioButton) findViewById(R.id.ferrari);                            
				if (button.isChecked()) 
					{
						skin = "ferrari";						
					}
				else
					skin = "porsche";
				
				button =  (RadioButton) findViewById(R.id.lambo);                            
				if (button.isChecked()) 
					{
						skin = "lambo";						
					}	     
				
				button =  (RadioButton) findViewById(R.id.temperature);    
				RadioButton celsius		= (RadioButton)findViewById(R.id.celsius);
				RadioButton fahrenheit 	= (RadioButton)findViewById(R.id.fahrenheit);
				if (button.isChecked()) 
					{
						data = "temperature";
						celsius.setEnabled(true);	
						fahrenheit.setEnabled(true);
					}
				else
					{
						celsius.setEnabled(false);	
						fahrenheit.setEnabled(false);	
					}
				
				button =  (RadioButton) findViewById(R.id.voltage);    
				if (button.isChecked()) 
					{
						data = "voltage";						
					}
				
				// The unit is read even when temperature is not selected, so a disabled but
				// checked unit button still decides the saved value.
				if (celsius.isChecked()) 	value = "C";
				else 			value = "F";
					
				Context context = SmallDashConfigurationActivity.this;						
				// All three settings are written before updateView, which loads them back from the
				// database, so the widget redraws with the new choice at once.
				saveDataPref(		context, appWidgetId, data);
				saveValuePref(		context, appWidgetId, value);
				saveSkinPref(	    context, appWidgetId, skin);
				SmallDashWidgetProvider.updateView(context, appWidgetId);
				
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);				
				setResult(RESULT_OK, resultValue);				    
				finish();
			}
        });
    }
    
	/**
	 * Registered only on the type group. Enables the unit buttons when the newly checked id is the
	 * temperature button and disables them for any other id.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		RadioButton celsius	= (RadioButton) findViewById(R.id.celsius);
		RadioButton fahrenheit = (RadioButton) findViewById(R.id.fahrenheit);
		switch (checkedId) 
		{
			case R.id.temperature:
				celsius.setEnabled(true);	
				fahrenheit.setEnabled(true);
				break;			
			default:
				celsius.setEnabled(false);	
				fahrenheit.setEnabled(false);
				break;
		}
	}
}
