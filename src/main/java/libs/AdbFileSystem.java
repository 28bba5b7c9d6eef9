/*
 * Presents a device reached through an ADB client as a network file system; renaming, moving,
 * creating directories and single-item lookup throw the not-supported error. A UsbHelper built
 * with this object caches the client in its first slot, so later calls reuse one client and its
 * connection. list and openStream first check for the UI thread and, if on it, hand their
 * arguments to a NetTask and block on its result. Off the UI thread, list builds the client from a
 * stored key store on first use, reconnects under the client's lock when needed, and can throw
 * RemotePathException for a root listing.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.RemotePathException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Properties;

public final class AdbFileSystem extends NetFileSystem {
    public final java.lang.String path;

    /**
     * Path with its first six characters removed; used as the connection host and compared with
     * the client's host to decide whether to reconnect.
     */
    public final java.lang.String devicePath;

    public final UsbHelper connection;

    public AdbFileSystem(final java.lang.String path) {
        this.path = path;
        // A path of ten characters keeps its last four; a path shorter than six characters makes
        // substring throw StringIndexOutOfBoundsException.
        java.lang.String substring = path.substring(6);
        this.devicePath = substring;
        this.connection = new UsbHelper(this);
    }

    @Override
    public final FileInfo rename(FileInfo xx, java.lang.String s) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final java.lang.String getRemotePath(FileInfo xx) {
        return UrlParams.normalizePath(xx.path);
    }

    @Override
    public final FileInfo writeStream(StreamFetcher streamFetcher, long j, java.lang.String s, ProgressListener progressListener, Properties properties, boolean z) {
        return null;
    }

    @Override
    public final InputStream openThumbnail(int i, int i2, java.lang.String s) {
        return null;
    }

    @Override
    public final FileInfo createDirectory(java.lang.String str) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final FileInfo moveTo(FileInfo xx, java.lang.String s, ProgressListener progressListener) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final FileInfo list(java.lang.String str, ItemType fm) {
        try {
            // On the UI thread the same arguments go to a NetTask under code 2 and the call blocks
            // on its result, so the device work below runs only off that thread.
            if (ByteUtils2.isUiThread()) {
                NetTask netTask = new NetTask(this);
                Tasks.execute(netTask, 2, str, fm);
                return (FileInfo) netTask.result.get();
            }
            android.net.Uri url = UriParser.parse(str);
            java.lang.String j = UrlParams.getPath(url);
            UrlParams.parseQuery(url);
            UsbHelper connection = this.connection;
            java.lang.String devicePath = this.devicePath;
            // True only for a directory request whose parsed path is exactly "/".
            boolean isRoot = fm.isDirectory() && "/".equals(j);
            AdbClient client = (AdbClient) connection.first;
            UncheckedBufferedInputStream keyStream = null;
            // The client is built once from the key store file and cached in connection.first for
            // later calls.
            if (client == null) {
                java.io.File file = AppFiles.getFile("server_key");
                char[] password = new char[0];
                KeyStores.ensure(file, password, password);
                KeyStore store;
                try {
                    keyStream = new UncheckedBufferedInputStream(new FileInputStream(file));
                    store = KeyStores.load(keyStream, password, KeyStores.detectType(keyStream));
                } catch (Throwable e) {
                    // a key store that cannot be read is removed
                    try {
                        file.delete();
                        throw e;
                    } finally {
                        ByteUtils2.closeQuietly(keyStream);
                    }
                }
                ByteUtils2.closeQuietly(keyStream);
                // Uses the certificate and key of the first alias; a store with no aliases makes
                // nextElement throw NoSuchElementException.
                java.lang.String alias = store.aliases().nextElement();
                Certificate certificate = store.getCertificate(alias);
                PrivateKey key = (PrivateKey) store.getKey(alias, password);
                client = new AdbClient(key, certificate);
                connection.first = client;
            }
            if (!client.isReady()) {
                AdbClient current = (AdbClient) connection.first;
                synchronized (current.lock) {
                    AdbConnection existing = current.connection;
                    // Opens a new connection when none exists, the old one has dropped, or it
                    // points at another device path; otherwise the existing one is kept.
                    if (existing == null || !existing.isConnected() || !devicePath.equals(current.host)) {
                        current.host = devicePath;
                        SharedHolder auth = new SharedHolder(current.privateKey, current.certificate, (byte) 20);
                        AdbConnection created = new AdbConnection(devicePath, auth);
                        current.connection = created;
                        if (created.connected) {
                            throw new IllegalStateException("Already connected");
                        }
                        int apiLevel = created.apiLevel;
                        // The values depend on apiLevel: 30 gives 16777217 and 1048576, 25 gives
                        // 16777216 and 262144, 20 gives 16777216 and 4096.
                        created.send(PacketFactory.build(1314410051, apiLevel >= 28 ? 16777217 : 16777216,
                                apiLevel >= 28 ? 1048576 : apiLevel >= 24 ? 262144 : 4096, PacketFactory.identity));
                        // The reader thread starts only after the first packet is sent and started
                        // is set, then the call waits on the connection with a limit of 10000.
                        created.started = true;
                        created.readerThread.start();
                        created.awaitConnection(10000L);
                    }
                }
            }
            if (((AdbClient) connection.first).isReady()) {
                AdbFileSystem owner = (AdbFileSystem) connection.fifth;
                ProfileEntry record = AppImpl.servers.find(14, owner.path);
                if (record != null && isRoot) {
                    AppLog.debugTagged("ADBExplorer", "Current path > /storage/emulated/ 0");
                    // Only a root listing of a saved profile with no "remote" value throws; for
                    // str "/" the exception carries "/" joined with the storage path.
                    if (record.get("remote") == null && UrlParams.normalizePath(str).equals("/")) {
                        throw new RemotePathException(StringUtils.join(str, "/storage/emulated/ 0"));
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            // The throwable leaves unchanged, not wrapped; the throw form lets the compiler see
            // that this branch ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final java.lang.String normalizePath(java.lang.String s) {
        return UrlParams.normalizePath(s);
    }

    @Override
    public final InputStream openStream(int i, long j, FileInfo xx) {
        UrlParams.normalizePath(xx.path);
        try {
            // Same hand-off as in list, using code 0 with the item, position and buffer size.
            if (ByteUtils2.isUiThread()) {
                NetTask netTask = new NetTask(this);
                Tasks.execute(netTask, 0, xx, j, i);
                return (InputStream) netTask.result.get();
            }
            this.connection.ensureConnected();
            UncheckedBufferedInputStream ISS = new UncheckedBufferedInputStream(null, i);
            long size = xx.size;
            return new ResumableCountingInputStream(ISS, size, null, j);
        } catch (Exception ex) {
            AppLog.errorFormat("ADBExplorer", "IN", StringUtils.describe(ex));
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final InputStream readStream(FileInfo xx, long j) {
        // 32768 matches the size getBufferSize reports.
        return openInputStream(32768, j, xx);
    }

    @Override
    public final int getBufferSize() {
        return 32768;
    }

    @Override
    public final FileInfo getItem(java.lang.String str) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final boolean deleteFile(FileInfo xx, int i, ProgressListener progressListener, boolean z) {
        if (z) {
            return false;
        }
        return true;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed even for
        // checked exceptions.
        throw (T) thrown;
    }
}
