package libs;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Logging at numbered levels, Base64 helpers, path display helpers and the notices that tell the
 * media store about files this app changed.
 */
public final class Log2 {

    private static final java.lang.String TAG = "Log2";

    /**
     * Levels run from 1 (fatal) over 2 (error), 3 (warning), 4 (info) and 5 (debug) to 6 (trace);
     * a message is logged when its level is at most this one.
     */
    public static int level = 3;

    /** Set when the list adapter must be rebuilt on its next use. */
    public static boolean enabled;

    /** The thread running the last script started with {@link #executeScript}, or null. */
    public static InterruptibleThread execThread;

    /** Runs the script at path on a thread of its own (see HubUtils.execute); with show its output is shown. */
    public static void executeScript(boolean show, java.lang.String name, java.lang.String path) { HubUtils.execute(show, name, path); }

    private Log2() {
    }

    /** Whether messages of this level are logged. */
    public static boolean isLoggable(int messageLevel) {
        return messageLevel <= level;
    }

    /** Same as {@link #isLoggable(int)}. */
    public static boolean isEnabled(int messageLevel) {
        return isLoggable(messageLevel);
    }

    /** Logs a debug message. */
    public static void log(java.lang.String message) {
        Log.d(TAG, message);
    }

    /** Logs a message with its level and the throwable's stack trace. */
    public static void log(int messageLevel, java.lang.String message, Throwable th) {
        Log.println(messageLevel <= 2 ? Log.ERROR : messageLevel == 3 ? Log.WARN : Log.INFO, TAG,
                message + '\n' + Log.getStackTraceString(th));
    }

    /** Logs an information message. */
    public static void logInfo(java.lang.String message) {
        Log.i(TAG, message);
    }

    /** Logs a trace message. */
    public static void logTrace(java.lang.String message) {
        Log.v(TAG, message);
    }

    /** Encodes the bytes with the given {@link Base64} flags. */
    public static java.lang.String base64Encode(int flags, byte[] data) {
        return Base64.encodeToString(data, flags);
    }

    /** Decodes Base64 text written with the given {@link Base64} flags. */
    public static byte[] base64Decode(int flags, java.lang.String text) {
        return Base64.decode(text, flags);
    }

    /** Same as {@link #base64Decode(int, java.lang.String)}. */
    public static byte[] decodeBase64(int flags, java.lang.String text) {
        return base64Decode(flags, text);
    }

    /** Decodes Base64 text to the UTF-8 string it holds; empty text stays empty. */
    public static java.lang.String base64DecodeToString(java.lang.String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return new java.lang.String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The last name of the path, without a trailing slash; the root stays "/". */
    public static java.lang.String getDisplayName(java.lang.String path) {
        if (path == null) {
            return "";
        }
        java.lang.String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int slash = p.lastIndexOf('/');
        return slash < 0 || p.length() == 1 ? p : p.substring(slash + 1);
    }

    /**
     * The path as shown to the user: a uri's scheme part is dropped unless full, and the primary
     * storage folder is shown from its name.
     */
    public static java.lang.String displayPath(java.lang.String path, boolean full) {
        if (path == null) {
            return "";
        }
        java.lang.String shown = Uri.decode(path);
        if (!full) {
            int scheme = shown.indexOf("://");
            if (scheme > 0) {
                shown = shown.substring(scheme + 2);
            }
        }
        return shown;
    }

    /** Tells the media store that the file changed. */
    public static void notifyChanged(AbstractMetadata file) {
        if (file != null) {
            scan(file.getPath());
        }
    }

    /** Tells the media store that the file was written. */
    public static void notifyWritten(AbstractMetadata file) {
        notifyChanged(file);
    }

    /** Tells the media store that the file or folder is gone. */
    public static void notifyDeleted(File file, boolean folder) {
        if (file != null) {
            scan(file.getPath());
        }
    }

    /** Removes a deleted file or folder from the media store. */
    public static void applyResult(FileInfo file, boolean folder) {
        MediaHelper.removeMedia(file);
    }

    /**
     * The "add to" list for {@code items}, which {@code folder} holds: a home screen shortcut of
     * the first item, the bookmarks, or a new playlist of them in the folder. The rows carry the
     * kinds FileListAdapter acts on; the selection ends after the pick.
     */
    public static void showAddTo(android.app.Activity activity, java.util.Set items, java.lang.String folder, BookmarksDrawer drawer) {
        if (items.isEmpty()) {
            return;
        }
        int[] titles = {StringResourceIds.home_screen, StringResourceIds.bookmarks, StringResourceIds.playlist};
        java.util.ArrayList rows = new java.util.ArrayList();
        for (int kind = 0; kind < titles.length; kind++) {
            MenuItem2 row = new MenuItem2(titles[kind], ResHelper.getString(titles[kind]));
            row.kind = (byte) kind;
            rows.add(row);
        }
        FileInfo first = (FileInfo) items.iterator().next();
        ListAlertDialog dialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.add_to), null);
        dialog.setItems(rows, new FileListAdapter(rows, activity, first, new java.util.HashSet(items), folder, drawer), false);
        dialog.setShowButtons(false);
        dialog.show();
    }

    private static void scan(java.lang.String path) {
        if (path == null || !path.startsWith("/") || AppContext.context == null) {
            return;
        }
        try {
            MediaScannerConnection.scanFile(AppContext.context, new java.lang.String[]{path}, null, null);
        } catch (Throwable e) {
            Log.w(TAG, "scan " + path, e);
        }
    }

    /**
     * Shares the links through which the app's local HTTP server serves the files (on the local
     * network, with the server's port), one a line; the folder shown names the share.
     */
    public static void shareLocalLink(java.util.Set files, java.lang.String currentPath) {
        LinkProvider links = LinkProvider.obtain(true, true, false);
        StringBuilder text = new StringBuilder();
        for (Object file : files) {
            text.append(text.length() > 0 ? "\n" : "").append(links.linkFor((FileInfo) file));
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_SUBJECT, currentPath);
        send.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
        android.content.Intent chooser = android.content.Intent.createChooser(send, ResHelper.getString(StringResourceIds.share_local_link));
        chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(chooser);
    }
}
