/*
 * Shows the main screen, choosing its layout by whether the com.phonegap.uprayer package is
 * installed, then loads a banner ad into whichever layout was chosen. When the package is missing,
 * the download button opens its store listing.
 */
package com.talvoto.mysolat.extrawidget;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.millennialmedia.android.MMSDK;

public class MainActivity  extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Boolean mysolatInstalled = false;
    	  PackageInfo appInfo = null;
    	  PackageManager mPm;
    	  mPm = getPackageManager();
    	  // getPackageInfo throws NameNotFoundException for a package that is not installed; the
    	  // catch turns that into null, which the check below reads as not installed.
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

    	MMSDK.initialize(this);
    	
    	  // setContentView runs again here, so the views shown afterwards, the ad's among them,
    	  // belong to the layout chosen in this branch.
    	  if(mysolatInstalled){
    	      setContentView(R.layout.activity_main);
    	      draw();
    	  } else {
    	      setContentView(R.layout.activity_mysolat);
    	      drawNoMySolat();
    	  }

    	  // Both layouts must contain an adView, since the lookup runs after either branch.
    	  AdView adView = (AdView)this.findViewById(R.id.adView);
    	  AdRequest adRequest = new AdRequest();

    	  adView.loadAd(adRequest);
	}

    private void drawNoMySolat() {
    		Button downloadButton = (Button) findViewById(R.id.downloadButton);
    		downloadButton.setOnClickListener(new View.OnClickListener() {
 				public void onClick(View v) {
 	                Intent i = new Intent(Intent.ACTION_VIEW);
 	                // The market scheme asks the store app to open this package's details page.
 	                i.setData(Uri.parse("market://details?id=com.phonegap.uprayer"));
 	                startActivity(i);
 				}          
    		});
    }


    private void draw() {

    }
	
}
