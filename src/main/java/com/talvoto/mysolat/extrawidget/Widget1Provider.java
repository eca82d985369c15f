/*
 * Forwards every widget-host update to the Widget1Updater service as a started-service intent, so
 * fetching data and drawing happen there rather than in this broadcast callback.
 */
package com.talvoto.mysolat.extrawidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The widget itself. Each update from the widget host hands the ids to Widget1Updater, which
 * draws them.
 */
public class Widget1Provider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent widgetRefresh = new Intent(context, Widget1Updater.class);
		widgetRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(widgetRefresh);
	}
}
