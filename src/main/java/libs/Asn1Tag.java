package libs;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

/**
 * State of the DLNA, FTP and SMB servers that their services, widgets, tiles and settings
 * screen share: whether each runs, its settings and the address it serves at; and the widget
 * updates that show it. Instances, made with a kind, serve the services as helpers.
 */
public class Asn1Tag implements BitmapPool, ScannerListener, CryptoProviderFactory {

    /** Widget id and request code of the DLNA server's switch. */
    public static final int DLNA_WIDGET_ID = 132467;
    /** Widget id and request code of the FTP server's switch. */
    public static final int FTP_WIDGET_ID = 132465;
    /** Widget id and request code of the SMB server's switch. */
    public static final int SMB_WIDGET_ID = 132472;

    // ---------------------------------------------------------------- DLNA

    /** Settings of the DLNA server. */
    public static final ServerManager dlnaServerManager = new ServerManager();
    /** Whether the DLNA service was started (set before its setup runs). */
    public static volatile boolean dlnaRunning;
    /** Whether the DLNA server's setup is done. */
    public static volatile boolean dlnaReady;
    /** Whether the DLNA server is being set up in the background. */
    public static volatile boolean dlnaBusy;
    /** Address the DLNA server serves at. */
    public static volatile String dlnaServerUrl;
    /** Address shown for the DLNA server. */
    public static volatile String dlnaAddress;
    /** Folder the DLNA server shares. */
    public static volatile String dlnaFolder;
    /** The DLNA server the background setup started; onDestroy of its service stops it. */
    public static volatile SearchContext searchContext;

    // ---------------------------------------------------------------- FTP

    /** Settings of the FTP server. */
    public static final ServerManager ftpServerManager = new ServerManager();
    /** Whether the FTP service was started. */
    public static volatile boolean ftpRunning;
    /** Whether the FTP server's setup is done. */
    public static volatile boolean ftpReady;
    /** Whether the FTP server is being set up in the background. */
    public static volatile boolean ftpBusy;
    /** Address the FTP server serves at. */
    public static volatile String ftpServerUrl;
    /** Address shown for the FTP server. */
    public static volatile String ftpAddress;
    /** The FTP server while it runs. */
    public static volatile FtpServer ftpServer;

    // ---------------------------------------------------------------- SMB

    /** Settings of the SMB server. */
    public static final ServerManager server = new ServerManager();
    /** Whether the SMB service is starting (cleared when it is destroyed). */
    public static volatile boolean starting;
    /** Whether the SMB server runs. */
    public static volatile boolean active;
    /** Address the SMB server serves at. */
    public static volatile String address;
    /** Address shown for the SMB server. */
    public static volatile String smbAddress;
    /** Announces the SMB server on the network while it runs. */
    public static volatile SmbMdnsAdvertiser advertiser;

    /** The event listener that reports nothing. */
    public static final Asn1Tag NONE = new Asn1Tag((byte) 0);

    /** The helper {@link #getInstance()} gives. */
    public static final Asn1Tag INSTANCE = new Asn1Tag((byte) 0);

    /** Which role this instance plays. */
    public final byte kind;

    public Asn1Tag(byte kind) {
        this.kind = kind;
    }

    // ---------------------------------------------------------------- kind 27: the JCA engines
    // of the default provider order, as KeyPairConverter makes them.

    @Override
    public javax.crypto.SecretKeyFactory createSecretKeyFactory() throws java.security.NoSuchAlgorithmException {
        return javax.crypto.SecretKeyFactory.getInstance("PBKDF-OpenSSL");
    }

    @Override
    public javax.crypto.Cipher createCipher(java.lang.String transformation) throws java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException {
        return javax.crypto.Cipher.getInstance(transformation);
    }

    @Override
    public java.security.Signature createSignature(java.lang.String algorithm) throws java.security.NoSuchAlgorithmException {
        return java.security.Signature.getInstance(algorithm);
    }

    @Override
    public java.security.MessageDigest createMessageDigest(java.lang.String algorithm) throws java.security.NoSuchAlgorithmException {
        return java.security.MessageDigest.getInstance(algorithm);
    }

