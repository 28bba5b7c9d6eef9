package libs;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ShortcutActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.services.SMBServerService;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs one of many small jobs chosen by kind, on whatever thread it is handed to. The three
 * objects are cast according to kind, so each caller pairs a kind with the matching types:
 * <ul>
 * <li>1 binds a task's progress view (TagHelper, ArchiveSource, BuilderUtil);</li>
 * <li>2 hands a media broadcast to the page (ActionReceiver, action, Intent);</li>
 * <li>3 loads a chosen picture as the artwork (FileOperation, Activity, MiImageView, FileInfo);</li>
 * <li>4 loads a found track's artwork (MessageDialog, PackageInfo2, Activity, MiImageView);</li>
 * <li>5 shows the stream variants to pick from (PlaybackController, Activity, menu items,
 * FormatContext);</li>
 * <li>6 removes the selected remnant (RemnantEditClickListener, ScannerDialog, Activity);</li>
 * <li>8 makes a new SQLite database (folder, name, BrowseActivity);</li>
 * <li>11 reports the end of a column drop (SqlExecuteClickListener, MessageDialog,
 * ListAlertDialog);</li>
 * <li>12 to 15 start the FTP, HTTP, SFTP and SMB servers for their services;</li>
 * <li>16 opens the file a shortcut names (ShortcutActivity, LinkedHashSet, FileInfo);</li>
 * <li>17 exports the artwork of the tag editor (TagHelper, audio path, FileInfo);</li>
 * <li>20 runs a new text search (TextEditorActivity, MiEditor, View).</li>
 * </ul>
 */
