/*
 * Keeps FTP home-screen widgets in step with Asn1Tag.isFtpRunning(). Both callbacks pass the
 * widget ID and that state to Asn1Tag.updateFtpWidget, which draws the widget.
 */
package com.fenbemex.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import libs.Asn1Tag;
import libs.FeatureFlags;

public class WidgetFTPProvider extends AppWidgetProvider {
    public static final int DEFAULT_OPTIONS = 0;

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int appWidgetId, Bundle bundle) {
        Asn1Tag.updateFtpWidget(context, manager, appWidgetId, Asn1Tag.isFtpRunning());
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // Checked once for the whole batch, so every widget ID in this call shows the same state.
        boolean server_running = Asn1Tag.isFtpRunning();
        for (int appWidgetId : appWidgetIds) {
            if (FeatureFlags.supportsWidgetOptions()) {
                manager.getAppWidgetOptions(appWidgetId);
            }
            Asn1Tag.updateFtpWidget(context, manager, appWidgetId, server_running);
        }
    }
}
