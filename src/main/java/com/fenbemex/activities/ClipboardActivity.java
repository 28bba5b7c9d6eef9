package com.fenbemex.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Set;

import libs.AppLog;
import libs.BackgroundTask3;
import libs.InterruptibleThread;
import libs.StringResourceIds;
import libs.Toaster;

/**
 * Receives text, links or files shared to the app and puts them on the clipboard as text: the
 * shared URIs one per line, or the shared text. Has no screen of its own; it finishes once the
 * clipboard is set.
 */
public final class ClipboardActivity extends Activity {

    /** The items one per line, in the set's order. */
    public static String joinText(Set<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared content is read off the main thread; BackgroundTask3 hands the text back.
        new InterruptibleThread(new BackgroundTask3(this, getIntent().getAction(), getIntent())).start();
        // The task puts the text on the clipboard itself; this screen shows nothing and closes now.
        finish();
    }

    /** Puts text on the clipboard, tells the user and closes. */
    public final void onTextReady(CharSequence text) {
        try {
            if (text != null && text.length() > 0) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                Toaster.show(this, StringResourceIds.clipboard, 0, false);
            }
        } catch (Throwable e) {
            AppLog.errorTagged("CLIP", String.valueOf(e));
        }
        finish();
    }
}
