package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;

import exceptions.LoginIncorrectException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.PublicKeyEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browses network storage as the browser does: a location's URL is resolved through
 * ConnectionManager to its connection, which lists a folder, reads a file and writes one on a
 * server this test starts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File share;
    private String host;
    private ServiceController<?> controller;

    @Before
    public void setUp() throws Exception {
        share = tmp.newFolder("share");
        Files.write(new File(share, "hello.txt").toPath(), "Hello client".getBytes(StandardCharsets.UTF_8));
        host = "127.0.0.1";
    }

    @After
    public void tearDown() {
        ConnectionManager.closeAll();
        if (controller != null) {
            controller.destroy();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private void awaitListening(int port) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    /**
     * Starts one of the app's servers (type 0 FTP, 2 SFTP, 3 SMB) on a free port, sharing the
     * folder to one account, as the server settings screen saves it (the SMB server keeps the
     * password's NT hash) and its toggle starts it.
     */
    private int startServer(int type, Class<? extends Service> service, int widgetId, String user,
            String password) throws Exception {
        int port = freePort();
        ConfigServerActivity.saveSetting("port", type, String.valueOf(port));
        ConfigServerActivity.saveSetting("ip", type, host);
        String hash = type == 3 ? HashUtils.hashBytes("MD4", password.getBytes(StandardCharsets.UTF_16LE))
                : HashUtils.hashBytes("MD5", password.getBytes());
        ConfigServerActivity.saveSetting("accounts", type, ByteCodec2.encode(user + "\n"
                + hash + "\n" + true + "\n" + false + "\n" + false
                + "\n" + share.getAbsolutePath() + "\n" + "") + "|");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        intent.putExtra("appWidgetId", widgetId);
        intent.putExtra("path", "");
        controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        awaitListening(port);
        return port;
    }

    private int startFtp(String user, String password) throws Exception {
        return startServer(0, FTPServerService.class, 132465, user, password);
    }

    /**
     * Saves a server bookmark as the network dialog's save task does: the address with scheme and
     * host only, the user, the password and the options ("port=...") it was given.
     */
    private String bookmark(String scheme, String user, String password, String options) {
        return bookmark(scheme, host, user, password, options);
    }

    private String bookmark(String scheme, String address, String user, String password, String options) {
        ProfileEntry entry = new ProfileEntry();
        entry.kind = 14;
        entry.path = Uri.parse(scheme + "://" + address);
        entry.name = host;
        entry.type = user;
        entry.pinned = password;
        entry.config = options;
        ProfileEntry saved = AppImpl.appState.addProfile(entry);
        assertTrue(saved != null);
        return entry.path.toString();
    }

    /** The names the connection lists in the folder, as the browser's listing visits them. */
    private static List<String> names(ArchiveOptions fs, String folder) {
        List<String> names = new ArrayList<>();
        fs.list(folder, new ItemType() {
            @Override
            public boolean isGvType(FileInfo file) {
                names.add(file.fileName);
                return false;
            }
        });
        return names;
    }

    private static String read(ArchiveOptions fs, String path) throws Exception {
        FileInfo file = fs.getItem(path);
        try (InputStream in = fs.readStream(file, 0)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void ftpListsReadsAndWrites() throws Exception {
        int port = startFtp("alice", "secret");
        String root = "ftp://alice:secret@" + host + ":" + port;
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        assertTrue(fs.getClass().getName(), fs instanceof FtpFileSystem);
        assertSame(fs, ConnectionManager.resolve(root + "/hello.txt", null, true, true));
        assertTrue(names(fs, root + "/").toString(), names(fs, root + "/").contains("hello.txt"));
        assertEquals("Hello client", read(fs, root + "/hello.txt"));
        try (OutputStream out = fs.openOutput(0, root + "/new.txt")) {
            out.write("written".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("written", new String(Files.readAllBytes(new File(share, "new.txt").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * A known-hosts file holding the SFTP server's key, as the user accepts it once; the app asks
     * about an unknown key on its screen and refuses it without one.
     */
    private String knownHosts(int port) throws Exception {
        AtomicReference<PublicKey> key = new AtomicReference<>();
        try (SshClient client = SshClient.setUpDefaultClient()) {
            client.setServerKeyVerifier((session, address, serverKey) -> {
                key.set(serverKey);
                return true;
            });
            client.start();
            try (ClientSession session = client.connect("probe", host, port).verify(10000).getSession()) {
                session.waitFor(EnumSet.of(ClientSession.ClientSessionEvent.WAIT_AUTH), 10000);
            }
        }
        File file = tmp.newFile("known_hosts");
        Files.write(file.toPath(), ("[" + host + "]:" + port + " "
                + PublicKeyEntry.toString(key.get()) + "\n").getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    @Test
    public void sftpBookmarkListsReadsAndWrites() throws Exception {
        int port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String root = bookmark("sftp", "carol", "pw2", "port=" + port + "\nknown_hosts_path=" + knownHosts(port));
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        assertTrue(fs.getClass().getName(), fs instanceof SshConnection);
        assertTrue(names(fs, root + "/").toString(), names(fs, root + "/").contains("hello.txt"));
        assertEquals("Hello client", read(fs, root + "/hello.txt"));
        try (OutputStream out = fs.openOutput(0, root + "/new.txt")) {
            out.write("written".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("written", new String(Files.readAllBytes(new File(share, "new.txt").toPath()), StandardCharsets.UTF_8));
        // The browser's paste: its copy task hands the target the source as a StreamFetcher.
        fs.copyStream(new StreamFetcher(new ActionWrapper(SdStorage.toFileInfo(new File(share, "hello.txt")), (byte) 0)), 0L, root + "/up.txt", null, null, false);
        assertEquals("Hello client", new String(Files.readAllBytes(new File(share, "up.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A new file opened with the length to come is written from its start, with no zeros before the data. */
    @Test
    public void sftpOutputWithTheLengthToComeStartsAtTheFilesStart() throws Exception {
        int port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String root = bookmark("sftp", "7@" + host, "carol", "pw2", "port=" + port + "\nknown_hosts_path=" + knownHosts(port));
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        try (OutputStream out = fs.openOutput(root + "/sized.txt", 0L, 7L)) {
            out.write("written".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("written", new String(Files.readAllBytes(new File(share, "sized.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A link in a subfolder with a relative target: the listing points it beside the link, at its folder. */
    @Test
    public void sftpListingResolvesARelativeLinkBesideIt() throws Exception {
        File folder = new File(share, "d");
        assertTrue(new File(folder, "real").mkdirs());
        Files.createSymbolicLink(new File(folder, "link").toPath(), java.nio.file.Paths.get("real"));
        int port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String root = bookmark("sftp", "8@" + host, "carol", "pw2", "port=" + port + "\nknown_hosts_path=" + knownHosts(port));
        FileInfo link = listed(ConnectionManager.resolve(root + "/", null, true, true), root + "/d", "link");
        assertTrue(link.linkTarget, link.linkTarget.endsWith("/d/real"));
        assertTrue(link.isDirectory());
    }

    @Test
    public void sftpToANewHostAsksTheScreenInFrontToTrustItsKey() throws Exception {
        int port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String root = bookmark("sftp", "4@" + host, "carol", "pw2", "port=" + port);
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        Robolectric.buildActivity(BrowseActivity.class).setup();
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        AtomicReference<List<String>> listed = new AtomicReference<>();
        Thread worker = new Thread(() -> listed.set(names(fs, root + "/")));
        worker.start();
        AlertDialog trust = null;
        for (int i = 0; i < 300 && trust == null; i++) {
            ShadowLooper.idleMainLooper();
            trust = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(50);
        }
        trust.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        worker.join(30000);
        assertTrue(String.valueOf(listed.get()), listed.get().contains("hello.txt"));
    }

    @Test
    public void sftpTrustQuestionEndsWhenTheScreenInFrontGoesAway() throws Exception {
        int port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String root = bookmark("sftp", "6@" + host, "carol", "pw2", "port=" + port);
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        org.robolectric.android.controller.ActivityController<BrowseActivity> screen = Robolectric.buildActivity(BrowseActivity.class).setup();
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        Thread worker = new Thread(() -> {
            try {
                names(fs, root + "/");
            } catch (Throwable e) {
                // not trusted: the listing fails
            }
        });
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The screen goes away (as on a rotation) while it asks: the key is not trusted, and the
        // listing ends at once instead of waiting for an answer that can't come (until the
        // connection's 30 s timeout, leaving the asking thread blocked for good).
        screen.pause().stop().destroy();
        worker.join(10000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void smbBookmarkListsAShareAndReadsAFile() throws Exception {
        int port = startServer(3, SMBServerService.class, 132472, "dave", "pw3");
        // The port is part of an SMB bookmark's address; the server shares the folder under any name.
        String root = bookmark("smb", host + ":" + port, "dave", "pw3", "");
        ArchiveOptions fs = ConnectionManager.resolve(root + "/share", null, true, true);
        assertTrue(fs.getClass().getName(), fs instanceof SmbFileSystem);
        assertTrue(names(fs, root + "/share").toString(), names(fs, root + "/share").contains("hello.txt"));
        assertEquals(12L, listed(fs, root + "/share", "hello.txt").size);
        assertEquals("Hello client", read(fs, root + "/share/hello.txt"));
        // The browser's paste: its copy task hands the target the source as a StreamFetcher.
        fs.copyStream(new StreamFetcher(new ActionWrapper(SdStorage.toFileInfo(new File(share, "hello.txt")), (byte) 0)), 0L, root + "/share/up.txt", null, null, false);
        assertEquals("Hello client", new String(Files.readAllBytes(new File(share, "up.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aSecondSmbLocationOfAServerSavedInTheDialogKeepsItsPortAndLists() throws Exception {
        int port = startServer(3, SMBServerService.class, 132472, "dave", "pw3");
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        String second = "smb://2@" + host + ":" + port;
        for (String saved : new String[] {"smb://" + host + ":" + port, second}) {
            browse.bookmarksDrawer.addServer(null, FileSystemTypes.smb, null, "");
            NetworkDialog dialog = (NetworkDialog) ShadowDialog.getLatestDialog();
            dialog.serverField.setText("smb://" + host + ":" + port);
            dialog.usernameField.setText("dave");
            dialog.passwordField.setText("pw3");
            dialog.okButton.performClick();
            for (int i = 0; i < 100 && AppImpl.appState.findServer(14, saved) == null; i++) {
                Thread.sleep(50);
            }
        }
        ArchiveOptions fs = ConnectionManager.resolve(second + "/share", null, true, true);
        assertTrue(names(fs, second + "/share").toString(), names(fs, second + "/share").contains("hello.txt"));
    }

    @Test
    public void anFtpLocationSavedInTheDialogKeepsItsPortAndLists() throws Exception {
        int port = startFtp("alice", "secret");
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        browse.bookmarksDrawer.addServer(null, FileSystemTypes.ftp, null, "");
        NetworkDialog dialog = (NetworkDialog) ShadowDialog.getLatestDialog();
        String saved = "ftp://" + host + ":" + port;
        dialog.serverField.setText(saved);
        dialog.usernameField.setText("alice");
        dialog.passwordField.setText("secret");
        dialog.okButton.performClick();
        for (int i = 0; i < 100 && AppImpl.appState.findServer(14, saved) == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(AppImpl.appState.findServer(14, saved) != null);
        ArchiveOptions fs = ConnectionManager.resolve(saved + "/", null, true, true);
        assertTrue(names(fs, saved + "/").toString(), names(fs, saved + "/").contains("hello.txt"));
    }

    @Test
    public void aWebDavBookmarkListsReadsAndWritesOnTheAppsWebDavServer() throws Exception {
        int port = freePort();
        WebDavServer server = new WebDavServer(host, "", port, share.getAbsolutePath(), List.of(new Credential("erin", "pw5")), false);
        server.start(30000, () -> { }, 0);
        try {
            // The WebDAV dialog saves its location as http://host, with the port filled into the
            // options the add menu's WebDAV entry offers.
            CloudScheme webdav = FileSystemTypes.webdav;
            String offered = ConnectionManager.createHandler(StringUtils2.nameOf(webdav.protocol), webdav.typeId, true, "", true, null, false,
                    false, 300L, null, false, null, "", 60, false, null, false).getAddress("");
            String root = bookmark("http", "erin", "pw5", offered.replace("port=", "port=" + port));
            ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
            assertTrue(fs.getClass().getName(), fs instanceof WebDavFileSystem);
            assertTrue(names(fs, root + "/").toString(), names(fs, root + "/").contains("hello.txt"));
            assertEquals("Hello client", read(fs, root + "/hello.txt"));
            // A tapped file reaches its viewer through the file provider, which finds it by its URI.
            assertEquals(12, com.fenbemex.providers.FileProvider.resolveFile(com.fenbemex.providers.FileProvider.uriFor(fs.getItem(root + "/hello.txt"))).size);
            try (OutputStream out = fs.openOutput(0, root + "/new.txt")) {
                out.write("written".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("written", new String(Files.readAllBytes(new File(share, "new.txt").toPath()), StandardCharsets.UTF_8));
            // The browser's new folder, paste, rename and delete, as its tasks call the file system.
            fs.makeDir(root + "/dir", null, 755);
            ArchiveWalker.copyFile(SdStorage.toFileInfo(new File(share, "hello.txt")), root + "/dir/up.txt", true);
            fs.createItem(fs.getItem(root + "/new.txt"), "renamed.txt");
            assertTrue(fs.transfer(fs.getItem(root + "/renamed.txt"), 0, null, false));
            assertEquals("Hello client", new String(Files.readAllBytes(new File(share, "dir/up.txt").toPath()), StandardCharsets.UTF_8));
            assertFalse(new File(share, "new.txt").exists() || new File(share, "renamed.txt").exists());
            String bad = bookmark("http", "2@" + host, "erin", "wrong", "port=" + port);
            ArchiveOptions wrong = ConnectionManager.resolve(bad + "/", null, true, true);
            Throwable refused = failureOnWorker(() -> names(wrong, bad + "/"));
            assertTrue(String.valueOf(refused), refused instanceof exceptions.UnauthorizedException);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anFtpBookmarkOpensItsServerAfterTheAddMenuOfferedFtp() throws Exception {
        int port = startFtp("alice", "secret");
        // Picking FTP in the add-network menu asks the scheme's handler for a new location's options.
        CloudScheme ftp = FileSystemTypes.ftp;
        ConnectionManager.createHandler(StringUtils2.nameOf(ftp.protocol), ftp.typeId, true, "", true, null, false,
                false, 300L, null, false, null, "", 60, false, null, false).getAddress("");
        String root = bookmark("ftp", "3@" + host, "alice", "secret", "port=" + port);
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        assertTrue(names(fs, root + "/").toString(), names(fs, root + "/").contains("hello.txt"));
    }

    /** Runs the call on a worker thread, as the browser's listing runs; gives what it threw. */
    private static Throwable failureOnWorker(Callable<?> call) throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                call.call();
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        t.start();
        t.join(30000);
        return thrown.get();
    }

    @Test
    public void bookmarksLogInWithTheirStoredPasswordAndRefuseAWrongOne() throws Exception {
        int port = startFtp("alice", "secret");
        // A new address is told by its scheme, as the network dialog checks it before saving.
        assertEquals(0, CloudDetector.resolveCloud(Uri.parse("ftp://" + host)));
        assertEquals(3, CloudDetector.resolveCloud(Uri.parse("sftp://" + host)));
        // The wrong one first: the server admits an account's address again once it logged in.
        String bad = bookmark("ftp", "alice", "wrong", "port=" + port);
        ArchiveOptions wrong = ConnectionManager.resolve(bad + "/", null, true, true);
        Throwable refused = failureOnWorker(() -> names(wrong, bad + "/"));
        assertTrue(String.valueOf(refused), refused instanceof LoginIncorrectException);
        // A second bookmark of the same host is saved under "2@host", as the dialog numbers it.
        String good = bookmark("ftp", "2@" + host, "alice", "secret", "port=" + port);
        ArchiveOptions fs = ConnectionManager.resolve(good + "/", null, true, true);
        assertTrue(names(fs, good + "/").toString(), names(fs, good + "/").contains("hello.txt"));
        // A bookmark without options moves files as they are (binary), text files too.
        Files.write(new File(share, "data.txt").toPath(), new byte[] {1, '\n', 2, '\r', '\n', 3});
        try (InputStream in = fs.readStream(fs.getItem(good + "/data.txt"), 0)) {
            assertArrayEquals(new byte[] {1, '\n', 2, '\r', '\n', 3}, in.readAllBytes());
        }
        controller.destroy();
        port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String sftp = bookmark("sftp", "2@" + host, "carol", "wrong", "port=" + port + "\nknown_hosts_path=" + knownHosts(port));
        ArchiveOptions sfs = ConnectionManager.resolve(sftp + "/", null, true, true);
        refused = failureOnWorker(() -> names(sfs, sftp + "/"));
        assertTrue(String.valueOf(refused), refused instanceof LoginIncorrectException);
    }

    @Test
    public void cloudLocationsOpenTheirProviderAndEndWithTheAppsMessage() throws Exception {
        Object[][] kinds = {{FileSystemTypes.googleDrive, GoogleDriveProvider.class}, {FileSystemTypes.dropbox, WebDavConnection.class},
                {FileSystemTypes.oneDrive, WebDavConnection.class}, {FileSystemTypes.backblaze, BackblazeB2Storage.class},
                {FileSystemTypes.box, BoxCloudProvider.class}, {FileSystemTypes.terabox, TeraBoxProvider.class}, {FileSystemTypes.forSync, WebDavConnection.class},
                {FileSystemTypes.forShared, FourSharedCloud.class}, {FileSystemTypes.hidrive, WebDavConnection.class},
                {FileSystemTypes.meo, ModeCloudProvider.class}, {FileSystemTypes.vdisk, ModeCloudProvider.class},
                {FileSystemTypes.baidu, ModeCloudProvider.class}, {FileSystemTypes.yandex, ModeCloudProvider.class},
                {FileSystemTypes.mailru, MailRuCloud.class}};
        List<String> messages = List.of(ResHelper.getString(StringResourceIds.check_connection), ResHelper.getString(StringResourceIds.access_denied));
        for (Object[] kind : kinds) {
            // Saved at the cloud's address with its user and password, or with the tokens its
            // sign-in keeps (Hidrive's secret holds "refresh*!*alias", 4Shared's token "token#root").
            CloudScheme cloud = (CloudScheme) kind[0];
            String root = bookmark("https", cloud.address.getHost(), cloud.lockable ? "key" : "token#root", "secret*!*me", "");
            ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
            assertSame(cloud.schemeName, kind[1], fs.getStore().getClass());
            // The cloud's certificate is checked by the system (trust stays off unless the location sets it).
            assertNull(cloud.schemeName, fs.getStore().httpClient.sslSocketFactory);
            // No cloud can be reached here: listing ends with the message the browser shows.
            Throwable failure = failureOnWorker(() -> names(fs, root + "/"));
            if (failure == null) {
                // 4sync and 4shared list their top level ("files", "trash") without a request.
                failure = failureOnWorker(() -> names(fs, root + "/files"));
            }
            String message = FileListLoader.toErrorMessage(failure);
            assertTrue(cloud.schemeName + ": " + message, messages.contains(message));
        }
        // A new location, not signed in yet, fails as unauthorized: the browser then offers its sign-in.
        String fresh = bookmark("https", "2@" + FileSystemTypes.box.address.getHost(), "", "", "");
        ArchiveOptions unsigned = ConnectionManager.resolve(fresh + "/", null, true, true);
        Throwable refused = failureOnWorker(() -> names(unsigned, fresh + "/"));
        assertTrue(String.valueOf(refused), refused instanceof exceptions.UnauthorizedException);
        // Another app's content opens through the content file system; media categories stay local.
        assertTrue(ConnectionManager.resolve("content://com.example.docs/document/1", null, true, true) instanceof S3Connection);
        assertSame(ConnectionManager.sdStorage, ConnectionManager.resolve("content://mix/recent", null, true, true));
    }

    /**
     * Queues a task of the type over the item, aimed at the folder with the options, as the
     * screen's OK does; behind the signature check, the step FileJob.run takes next runs on a
     * worker.
     */
    private void behindCheck(int type, FileInfo item, String folder, java.util.Properties options,
            java.util.function.Function<ArchiveSource, Object> step) throws Exception {
        int id = AppImpl.taskManager.queueOrShowTasks(new java.util.LinkedHashSet<>(List.of(item)), type, null, null, false);
        AppImpl.taskManager.setTarget(id, folder, 0L, ConnectionManager.resolve(folder + "/", null, true, true), null, null, null, options, null);
        ArchiveSource task = ((OperationQueue) AppImpl.taskManager.host).findTask(id);
        task.reset();
        Throwable failure = failureOnWorker(() -> step.apply(task));
        assertNull(String.valueOf(failure), failure);
    }

    /** Pastes a local file into the folder: behind the check, the copy's step for each file. */
    private void paste(File file, String folder) throws Exception {
        FileInfo item = ArchiveWalker.find(file.getPath());
        behindCheck(1, item, folder, null, task -> task.host.startItem(new FileAccessPolicy(item.isSelected(), item, folder, task.archive),
                1, item, folder, task, null));
    }

    /**
     * Paste onto WebDAV, SMB and FTP: the target's check finds no file of the name, and the copy
     * lands; on the app's FTP server at once, with the file's time.
     */
    @Test
    public void pasteOntoWebDavSmbAndFtpChecksTheTargetAndCopies() throws Exception {
        File local = tmp.newFile("paste.txt");
        Files.write(local.toPath(), "pasted".getBytes(StandardCharsets.UTF_8));
        assertTrue(local.setLastModified(1500000000000L));
        int port = freePort();
        WebDavServer server = new WebDavServer(host, "", port, share.getAbsolutePath(), List.of(new Credential("erin", "pw5")), false);
        server.start(30000, () -> { }, 0);
        try {
            paste(local, bookmark("http", "3@" + host, "erin", "pw5", "port=" + port));
        } finally {
            server.stop();
        }
        assertEquals("pasted", new String(Files.readAllBytes(new File(share, "paste.txt").toPath()), StandardCharsets.UTF_8));
        Files.delete(new File(share, "paste.txt").toPath());
        port = startServer(3, SMBServerService.class, 132472, "dave", "pw3");
        paste(local, bookmark("smb", host + ":" + port, "dave", "pw3", "") + "/share");
        assertEquals("pasted", new String(Files.readAllBytes(new File(share, "paste.txt").toPath()), StandardCharsets.UTF_8));
        controller.destroy();
        // The app's FTP server shares a folder of the device's storage.
        share = new File(StorageRegistry.getPrimaryPath(), "ftp");
        share.mkdirs();
        long start = System.currentTimeMillis();
        paste(local, "ftp://alice:secret@" + host + ":" + startFtp("alice", "secret"));
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(1500000000000L, new File(share, "paste.txt").lastModified());
    }

    /** Rename on FTP: the rename dialog's task finds its new name free and renames the file. */
    @Test
    public void renameOnFtpFindsTheNewNameFreeAndRenames() throws Exception {
        String root = "ftp://alice:secret@" + host + ":" + startFtp("alice", "secret");
        FileInfo item = listed(ConnectionManager.resolve(root + "/", null, true, true), root, "hello.txt");
        java.util.Properties options = RenameHelper.buildProperties("renamed.txt", "", false, false, false, "", 1, "", false, false, "1", false);
        behindCheck(4, item, root, options, task -> task.host.processEntry(item, task));
        assertTrue(new File(share, "renamed.txt").isFile());
    }

    /** Rename on the app's SMB server, with a writable account: the rename dialog's task renames the file. */
    @Test
    public void renameOnTheAppsSmbServerRenames() throws Exception {
        String root = bookmark("smb", host + ":" + startServer(3, SMBServerService.class, 132472, "dave", "pw3"), "dave", "pw3", "") + "/share";
        FileInfo item = listed(ConnectionManager.resolve(root + "/", null, true, true), root, "hello.txt");
        java.util.Properties options = RenameHelper.buildProperties("renamed.txt", "", false, false, false, "", 1, "", false, false, "1", false);
        behindCheck(4, item, root, options, task -> task.host.processEntry(item, task));
        assertTrue(new File(share, "renamed.txt").isFile() && !new File(share, "hello.txt").exists());
    }

    /**
     * An FTP video tapped in the browser: the chooser offers a player that takes links the local
     * server's link to it, and the server sends the file by that link.
     */
    @Test
    public void theLocalServerSendsAnFtpFileByItsLink() throws Exception {
        Files.write(new File(share, "clip.mp4").toPath(), "clip bytes".getBytes(StandardCharsets.UTF_8));
        String root = "ftp://alice:secret@" + host + ":" + startFtp("alice", "secret");
        FileInfo file = listed(ConnectionManager.resolve(root + "/", null, true, true), root, "clip.mp4");
        android.content.ComponentName player = new android.content.ComponentName("org.example.player", "org.example.player.Play");
        android.content.IntentFilter streams = new android.content.IntentFilter(Intent.ACTION_VIEW);
        streams.addCategory(Intent.CATEGORY_DEFAULT);
        streams.addDataScheme("http");
        streams.addDataScheme("file");
        streams.addDataType("video/*");
        org.robolectric.shadows.ShadowPackageManager apps = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(player);
        apps.addIntentFilterForActivity(player, streams);
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        AppImpl.preferences.put("PERM_VIEW_REM_KEY", "1");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        browse.bookmarksDrawer.openItem(browse.getCurrentGrid(), file, 0);
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ListAlertDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String link = null;
        for (Object item : ((ListAlertDialog) ShadowDialog.getLatestDialog()).getItems()) {
            ResolvedActivity handler = (ResolvedActivity) ((MenuItem2) item).getData(0);
            link = player.getClassName().equals(handler.resolveInfo.activityInfo.name) ? handler.intent.getDataString() : link;
        }
        // The local server runs, as its setting keeps it running.
        ServiceController<?> local = Robolectric.buildService(com.fenbemex.services.LocalServerService.class).create().startCommand(0, 1);
        try (InputStream in = new java.net.URL(link).openStream()) {
            assertEquals("clip bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            local.destroy();
        }
    }

    /**
     * In the browser opened on the folder, Add > Folder's and Add > File's dialogs each take a
     * name and OK; true once the server holds the folder "made" and the empty file "empty.txt".
     */
    private boolean addFolderAndFile(String folder) throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        browse.bookmarksDrawer.openFolder(browse.getCurrentGrid(), folder, null, true, null);
        for (int i = 0; i < 100 && browse.getCurrentGrid().getIAdapter().getItems().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        browse.bookmarksDrawer.showCreateDialog(browse.getCurrentGrid(), null, false);
        File made = okWithName("made");
        browse.bookmarksDrawer.showCreateFileDialog(browse.getCurrentGrid());
        File empty = okWithName("empty.txt");
        return made.isDirectory() && empty.isFile() && empty.length() == 0;
    }

    /** Enters the name in the dialog shown and taps OK; the file of the name in the share, once the dialog closed. */
    private File okWithName(String name) throws Exception {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) OptionDialog.find(dialog.okButton, StringResourceIds.enter_name)).setText(name);
        dialog.okButton.performClick();
        File made = new File(share, name);
        for (int i = 0; i < 100 && (dialog.isShowing() || !made.exists()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return made;
    }

    /** Add > Folder makes a folder and Add > File an empty file, on FTP and on SMB. */
    @Test
    public void addFolderAndFileOnFtpAndSmb() throws Exception {
        assertTrue(addFolderAndFile("ftp://alice:secret@" + host + ":" + startFtp("alice", "secret") + "/"));
        controller.destroy();
        Files.delete(new File(share, "made").toPath());
        Files.delete(new File(share, "empty.txt").toPath());
        int port = startServer(3, SMBServerService.class, 132472, "dave", "pw3");
        assertTrue(addFolderAndFile(bookmark("smb", host + ":" + port, "dave", "pw3", "") + "/share"));
    }

    /** The entry the folder's listing gives under the name, as the browser's grid shows it. */
    private static FileInfo listed(ArchiveOptions fs, String folder, String name) {
        return fs.list(folder, new ItemType() {
            @Override
            public boolean isGvType(FileInfo file) {
                return file.fileName.equals(name);
            }
        });
    }

    /** A file tapped in the grid opens through the file provider, which looks its path up alone. */
    @Test
    public void aTappedFileOpensOnFtpSftpAndSmb() throws Exception {
        assertEquals(12, tapped("ftp://alice:secret@" + host + ":" + startFtp("alice", "secret")).size);
        controller.destroy();
        int port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        assertEquals(12, tapped(bookmark("sftp", "5@" + host, "carol", "pw2", "port=" + port + "\nknown_hosts_path=" + knownHosts(port))).size);
        controller.destroy();
        port = startServer(3, SMBServerService.class, 132472, "dave", "pw3");
        assertEquals(12, tapped(bookmark("smb", host + ":" + port, "dave", "pw3", "") + "/share").size);
    }

    /** Taps hello.txt in the folder: the entry the file provider finds by the URI its viewer gets. */
    private FileInfo tapped(String folder) {
        ArchiveOptions fs = ConnectionManager.resolve(folder + "/hello.txt", null, true, true);
        return com.fenbemex.providers.FileProvider.resolveFile(com.fenbemex.providers.FileProvider.buildUri(listed(fs, folder, "hello.txt")));
    }

    /**
     * An SMB location saved with a wrong password: the browser asks for it and lists the share
     * with the one typed; hello.txt tapped there opens in the text editor the chooser offers, whose
     * lookup of the file over the network ends after the editor's screen is shown, as on a phone.
     */
    @Test
    public void aTappedFileOpensInTheEditorAfterTheSmbPasswordWasCorrected() throws Exception {
        int port = startServer(3, SMBServerService.class, 132472, "dave", "pw3");
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        AppImpl.preferences.put("PERM_VIEW_REM_KEY", "1");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        browse.bookmarksDrawer.addServer(null, FileSystemTypes.smb, null, "");
        NetworkDialog dialog = (NetworkDialog) ShadowDialog.getLatestDialog();
        dialog.serverField.setText("smb://" + host + ":" + port + "/share");
        dialog.usernameField.setText("dave");
        dialog.passwordField.setText("wrong");
        dialog.okButton.performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof MessageDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        // The time it takes to type it: the screen shows no dialog within half a second of the last.
        Thread.sleep(600);
        ((android.widget.EditText) prompt.getEditTexts().get(0)).setText("pw3");
        prompt.okButton.performClick();
        FileInfo file = null;
        for (int i = 0; i < 200 && file == null; i++) {
            ShadowLooper.idleMainLooper();
            for (Object item : browse.getCurrentGrid().getIAdapter().getItems()) {
                file = "hello.txt".equals(((FileInfo) item).fileName) ? (FileInfo) item : file;
            }
            Thread.sleep(50);
        }
        browse.bookmarksDrawer.openItem(browse.getCurrentGrid(), file, 0);
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ListAlertDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Intent opened = null;
        for (Object item : ((ListAlertDialog) ShadowDialog.getLatestDialog()).getItems()) {
            ResolvedActivity handler = (ResolvedActivity) ((MenuItem2) item).getData(0);
            opened = handler.resolveInfo.activityInfo.name.endsWith(".TextEditorActivity") ? handler.intent : opened;
        }
        com.fenbemex.activities.TextEditorActivity editor;
        // The editor's thread finds the file's connection (ConnectionManager) once the screen is up.
        synchronized (ConnectionManager.registry) {
            editor = Robolectric.buildActivity(com.fenbemex.activities.TextEditorActivity.class, opened).setup().get();
        }
        for (int i = 0; i < 200 && (editor.currentEditor == null || editor.currentEditor.length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Hello client", String.valueOf(editor.currentEditor == null ? null : editor.currentEditor.getText()));
    }

    /**
     * A HiDrive folder and its subfolder, each listed as the browser lists it: the subfolder's
     * listing asks for the id its entry in the folder's listing gave. A small HiDrive server on
     * this machine answers in place of HiDrive's hosts.
     */
    @Test
    public void aHiDriveSubfolderListsItsOwnEntries() throws Exception {
        com.sun.net.httpserver.HttpServer hidrive = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(host, 0), 0);
        hidrive.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            byte[] body = (query.contains("path=root/users/me/docs") ? "{\"members\":[{\"id\":\"/docs/inner.txt\",\"name\":\"inner.txt\",\"type\":\"file\"}]}"
                    : query.contains("path=root/users/me&") ? "{\"members\":[{\"id\":\"/docs\",\"name\":\"docs\",\"type\":\"dir\"}]}"
                    : "{\"access_token\":\"a\",\"refresh_token\":\"r\",\"token_type\":\"Bearer\",\"expires_in\":3600}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        hidrive.start();
        try {
            String root = bookmark("https", "2@" + FileSystemTypes.hidrive.address.getHost(), "key", "secret*!*me", "");
            ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
            HttpClient settings = new HttpClient(fs.getStore().httpClient);
            String local = "http://" + host + ":" + hidrive.getAddress().getPort();
            settings.interceptors.add((Interceptor) chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url.replaceFirst("^https://[^/]*hidrive\\.strato\\.com", local)).build()));
            fs.getStore().httpClient = new HttpClientBuilder(settings);
            assertEquals(List.of("docs"), names(fs, root + "/"));
            assertEquals(List.of("inner.txt"), names(fs, root + "/docs"));
        } finally {
            hidrive.stop(0);
        }
    }

    @Test
    public void missingFilesGiveNoStream() throws Exception {
        int port = startFtp("alice", "secret");
        String root = "ftp://alice:secret@" + host + ":" + port;
        ArchiveOptions fs = ConnectionManager.resolve(root + "/", null, true, true);
        assertNull(fs.readStream(fs.getItem(root + "/missing.txt"), 0));
        controller.destroy();
        port = startServer(2, SFTPServerService.class, 132469, "carol", "pw2");
        String sroot = bookmark("sftp", "3@" + host, "carol", "pw2", "port=" + port + "\nknown_hosts_path=" + knownHosts(port));
        ArchiveOptions sfs = ConnectionManager.resolve(sroot + "/", null, true, true);
        assertNull(sfs.readStream(sfs.getItem(sroot + "/missing.txt"), 0));
        assertFalse(new File(share, "missing.txt").exists());
    }
}
