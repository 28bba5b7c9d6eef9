package libs;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

/** App-wide helpers of the web view, the deep-link screen and the Send Anywhere screen. */
public final class AppUtils {

    private AppUtils() {
    }

    /** A handler on the main thread. */
    public static Handler newHandler() {
        return AppContext.newHandler();
    }

    /** Closes the stream, reader or writer when it is not null, dropping a failure. */
    public static void closeQuietly(Object closeable) {
        CloseUtils.closeQuietly(closeable);
    }

    /** "debug" for a debuggable build of the app, "release" otherwise. */
    public static String getBuildType() {
        ApplicationInfo info = AppContext.context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    /**
     * Starts the server service of the class with its widget id and home path, or stops it when
     * running is set, on a worker thread; see ServerToggleTask. source tells how the path is read:
     * 0 keeps it, 1 moves it to its mount, any other drops it.
     */
    public static void toggleServer(int widgetId, int source, Class serviceClass, String path, boolean running) {
        new InterruptibleThread(new ServerToggleTask(source, widgetId, serviceClass, path, running)).start();
    }

    /**
     * The files an intent shares (its streams, or a shared text saved to a file), one item each
     * with its path or content address (a content address also as its uri) and, for a local file,
     * its size and time; see ShareUtils.getSharedUris.
     */
    public static java.util.Set<FileItem> getItems(Intent intent, boolean withSizes) {
        java.util.LinkedHashSet<FileItem> items = new java.util.LinkedHashSet<>();
        for (Object entry : ShareUtils.getSharedUris(intent, false)) {
            FileItem item = new FileItem((byte) 0);
            item.path = String.valueOf(entry);
            if (item.path.startsWith("content:")) {
                item.uri = android.net.Uri.parse(item.path);
            }
            if (withSizes && item.path.startsWith("/")) {
                item.size = new java.io.File(item.path).length();
                item.lastModified = new java.io.File(item.path).lastModified();
            }
            items.add(item);
        }
        return items;
    }
}
