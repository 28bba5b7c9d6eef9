package libs;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.addons.Archive;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import java.io.File;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public final class FileOperation implements Archive.OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ProgressListener3 {

    public Object cache;
    public Object host;
    public Object context;
    public Object engine;

    /**
     * Signs a zip, jar or apk into dest as <base>-signed.<ext>; for app.apk the output is
     * app-signed.apk. Directories are walked recursively and return null. Other file types are
     * only counted as finished. Any failure is rethrown unchecked.
     */
    public FileInfo sign(FileInfo f, String dest, ArchiveSource os) {
        try {
            int opid = os.counter.addAndGet(1);
            AppLog.r("OPERATION", "#" + opid + " Sign " + f + "\nTo " + dest);
            FileInfo ret = null;
            String mode = os.properties.getProperty("mode", "");
            String keystoreType = os.properties.getProperty("keystoreType", "");
            String pass = os.properties.getProperty("keystorePassStr", "");
            String alias = os.properties.getProperty("certAlias", "");
            String keyPass = os.properties.getProperty("certPass2", "");
            boolean zipAlign = Boolean.parseBoolean(os.properties.getProperty("zipAlign", "false"));
            boolean debuggable = Boolean.parseBoolean(os.properties.getProperty("debuggable", "true"));
            boolean useV1 = Boolean.parseBoolean(os.properties.getProperty("v1", "true"));
            boolean useV2 = Boolean.parseBoolean(os.properties.getProperty("v2", "true"));
            boolean useV3 = Boolean.parseBoolean(os.properties.getProperty("v3", "true"));

            // The source context is used only in CUSTOM mode, as the keystore file to load.
            FileInfo file = (FileInfo) os.source.context;
            if (f.isDirectory()) {

                AppLog.e("SIGN", "DIR START…");
                incrementCounter(os, true);

                FileNode node = ArchiveOptions.createTree(f.path, null, true, true);

                String target = StringUtils2.joinPath(dest, f.getName());
                node.walk(f.path, new TaskCallback(this, target, os, (byte) 4));

                AppLog.e("SIGN", "DIR END");

                finishEntry(f.size, os, false);
                updateStatus(opid, os, -1, false);

                return ret;
            }

            String mime = f.getMimeType();
            LinkedHashMap mimeTypes = MimeTypeRegistry.types;

            boolean zip = "application/zip".equalsIgnoreCase(mime) ||
                    "application/java-archive".equalsIgnoreCase(mime) ||
                    "application/vnd.android.package-archive".equalsIgnoreCase(mime);

            // Files that are not a zip, jar or apk are counted as finished without being signed,
            // and null is returned.
            if (!zip) {
                finishEntry(f.size, os, false);
                updateStatus(opid, os, -1, false);
                return ret;
            }

            String alignedFile = f.getBaseName() + "-aligned." + f.extension;
            String signedFile = f.getBaseName() + "-signed." + f.extension;

            String alignedTarget = StringUtils2.joinPath(dest, alignedFile);
            String target = StringUtils2.joinPath(dest, signedFile);

            updateProgress(os, f.path, target);

            // A file reported by isQueued is counted as one finished unit and skipped.
            if (isQueued(os, f.extension, f.checked)) {
                finishEntry(1, os, false);
                updateStatus(opid, os, -1, false);
                return ret;
            }

            ByteProgressListener sl = new ByteProgressListener(this, os, (byte) 1);
            byte[] keyData = KeyStoreUtils.data;

            boolean apkSigner = FeatureFlags.useApkSigner();
            // Without apkSigner, only v1 signing is done in-process, followed by a signature
            // stored in the zip comment. The properties for zipAlign, debuggable and v1 to v3 are
            // not read on this path.
            if (!apkSigner) {

                PrivateKey privateKey;
                X509Certificate cert;

                // In CUSTOM mode the first certificate from the keystore is used. Otherwise the
                // mode, or the name KeyStoreUtils picks in AUTO mode, is lowercased and used as a
                // bundled key name. For example, mode "Media" reads data/keys/media.pk8 and
                // data/keys/media.x509.pem.
                if (mode.equalsIgnoreCase("CUSTOM")) {
                    KeyStoreKeyLoader kt = new KeyStoreKeyLoader();
                    kt.input = FeatureFlags.readStream(file.openInput(0L), 1024);
                    kt.password = pass;
                    kt.alias = alias;
                    kt.keyPassword = keyPass;
                    kt.type = keystoreType;
                    kt.load();
                    privateKey = (PrivateKey) kt.privateKey;
                    cert = (X509Certificate) ((ArrayList) kt.certificates).get(0);
                } else {
                    String key = mode;
                    if (key.equalsIgnoreCase("AUTO")) {
                        key = KeyStoreUtils.keyName(f);
                    }
                    key = key.toLowerCase(Locale.ROOT);
                    privateKey = JarSigner.loadPrivateKey(SkinManager.readAsset("data/keys/" + key + ".pk8", false));
                    cert = (X509Certificate) ArrayUtil.parseCertificates(SkinManager.readAsset("data/keys/" + key + ".x509.pem", true)).get(0);
                }

                Pattern pattern = JarSigner.pattern;
                ZipWriter writer = null;
                ProgressOutputStream out = null;
                try {
                    // Entries are stamped one hour after the certificate's notBefore, so no entry
                    // is dated before the certificate becomes valid.
                    long time = cert.getNotBefore().getTime() + 3600000L;
                    out = new ProgressOutputStream(f.getProvider().openOutput(-1L, target), sl, 0L);
                    writer = new ZipWriter();
                    writer.out = null;
                    writer.written = 0;
                    writer.entries = new EntryTable();
                    writer.names = new HashSet<>();
                    writer.out = out;

                    // The manifest is written first because CERT.SF is built from it. CERT.RSA
                    // comes last because it is written from the same signer after the signature
                    // file has passed through it.
                    Manifest manifest = JarSigner.createManifest(f, writer);
                    ZipEntryData manifestEntry = new ZipEntryData("META-INF/MANIFEST.MF");
                    manifestEntry.setTime(time);
                    manifest.write(manifestEntry.output = new ChecksumOutputStream(manifestEntry.checksum, new ByteOutput()));
                    writer.putEntry(manifestEntry);

                    RsaSigner signer = new RsaSigner(privateKey);
                    ((Cipher) signer.cipher).init(Cipher.ENCRYPT_MODE, privateKey);

                    ZipEntryData sfEntry = new ZipEntryData("META-INF/CERT.SF");
                    sfEntry.setTime(time);
                    ByteOutput sfBytes = new ByteOutput();
                    JarSigner.writeSignatureFile(manifest, sfBytes, signer);
                    (sfEntry.output = new ChecksumOutputStream(sfEntry.checksum, new ByteOutput())).write(sfBytes.toByteArray());
                    writer.putEntry(sfEntry);

                    ZipEntryData rsaEntry = new ZipEntryData("META-INF/CERT.RSA");
                    rsaEntry.setTime(time);
                    JarSigner.writeSignatureBlock(signer, cert, rsaEntry.output = new ChecksumOutputStream(rsaEntry.checksum, new ByteOutput()));
                    writer.putEntry(rsaEntry);
                } finally {
                    IoUtils.closeQuietly(writer);
                    IoUtils.closeQuietly(out);
                }

                // Sign the whole archive once more and store that signature in the zip comment
                FileInfo signed = f.getProvider().getFile(target);
                RandomAccessFileInfo raf = null;
                BoundedInputStream input = null;
                try {
                    long length = signed.size;
                    raf = new RandomAccessFileInfo(signed, "rw");
                    // With no zip comment the end-of-central-directory record is exactly 22 bytes
                    // long, so it starts at length - 22. For a 1000-byte file it starts at offset
                    // 978.
                    long eocdPos = length - 22L;
                    raf.seek(eocdPos);
                    // The end-of-central-directory record ("PK\5\6") must sit 22 bytes before the end
                    if (raf.read() != 80 || raf.read() != 75 || raf.read() != 5 || raf.read() != 6) {
                        throw new IllegalArgumentException("Already has a comment!");
                    }
                    // A new signer is built because the one above has already been used for
                    // CERT.SF and CERT.RSA.
                    RsaSigner signer = new RsaSigner(privateKey);
                    ((Cipher) signer.cipher).init(Cipher.ENCRYPT_MODE, privateKey);

                    // Digest everything up to the comment length field
                    long commentLengthPos = length - 2L;
                    // The digest covers every byte except the final two, which are the comment
                    // length field and get rewritten below. For a 1000-byte file that is bytes 0
                    // to 997.
                    input = new BoundedInputStream(signed.openInput(0L), commentLengthPos);
                    int bufferSize = signed.bufferSize();
                    byte[] buffer = new byte[bufferSize];
                    while (true) {
                        int read = input.read(buffer, 0, bufferSize);
                        if (read == -1) {
                            break;
                        }
                        ((MessageDigest) signer.digest).update(buffer, 0, read);
                    }
                    IoUtils.closeQuietly(input);

                    raf.seek(commentLengthPos);
                    ByteOutput comment = new ByteOutput();
                    byte[] message = StringUtils2.getBytes("Signed by FenbeMex " + PreferenceActivity.getVersion(AppContext.get()), Encodings.DEFAULT);
                    comment.write(message);
                    comment.write(0);
                    JarSigner.writeSignatureBlock(signer, cert, comment);
                    // The 6 extra bytes are the trailer written after the comment body: a 2-byte
                    // offset, two 0xff bytes and a 2-byte length. Example: a 30-byte message, its
                    // NUL and a 1200-byte block give size 1231, so commentLength is 1237.
                    int commentLength = comment.size() + 6;
                    // The zip comment length field is an unsigned 16-bit value, so anything larger
                    // cannot be stored.
                    if (commentLength > 65535) {
                        throw new IllegalArgumentException("Big signature for comment!");
                    }
                    // Comment length, then message, NUL and signature, then the signature offset,
                    // two 0xff bytes and the comment length again
                    int lengthLow = commentLength & 0xff;
                    raf.write(lengthLow);
                    int lengthHigh = commentLength >> 8 & 0xff;
                    raf.write(lengthHigh);
                    raf.write(comment.toByteArray());
                    // This counts back from the end of the comment to the start of the signature
                    // block. With the numbers above, 1237 - 30 - 1 = 1206, which is the 1200-byte
                    // block plus the 6-byte trailer.
                    int signatureOffset = commentLength - message.length - 1;
                    raf.write(signatureOffset & 0xff);
                    raf.write(signatureOffset >> 8 & 0xff);
                    raf.write(255);
                    raf.write(255);
                    // The length is repeated so that the last two bytes of the file equal the
                    // comment length.
                    raf.write(lengthLow);
                    raf.write(lengthHigh);
                } finally {
                    IoUtils.closeQuietly(raf);
                    IoUtils.closeQuietly(input);
                }
            } else {

                Key privateKey;
                Certificate cert;

                if (mode.equalsIgnoreCase("CUSTOM")) {
                    KeyStoreKeyLoader kt = new KeyStoreKeyLoader();
                    kt.input = FeatureFlags.readStream(file.openInput(0L), 1024);
                    kt.password = pass;
                    kt.alias = alias;
                    kt.keyPassword = keyPass;
                    kt.type = keystoreType;
                    kt.load();
                    privateKey = (PrivateKey) kt.privateKey;
                    cert = (X509Certificate) ((ArrayList) kt.certificates).get(0);
                } else {
                    String key = mode;
                    if (key.equalsIgnoreCase("AUTO")) {
                        key = KeyStoreUtils.keyName(f);
                    }
                    key = key.toLowerCase(Locale.ROOT);
                    privateKey = JarSigner.loadPrivateKey(SkinManager.readAsset("data/keys/" + key + ".pk8", false));
                    cert = (X509Certificate) ArrayUtil.parseCertificates(SkinManager.readAsset("data/keys/" + key + ".x509.pem", true)).get(0);
                }
                // The signer takes file paths, so the key and certificate are written to temporary
                // files first.
                byte[] privateKeyBytes = privateKey.getEncoded();
                File keyFile = ShareUtils.tempFile("key.pk8");
                Pattern pattern = JarSigner.pattern;
                StorageOutputStream privateKeyOS = SdStorage.openOutput(keyFile, false);
                StreamUtils.copy(new ByteArrayStream(privateKeyBytes), privateKeyOS, 512);
                byte[] certBytes = cert.getEncoded();
                File certFile = ShareUtils.tempFile("cert.x509.pem");
                StorageOutputStream certOS = SdStorage.openOutput(certFile, false);
                StreamUtils.copy(new ByteArrayStream(certBytes), certOS, 512);

                // Signing works on a temporary copy, so the source file is never changed.
                FileInfo inFile = ArchiveWalker.copy(f, ShareUtils.tempFile(f.getBaseName() + "-signed.apk").getPath(), true);
                String in = inFile.path;
                // Files other than apk or mia get a minimum SDK of 1 passed to the signer.
                boolean minSdkVersionConstrained = (!f.extension.equalsIgnoreCase("apk") && !f.extension.equalsIgnoreCase("mia"));

                ArrayList args = new ArrayList();
                args.add("sign");

                if (debuggable) {
                    args.add("--debuggable-apk-permitted");
                }

                if (useV1) {
                    args.add("--v1-signing-enabled");
                }
                if (useV2) {
                    args.add("--v2-signing-enabled");
                }
                if (useV3) {
                    args.add("--v3-signing-enabled");
                }
                if (minSdkVersionConstrained) {
                    args.add("--min-sdk-version 1");
                }

                args.add("--key");
                args.add(keyFile.getPath());
                args.add("--cert");
                args.add(certFile.getPath());
                args.add("--in");
                args.add(in);

                String[] mainParams = (String[]) args.toArray(new String[0]);

                File outputFile;
                if ((mainParams.length == 0) || "--help".equals(mainParams[0]) || "-h".equals(mainParams[0])) {
                    s4.List("help.txt");
                    outputFile = null;
                } else if ("--version".equals(mainParams[0])) {
                    AppLog.e("APK_SIGNER", "0.9");
                    outputFile = null;
                } else {
                    String cmd = mainParams[0];
                    try {
                        if ("sign".equals(cmd)) {
                            // The command word is dropped and the remaining options are passed to
                            // the signer.
                            outputFile = s4.Data((String[]) ArrayHelper.copyOfRange(mainParams, 1, mainParams.length), sl);
                        } else if ("verify".equals(cmd) || "rotate".equals(cmd) || "lineage".equals(cmd)
                                || "help".equals(cmd) || "version".equals(cmd)) {
                            outputFile = null;
                        } else {
                            throw new xz2("Unsupported command: " + cmd + ". See --help for supported commands");
                        }
                    } catch (xz2 | ts2 e) {
                        AppLog.i("APK_SIGNER", StringUtils2.errorText(e));
                        throw e;
                    }
                }

                // The temporary key and certificate files are removed once the signer has
                // returned.
                SdStorage.delete(keyFile, false);
                SdStorage.delete(certFile, false);

                // Only the sign branch sets outputFile; in any other case this throws.
                Objects.requireNonNull(outputFile);
                FileInfo ff = ArchiveWalker.copy(SdStorage.toFileInfo(outputFile), target, true);
                SdStorage.delete(outputFile, false);
                Objects.requireNonNull(ff);
            }

            ret = ArchiveWalker.find(target);

            // The success count and notification happen only if the signed file can be found at
            // target.
            if (ret != null) {
                incrementCounter(os, false);
                updateStatus(opid, os, -1, true);
                notifyResult(ret);
            } else {
                updateStatus(opid, os, -1, false);
            }

            return ret;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Indexes captions by their XMP array name. TreeMap order decides which caption wins, because
     * the first one seen for a name is kept and later duplicates are ignored.
     */
    public void buildHashtable() {
        Hashtable table = new Hashtable();
        for (Caption caption : (Collection<Caption>) ((TreeMap) engine).values()) {
            XmpArray xmpArray = caption.xmp;
            if (xmpArray != null) {
                String key = xmpArray.name;
                if (!table.containsKey(key)) {
                    table.put(key, caption.xmp);
                }
            }
        }
        host = table;
    }

    /**
     * Each group is deleted in one provider call, so the whole group succeeds or fails together.
     * Progress shows only the first file, but status is updated once per file.
     */
    public void deleteGroups(HashMap groups, ArchiveSource os) {

        for (List list : (Collection<List>) groups.values()) {

            FileInfo f = (FileInfo) list.get(0);

            int opid = os.counter.addAndGet(1);
            AppLog.r("OPERATION", "#" + opid + " DELETE " + f);

            //First file in group…
            updateProgress(os, f.path, f.path);

            if (f.getProvider().delete(list, new ByteProgressListener(this, os, (byte) 2))) {
                for (Object p : list) {
                    FileInfo result = (FileInfo) p;
                    updateStatus(opid, os, -1, true);
                    reportError(result);
                    if (isCancelled(os.action, null, result)) {
                        os.changed = true;
                    }
                }
            } else {
                updateStatus(opid, os, -1, false);
            }

        }

    }

    /**
     * Creates the executor once, with no core threads and no upper thread limit. Because of the
     * SynchronousQueue each submitted task gets a thread at once, and idle threads end after 60
     * seconds. The synchronized modifier keeps concurrent callers from building two executors.
     */
    public synchronized void ensureExecutor() {
        if ((ThreadPoolExecutor) context == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue();
            byte[] bytes = kn4.a;
            hn4 threadFactory = new hn4("OkHttp Dispatcher", false);
            context = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, timeUnit, synchronousQueue, threadFactory);
        }
    }

    /**
     * Registers aliases that map PDF, Photoshop, TIFF, PNG and older XMP properties onto Dublin
     * Core and XMP basic properties. Creator-like properties share creatorOptions, and some text
     * properties share textOptions.
     */
    public void initXmpNamespaces() throws au4 {
        y1 creatorOptions = new y1((byte) 0);
        creatorOptions.e(1536, true);
        y1 textOptions = new y1((byte) 0);
        textOptions.e(7680, true);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Authors", "http://purl.org/dc/elements/1.1/", "creator", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Description", "http://purl.org/dc/elements/1.1/", "description", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Format", "http://purl.org/dc/elements/1.1/", "format", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Keywords", "http://purl.org/dc/elements/1.1/", "subject", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Locale", "http://purl.org/dc/elements/1.1/", "language", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Title", "http://purl.org/dc/elements/1.1/", "title", null);
        registerXmp("http://ns.adobe.com/xap/1.0/rights/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "BaseURL", "http://ns.adobe.com/xap/1.0/", "BaseURL", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "CreationDate", "http://ns.adobe.com/xap/1.0/", "CreateDate", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Creator", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "ModDate", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Subject", "http://purl.org/dc/elements/1.1/", "description", textOptions);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Title", "http://purl.org/dc/elements/1.1/", "title", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Caption", "http://purl.org/dc/elements/1.1/", "description", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Keywords", "http://purl.org/dc/elements/1.1/", "subject", null);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Marked", "http://ns.adobe.com/xap/1.0/rights/", "Marked", null);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Title", "http://purl.org/dc/elements/1.1/", "title", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "WebStatement", "http://ns.adobe.com/xap/1.0/rights/", "WebStatement", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "Artist", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "DateTime", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "ImageDescription", "http://purl.org/dc/elements/1.1/", "description", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "Software", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/png/1.0/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", textOptions);
        registerXmp("http://ns.adobe.com/png/1.0/", "CreationTime", "http://ns.adobe.com/xap/1.0/", "CreateDate", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Description", "http://purl.org/dc/elements/1.1/", "description", textOptions);
        registerXmp("http://ns.adobe.com/png/1.0/", "ModificationTime", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Software", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Title", "http://purl.org/dc/elements/1.1/", "title", textOptions);
    }

    /**
     * If os is null or already done, the first pending entry that is not done is chosen instead.
     * The pending list is locked while it is scanned.
     */
    public void selectNextTask(ArchiveSource os) {

        if (os == null || os.done) {
            //Select next pending
            List<ArchiveSource> queue = ((OperationQueue) host).pending;
            synchronized (queue) {
                os = null;
                for (ArchiveSource src : queue) {
                    if (src == null || src.done) {
                        continue;
                    }
                    os = src;
                    break;
                }
            }
        }

        // A task is started only when it has none running yet and nothing is selected.
        if (os != null
                && os.task == null
                && ((TagHelper) engine).selection == null) {

            //Trigger selected
            ((OperationQueue) host).start(((JobContext) context).appContext, os);

            // The notification is updated only while cache is null.
            if (FeatureFlags.notificationsEnabled()
                    && cache == null) {
                NotificationHelper.update(((JobContext) context).appContext, os.id, os.task, FeatureFlags.isExpanded() ? 1 : 0);
            }
        }
    }

    /**
     * Copies both queues under the cache lock, so callers can iterate the result without holding
     * it.
     */
    public ArrayList snapshotQueues() {
        ArrayList allOps;
        synchronized (cache) {
            allOps = new ArrayList((PriorityQueue) context);
            allOps.addAll((PriorityQueue) host);
        }
        return allOps;
    }

    /**
     * When called with this object's monitor held, the call goes straight to
     * ThreadChecks.onLockHeld and the deque is not inspected.
     */
    public void checkQueueEmpty() {
        if (!Thread.holdsLock(this)) {
            ArrayList readyAsyncCalls = new ArrayList();
            synchronized (this) {
                x6 deque = (x6) host;
                if (deque.X != deque.Y) {
                    int i = deque.X;
                    int i2 = deque.Y;
                    if (i == i2) {
                        throw new NoSuchElementException();
                    } else if (deque.ID[i] != null) {
                        throw new ClassCastException();
                    } else {
                        throw new ConcurrentModificationException();
                    }
                } else {
                    getTaskCount();
                }
            }
            int size = readyAsyncCalls.size();
            if (size <= 0) {
                return;
            }
            if (readyAsyncCalls.get(0) == null) {
                ensureExecutor();
                throw null;
            }
            throw new ClassCastException();
        }
        ThreadChecks.onLockHeld();
    }

}
