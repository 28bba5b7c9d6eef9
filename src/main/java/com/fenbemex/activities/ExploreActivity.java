package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.AppContext;
import libs.AppLog;
import libs.StringUtils2;
import libs.Toaster;
import libs.ViewUtils;

/**
 * The "Explore" target: sends its own intent on to BrowseActivity with the "explore" flag,
 * which opens the shared or viewed item (an archive, a folder) for browsing, and finishes in
 * every case.
 */
public class ExploreActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(AppContext.context, BrowseActivity.class.getName());
            intent.putExtra("extra_explore", true);
            AppLog.debugTagged("EXPLORE", "INTENT > " + intent);
            CopyActivity.handleIntent(this, intent);
            ViewUtils.startActivitySafely(AppContext.context, intent, savedInstanceState);
        } catch (Throwable th) {
            try {
                String trace = StringUtils2.stackTraceToString(th);
                AppLog.errorTagged("EXPLORE", trace);
                Toaster.showMessage(trace);
            } finally {
                finish();
            }
            return;
        }
        finish();
    }
}
