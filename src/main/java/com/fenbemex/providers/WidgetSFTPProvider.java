/*
 * Keeps the widgets of this provider in step with UsbHelper.isReady(). Both callbacks pass the
 * widget ID and that value to UsbHelper.updateWidget, which draws the widget.
 */
package com.fenbemex.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import libs.UsbHelper;
import libs.FeatureFlags;

public class WidgetSFTPProvider extends AppWidgetProvider {
    public static final int DEFAULT_OPTIONS = 0;

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int appWidgetId, Bundle bundle) {
        UsbHelper.updateWidget(context, manager, appWidgetId, UsbHelper.isReady());
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // Read once for the whole batch, so every widget ID in this call shows the same state.
        boolean server_running = UsbHelper.isReady();
        for (int appWidgetId : appWidgetIds) {
            if (FeatureFlags.supportsWidgetOptions()) {
                manager.getAppWidgetOptions(appWidgetId);
            }
            UsbHelper.updateWidget(context, manager, appWidgetId, server_running);
        }
    }
}