public final class ActionRunnable2 implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ActionRunnable2(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = null;
    }

    /** Kind 3: the chosen picture file becomes the artwork shown in view. */
    public ActionRunnable2(FileOperation operation, Activity activity, MiImageView view, FileInfo file) {
        this.kind = 3;
        this.first = operation;
        this.second = activity;
        this.third = view;
        this.fourth = file;
    }

    /** Kind 4: the artwork of a found track is downloaded into view. */
    public ActionRunnable2(MessageDialog dialog, Object metadata, Activity activity, MiImageView view) {
        this.kind = 4;
        this.first = dialog;
        this.second = metadata;
        this.third = activity;
        this.fourth = view;
    }

    /** Kind 5: the menu items are shown on the UI thread; the pick is answered to selection. */
    public ActionRunnable2(PlaybackController controller, Activity activity, ArrayList menuItems, FormatContext selection) {
        this.kind = 5;
        this.first = controller;
        this.second = activity;
        this.third = menuItems;
        this.fourth = selection;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((TagHelper) first).bindTaskView((ArchiveSource) second, (BuilderUtil) third);
                return;
            case 2: {
                ActionReceiver receiver = (ActionReceiver) first;
                ((PageActivity) receiver.target).onIntentReceived((Intent) third, (String) second);
                return;
            }
            case 3:
                loadPickedArtwork();
                return;
            case 4:
                loadFoundArtwork();
                return;
            case 5:
                showVariants();
                return;
            case 6:
                removeRemnant();
                return;
            case 8:
                createDatabase();
                return;
            case 11: {
                SqlExecuteClickListener listener = (SqlExecuteClickListener) first;
                // selectedId holds the error message of a failed drop; the dialogs stay open then.
                if (!StringUtils2.isEmpty(listener.selectedId)) {
                    Toaster.show(listener.activity, listener.selectedId, 1, false);
                    return;
                }
                ((MessageDialog) second).dismiss();
                ((ListAlertDialog) third).dismiss();
                Toaster.show(listener.activity, StringResourceIds.done, 0, false);
                return;
            }
            case 12:
                startFtpServer();
                return;
            case 13:
                startHttpServer();
                return;
            case 14:
                startSftpServer();
                return;
            case 15:
                startSmbServer();
                return;
            case 16: {
                ShortcutActivity activity = (ShortcutActivity) first;
                // The shortcut screen closes once the file is handed on. The open runs on a worker
                // thread, as the app's other open paths do: it may wait on a prompt the UI shows.
                new InterruptibleThread(new ItemListTask(activity, true, (LinkedHashSet) second, (FileInfo) third, false, false, false, false, false, 0)).start();
                return;
            }
            case 17:
                exportArtwork();
                return;
            default: {
                // Kind 20: a new search reads on from the start of the buffer, forwards.
                TextEditorActivity activity = (TextEditorActivity) first;
                activity.findAll((MiEditor) second, true, (View) third);
                return;
            }
        }
    }

    /**
     * The picture is decoded off the UI thread. It becomes the tag's artwork and is shown in
     * the view, whose busy ring stops on success and failure alike.
     */
    private void loadPickedArtwork() {
        FileOperation operation = (FileOperation) first;
        Activity activity = (Activity) second;
        MiImageView view = (MiImageView) third;
        FileInfo file = (FileInfo) fourth;
        Bitmap bitmap = null;
        try (InputStream in = file.openStream(0L)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The picture replaces the artwork when the tags are saved.
                AudioTagData data = (AudioTagData) ((TagHelper) operation.cache).tagData;
                data.artwork = bitmap;
                data.artworkUri = file.path;
                data.artworkChanged = true;
            }
        } catch (Throwable e) {
            AppLog.errorFormat("TAG_HELPER", "ADD_ART", StringUtils2.stackTraceOf(e));
        }
        showArtwork(activity, view, bitmap);
    }

    /**
     * Downloads the artwork a track search found (10 s connect and read timeouts) and shows it.
     * Tracks without an artwork address only stop the busy ring.
     */
    private void loadFoundArtwork() {
        PackageInfo2 metadata = (PackageInfo2) second;
        Activity activity = (Activity) third;
        MiImageView view = (MiImageView) fourth;
        Bitmap bitmap = null;
        if (!StringUtils2.isEmpty(metadata.artworkUrl)) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(metadata.artworkUrl).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Throwable e) {
                AppLog.errorFormat("TAG_HELPER", "GET_ART", StringUtils2.stackTraceOf(e));
            }
        }
        showArtwork(activity, view, bitmap);
    }

    private static void showArtwork(Activity activity, MiImageView view, Bitmap bitmap) {
        activity.runOnUiThread(() -> {
            view.setChartVisible(false);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                Toaster.show(StringResourceIds.failed);
            }
        });
    }

    /**
     * Runs on the UI thread: each row's id is the variant's index, which answers selection. A
     * dialog closed without a pick answers the first variant, so the waiting parser goes on.
     */
    private void showVariants() {
        Activity activity = (Activity) second;
        ArrayList menuItems = (ArrayList) third;
        FormatContext selection = (FormatContext) fourth;
        ListAlertDialog dialog = new ListAlertDialog(activity, null, null);
        dialog.setItems(menuItems, new BufferHelper() {
            @Override
            public void onSelect(View view, int position) {
                selection.select(((MenuItem2) menuItems.get(position)).id);
            }
        }, false);
        dialog.setOnDismissListener(d -> {
            synchronized (selection.lock) {
                if (!selection.answered) {
                    selection.select(0);
                }
            }
        });
        dialog.show();
    }

    /** Deletes the selected remnant folder; the list is updated on the UI thread after. */
    private void removeRemnant() {
        RemnantEditClickListener listener = (RemnantEditClickListener) first;
        ScannerDialog host = (ScannerDialog) second;
        Activity activity = (Activity) third;
        ListItem item = listener.selected;
        FileInfo file = (FileInfo) item.getData(0);
        boolean removed = deleteRemnant(file);
        activity.runOnUiThread(new DispatchTask3(removed, activity, host, (MenuItem2) item, null, file));
    }

    /** Deletes a remnant's file; a failure is logged and gives false. */
    private static boolean deleteRemnant(FileInfo file) {
        try {
            return file.deleteRecursively();
        } catch (Throwable e) {
            AppLog.errorFormat("Remnants", "EDIT", StringUtils2.errorMessage(e));
            return false;
        }
    }

    /**
     * Removes one remnant of the scanner's list as "Remove all" goes through it: deletes its file
     * and, when that worked, drops the item through the iterator the caller walks the list with;
     * the lists and the toast are updated on the UI thread.
     */
    public static void removeRemnant(ScannerDialog host, Activity activity, ListItem item, java.util.Iterator iterator) {
        FileInfo file = (FileInfo) item.getData(0);
        boolean removed = deleteRemnant(file);
        if (removed) {
            iterator.remove();
        }
        activity.runOnUiThread(new DispatchTask3(removed, activity, host, (MenuItem2) item, iterator, file));
    }

    /**
     * Makes an empty database file of the given name in the folder, then reloads the folder. An
     * existing file of that name is only opened and closed, so it stays as it was.
     */
    private void createDatabase() {
        String folder = (String) first;
        String name = (String) second;
        BrowseActivity activity = (BrowseActivity) third;
        try {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(folder, name), null);
            database.close();
            activity.runOnUiThread(() -> activity.bookmarksDrawer.reloadFolder(folder));
        } catch (Throwable e) {
            AppLog.errorTagged("SQLiteAct", StringUtils2.errorMessage(e));
            Toaster.show(StringUtils2.errorMessage(e));
        }
    }

    /**
     * Writes the tag's artwork as a JPEG beside the audio file, named after it. Without artwork
     * nothing is written.
     */
    private void exportArtwork() {
        TagHelper tagHelper = (TagHelper) first;
        String path = (String) second;
        Bitmap art = ((AudioTagData) tagHelper.tagData).artwork;
        if (art == null) {
            return;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String target = (dot > slash ? path.substring(0, dot) : path) + ".jpg";
        try (OutputStream out = new FileOutputStream(target)) {
            art.compress(Bitmap.CompressFormat.JPEG, 95, out);
            Toaster.show(target);
        } catch (Throwable e) {
            AppLog.errorFormat("TAG_HELPER", "EXPORT_ART", StringUtils2.stackTraceOf(e));
            Toaster.show(StringResourceIds.failed);
        }
    }

    /**
     * The server's TLS context from the keystore set for it: a triple of keystore path, key
     * password and store password. Without TLS it is null; TLS without a keystore cannot start.
     */
    private static SSLContext serverSslContext(ServerManager config) throws Exception {
        if (!config.tls) {
            return null;
        }
        String[] custom = config.customKeys;
        if (custom == null) {
            throw new IOException("TLS needs a keystore");
        }
        String path = custom[0];
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        String type = lower.endsWith(".p12") || lower.endsWith(".pfx") ? "PKCS12" : KeyStore.getDefaultType();
        KeyStore store;
        try (InputStream in = new FileInputStream(path)) {
            store = KeyUtils.loadKeyStore(in, custom[2].toCharArray(), type);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, custom[1].toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, new SecureRandom());
        return context;
    }

    /**
     * Opens the port, lifts the firewall rule and starts the FTP listener. A failure stops the
     * service through the controller on the main thread. The busy flag is cleared either way.
     */
    private void startFtpServer() {
        Intent intent = (Intent) second;
        MultiTypeHolder controller = (MultiTypeHolder) third;
        ServerManager config = Asn1Tag.ftpServerManager;
        try {
            config.preparePrivilegedPort(intent, Asn1Tag.ftpServerUrl, config.keyList);
            ServerManager.disableFirewallRules("FTPServer");
            FtpServer server = new FtpServer(config.ip, StringUtils2.isEmpty(config.pasvIp) ? config.ip : config.pasvIp, config.pasvPort, config.ipName, config.port, config.allowTls13, config.keyList);
            Asn1Tag.ftpServer = server;
            // Explicit TLS (FTPES) starts plain and upgrades on AUTH, so the socket gets no
            // context then.
            server.start(config.ipKnown, config.sslMode, serverSslContext(config), new TypedDispatcher(controller, (byte) 21), config.timeout);
            AppLog.infoTagged("MiX", "FTP server ready");
        } catch (Throwable e) {
            AppLog.errorFormat("FTPServer", "OSC", Asn1Tag.ftpServerUrl + " > " + StringUtils2.errorMessage(e));
            AppContext.getHandler().post(controller::isActive);
        }
        Asn1Tag.ftpBusy = false;
    }

    /** As the FTP start, for the HTTP server; its listener ends through the decoder. */
    private void startHttpServer() {
        Intent intent = (Intent) second;
        JxlDecoder decoder = (JxlDecoder) third;
        ServerManager config = HttpServerHelper.serverManager;
        try {
            config.preparePrivilegedPort(intent, HttpServerHelper.serverUrl, config.keyList);
            ServerManager.disableFirewallRules("HTTPServer");
            HttpServerBase server = new HttpServerBase(config.ip, HttpServerHelper.serverUrl, config.port, config.allowTls13, config.keyList, config.authType) {
                /**
                 * After sign-in, a file under the account's folder is sent whole and a folder as
                 * a page of links to its entries (hidden ones only when the account shows them);
                 * a PUT's body becomes the file at the path and a form's files land in the folder
                 * (refused, 403, for a read-only account); a path leaving that folder is refused
                 * (403).
                 */
                @Override
                public HttpResponse serveStream(HttpServerRequest request, String method, String uri, java.util.Map headers, java.util.HashMap parameters) {
                    HttpResponse denied = authenticate(request);
                    if (denied != null) {
                        return denied;
                    }
                    try {
                        File home = new File(request.homeUrl).getCanonicalFile();
                        File file = new File(home, uri).getCanonicalFile();
                        if (!file.equals(home) && !file.getPath().startsWith(home.getPath() + File.separator)) {
                            return HttpResponse.create("text/plain", 403, CharStringBase.statusText(403));
                        }
                        if (request.isPut() || "POST".equals(method)) {
                            request.readBody(new java.util.HashMap<String, Object>(), headers, file.getPath());
                            if (request.isPut()) {
                                return HttpResponse.create("text/plain", 201, CharStringBase.statusText(201));
                            }
                        }
                        if (file.isFile()) {
                            String name = file.getName();
                            String mime = MimeTypes.mimeFor(name.substring(name.lastIndexOf('.') + 1));
                            return new HttpResponse(200, mime == null ? "application/octet-stream" : mime, new FileInputStream(file), file.length());
                        }
                        String[] names = file.list();
                        if (names == null) {
                            return HttpResponse.create("text/plain", 404, CharStringBase.statusText(404));
                        }
                        java.util.Arrays.sort(names);
                        String base = uri.endsWith("/") ? uri : uri + "/";
                        StringBuilder page = new StringBuilder("<html><body><h1>").append(StringUtils2.escapeXml(uri)).append("</h1><ul>");
                        for (String name : names) {
                            if (!request.shared && name.startsWith(".")) {
                                continue;
                            }
                            page.append("<li><a href=\"").append(StringUtils2.escapeXml(base + name)).append("\">").append(StringUtils2.escapeXml(name)).append("</a></li>");
                        }
                        return HttpResponse.create("text/html", 200, page.append("</ul></body></html>").toString());
                    } catch (exceptions.ReadOnlyException e) {
                        return HttpResponse.create("text/plain", 403, CharStringBase.statusText(403));
                    } catch (IOException e) {
                        return HttpResponse.create("text/plain", 500, StringUtils2.errorMessage(e));
                    } catch (HttpStatusException e) {
                        return HttpResponse.create("text/plain", e.statusCode, e.getMessage());
                    }
                }
            };
            HttpServerHelper.server = server;
            server.startServer(config.ipKnown, serverSslContext(config), decoder, config.timeout);
            AppLog.infoTagged("MiX", "HTTP server ready");
        } catch (Throwable e) {
            AppLog.errorFormat("HTTPServer", "OSC", HttpServerHelper.serverUrl + " > " + StringUtils2.errorMessage(e));
            AppContext.getHandler().post(decoder::isActive);
        }
    }

    /** As the FTP start, for the SFTP server, whose context holds the SSH listener. */
    private void startSftpServer() {
        Intent intent = (Intent) second;
        JxlDecoder stopper = (JxlDecoder) third;
        ServerManager config = UsbHelper.widgetHelper;
        try {
            config.preparePrivilegedPort(intent, UsbHelper.address, config.keyList);
            ServerManager.disableFirewallRules("SFTPServer");
            ServerContext context = new ServerContext(config.ipKnown ? config.ip : null, config.port, config.keyList, config.timeout);
            context.start();
            SshServer server = new SshServer();
            server.context = context;
            UsbHelper.sshServer = server;
            AppLog.infoTagged("MiX", "SFTP server ready");
        } catch (Throwable e) {
            AppLog.errorFormat("SFTPServer", "OSC", UsbHelper.address + " > " + StringUtils2.errorMessage(e));
            AppContext.getHandler().post(stopper::isActive);
        }
        UsbHelper.sigmaFlag = false;
    }

    /**
     * As the FTP start, for the SMB server: the advertiser owns the listening socket and the
     * name services; its server name is the address the clients reach.
     */
    private void startSmbServer() {
        Intent intent = (Intent) first;
        SMBServerService service = (SMBServerService) second;
        TypedDispatcher stopper = (TypedDispatcher) third;
        ServerManager config = Asn1Tag.server;
        try {
            config.preparePrivilegedPort(intent, Asn1Tag.address, config.keyList);
            ServerManager.disableFirewallRules("SMBServer");
            SmbConnectionSettings settings = (SmbConnectionSettings) SmbConnectionSettings.builder().config;
            SmbMdnsAdvertiser advertiser = new SmbMdnsAdvertiser(service, settings, config.port, config.keyList, config.ip);
            Asn1Tag.advertiser = advertiser;
            advertiser.start();
            AppLog.infoTagged("MiX", "SMB server ready");
        } catch (Throwable e) {
            AppLog.errorFormat("SMBServer", "OSC", Asn1Tag.address + " > " + StringUtils2.errorMessage(e));
            AppContext.getHandler().post(stopper::run);
        }
    }
}
