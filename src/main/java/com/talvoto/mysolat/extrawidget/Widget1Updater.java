/*
 * Service that redraws Widget1 widgets. Each start keeps its intent, sends another app's service a
 * request carrying a Messenger, then stops itself. handler receives the reply and, for every id in
 * the kept intent, reads that widget's theme and builds RemoteViews through Widget1.getViews. It
 * then sets a click that launches the other app and pushes the views to the widget manager.
 */
package com.talvoto.mysolat.extrawidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.RemoteViews;

import com.talvoto.mysolat.extrawidget.themes.Widget1;

public class Widget1Updater extends Service {
	/**
	 * Holds the most recent start intent; handler reads the widget ids from it when the reply
	 * comes, so the latest start's id list is used.
	 */
	Intent intent;
	Intent pipeIntent = new Intent("com.phonegap.uprayer.RemotePipe");
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent i, int startId) {
		this.intent = i;
		 Messenger messenger = new Messenger(handler);
	     pipeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     pipeIntent.setAction(Intent.ACTION_VIEW);
	     pipeIntent.setPackage("com.phonegap.uprayer");
	     pipeIntent.putExtra("MESSENGER", messenger);
	     pipeIntent.putExtra("action", "getdefaultdata");
	     pipeIntent.putExtra("actionId", 1);
	     // The data URI carries the int-truncated current time, so each request's data differs
	     // from earlier ones.
	     pipeIntent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));
	     
	     startService(pipeIntent);
		
		super.onStart(i, startId);
		stopSelf();
	}

	private Handler handler = new Handler(){
	    RemoteViews views;
	    @Override
	    public void handleMessage(Message msg) {
	    	stopService(pipeIntent);
	
	        Bundle data = msg.getData();
	        Log.i("handler", "" + data.getString("mukimName"));

            AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(Widget1Updater.this.getApplicationContext());
            // Both UpdateReceiver and Widget1Config put this extra when they start the service.
            int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            
	        // Push update for this widget to the home screen
	        for (int widgetId : allWidgetIds) {
	            SharedPreferences preferences = getSharedPreferences("themes", MODE_PRIVATE);
	      	    // Without a saved key the theme is 0, the first entry ("Default") in the
	      	    // configuration list.
	      	    int theme = preferences.getInt("theme" + widgetId, 0);
		        Widget1 widgetgen = new Widget1();
		        views = widgetgen.getViews(theme, Widget1Updater.this.getApplicationContext(), data);
	    		 	PackageManager mPm = getPackageManager();
	    		 	Intent openappintent = mPm.getLaunchIntentForPackage("com.phonegap.uprayer");
	    		 	// Time-based data makes launch intents from different updates differ. Widgets
	    		 	// drawn in the same millisecond share one PendingIntent, which flags 0 keep.
	    		 	openappintent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));
	    		    openappintent.addCategory(Intent.CATEGORY_LAUNCHER);
	    		    
	    		    PendingIntent openAppPendingIntent = PendingIntent.getActivity(Widget1Updater.this.getApplicationContext(), 0, openappintent, 0);
	    		    views.setOnClickPendingIntent(R.id.WholeWidget, openAppPendingIntent);
	    		    
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	    }
	};
}
