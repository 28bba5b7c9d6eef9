package libs;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: the SSH layer's leveled logging (2 error, 3 warning, 4 info, 5 debug,
 * 6 trace), Base64 of bytes and text, small path and text helpers, telling the media store
 * about files that were made, changed or removed, upload bodies, and running scripts and
 * terminal apps.
 */
public class HubUtils {

    private static final String TAG = "SSH";

    /** The most detailed level written to the log; 4 (info) unless changed. */
    public static int logLevel = 4;

    /** Set when the storage or bookmark lists changed and are to be reloaded. */
    public static boolean enabled;

    /** The worker thread of the last file task started from a dialog. */
    public static Thread worker;

    /** Terminal apps a folder can be opened in, by package name. */
    public static final String[] terminalPackages = {"com.termux", "jackpal.androidterm",
            "yarolegovich.materialterminal", "com.offsec.nhterm", "com.spartacusrex.spartacuside"};

    /**
     * The path a Dropbox API v2 request names {@code file} by (the "path" of its JSON body), built
     * from {@code path} as the caller gives it ({@code encoded}: already URL-encoded, kept so): the
     * path from the account's root without a trailing slash, the root itself being "".
     */
    public static String buildPath(FileInfo file, String path, boolean encoded) {
        String p = path == null ? "" : path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() || p.startsWith("/") || p.startsWith("id:") ? p : "/" + p;
    }

    /** Whether messages of the level (2 error to 6 trace) are written. */
    public static boolean isLoggable(int level) {
        return level <= logLevel;
    }

    public static boolean isLevelEnabled(int level) { return isLoggable(level); }
    public static boolean isLogLevelEnabled(int level) { return isLoggable(level); }

    /** Writes the message, formatted with the arguments when there are any, at the level. */
    public static void logAt(int level, String format, Throwable error, Object... args) {
        if (!isLoggable(level)) {
            return;
        }
        String message = args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
        switch (level) {
            case 2:
                Log.e(TAG, message, error);
                break;
            case 3:
                Log.w(TAG, message, error);
                break;
            case 4:
                Log.i(TAG, message, error);
                break;
            case 5:
                Log.d(TAG, message, error);
                break;
            default:
                Log.v(TAG, message, error);
                break;
        }
    }

    public static void log(int level, String message, Throwable error) { logAt(level, message, error); }
    public static void logThrowable(int level, String message, Throwable error) { logAt(level, message, error); }
    public static void log(String message) { logAt(4, message, null); }
    public static void logRaw(String message) { logAt(4, message, null); }
    public static void info(String message) { logAt(4, message, null); }
    public static void logInfo(String format, Object... args) { logAt(4, format, null, args); }
    public static void logDebug(String format, Object... args) { logAt(5, format, null, args); }
    public static void debug(String message) { logAt(5, message, null); }
    public static void logTrace(String format, Object... args) { logAt(6, format, null, args); }
    public static void trace(String message) { logAt(6, message, null); }

    /** The bytes in Base64 with the android.util.Base64 flags. */
    public static String base64EncodeToString(int flags, byte[] data) {
        return Base64.encodeToString(data, flags);
    }

    /** The bytes of Base64 text, decoded with the android.util.Base64 flags. */
    public static byte[] base64Decode(int flags, String text) {
        return Base64.decode(text, flags);
    }

