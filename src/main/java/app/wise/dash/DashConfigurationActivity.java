/*
 * Lets the user choose, for one widget, what its gauge shows (charge, temperature or voltage), the
 * temperature unit and the skin, and keeps each choice as its own row in the settings database,
 * keyed by the widget id as a decimal string. onCreate reads the widget id from the launching
 * intent, sets a canceled result, loads the stored choices and checks the matching radio buttons.
 * The save button reads the buttons back into the fields, writes all three settings, redraws the
 * widget through DashWidgetProvider.updateView and returns OK with the same id. The unit buttons
 * are enabled only while temperature is selected, and onCheckedChanged keeps them in step.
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
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class DashConfigurationActivity extends Activity implements OnCheckedChangeListener {
    
    /**
     * Key for every read and write in this activity; it becomes INVALID_APPWIDGET_ID when the
     * launching intent lacks the extra.
     */
    private int appWidgetId;
    /**
     * These three starting values are replaced in onCreate by whatever the load helpers return.
     */
    String data = "charge";
    String value = "C";
    String skin = "porsche";
     
    /**
     * Deletes before inserting, so this path leaves at most one "skin" row per widget. fetchSetting
     * reads only the first matching row.
     */
    static void saveSkinPref(Context context, int appWidgetId, String skin){
    	SettingsDbAdapter dbHelper = new SettingsDbAdapter(context);
    	dbHelper.open();
    	dbHelper.deleteSetting(Integer.toString(appWidgetId), "skin");
    	dbHelper.createSetting("skin", skin,Integer.toString(appWidgetId));
    	dbHelper.close();
    }
    
    /**
     * Uses the same delete-then-insert sequence as saveSkinPref, so this path also leaves at most
     * one "data" row per widget.
     */
    static void saveDataPref(Context context, int appWidgetId, String data) {
    	SettingsDbAdapter dbHelper = new SettingsDbAdapter(context);
    	dbHelper.open();
    	dbHelper.deleteSetting(Integer.toString(appWidgetId), "data");
    	dbHelper.createSetting("data", data,Integer.toString(appWidgetId));
    	dbHelper.close();
    	
    }
    
    static void saveValuePref(Context context, int appWidgetId, String value) {
    	SettingsDbAdapter dbHelper = new SettingsDbAdapter(context);
    	dbHelper.open();
    	dbHelper.deleteSetting(Integer.toString(appWidgetId), "value");
    	dbHelper.createSetting("value", value,Integer.toString(appWidgetId));
    	dbHelper.close();
    }
    
    /**
     * Any exception while reading yields "porsche". This includes having no stored row yet,
     * because fetchSetting then reads from an empty cursor.
     */
    static String loadSkinPref(Context context, int appWidgetId) {
    	String result;
    	SettingsDbAdapter dbHelper = new SettingsDbAdapter(context);
    	try{
    	dbHelper.open();
    	result = dbHelper.fetchSetting(Integer.toString(appWidgetId), "skin");
    	} catch (Exception e) {
    		result = "porsche";
    	} finally {
    		dbHelper.close();
    	}
        return result;
    }
    
    /**
     * Falls back to "charge" on any exception, including the empty-cursor case for a widget that
     * has no row yet.
     */
    static String loadDataPref(Context context, int appWidgetId) {
    	String result;
    	SettingsDbAdapter dbHelper = new SettingsDbAdapter(context);
    	try{
    	dbHelper.open();
    	result = dbHelper.fetchSetting(Integer.toString(appWidgetId), "data");
    	} catch (Exception e) {
    		result = "charge";
    	} finally {
    		dbHelper.close();
    	}
        return result;
    }
    
    /**
     * Falls back to "C"; both this activity and DashWidgetProvider treat any value other than "C"
     * as Fahrenheit.
     */
    static String loadValuePref(Context context, int appWidgetId) {
    	String result;
    	SettingsDbAdapter dbHelper = new SettingsDbAdapter(context);
    	try {
    	dbHelper.open();
    	result = dbHelper.fetchSetting(Integer.toString(appWidgetId), "value");
    	} catch (Exception e) {
    		result = "C";
    	} finally {
    		dbHelper.close();
    	}
        return result;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		Intent cancelResultValue = new Intent();
		cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		// The canceled result carries the widget id, so the host knows which placement to abandon.
		setResult(RESULT_CANCELED, cancelResultValue);
	    
		setContentView(R.layout.configuration);
		
		// look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		// Each load opens and closes its own database helper, so this makes three separate
		// open/close cycles.
		this.data = loadDataPref(getApplicationContext(),appWidgetId);
		this.value = loadValuePref(getApplicationContext(),appWidgetId);
		this.skin = loadSkinPref(getApplicationContext(),appWidgetId);
		RadioGroup type_options = (RadioGroup) findViewById(R.id.type);
		RadioButton celsius_button = (RadioButton) findViewById(R.id.celsius);
		RadioButton fahrenheit_button = (RadioButton) findViewById(R.id.fahrenheit);
		// The listener is registered before the buttons are checked below, so checking a data
		// button here also runs onCheckedChanged; the explicit enable calls that follow produce
		// the same state.
		type_options.setOnCheckedChangeListener(this);
		
		// Any skin value other than the two non-default names checks the default skin button.
		if(this.skin.equals("ferrari")) {
			((RadioButton) findViewById(R.id.ferrari)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.porsche)).setChecked(true);
		}
		
		if(this.skin.equals("lambo")) {
			((RadioButton) findViewById(R.id.lambo)).setChecked(true);
		}
		
		// If the stored data value matches none of the three names, no data button is checked.
		if(this.data.equals("charge")) {
			// checked charge
			((RadioButton) findViewById(R.id.charge)).setChecked(true);
		}
		
		if(this.data.equals("temperature")) {
			// checked temperature
			((RadioButton) findViewById(R.id.temperature)).setChecked(true);
			fahrenheit_button.setEnabled(true);
			celsius_button.setEnabled(true);
			
		} else {
			fahrenheit_button.setEnabled(false);
			celsius_button.setEnabled(false);
		}
		
		if(this.data.equals("voltage")) {
			// checked voltage
			((RadioButton) findViewById(R.id.voltage)).setChecked(true);
		}
		
		// Any stored unit other than "C" checks Fahrenheit, even while the unit buttons are
		// disabled.
		if(this.value.equals("C")) {
			// checked celsius
			
			celsius_button.setChecked(true);
		} else {
			fahrenheit_button.setChecked(true);
		}
		
		Button ok_button = (Button) findViewById(R.id.save_button);
		// If they click ok, create the component.
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data changes only when one of its three buttons is checked; otherwise the value
				// loaded in onCreate is saved again.
				RadioButton charge_button = (RadioButton) findViewById(R.id.charge);
			  	if(charge_button.isChecked()){
			  		data = "charge";
			  	}
			  	
			  	RadioButton ferrari = (RadioButton) findViewById(R.id.ferrari);
			  	if(ferrari.isChecked()) {
			  		skin = "ferrari";
			  	} else {
			  		skin = "porsche";
			  	}
			  	
			  	// Checked after the other skin test, so this button wins over the result of that
			  	// if/else.
			  	RadioButton lambo = (RadioButton) findViewById(R.id.lambo);
			  	if(lambo.isChecked()) {
			  		skin = "lambo";
			  	}
			  	
			  	RadioButton temperature_button = (RadioButton) findViewById(R.id.temperature);
			  	RadioButton celsius_button = (RadioButton) findViewById(R.id.celsius);
			  	RadioButton fahrenheit_button = (RadioButton) findViewById(R.id.fahrenheit);
			  	// These enable calls change only what is shown, since the activity finishes at the
			  	// end of this handler.
			  	if(temperature_button.isChecked()){
			  		data = "temperature";
			  		celsius_button.setEnabled(true);
			  		fahrenheit_button.setEnabled(true);  		
			  	} else {
			  		celsius_button.setEnabled(false);
			  		fahrenheit_button.setEnabled(false);
			  		
			  	}
			  	
			  	RadioButton voltage_button = (RadioButton) findViewById(R.id.voltage);
			  	if(voltage_button.isChecked()){
			  		data = "voltage";		
			  	}
			  	
			  	// The unit is read and saved whatever data is selected, so the unit choice
			  	// survives switching to charge or voltage.
			  	if(celsius_button.isChecked()){
			  		value = "C";		
			  	} else {
			  		// Farenheit
			  		value = "F";
			  	}
		    	
		    	Context context = DashConfigurationActivity.this;
		    	
		    	// All three settings must be written before updateView runs, because updateView
		    	// reads them back from the database instead of taking them as arguments.
		    	DashConfigurationActivity.saveDataPref(context, appWidgetId, data);
		    	DashConfigurationActivity.saveValuePref(context,appWidgetId, value);
		    	DashConfigurationActivity.saveSkinPref(context,appWidgetId,skin);
		    	
		    	// It is the responsibility of the configuration activity to update the app widget
		    	DashWidgetProvider.updateView(context, appWidgetId);
		    	
		    	// Make sure we pass back the original appWidgetId
		    	Intent resultValue = new Intent();
		    	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		    	setResult(RESULT_OK, resultValue);
		    	// Closing with RESULT_OK and the original id lets the host keep the widget it
		    	// placed.
		    	finish();
			  	
			}
		});
	}

/**
 * The group argument is ignored; only the data-type group registers this listener, so checkedId is
 * one of its buttons.
 */
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
    RadioButton celsius_button = (RadioButton) findViewById(R.id.celsius);
    RadioButton fahrenheit_button = (RadioButton) findViewById(R.id.fahrenheit);
    
    // Only the temperature id enables the unit buttons; every other id, charge and voltage
    // included, disables them.
    switch (checkedId) {
      case R.id.temperature:
           celsius_button.setEnabled(true);
           fahrenheit_button.setEnabled(true);
           break;
      default:
           celsius_button.setEnabled(false);
           fahrenheit_button.setEnabled(false);
    }
  }
}
