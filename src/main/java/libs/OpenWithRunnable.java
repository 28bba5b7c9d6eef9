/*
 * Opens a file with a remembered activity for its MIME type when possible, and otherwise shows an
 * "open with" chooser. The constructor captures every argument that either path needs. run looks
 * up the stored activity and checks that the file's extension-derived MIME type matches the
 * requested one. It launches directly only if the platform still resolves that explicit intent;
 * every other outcome except a thrown error falls through to FileFormatUtils.showOpenWith.
 */
package libs;

import android.app.Activity;

import com.fenbemex.AppImpl;

import java.util.ArrayList;

public final class OpenWithRunnable implements Runnable {
    public final java.lang.String mimeType;
    public final java.lang.String filePath;
    public final FileInfo file;
    public final android.net.Uri uri;
    public final android.net.Uri secondUri;
    public final ArrayList extras;
    public final boolean allowMultiple;
    public final int mode;
    public final Activity activity;
    public final boolean keepOpen;
    public final boolean openInApp;
    public final boolean chooserFlag;

    public OpenWithRunnable(java.lang.String str, java.lang.String str2, FileInfo fileEntry, android.net.Uri uri, android.net.Uri uri2, ArrayList arrayList, boolean z2, int i2, Activity activity, boolean z3, boolean z4, boolean z5) {
        mimeType = str;
        filePath = str2;
        file = fileEntry;
        this.uri = uri;
        secondUri = uri2;
        extras = arrayList;
        allowMultiple = z2;
        mode = i2;
        this.activity = activity;
        keepOpen = z3;
        openInApp = z4;
        chooserFlag = z5;
    }

    @Override
    public final void run() {
        java.lang.String mimeType = OpenWithRunnable.this.mimeType;
        // The literal "all" skips the lookup entirely and passes a null key to the chooser.
        boolean isAll = "all".equals(mimeType);
        java.lang.String str;
        if (!isAll) {
            // The lookup key wraps the extension in "<-" and "->", and the same key is handed to
            // showOpenWith when no direct launch happens.
            str = "<-" + MimeTypeRegistry.getExtensionForMimeType(mimeType) + "->";
            AppImpl.appState.getClass();
            ResolvedActivity resolved = FolderCache.findPackage(filePath, file, str);
            if (resolved != null) {
                java.lang.String mimeTypeByExtension = file.getMimeTypeByExtension();
                if (mimeTypeByExtension == null) {
                    mimeTypeByExtension = "*/*";
                }
                if (mimeType.equals(mimeTypeByExtension) && !"*/*".equals(mimeTypeByExtension)) {
                    android.content.Intent intent = FileFormatUtils.buildOpenIntent(file, uri, secondUri, filePath, mimeTypeByExtension, extras, allowMultiple, mode);
                    intent.setClassName((java.lang.String) resolved.packageName, (java.lang.String) resolved.className);
                    if (resolved.excludeFromRecents) {
                        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        intent.addFlags(8388608);
                    }
                    try {
                        boolean installOk = PackageContexts.installOk;
                        // 131072 is PackageManager.MATCH_ALL
                        if (PackageContexts.queryActivities(file, uri, intent, (Codec.supportsMatchAll() ? 131072 : 0), null).size() > 0) {
                            FileFormatUtils.launch(activity, keepOpen, intent, uri, secondUri, file, openInApp, allowMultiple);
                            return;
                        }
                    } catch (Throwable e) {
                        return;
                    }
                }
            }
        } else {
            str = null;
        }
        // The chooser intent is built with the requested mimeType, not the extension-derived one.
        FileFormatUtils.showOpenWith(activity, keepOpen, FileFormatUtils.buildOpenIntent(file, uri, secondUri, filePath, mimeType, extras, allowMultiple, mode), file, str, uri, secondUri, null, StringRes.open_with, extras, filePath, chooserFlag, allowMultiple, openInApp, mode);
    }
}