    @Override
    public java.security.KeyFactory createKeyFactory(java.lang.String algorithm) throws java.security.NoSuchAlgorithmException {
        return java.security.KeyFactory.getInstance(algorithm);
    }

    /** The shared helper instance. */
    public static Asn1Tag getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- kind 10: the listener of
    // the analyze scanner's dialog.

    /** Kind 10: a new scan clears the message of the last one. */
    @Override
    public void onStart(ScannerDialog dialog) {
        dialog.setMessage("");
    }

    /** Kind 10: the scan's notes show as the dialog's message. */
    @Override
    public void onMessage(ScannerDialog dialog, java.lang.String str) {
        dialog.setMessage(str);
    }

    /**
     * Kind 10: the browse screen opens the folder of the picked row's file (extra 0), or the
     * folder itself.
     */
    @Override
    public void onResult(ScannerDialog dialog, MenuItem2 item) {
        java.lang.Object entry = item.getData(0);
        if (entry instanceof FileInfo && dialog.activity instanceof com.fenbemex.activities.BrowseActivity) {
            FileInfo file = (FileInfo) entry;
            ((com.fenbemex.activities.BrowseActivity) dialog.activity).bookmarksDrawer
                    .navigate(file.directory ? file.path : file.getParentPath(), true, false);
        }
    }

    // ---------------------------------------------------------------- kind 17: a bitmap pool
    // that keeps nothing, used when pooling is turned off: every bitmap asked for is made anew
    // and every bitmap handed back is recycled.

    /** Kind 17 keeps no bitmaps, so there is nothing to empty. */
    @Override
    public void clearMemory() {
        AppLog.debugTagged("BitmapPool", "Nothing pooled to clear");
    }

    /** Kind 17 keeps no bitmaps, so there is nothing to free at any trim level. */
    @Override
    public void trimMemory(int level) {
        AppLog.debugTagged("BitmapPool", "Nothing pooled to trim, level " + level);
    }

    /** Kind 17: the bitmap is recycled at once. */
    @Override
    public void put(android.graphics.Bitmap bitmap) {
        bitmap.recycle();
    }

    /** Kind 17: a new bitmap of the size and config. */
    @Override
    public android.graphics.Bitmap get(int width, int height, android.graphics.Bitmap.Config config) {
        return android.graphics.Bitmap.createBitmap(width, height, config != null ? config : android.graphics.Bitmap.Config.ARGB_8888);
    }

    /** Kind 17: a new bitmap, as {@link #get}; a new bitmap is clear already. */
    @Override
    public android.graphics.Bitmap getDirty(int width, int height, android.graphics.Bitmap.Config config) {
        return get(width, height, config);
    }

    /** Kind 17 has no size limit to set back. */
    @Override
    public void resetMaxSize() {
        AppLog.debugTagged("BitmapPool", "Pooling off, no size limit");
    }

