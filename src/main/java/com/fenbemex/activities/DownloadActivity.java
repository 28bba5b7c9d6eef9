package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.AppContext;
import libs.AppLog;
import libs.StringUtils2;
import libs.Toaster;
import libs.ViewUtils;

/**
 * The "Download" target: the link or file its intent carries is handed on to BrowseActivity with
 * the "copy to" flag, which asks for a folder and copies the item there (a link is read from the
 * network). It finishes in every case.
 */
public class DownloadActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(AppContext.context, BrowseActivity.class.getName());
            intent.putExtra("extra_copy_to", true);
            AppLog.debugTagged("DOWNLOAD", "INTENT > " + intent);
            CopyActivity.handleIntent(this, intent);
            ViewUtils.startActivitySafely(AppContext.context, intent, savedInstanceState);
        } catch (Throwable th) {
            String trace = StringUtils2.stackTraceToString(th);
            AppLog.errorTagged("DOWNLOAD", trace);
            Toaster.showMessage(trace);
        } finally {
            finish();
        }
    }
}
