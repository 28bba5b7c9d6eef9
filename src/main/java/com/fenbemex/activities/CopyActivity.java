package com.fenbemex.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.util.ArrayList;

import libs.AppContext;
import libs.AppLog;
import libs.StringUtils2;
import libs.Toaster;
import libs.ViewUtils;

/**
 * The "Copy to" share target: sends its own intent on to BrowseActivity with the "copy to" flag,
 * which copies the shared files, and finishes in every case.
 */
public class CopyActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(AppContext.context, BrowseActivity.class.getName());
            intent.putExtra("extra_copy_to", true);
            AppLog.debugTagged("COPY_TO", "INTENT > " + intent);
            handleIntent(this, intent);
            ViewUtils.startActivitySafely(AppContext.context, intent, savedInstanceState);
        } catch (Throwable th) {
            try {
                String trace = StringUtils2.stackTraceToString(th);
                AppLog.errorTagged("COPY_TO", trace);
                Toaster.showMessage(trace);
            } finally {
                finish();
            }
            return;
        }
        finish();
    }

    /**
     * Makes a share intent that is handed on keep its access to the shared streams: the streams
     * become the intent's clip data, and read permission is granted with it.
     */
    public static void handleIntent(Activity activity, Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) uris.add(uri);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list != null) uris.addAll(list);
            }
        } catch (Throwable th) {
            AppLog.errorTagged("COPY_TO", String.valueOf(th));
        }
        if (intent.getData() != null) uris.add(intent.getData());
        if (!uris.isEmpty() && intent.getClipData() == null) {
            ClipData clip = ClipData.newRawUri(null, uris.get(0));
            for (int i = 1; i < uris.size(); i++) {
                clip.addItem(new ClipData.Item(uris.get(i)));
            }
            intent.setClipData(clip);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** See {@link #handleIntent(Activity, Intent)}. */
    public static void prepareIntent(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }
}