    /**
     * Runs {@code command} in a shell, with {@code env} (or this process's environment when null)
     * in {@code dir} (or the current one), and waits for it; returns its exit code. Its output is
     * read and dropped, so a full pipe never stops it.
     */
    public int exec(String command, String[] env, java.io.File dir) throws java.io.IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command}, env, dir);
        try {
            new Thread(() -> drain(process.getErrorStream())).start();
            new Thread(() -> drain(process.getInputStream())).start();
            return process.waitFor();
        } finally {
            process.destroy();
        }
    }

    /** Reads the stream to its end, dropping what it reads. */
    private static void drain(java.io.InputStream in) {
        byte[] buffer = new byte[8192];
        try {
            while (in.read(buffer) != -1) {
            }
        } catch (java.io.IOException ignored) {
        }
    }

    /**
     * Scrolls {@code view} for a mouse wheel or touchpad scroll event, by the platform's scroll
     * factor per unit; returns whether the event was one.
     */
    public static boolean dispatchScroll(EditorView view, android.view.MotionEvent ev) {
        if ((ev.getSource() & android.view.InputDevice.SOURCE_CLASS_POINTER) == 0
                || ev.getAction() != android.view.MotionEvent.ACTION_SCROLL) {
            return false;
        }
        float vscroll = ev.getAxisValue(android.view.MotionEvent.AXIS_VSCROLL);
        float hscroll = ev.getAxisValue(android.view.MotionEvent.AXIS_HSCROLL);
        if (vscroll == 0f && hscroll == 0f) {
            return false;
        }
        android.view.ViewConfiguration config = android.view.ViewConfiguration.get(view.getContext());
        view.scrollBy(Math.round(hscroll * config.getScaledHorizontalScrollFactor()),
                Math.round(-vscroll * config.getScaledVerticalScrollFactor()));
        return true;
    }

    // ---------------------------------------------------------------- state

    /** Whether the DLNA server runs. */
    public static boolean isDlnaRunning() {
        return dlnaRunning;
    }

    /** Whether the DLNA server is being set up. */
    public static boolean isDlnaBusy() {
        return dlnaBusy;
    }

    /** Whether the FTP server runs. */
    public static boolean isFtpRunning() {
        return ftpRunning;
    }

    /** Whether the FTP server is being set up. */
    public static boolean isFtpBusy() {
        return ftpBusy;
    }

    /** Whether the SMB server runs. */
    public static boolean isRunning() {
        return active;
    }

    /** Same as {@link #isRunning()}. */
    public static boolean isSmbRunning() {
        return isRunning();
    }

    // ---------------------------------------------------------------- widgets

    /** Shows whether the DLNA server runs on the widget {@code widgetId}. */
    public static void updateDlnaWidget(Context context, AppWidgetManager manager, int widgetId, boolean running) {
        updateServerWidget(context, manager, widgetId, running, UiResourceIds.widget_dlna, "dlna",
                DLNA_WIDGET_ID, ResourceIds2.widget_dlna_toggle, ResourceIds2.widget_dlna_switch);
    }

    /** Shows whether the FTP server runs on the widget {@code widgetId}. */
    public static void updateFtpWidget(Context context, AppWidgetManager manager, int widgetId, boolean running) {
        updateServerWidget(context, manager, widgetId, running, UiResourceIds.widget_ftp, "ftp",
                FTP_WIDGET_ID, ResourceIds2.widget_ftp_toggle, ResourceIds2.widget_ftp_switch);
    }

    /** Shows whether the SMB server runs on the widget {@code widgetId}. */
    public static void updateSmbWidget(Context context, AppWidgetManager manager, int widgetId, boolean running) {
        updateServerWidget(context, manager, widgetId, running, UiResourceIds.widget_smb, "smb",
                SMB_WIDGET_ID, ResourceIds2.widget_smb_toggle, ResourceIds2.widget_smb_switch);
    }

    /** Same as {@link #updateSmbWidget}. */
    public static void updateWidget(Context context, AppWidgetManager manager, int widgetId, boolean running) {
        updateSmbWidget(context, manager, widgetId, running);
    }

    /**
     * Lays out a server widget: its toggle asks the receiver to stop the server of {@code type}
     * while it runs and to start it otherwise, as the SFTP widget does, and its switch shows the
     * on or off icon.
     */
    public static void updateServerWidget(Context context, AppWidgetManager manager, int widgetId, boolean running,
                                          int layout, java.lang.String type, int requestCode, int toggleId, int switchId) {
        try {
            RemoteViews views = new RemoteViews(AppContext.packageName(), layout);
            Intent intent = ServerManager.buildServerIntent(context, running, type);
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(toggleId, pending);
            views.setImageViewBitmap(switchId, BitmapFactory.decodeResource(context.getResources(),
                    running ? DrawableIds.icon_widget_server_on : DrawableIds.icon_widget_server_off));
            manager.updateAppWidget(widgetId, views);
        } catch (Throwable t) {
            AppLog.errorTagged("Widget", String.valueOf(t));
        }
    }

    /**
     * The key the authentication of a request's server is kept under: the scheme, host and port
     * of its URL, as "https:example.com:443" (the scheme's port when the URL names none).
     */
    public static String keyFor(Request request) {
        android.net.Uri uri = android.net.Uri.parse(request.url);
        int port = uri.getPort();
        if (port == -1) {
            port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        }
        return uri.getScheme() + ":" + uri.getHost() + ":" + port;
    }
}
