/*
 * Configuration screen for a newly placed widget. If the other package is installed, the user
 * picks one of four themes in a spinner. Saving stores the spinner position under "theme" plus the
 * widget id in the "themes" preferences, restarts Widget1Updater for all placed widgets, and
 * returns the id to the host. Otherwise a download prompt is shown. title, subs and arr_images are
 * parallel arrays indexed by that position, and the updater reads the stored int back to pick a
 * theme.
 */
package com.talvoto.mysolat.extrawidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Widget1Config extends SherlockActivity {
	
	/**
	 * This keeps INVALID_APPWIDGET_ID, which is 0, when the launch intent has no extras. A missing
	 * id key also reads as 0, so either case saves under "theme0".
	 */
	private int WidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Created in draw and used later by the save button's listener.
	 */
	SharedPreferences.Editor editor;
	Spinner spinner;
	
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	
  
    	Boolean mysolatInstalled = false;
    	  PackageInfo appInfo = null;
    	  PackageManager mPm;
    	  mPm = getPackageManager();
    	  try {
    	    appInfo = mPm.getPackageInfo("com.phonegap.uprayer", 0);
    	    } catch (PackageManager.NameNotFoundException e1) {
    	    appInfo = null;
    	    e1.printStackTrace();
    	  }
    			  	  
    	  if(appInfo != null){
    			  mysolatInstalled = true;
    	  } else {
    	    	 mysolatInstalled = false;
    	    }
    	  
    	  if(mysolatInstalled){
    	      setContentView(R.layout.activity_widget1);
    	      draw();
    	  } else {
    	      setContentView(R.layout.activity_mysolat);
    	      drawNoMySolat();
    	  }
    	  
    	  AdView adView = (AdView)this.findViewById(R.id.adView);
    	  AdRequest adRequest = new AdRequest();
    	  adView.loadAd(adRequest);
    	  
    }
    
    private void drawNoMySolat() {
		Button downloadButton = (Button) findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                Intent i = new Intent(Intent.ACTION_VIEW);
	                i.setData(Uri.parse("market://details?id=com.phonegap.uprayer"));
	                startActivity(i);
				}          
		});
    }
    /**
     * These three arrays must keep the same length and order. Position 2, for example, pairs
     * "Transparent Black" with its subtitle and the third image.
     */
    String[] title = {
    		"Default",
    		"Transparent White",
    		"Transparent Black",
    		"Holo Dark"
    };
    
    String[] subs = {
    		"Official design",
    		"White text without background",
    		"Black text without background",
    		"White text on holo gray"
    };
    
    
    int[] arr_images = {
    		R.drawable.ic_1_default,
    		R.drawable.ic_1_transparentw,
    		R.drawable.ic_1_twansparentb,
    		R.drawable.ic_1_holo
    };
    

    private void draw() {
  		Intent intent = getIntent();
  		Bundle extras = intent.getExtras();
  		if( extras != null )
  			WidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID); 

  	    spinner = (Spinner) findViewById(R.id.spinner);
  	    spinner.setAdapter(new MyAdapter(this, R.layout.row, title));
  	    
  	    SharedPreferences preferences = getSharedPreferences("themes", MODE_PRIVATE);
  	    editor = preferences.edit();
  	    
  		Button saveButton = (Button) findViewById(R.id.saveButton);
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
          
	  	  	        // commit writes synchronously, so the new theme is stored before the updater
	  	  	        // service started below reads it.
	  	  	        editor.putInt("theme" + WidgetId , spinner.getSelectedItemPosition());
	  	  	        editor.commit();
	  	  	        
	  	  	        Intent resultValue = new Intent();
	  	  	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetId);
	  	  	
	  	  	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
	  	  	        ComponentName thisWidget = new ComponentName(getApplicationContext(), Widget1Provider.class);
	  	  	        // The ids of all placed widgets are passed, so every widget is redrawn, not
	  	  	        // just the one being configured.
	  	  	        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	  	  	
	  	  	        Intent intent = new Intent(getApplicationContext(), Widget1Updater.class);
	  	  	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
	  	  	        startService(intent);
	  	  	        
	  	  	        // A configuration activity must return RESULT_OK with the widget id for the
	  	  	        // host to keep the new widget.
	  	  	        setResult(RESULT_OK, resultValue);
	  	  	
	  	  	        finish();	
				}          
		    } );
  	    

    }
    
    /**
     * Both the closed spinner and its drop-down list use the same row layout, filling title,
     * subtitle and image from the arrays at the given position. A new row is inflated on every
     * call, and convertView is not reused.
     */
    public class MyAdapter extends ArrayAdapter<String>{

    	public MyAdapter(Context context, int textViewResourceId,   String[] objects) {
    		super(context, textViewResourceId, objects);
    	}

    	@Override
    	public View getDropDownView(int position, View convertView, ViewGroup parent) {
    		return getCustomView(position, convertView, parent);
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		return getCustomView(position, convertView, parent);
    	}

    	public View getCustomView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater=getLayoutInflater();
    		// With attachToRoot false, the row gets layout params from the parent but is returned
    		// unattached, as an adapter must do.
    		View row=inflater.inflate(R.layout.row, parent, false);
    		TextView label=(TextView)row.findViewById(R.id.company);
    		label.setText(title[position]);
    		TextView sub=(TextView)row.findViewById(R.id.sub);
    		sub.setText(subs[position]);
    		        

            ImageView icon=(ImageView)row.findViewById(R.id.image);

            icon.setImageResource(arr_images[position]);

    		return row;
    	}
    }


}
