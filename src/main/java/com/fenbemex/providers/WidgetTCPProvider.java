/*
 * Redraws each home-screen widget instance the system asks to update, passing the current TCP
 * server state to TCPServerService.updateWidget, and logs rather than throws on any failure.
 */
package com.fenbemex.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.fenbemex.services.TCPServerService;

import libs.AppLog;

public class WidgetTCPProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			for (int widgetId : appWidgetIds) {
				TCPServerService.updateWidget(context, appWidgetManager, widgetId, TCPServerService.isServerRunning());
			}
		} catch (Throwable th) {
			AppLog.error("WidgetProvider", "onUpdate error!");
		}
	}
}
