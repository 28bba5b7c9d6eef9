/*
 * Redraws each placed WebDAV widget with the current on or off state of the server service
 * whenever the system asks for an update, and any failure is only logged.
 */
package com.fenbemex.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.fenbemex.services.WebDavServerService;

import libs.AppLog;

public class WidgetWebDavProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			for (int id : appWidgetIds)
				WebDavServerService.updateWidget(c, appWidgetManager, id, WebDavServerService.isRunning());
		} catch (Throwable e) {
			AppLog.error("WidgetProvider", "onUpdate error!");
		}

	}
}
