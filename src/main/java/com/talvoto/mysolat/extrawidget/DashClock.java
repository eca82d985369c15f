/*
 * Supplies a DashClock extension's data by asking another app's service for its default
 * prayer-time data and publishing the reply. onUpdateData fills pipeIntent with a Messenger that
 * wraps handler, plus an action request, and starts that service. The reply arrives as a Message
 * on handler, which stops the service, formats the next time chosen by nextWaktu, and publishes
 * status, title and body. The three text fields hold the last published text between calls and
 * start out as the "no default" error text.
 */
package com.talvoto.mysolat.extrawidget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import java.text.DateFormat;

public class DashClock extends DashClockExtension {

    private String status = "No Default";
    private String expandTitle = "Error!";
    private String expandBody = "No default is set. Click me to setup now.";

    /**
     * One instance is reused for every request, and handler stops the service through this same
     * field.
     */
    Intent pipeIntent = new Intent("com.phonegap.uprayer.RemotePipe");

    @Override
    protected void onUpdateData(int reason) {

        Messenger messenger = new Messenger(handler);
        pipeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pipeIntent.setAction(Intent.ACTION_VIEW);
        pipeIntent.setPackage("com.phonegap.uprayer");
        pipeIntent.putExtra("MESSENGER", messenger);
        pipeIntent.putExtra("action", "getdefaultdata");
        pipeIntent.putExtra("actionId", 1);
        // The data URI carries the current millisecond count cast to int, which keeps only its low
        // 32 bits and can be negative, so successive requests carry different data.
        pipeIntent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));

	    startService(pipeIntent);
    }
	 
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	stopService(pipeIntent);
	
	        Bundle data = msg.getData();
	        Boolean success = data.getBoolean("success");
	        Log.i("handler", "" + data.getString("mukimName"));
	        
	        DateFormat shortDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	        
	    	String temp = "";
	    	// Values 0 to 6 pick one of seven time keys. Bundle.getInt returns 0 for a missing
	    	// key, so a reply without nextWaktu shows Imsak, and any value outside 0 to 6 shows
	    	// Isyak. With nextWaktu 3, the zohorLong millis are formatted as a short local time
	    	// and "-Zohor" is appended.
	    	switch (data.getInt("nextWaktu")) {
	            case 0:       	
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("imsakLong")).getTime()) + "-Imsak";
	                break;
	            case 1:
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("subuhLong")).getTime()) + "-Subuh";
	            	break;
	            case 2:
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("syurukLong")).getTime()) + "-Syuruk";
	            	break;
	            case 3:
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("zohorLong")).getTime()) + "-Zohor";
	            	break;
	            case 4:
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("asarLong")).getTime()) + "-Asar";
	            	break;
	            case 5:
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("maghribLong")).getTime()) + "-Maghrib";
	            	break;       
	            case 6:
	            	temp = shortDateFormat.format(new java.util.Date(data.getLong("isyakLong")).getTime()) + "-Isyak";
	            	break; 
	            default:
                	temp = shortDateFormat.format(new java.util.Date(data.getLong("isyakLong")).getTime()) + "-Isyak";
	    	}
        	// getBoolean also gives false when the key is absent; the else branch puts back the
        	// default texts so an earlier success does not linger.
        	if (success) {
        		status = temp;
        		expandTitle = temp;
        		expandBody = "Bagi " + data.getString("mukimName") + " dan kawasan-kawasan yang sewaktu dengannya";
        	} else {
        		status = "No Default";
        		expandTitle = "Error!";
        		expandBody = "No default is set. Click me to setup now.";
        	}

		    // Clicking the expanded item launches the other app's launcher entry.
		    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.phonegap.uprayer");

        	publishUpdate(new ExtensionData()
		     .visible(true)
		     .icon(R.drawable.ic_app_white)
		     .status(status)
		     .expandedTitle(expandTitle)
		     .expandedBody(expandBody)
		     .clickIntent(LaunchIntent));
	    }
	};
}
