/*
 * Redraws every placed Widget1Provider widget when a broadcast arrives, by restarting the
 * Widget1Updater service with the current widget ids.
 */
package com.talvoto.mysolat.extrawidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateReceiver extends BroadcastReceiver {
		
   @Override
   public void onReceive(Context context, Intent intent) {
	      
	   Log.e("UpdateReceiver", "Received");
	   
	   ComponentName thisWidget = new ComponentName(context, Widget1Provider.class);
       AppWidgetManager manager = AppWidgetManager.getInstance(context);
       int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
       Intent widgetRefresh = new Intent(context, Widget1Updater.class);
       // The updater is stopped whether or not any widget remains placed; it is started again only
       // with a non-empty id list.
       context.stopService(widgetRefresh);
       // Only refresh when at least one widget is placed
       if(appWidgetIds.length > 0){
	       widgetRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
	       context.startService(widgetRefresh);
	       Log.e("UpdateReceiver", "Updating all Widget 1");
       }
   }
}