    /** The UTF-8 bytes of the text in Base64 on one line, URL- and file-name-safe. */
    public static String base64EncodeString(String text) {
        return base64EncodeToString(Base64.NO_WRAP | Base64.URL_SAFE, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A path or URL as the user sees it: a URL's password left out ("ftp://me@host/a"), and,
     * when decode is set, its %xx escapes decoded.
     */
    public static String toDisplayPath(String path, boolean decode) {
        if (path == null) {
            return "";
        }
        String s = path;
        int sep = s.indexOf("://");
        if (sep > 0) {
            int hostStart = sep + 3;
            int slash = s.indexOf('/', hostStart);
            int at = s.lastIndexOf('@', slash < 0 ? s.length() : slash);
            if (at > hostStart) {
                String userInfo = s.substring(hostStart, at);
                int colon = userInfo.indexOf(':');
                if (colon >= 0) {
                    s = s.substring(0, hostStart) + userInfo.substring(0, colon) + s.substring(at);
                }
            }
        }
        return decode ? UrlParams.decode(s) : s;
    }

    public static String resolveDisplayPath(String path, boolean decode) { return toDisplayPath(path, decode); }

    /** A path or URL as the user sees it, its %xx escapes decoded. */
    public static String formatPath(String path) { return toDisplayPath(path, true); }

    /** The UTF-8 text that Base64 text holds; empty text stays empty. */
    public static String base64DecodeToString(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Whether the character is white space (Java's, or a no-break space). */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || c == '\u00A0';
    }

    /** The last name of the path: "/a/b/" gives "b". */
    public static String nameOf(String path) {
        String s = path;
        while (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** The path without repeated or trailing slashes; null and "" give "/". */
    public static String normalizePath(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String s = path.replaceAll("/{2,}", "/");
        return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** Tells the media store about a new file or folder (see MediaHelper.addMedia). */
    public static void notifyCreated(FileInfo file) {
        MediaHelper.addMedia(file, true);
    }

    public static void notifyAdded(FileInfo file) { notifyCreated(file); }
    public static void onFileCreated(FileInfo file) { notifyCreated(file); }
    public static void showResult(FileInfo file) { notifyCreated(file); }

    /** Same as {@link #showHub(Activity)}: the "files" tool of the drawer. */
    public static void showFiles(com.fenbemex.activities.BrowseActivity activity) { showHub(activity); }

    /** Same as {@link Log2#showAddTo}. */
    public static void addTo(Activity activity, java.util.Set items, String folder, BookmarksDrawer drawer) { Log2.showAddTo(activity, items, folder, drawer); }

    /** Tells the media store that a file or folder it may know changed. */
    public static void notifyChanged(FileInfo file) {
        MediaHelper.addMedia(file, false);
    }

    public static void notifyChange(FileInfo file) { notifyChanged(file); }
    public static void onFileChanged(FileInfo file) { notifyChanged(file); }
    public static void notifyItem(FileInfo file) { notifyChanged(file); }
    public static void update(FileInfo file) { notifyChanged(file); }
    public static void updateFile(FileInfo file) { notifyChanged(file); }
    public static void updateDocument(FileInfo file) { notifyChanged(file); }
    public static void scan(FileInfo file) { notifyChanged(file); }
    public static void refresh(FileInfo file) { notifyChanged(file); }
    public static void handleResult(FileInfo file) { notifyChanged(file); }
    public static void openInApp(FileInfo file) { notifyChanged(file); }

    /** Tells the media store about the folder parentPath, which the file now stands in. */
    public static void updateIndex(FileInfo file, String parentPath) {
        notifyChanged(FileInfo.create(parentPath, "", file.getFileSystem(), true));
    }

    /**
     * Tells the media store that a file is gone; with folder, all that the folder held went
     * with it.
     */
    public static void notifyRemoved(FileInfo file, boolean folder) {
        MediaHelper.removeMedia(file, folder);
    }

    public static void releaseFile(FileInfo file, boolean folder) { notifyRemoved(file, folder); }
    public static void deleteFile(FileInfo file, boolean folder) { notifyRemoved(file, folder); }
    public static void logItem(FileInfo file, boolean folder) { notifyRemoved(file, folder); }
    public static void open(FileInfo file, boolean folder) { notifyRemoved(file, folder); }

    /**
     * After a file was made from a dialog (a link, a saved playlist): closes the dialog, tells
     * the media store about the file, when there is one, and reloads the grid when asked.
     */
    public static void linkToHub(Activity activity, View anchor, FileInfo item, MessageDialog dialog,
            BookmarksDrawer drawer, FileGridView grid, Object extra, boolean reload) {
        if (item != null) {
            notifyCreated(item);
        }
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (grid != null && reload) {
                grid.reload(true);
            }
        });
    }

    public static void link(Activity activity, View anchor, FileInfo item, MessageDialog dialog,
            BookmarksDrawer drawer, FileGridView grid, Object extra, boolean reload) {
        linkToHub(activity, anchor, item, dialog, drawer, grid, extra, reload);
    }

    public static void onPlaylistSaved(Activity activity, View anchor, FileInfo item, MessageDialog dialog,
            BookmarksDrawer drawer, FileGridView grid, Object extra, boolean reload) {
        linkToHub(activity, anchor, item, dialog, drawer, grid, extra, reload);
    }

    /**
     * The rows of the drawer's bookmarks list: one per saved location of group 14 (bookmarks,
     * folders and servers), in their saved order, each built by {@link #buildListItem} with its
     * path shown. The flags add nothing to these rows.
     */
    public static ArrayList buildHubList(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        ArrayList<ProfileEntry> entries = new ArrayList<ProfileEntry>(com.fenbemex.AppImpl.appState.getProfiles(14).values());
        java.util.Collections.sort(entries, new java.util.Comparator<ProfileEntry>() {
            @Override
            public int compare(ProfileEntry a, ProfileEntry b) {
                return Integer.compare(a.index, b.index);
            }
        });
        ArrayList rows = new ArrayList();
        for (ProfileEntry entry : entries) {
            rows.add(buildListItem(entry, null, true, false, false, true, true, null));
        }
        return rows;
    }

    /**
     * The drawer row of the saved location {@code entry} (a bookmark, folder or server): its name,
     * {@code icon} beside it (none when null), its shown path below the name with
     * {@code withPath}, and its path as data 0, which a tap on the row opens. The other flags and
     * {@code freeLabel} (the word put before a storage's free space) add nothing to the row of a
     * saved location, which has no space of its own to show.
     */
    public static MenuItem2 buildListItem(ProfileEntry entry, android.graphics.drawable.Drawable icon, boolean withPath,
            boolean flag2, boolean flag3, boolean flag4, boolean flag5, String freeLabel) {
        String path = entry.path == null ? "" : entry.path.toString();
        return new MenuItem2(entry.index, icon, entry.getName(), withPath ? toDisplayPath(path, true) : "",
                new Object[]{path});
    }

    /**
     * Opens the system's Files app on the primary storage, which can still show the folders
     * (Android/data, Android/obb) that this app is refused.
     */
    public static void showHub(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse("content://com.android.externalstorage.documents/root/primary"),
                "vnd.android.document/root");
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "No Files app", e);
        }
    }

    /**
     * An upload body that streams length bytes from the stream in 8 KiB chunks, reporting each
     * to the listener; the calling thread's interruption stops it.
     */
    public static ProgressRequestBody newTransfer(HttpMediaType type, InputStream stream, long length, ProgressListener listener) {
        return new ProgressRequestBody(type, length, false, null, 8192, stream, listener, Thread.currentThread());
    }

    /**
     * Runs the script at path (UiTask kind 5) on a thread of its own; with show, its output is
     * also shown when an activity is on screen.
     */
    public static void execute(boolean show, String name, String path) {
        new InterruptibleThread(new UiTask(show, path, (byte) 5), "EXEC " + name).start();
    }

    /**
     * Runs the script file with sh in workDir (through su with root) and waits for it; stdout
     * and stderr, read in the charset, are appended to out and err.
     */
    public static void runShellScript(String scriptPath, boolean root, StringBuilder out, StringBuilder err,
            Charset charset, File workDir) throws IOException, InterruptedException {
        ProcessBuilder builder = root
                ? new ProcessBuilder("su", "-c", "sh '" + scriptPath.replace("'", "'\\''") + "'")
                : new ProcessBuilder("sh", scriptPath);
        Process process = builder.directory(workDir).start();
        process.getOutputStream().close();
        Thread errReader = new Thread(() -> readAll(process.getErrorStream(), charset, err));
        errReader.start();
        readAll(process.getInputStream(), charset, out);
        process.waitFor();
        errReader.join();
    }

    private static void readAll(InputStream in, Charset charset, StringBuilder to) {
        try (Reader reader = new InputStreamReader(in, charset)) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                to.append(buffer, 0, n);
            }
        } catch (IOException e) {
            to.append(e.getMessage());
        }
    }

    /**
     * Opens the terminal app packageName in the folder dir and has it run command, in which
     * "$workdir" stands for dir. Termux gets its run-command service; other terminals the
     * initial-command extra of Android Terminal Emulator's intent. False when the app is not
     * installed.
     */
    public static boolean openTerminal(BaseActivity activity, String packageName, String dir, String command)
            throws exceptions.PermissionDeniedException {
        String line = command.replace("$workdir", "'" + dir.replace("'", "'\\''") + "'");
        if ("com.termux".equals(packageName)) {
            // Termux's run-command service gets the line through the terminal service's connection.
            new TaskRunnable(packageName, false, line).run();
            return true;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.putExtra("jackpal.androidterm.iInitialCommand", line);
        activity.startActivity(intent);
        return true;
    }

    public static boolean runCommand(BaseActivity activity, String packageName, String dir, String command)
            throws exceptions.PermissionDeniedException {
        return openTerminal(activity, packageName, dir, command);
    }

    /** The extensions (lower case) that the image viewer opens. */
    public static List getImageExtensions() {
        return new ArrayList<>(MediaHelper.getCachedSet(MediaHelper.IMAGE));
    }

    public static List getImageExtensionsList() { return getImageExtensions(); }

    /**
     * Posts the notification of package installs (or uninstalls) under {@code id}: the title
     * counts the packages so far, the text is {@code message}. While {@code queued} it stays
     * put; once done it can be swiped away, and a tap sends {@code intent} (which opens the
     * app) when there is one.
     */
    public static void showProgress(boolean install, int id, int count, String message, boolean queued, Intent intent) {
        android.content.Context context = AppContext.context;
        android.app.PendingIntent tap = intent == null ? null : android.app.PendingIntent.getBroadcast(context, id, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | (android.os.Build.VERSION.SDK_INT >= 23 ? android.app.PendingIntent.FLAG_IMMUTABLE : 0));
        String title = ResHelper.getString(install ? StringResourceIds.installing_x : StringResourceIds.uninstalling_x,
                ResHelper.currentLocale, new Object[] { count });
        NotificationHelper.show(context, tap, title, message, !queued, queued,
                queued ? DrawableIds.notification_task : DrawableIds.notification_task_done, id, true);
    }
}
