/*
 * Forwards its launching intent to BrowseActivity with "extra_extract_to" set, first passing it to
 * CopyActivity.handleIntent, then finishes itself on either path. On any failure the stack trace
 * is logged and shown as a message.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import com.fenbemex.activities.BaseActivity;
import libs.Toaster;
import libs.AppContext;
import libs.ViewUtils;
import libs.StringUtils2;
import libs.AppLog;

public class ExtractActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            intent.getAction();
            intent.addFlags(67108864);
            intent.addFlags(268435456);
            // The incoming intent is retargeted rather than copied, so its data and extras travel
            // to BrowseActivity.
            intent.setClassName(AppContext.context, BrowseActivity.class.getName());
            intent.putExtra("extra_extract_to", true);
            AppLog.debugTagged("EXTRACT_TO", "INTENT > " + intent);
            CopyActivity.handleIntent(this, intent);
            ViewUtils.startActivitySafely(AppContext.context, intent, savedInstanceState);
        } catch (Throwable th) {
            try {
                String trace = StringUtils2.stackTraceToString(th);
                AppLog.errorTagged("EXTRACT_TO", trace);
                Toaster.showMessage(trace);
            } finally {
                // Finishing in finally closes the screen even if showing the error fails.
                finish();
            }
            return;
        }
        finish();
    }
}
