/*
 * Bundles unrelated behaviours behind one class, chosen by the kind byte and an untyped target
 * field that most instance methods cast to the type they need, so a caller must pair the right
 * constructor or target with the methods it calls. The largest group works on an SmbClient target:
 * each operation splits a path into share and relative parts, gives null or false when the split
 * fails, looks up the share's session and opens a handle. Rename, copy and delete unregister
 * listeners first and drop the relative path from the shared SmbClient.registry afterwards, while
 * openFileReader refuses paths lying under a registry entry. Other kinds decrypt with
 * ZipCryptoKeys primed by a constructor, parse and render SVG, feed bytes to several MessageDigest
 * objects, balance a rope on a Stack, intern strings in a slot table, write udta/meta/ilst tag
 * boxes, and forward dialog, service and selection-key callbacks.
 */
package libs;

import android.graphics.Picture;
import android.util.Log;
import android.widget.EditText;

import com.fenbemex.services.SMBServerService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TypedDispatcher implements ScannerListener, Digestible, ValueEvaluator, Releasable2, DataCallback, NamedService, SelectionKeyHandler, ChunkSink {
    /**
     * Selects the branch taken by run, onFinished, onStart, onMessage and onResult; other methods
     * ignore it and rely on target's runtime type alone.
     */
    public final byte kind;
    /**
     * Untyped payload whose real type depends on how the instance was built; a method cast to the
     * wrong type fails with ClassCastException.
     */
    public java.lang.Object target;

    /**
     * Builds the target each kind's method expects: 15 gives the Rect that evaluate reuses, 17 the
     * Stack that balanceRope fills, 28 the 512-slot table internString reads, and any other value
     * an unmodifiable map of cipher identifiers to key sizes in bits.
     */
    public TypedDispatcher(byte kind) {
        this.kind = kind;
        switch (kind) {
            case 15:
                target = new android.graphics.Rect();
                return;
            case 17:
                target = new Stack<>();
                return;
            case 28:
                // The length must stay a power of two, because internString masks the hash with
                // length - 1 (511 here) to pick a slot.
                target = new java.lang.String[512];
                return;
            default:
                // cipher identifier -> key size in bits
                HashMap hashMap = new HashMap();
                hashMap.put(new ObjectIdentifier("1.2.840.113533.7.66.10"), 128);
                hashMap.put(LegacyCipherIds.cipher192, 192);
                hashMap.put(StandardCipherIds.cipher128, 128);
                hashMap.put(StandardCipherIds.cipher192, 192);
                hashMap.put(StandardCipherIds.cipher256, 256);
                hashMap.put(AltCipherIds.cipher128, 128);
                hashMap.put(AltCipherIds.cipher192, 192);
                hashMap.put(AltCipherIds.cipher256, 256);
                hashMap.put(MiscCipherIds.cipher256, 256);
                // Wrapped read-only, so a caller that tries to add an identifier gets
                // UnsupportedOperationException.
                target = Collections.unmodifiableMap(hashMap);
                return;
        }
    }

    /**
     * Leaves target null; the caller assigns it afterwards, as parseSvgStream and findNameEntry
     * do.
     */
    public TypedDispatcher(byte kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Wraps an existing object under the given kind without any checks on its type.
     */
    public TypedDispatcher(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only the certificate is kept, under kind 23; certHelper is not stored.
     */
    public TypedDispatcher(CertHelper certHelper, X509Certificate x509Certificate) {
        this.kind = (byte) 23;
        this.target = x509Certificate;
    }

    /**
     * Sets up key state for one entry from password, then runs the first 12 bytes of
     * encryptionHeader through it so target is positioned at the entry's data. encryptionHeader
     * must hold at least 12 bytes.
     */
    public TypedDispatcher(CentralEntry zipEntryHeader, byte[] encryptionHeader, char[] password) {
        kind = (byte) 27;
        // The same key object becomes target, so the header pass below leaves it in exactly the
        // state decrypt continues from.
        ZipCryptoKeys zipCryptoKeys = new ZipCryptoKeys();
        target = zipCryptoKeys;
        byte[] crcBytes = zipEntryHeader.crcBytes;
        byte crcByte = crcBytes[3];
        if ((byte) ((crcByte >> 8) & 255) > 0 || (byte) ((crcByte >> 16) & 255) > 0 || (byte) ((crcByte >> 24) & 255) > 0) {
            Errors.raise("Invalid CRC in File Header");
            throw null;
        }
        // Keys must be set from the password before any header byte is processed; the header pass
        // depends on that starting state.
        zipCryptoKeys.initKeys(password);
        try {
            // feed the 12-byte encryption header through the key schedule
            byte b = encryptionHeader[0];
            int i = 0;
            while (i < 12) {
                // decryptByte gives the next keystream byte, XOR with the header byte yields the
                // plain byte, and that plain byte advances the keys, the same order decrypt uses
                // for data bytes.
                zipCryptoKeys.updateKeys((byte) (zipCryptoKeys.decryptByte() ^ b));
                i++;
                // This guard keeps the loop from reading encryptionHeader[12].
                if (i != 12) {
                    b = encryptionHeader[i];
                }
            }
        } catch (Exception e) {
            ErrorLog.handle(e);
            throw null;
        }
    }

    /**
     * Kind 24: onData later passes every call straight to the callback taken from the holder.
     */
    public TypedDispatcher(CallbackHolder callbackHolder) {
        this.kind = (byte) 24;
        this.target = (DataCallback) callbackHolder.getCallback();
    }

    /**
     * Kind 12: opens a source from the document's store, keeps it as target for getSource, and
     * copies the whole stream into the sink opened for pdfObject.
     */
    public TypedDispatcher(PdfDocument2 pdfDocument2, InputStream inputStream, PdfObject pdfObject) {
        OutputSink outputSink = null;
        this.kind = (byte) 12;
        try {
            try {
                DocumentSource documentSource = pdfDocument2.store.openSource();
                this.target = documentSource;
                // If openSource throws, outputSink is still null, so the failure path below only
                // closes the input stream.
                outputSink = documentSource.open(pdfObject);
                Closer.copy(inputStream, outputSink);
            } catch (Throwable th) {
                // On any failure both streams are closed before the original throwable is
                // rethrown.
                if (outputSink != null) {
                    outputSink.close();
                }
                inputStream.close();
                throw th;
            }
            // Closed only after the copy finishes, so the sink sees all bytes before it is closed.
            outputSink.close();
            inputStream.close();
        } catch (Throwable th) {
            // Lets checked exceptions from the store or the streams leave the constructor without
            // a throws clause.
            throw sneakyThrow(th);
        }
    }

    private final void discardEvent(ListDialog listDialog) {
    }

    private final void discardMessage(ListDialog listDialog, java.lang.String message) {
    }

    public static void logFingerprint(int code, CharSequence message) {
        // Logged under the "Fingerprint" tag as "code: message"; for example code 5 and message
        // "Canceled" give "5: Canceled".
        AppLog.i("Fingerprint", code + ": " + message);
    }

    /**
     * Returns a hasher holding a fresh SHA1 MessageDigest; callers must handle null, which is
     * returned after logging when the algorithm is missing.
     */
    public static MessageDigestHasher createSha1Digest() {
        MessageDigestHasher messageDigestHasher = new MessageDigestHasher();
        try {
            messageDigestHasher.digest = MessageDigest.getInstance("SHA1");
            return messageDigestHasher;
        } catch (NoSuchAlgorithmException e) {
            ErrorLog.log(e.getMessage(), "cannot find SHA-1: ");
            return null;
        }
    }

    /**
     * Reads SVG text, gzip-compressed or not, into a document and returns it wrapped as a kind 20
     * instance for renderPicture.
     */
    public static TypedDispatcher parseSvgStream(InputStream inputStream) throws XmlParseException {
        try {
            SvgParser svgParser = new SvgParser();
            // Parser state is cleared by hand before use, so every parse starts with no document,
            // element, metadata or style text.
            svgParser.document = null;
            svgParser.currentElement = null;
            svgParser.ignoring = false;
            svgParser.inMetadata = false;
            svgParser.metadataTag = null;
            svgParser.metadataText = null;
            svgParser.inStyle = false;
            svgParser.styleText = null;
            // mark and reset below need a stream that supports them; a BufferedInputStream is
            // added only when the given one does not.
            inputStream = !inputStream.markSupported() ? new BufferedInputStream(inputStream) : inputStream;
            try {
                inputStream.mark(3);
                // The first two bytes are combined little-endian: gzip data starts with 0x1F then
                // 0x8B, giving 31 + (139 << 8) = 35615.
                int magic = inputStream.read() + (inputStream.read() << 8);
                // Reset puts both bytes back, so the parser or decompressor still sees the stream
                // from its first byte.
                inputStream.reset();
                // gzip magic number
                if (magic == 35615) {
                    inputStream = new BufferedInputStream(new GZIPInputStream(inputStream));
                }
            } catch (IOException e) {
                // not readable as gzip; parse the stream as is
            }
            Meta document;
            try {
                try {
                    if (SvgParser.forceSax) {
                        svgParser.parseWithSax(inputStream);
                        document = svgParser.document;
                    } else {
                        // Peeks at up to 4096 bytes to choose the parser; a document declaring
                        // entities goes to SAX, anything else to the pull parser.
                        inputStream.mark(4096);
                        byte[] head = new byte[4096];
                        int read = inputStream.read(head);
                        // Math.max guards against read returning -1 on an empty stream, which
                        // gives empty text and so the pull parser.
                        java.lang.String text = new java.lang.String(head, 0, Math.max(read, 0));
                        // Reset rewinds to the mark, so the chosen parser reads the document from
                        // its first byte.
                        inputStream.reset();
                        if (text.contains("<!ENTITY ")) {
                            svgParser.parseWithSax(inputStream);
                        } else {
                            svgParser.parseWithPullParser(inputStream);
                        }
                        document = svgParser.document;
                    }
                } catch (IOException e) {
                    // If the peek fails, parsing still goes ahead with the pull parser, so a file
                    // with entity definitions may be read wrongly.
                    Log.e("SVGParser",
                            "Error occurred while performing check for entities.  File may not be parsed correctly if it contains entity definitions.",
                            e);
                    svgParser.parseWithPullParser(inputStream);
                    document = svgParser.document;
                }
            } finally {
                try {
                    // The stream is closed whether parsing succeeded or not; a failure to close is
                    // only logged and never replaces the parse result.
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("SVGParser", "Exception thrown closing input stream");
                }
            }
            TypedDispatcher result = new TypedDispatcher((byte) 20, false);
            result.target = document;
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Opens path as a directory, then returns its info. The handle is closed on every exit, and
     * null is returned when path doesn't split.
     */
    public java.lang.Object[] listEntries(java.lang.String path) {
        SmbClient smbClient = (SmbClient) this.target;
        java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(path);
        SmbDirectory directoryEntry = null;
        if (strArrSplitSharePath == null) {
            DebugLog.warn("null!");
            return null;
        }
        try {
            FileSession fileSessionLookupFile = smbClient.lookupFile(strArrSplitSharePath[0]);
            // The directory handle is kept only so the finally block closes it; the returned info
            // is queried through the session and path, not through this handle.
            directoryEntry = fileSessionLookupFile.openDirectory(strArrSplitSharePath[1], EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_ADD_SUBDIRECTORY), EnumSet.of(FileAttributeFlag.FILE_ATTRIBUTE_DIRECTORY), ShareAccessFlag.ALL, 3, EnumSet.of(CreateOptionFlag.FILE_DIRECTORY_FILE));
            return smbClient.queryFileInfo(fileSessionLookupFile, strArrSplitSharePath[1], path);
        } finally {
            ByteUtils2.closeQuietly(directoryEntry);
        }
    }

    // The names the SMB file system calls the share operations above by; each hands on.

    /** Same as {@link #openFileReader}. */
    public PipelinedInputStream openInput(long offset, java.lang.String path, int bufferSize) throws Exception { return openFileReader(offset, path, bufferSize); }

    /** Same as {@link #fetchEntries}. */
    public java.lang.Object[] getInfo(java.lang.String path) throws Exception { return fetchEntries(path); }

    /** Same as {@link #browseShares}. */
    public java.lang.Object[] list(java.lang.String path, RowFilter filter) throws SmbListException { return browseShares(path, filter); }

    /** Same as {@link #queryFileSizes}. */
    public long[] getSpace(java.lang.String path) throws ParseFailure { return queryFileSizes(path); }

    /** Same as {@link #connect}. */
    public java.lang.String login(java.lang.String host, int port, boolean anonymous, boolean win7, java.lang.String userName, java.lang.String password, java.lang.String domain, int retry, java.lang.String nbName, boolean smbv2, java.lang.String pName) throws IOException { return connect(host, port, anonymous, win7, userName, password, domain, retry, nbName, smbv2, pName); }

    /** Same as {@link #listEntries}: opening the directory with create-if-missing makes it. */
    public java.lang.Object[] createFolder(java.lang.String path) { return listEntries(path); }

    /** Same as {@link #renameEntry}. */
    public java.lang.Object[] rename(java.lang.String from, java.lang.String to, boolean directory) { return renameEntry(from, to, directory); }

    /** Same as {@link #copyEntry}. */
    public java.lang.Object[] copy(java.lang.String from, java.lang.String to, boolean directory) { return copyEntry(from, to, directory); }

    /** Same as {@link #setFileTime}. */
    public boolean setLastModified(long time, java.lang.String path) { return setFileTime(time, path); }

    /** Same as {@link #deleteEntry}. */
    public void delete(java.lang.String path, boolean directory, boolean link) { deleteEntry(path, directory, link); }

    /** Another name of {@link #renderPicture}. */
    public Picture render(RenderOptions renderOptions) { return renderPicture(renderOptions); }

    /**
     * Picks the picture size in this order: an explicit view port, then width and height when both
     * are set with a unit code other than 9, then one of them scaled by the viewBox aspect, and
     * finally 512 by 512.
     */
    public Picture renderPicture(RenderOptions renderOptions) {
        Meta meta = (Meta) this.target;
        // Throws NullPointerException here when no document was parsed, before any field is read.
        meta.getClass();
        SvgElement root = (SvgElement) meta.root;
        SvgBox viewBox = root.viewBox;
        SvgBox viewPort = (SvgBox) renderOptions.viewPort;
        if (viewPort != null) {
            float fA = viewPort.maxX();
            float fB = ((SvgBox) renderOptions.viewPort).maxY();
            // Sizes are rounded up, so a view port ending at 99.2 by 50.5 gives a 100 by 51
            // picture.
            return meta.renderToPicture((int) Math.ceil(fA), (int) Math.ceil(fB), renderOptions);
        }
        Length length = root.width;
        // Takes this branch only when both lengths exist and neither uses unit 9; if either fails,
        // the viewBox branches below are tried.
        if (length != null && length.unit != 9) {
            Length length2 = root.height;
            if (length2 != null && length2.unit != 9) {
                float fA2 = length.floatValue();
                float fA3 = ((SvgElement) meta.root).height.floatValue();
                return meta.renderToPicture((int) Math.ceil(fA2), (int) Math.ceil(fA3), renderOptions);
            }
        }
        if (length != null && viewBox != null) {
            float fA4 = length.floatValue();
            // Height follows the viewBox ratio: width 100 and a viewBox of 200 by 50 give ceil(50
            // * 100 / 200) = 25.
            return meta.renderToPicture((int) Math.ceil(fA4), (int) Math.ceil((viewBox.height * fA4) / viewBox.width), renderOptions);
        }
        Length length3 = root.height;
        if (length3 != null && viewBox != null) {
            float fA5 = length3.floatValue();
            // Width follows the ratio: height 40 and a viewBox of 200 by 50 give ceil(200 * 40 /
            // 50) = 160.
            return meta.renderToPicture((int) Math.ceil((viewBox.width * fA5) / viewBox.height), (int) Math.ceil(fA5), renderOptions);
        }
        return meta.renderToPicture(512, 512, renderOptions);
    }

    /**
     * Renames or moves the entry at from to the path to on the same host; directory selects a
     * directory. Returns the new entry's info, or null when either path doesn't split or has no
     * path part.
     */
    public java.lang.Object[] renameEntry(java.lang.String from, java.lang.String to, boolean directory) {
        try {
            SmbClient smbClient = (SmbClient) this.target;
            java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(from);
            if (strArrSplitSharePath == null) {
                DebugLog.warn("null!");
                return null;
            }
            java.lang.String[] strArrSplitSharePath2 = smbClient.splitSharePath(to);
            if (strArrSplitSharePath2 == null) {
                DebugLog.warn("null!");
                return null;
            }
            java.lang.String relativePath = null;
            DiskEntry diskEntry = null;
            try {
                relativePath = strArrSplitSharePath[1];
                if (relativePath == null) {
                    return null;
                }
                // Both sessions are looked up first, so a bad share on either path fails before
                // any listener is unregistered or any handle opened.
                FileSession fileSessionLookupFile = smbClient.lookupFile(strArrSplitSharePath[0]);
                FileSession targetSession = smbClient.lookupFile(strArrSplitSharePath2[0]);
                // Moving between different sessions is refused with IllegalStateException, which
                // leaves through sneakyThrow after the finally block runs.
                if (!fileSessionLookupFile.path.matches(targetSession.path)) {
                    throw new IllegalStateException("Not supported");
                }
                // Listeners on the old path are dropped before the handle opens, so they don't act
                // on an entry that is about to move.
                ListenerRegistry.unregister(strArrSplitSharePath[0], relativePath, directory);
                // Opens with DELETE access only; directory picks the directory or non-directory
                // option, and the reparse-point option is set in both cases.
                diskEntry = directory ? fileSessionLookupFile.openDirectory(relativePath, EnumSet.of(AccessMask.DELETE), null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_DIRECTORY_FILE, CreateOptionFlag.FILE_OPEN_REPARSE_POINT)) : fileSessionLookupFile.openFile(relativePath, EnumSet.of(AccessMask.DELETE), null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_NON_DIRECTORY_FILE, CreateOptionFlag.FILE_OPEN_REPARSE_POINT));
                // The rename info carries only the target's relative path; the share part is not
                // part of it.
                SizedString renameInfo = new SizedString(strArrSplitSharePath2[1]);
                ((FileSession) diskEntry.session).setFileInfo(diskEntry.fileId, renameInfo);
                // Info is read on the target session under the new path, so the caller receives
                // the entry as it now stands.
                return smbClient.queryFileInfo(targetSession, strArrSplitSharePath2[1], to);
            } finally {
                // Runs on every exit, including the early return for a null relative path, where
                // null is removed from the registry.
                ByteUtils2.closeQuietly(diskEntry);
                synchronized (SmbClient.registry) {
                    SmbClient.registry.remove(relativePath);
                }
            }
        } catch (Throwable th) {
            // Lets checked SMB exceptions leave without being declared or wrapped.
            throw sneakyThrow(th);
        }
    }

    /**
     * Sets the last-write time of path to time, in milliseconds since 1970. Returns false when the
     * path doesn't split or any step fails, with the failure logged.
     */
    public boolean setFileTime(long time, java.lang.String path) {
        SmbClient smbClient = (SmbClient) this.target;
        java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(path);
        if (strArrSplitSharePath == null) {
            return false;
        }
        try {
            FileSession fileSessionLookupFile = smbClient.lookupFile(strArrSplitSharePath[0]);
            // The current times are read first so that only the last-write time changes; creation,
            // access and change times and the attributes are written back as they were.
            AbstractFileHandle blockInfoView = fileSessionLookupFile.openEntry(strArrSplitSharePath[1], EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES, AccessMask.FILE_READ_EA), null, ShareAccessFlag.ALL, 2, null);
            KeyMaterial fileInformation;
            try {
                fileInformation = blockInfoView.getFileInfo();
            } catch (Throwable th) {
                try {
                    blockInfoView.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                // If reading fails, the read handle is still closed, and any close failure is
                // attached as suppressed to the first error.
                throw th;
            }
            // The read handle is closed before the write handle opens, so at most one of the two
            // is open at a time.
            blockInfoView.close();
            // Example for the conversion below: time = 1000 gives 1000000000 ns / 100 = 10000000
            // intervals, plus the fixed offset.
            FileTimes times = (FileTimes) fileInformation.algorithm;
            // milliseconds since 1970 to 100-nanosecond intervals since 1601
            RecordMarker basicInfo = new RecordMarker(ErrorPolicy.toFileTimeTicks(times.creationTime), ErrorPolicy.toFileTimeTicks(times.lastAccessTime),
                    new WindowsFileTime((TimeUnit.NANOSECONDS.convert(time, TimeUnit.MILLISECONDS) / 100) + 116444736000000000L).value, ErrorPolicy.toFileTimeTicks(times.changeTime), times.attributes);
            // A second handle is opened with write-attribute access, used only for setting the new
            // times.
            DiskEntry handleView = fileSessionLookupFile.openEntry(strArrSplitSharePath[1], EnumSet.of(AccessMask.FILE_WRITE_ATTRIBUTES, AccessMask.FILE_WRITE_EA), null, ShareAccessFlag.ALL, 2, null);
            try {
                ((FileSession) handleView.session).setFileInfo(handleView.fileId, basicInfo);
            } catch (Throwable th) {
                try {
                    handleView.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            handleView.close();
            return true;
        } catch (Throwable th5) {
            AppLog.i("SmbClient", StringUtils.describe(th5));
            return false;
        }
    }

    /**
     * Returns {total, free} for the share holding path by querying its root directory, or null
     * when path doesn't split.
     */
    public long[] queryFileSizes(java.lang.String path) throws ParseFailure {
        SmbClient smbClient = (SmbClient) this.target;
        java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(path);
        if (strArrSplitSharePath == null) {
            return null;
        }
        FileSession fileSessionLookupFile = smbClient.lookupFile(strArrSplitSharePath[0]);
        // The empty path opens the share's root directory, which stands for the whole share in the
        // query.
        DiskEntry handleContext = fileSessionLookupFile.openDirectory("", EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES), null, ShareAccessFlag.ALL, 2, null);
        Adler32Checksum fileSizes;
        try {
            ClientHandle treeConnection = handleContext.fileId;
            QueryInfoRequest queryInfoRequest = new QueryInfoRequest(fileSessionLookupFile.share, fileSessionLookupFile.sessionId, fileSessionLookupFile.treeId, treeConnection, 2, 0, 7);
            byte[] output = ((QueryInfoResponse) fileSessionLookupFile.sendAndReceive(queryInfoRequest, "QueryInfo", treeConnection, StatusFilter.QUERY_INFO, fileSessionLookupFile.transactTimeout)).outputBuffer;
            try {
                // A malformed reply buffer becomes ParseFailure, the checked type this method
                // declares.
                fileSizes = Adler32Checksum.readFrom(new OutputBuffer(true, output));
            } catch (BufferException e) {
                throw new ParseFailure(e);
            }
        } catch (Throwable th) {
            // The root handle is closed on failure too, with any close error kept as suppressed.
            try {
                handleContext.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        handleContext.close();
        // The two values from the parsed reply are returned in the order sum1, sum2.
        return new long[]{fileSizes.sum1, fileSizes.sum2};
    }

    /**
     * Decodes the value of each entry of the given type with charset, in list order. A null
     * reader gives an empty list.
     */
    public ArrayList collectNames(int type, Charset charset) {
        ArrayList names = new ArrayList();
        ParcelReader parcelReader = ((XmlHolder) this.target).reader;
        // A missing reader is treated as an empty list, so the result is an empty list rather than
        // an error.
        java.util.List entries = Collections.unmodifiableList(parcelReader == null ? new ArrayList() : parcelReader.entries);
        ArrayList matching = new ArrayList();
        // Keeps only entries whose type equals the argument, in list order; duplicates are kept.
        for (ParcelEntry entry2 : (java.util.List<ParcelEntry>) entries) {
            if (entry2.type == type) {
                matching.add(entry2);
            }
        }
        // Each match is wrapped in a PathHolder and unwrapped again below, so the output order is
        // the order of the reader's entries.
        ArrayList holders = new ArrayList(matching.size());
        for (java.lang.Object entry : matching) {
            PathHolder pathHolder = new PathHolder();
            pathHolder.entry = (ParcelEntry) entry;
            holders.add(pathHolder);
        }
        for (java.lang.Object holder : holders) {
            // Each value is decoded with the given charset; the same charset applies to every
            // entry.
            names.add(ByteUtils2.decode(((PathHolder) holder).entry.value, charset));
        }
        return names;
    }

    /**
     * Moves the entry with a rename on an open handle, as renameEntry does; nothing is copied.
     * Returns the info looked up at the path to.
     */
    public java.lang.Object[] copyEntry(java.lang.String from, java.lang.String to, boolean directory) {
        try {
            SmbClient smbClient = (SmbClient) this.target;
            java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(from);
            if (strArrSplitSharePath == null) {
                DebugLog.warn("null!");
                return null;
            }
            java.lang.String[] strArrSplitSharePath2 = smbClient.splitSharePath(to);
            if (strArrSplitSharePath2 == null) {
                DebugLog.warn("null!");
                return null;
            }
            java.lang.String relativePath = null;
            DiskEntry diskEntry = null;
            try {
                relativePath = strArrSplitSharePath[1];
                if (relativePath == null) {
                    return null;
                }
                // Listeners on the old path are dropped before the session lookup, so a failed
                // lookup still leaves them unregistered.
                ListenerRegistry.unregister(strArrSplitSharePath[0], relativePath, directory);
                FileSession fileSessionLookupFile = smbClient.lookupFile(strArrSplitSharePath[0]);
                // The same open as renameEntry: DELETE access with the reparse-point option,
                // directory or non-directory chosen by the flag.
                diskEntry = directory ? fileSessionLookupFile.openDirectory(relativePath, EnumSet.of(AccessMask.DELETE), null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_DIRECTORY_FILE, CreateOptionFlag.FILE_OPEN_REPARSE_POINT)) : fileSessionLookupFile.openFile(relativePath, EnumSet.of(AccessMask.DELETE), null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_NON_DIRECTORY_FILE, CreateOptionFlag.FILE_OPEN_REPARSE_POINT));
                SizedString renameInfo = new SizedString(strArrSplitSharePath2[1]);
                ((FileSession) diskEntry.session).setFileInfo(diskEntry.fileId, renameInfo);
                // Unlike renameEntry, the target session is looked up only after the rename, and
                // the two sessions are not compared.
                return smbClient.queryFileInfo(smbClient.lookupFile(strArrSplitSharePath2[0]), strArrSplitSharePath2[1], to);
            } finally {
                // The handle is closed and the old relative path removed from the registry on
                // every exit.
                ByteUtils2.closeQuietly(diskEntry);
                synchronized (SmbClient.registry) {
                    SmbClient.registry.remove(relativePath);
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the title of the item at position when a non-blank header sits at position or up to
     * columnCount - 1 positions before it. Gives "" when the item has no title, and null
     * otherwise. Special items count only in pick mode or with showAll.
     */
    public java.lang.String findLabelAt(int position) {
        // Returns null whenever the adapter is missing or not grouped.
        GridBase iAdapter = ((FileGridView) this.target).getIAdapter();
        if (iAdapter != null && iAdapter.isGrouped()) {
            FileInfo fileEntry = iAdapter.getItem(position);
            // Special items only count in pick mode or with showAll; otherwise null is returned
            // before any header is checked.
            if (fileEntry == null || (fileEntry.isSpecial() && !iAdapter.pickMode && !iAdapter.showAll)) {
                return null;
            }
            // look back along the row for a position that carries a header
            for (int offset = 0; offset < iAdapter.getLayout().columns; offset++) {
                int headerPosition = position - offset;
                if (iAdapter.headers.indexOfKey(headerPosition) >= 0) {
                    java.lang.String header = iAdapter.getHeader(headerPosition);
                    // A header of only spaces counts as absent, so the search moves on to the next
                    // earlier position.
                    if (header != null && !StringUtils.isEmpty(header.trim())) {
                        AdConfig adConfig = fileEntry.adConfig;
                        // The title belongs to the item at position, not to the one where the
                        // header was found.
                        return (adConfig == null || adConfig.title == null) ? "" : adConfig.title;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first reader entry whose type is 524, wrapped as a kind 0 instance, or null when
     * none exists or the reader is missing.
     */
    public TypedDispatcher findNameEntry() {
        ParcelReader parcelReader = ((XmlHolder) this.target).reader;
        java.util.List entries = Collections.unmodifiableList(parcelReader == null ? new ArrayList() : parcelReader.entries);
        ArrayList arrayList = new ArrayList();
        for (ParcelEntry entry2 : (java.util.List<ParcelEntry>) entries) {
            if (entry2.type == 524) {
                arrayList.add(entry2);
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        TypedDispatcher result = new TypedDispatcher((byte) 0, false);
        result.target = (ParcelEntry) arrayList.get(0);
        return result;
    }

    public java.lang.Object[] browseShares(java.lang.String str, RowFilter listCallback) throws SmbListException {
        try {
            SmbClient smbClient = (SmbClient) this.target;
            Long zero = 0L;
            // A path that doesn't split is taken as the host itself, so its shares are listed
            // instead of a directory.
            java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(str);
            Thread thread = Thread.currentThread();
            if (strArrSplitSharePath == null) {
                // Share names are fetched only while the cached set is empty; later calls reuse
                // the cached set.
                if (smbClient.shares.isEmpty()) {
                    PipeShare pipeShare = null;
                    try {
                        // Shares are listed through the srvsvc named pipe on the IPC$ share,
                        // called over the RPC transport built below.
                        pipeShare = (PipeShare) smbClient.treeConnect.connectShare("IPC$");
                        EnumSet set = EnumSet.of(AccessMask.MAXIMUM_ALLOWED, AccessMask.READ_CONTROL, AccessMask.FILE_READ_DATA,
                                AccessMask.FILE_WRITE_DATA);
                        OpenRequest smbPath = new OpenRequest(pipeShare.sharePath, "srvsvc");
                        ClientHandle fileId = ((CreateResponse) pipeShare.sendAndReceive(new Smb2CreateRequest(pipeShare.share, pipeShare.sessionId, pipeShare.treeId, 3, set, null, ShareAccessFlag.ALL, 2, null, smbPath), "Create", smbPath,
                                StatusFilter.DEFAULT, pipeShare.transactTimeout)).fileId;
                        NamedPipe namedPipe = new NamedPipe(fileId, pipeShare, smbPath);
                        ShareEnumRequest shareEnumRequest = new ShareEnumRequest(smbClient.hostName);
                        java.lang.String host = smbClient.hostName;
                        RpcTransport rpcTransport = new RpcTransport();
                        rpcTransport.auth = null;
                        rpcTransport.context = null;
                        rpcTransport.ready = true;
                        rpcTransport.pipe = namedPipe;
                        (rpcTransport.binding = new RpcBinding("ncacn_np", host)).setProperty("endpoint", "\\PIPE\\srvsvc");
                        rpcTransport.call(shareEnumRequest, false);
                        // Checked again under the set's lock, so two threads that both fetched the
                        // list add it only once.
                        synchronized (smbClient.shares) {
                            if (smbClient.shares.isEmpty()) {
                                smbClient.shares.addAll(Arrays.asList(shareEnumRequest.getShares()));
                            }
                        }
                    } finally {
                        // The IPC$ connection is closed on every exit, whether or not the RPC call
                        // succeeded.
                        ByteUtils2.closeQuietly(pipeShare);
                    }
                }
                if (smbClient.shares.size() != 0) {
                    for (ShareInfo shareInfo : (CopyOnWriteArraySet<ShareInfo>) smbClient.shares) {
                        // An interrupted thread stops the scan early and the method returns null.
                        if (CancelChecks.isInterrupted(thread)) {
                            break;
                        }
                        // Only shares whose type is 8 are offered to the callback; all others are
                        // skipped.
                        if (shareInfo.getType() != 8) {
                            continue;
                        }
                        java.lang.String name = shareInfo.getName();
                        // Builds a ten-slot row with the name in slot 1, zero in slots 2 and 3,
                        // and fixed flags elsewhere; the callback reads this layout.
                        java.lang.Object[] entry = new java.lang.Object[10];
                        entry[0] = Boolean.TRUE;
                        entry[1] = name;
                        entry[2] = zero;
                        entry[3] = zero;
                        entry[4] = Boolean.FALSE;
                        entry[5] = Boolean.FALSE;
                        entry[6] = Boolean.FALSE;
                        entry[7] = null;
                        entry[8] = Boolean.TRUE;
                        entry[9] = Boolean.FALSE;
                        // The first row the callback accepts ends the listing and is returned; if
                        // none is accepted the result is null.
                        if (listCallback.accept(entry)) {
                            return entry;
                        }
                    }
                    return null;
                }
                // Reached when fetching gave no shares at all; logged and returned as null.
                ErrorLog.warn("No share names!");
                return null;
            }
            java.lang.String path = strArrSplitSharePath[1];
            FileSession fileSession = smbClient.lookupFile(strArrSplitSharePath[0]);
            java.lang.Object[][] found = new java.lang.Object[1][];
            int[] counter = {0};
            // Each thread keeps its own listing depth; the current depth goes to the callback and
            // is restored in the finally block, so nested listings on one thread see increasing
            // values.
            ParseBuffers depthCounter = (ParseBuffers) SmbClient.threadLocal.get();
            int depth = depthCounter.depth++;
            DirectoryListing callback = new DirectoryListing(smbClient, thread, depthCounter, depth, path, fileSession, counter, str, listCallback, found);
            try {
                // The value in smbClient.timeout is passed as the listing's information class, 60
                // at first and 37 after a fallback.
                fileSession.listDirectory(path, callback, smbClient.timeout);
            } catch (Exception e) {
                // retry once with information class 37 when class 60 fails
                if (smbClient.timeout != 60) {
                    throw e;
                }
                // The switch to class 37 is stored on smbClient, so later listings skip class 60;
                // mode, the size of an entry, moves with it to 104.
                smbClient.timeout = 37;
                smbClient.mode = 104;
                fileSession.listDirectory(path, callback, 37);
            } finally {
                // Restores the depth even when both listing attempts fail, so later listings on
                // this thread start at the right level.
                depthCounter.depth--;
            }
            java.lang.Object[] result = found[0];
            // The callback stores its match in found[0]; a missing or empty row is reported as
            // null.
            return result != null && result.length > 0 ? result : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Same as run, including the kind 19 service stop.
     */
    public boolean isActive() { return run(); }

    /** Same as {@link #run}: the server's pool has expired. */
    public boolean onStopped() { return run(); }

    /** Same as {@link #onFinished}: the server has stopped. */
    @Override
    public void release() { onFinished(); }

    /**
     * Kind 19 stops the SMB service and reports false; kind 21 and every other kind forward to
     * target and report true whatever target returns.
     */
    public boolean run() {
        switch (this.kind) {
            case 19:
                ((SMBServerService) this.target).stopSelfSafely();
                return false;
            case 21:
                ((EditActionController) this.target).isActive();
                return true;
            default:
                ((Releasable2) this.target).isActive();
                return true;
        }
    }

    /**
     * Returns this instance itself, not target.
     */
    public java.lang.Object unwrap() {
        return this;
    }

    /**
     * The watcher attached to the key is stopped before the key is cancelled; the key's attachment
     * must be a Watcher.
     */
    @Override
    public void handleKey(SelectionKey selectionKey) {
        ((Watcher) selectionKey.attachment()).stop();
        selectionKey.cancel();
    }

    @Override
    public void onData(int position, int count, byte[] data) {
        ((DataCallback) this.target).onData(position, count, data);
    }

    @Override
    public void onStart(ScannerDialog listDialog) {
        // Kind 9 ignores the start event; every other kind clears the dialog's filter.
        switch (this.kind) {
            case 9:
                break;
            default:
                listDialog.setFilter("");
                break;
        }
    }

    /**
     * Interpolates each edge linearly between the two rects and truncates toward zero: left 0 to
     * 10 at fraction 0.25 gives (int) 2.5 = 2.
     */
    @Override
    public java.lang.Object evaluate(float fraction, java.lang.Object startValue, java.lang.Object endValue) {
        android.graphics.Rect start = (android.graphics.Rect) startValue;
        android.graphics.Rect end = (android.graphics.Rect) endValue;
        int left = start.left;
        int newLeft = left + (int) ((end.left - left) * fraction);
        int top = start.top;
        int newTop = top + (int) ((end.top - top) * fraction);
        int right = start.right;
        int newRight = right + (int) ((end.right - right) * fraction);
        int bottom = start.bottom;
        int newBottom = bottom + (int) ((end.bottom - bottom) * fraction);
        // The result is written into the shared target Rect, so every call overwrites the previous
        // result; a caller that keeps one must copy it.
        android.graphics.Rect result = (android.graphics.Rect) this.target;
        result.set(newLeft, newTop, newRight, newBottom);
        return result;
    }

    /**
     * Decrypts data in place over [offset, offset + length) and returns length, or 0 for a
     * negative argument or a failure part way, when earlier bytes are already decrypted.
     */
    public int decrypt(int offset, int length, byte[] data) {
        ZipCryptoKeys zipCryptoKeys = (ZipCryptoKeys) this.target;
        if (offset >= 0 && length >= 0) {
            for (int pos = offset; pos < offset + length; pos++) {
                try {
                    // XOR with the keystream byte gives the plain byte; the keys then advance with
                    // that plain byte, so bytes must be decrypted strictly in order.
                    byte plain = (byte) (((data[pos] & 255) ^ zipCryptoKeys.decryptByte()) & 255);
                    zipCryptoKeys.updateKeys(plain);
                    data[pos] = plain;
                } catch (Exception e) {
                    ErrorLog.handle(e);
                    return 0;
                }
            }
            return length;
        }
        Throwables.logError("one of the input parameters were null in standard decrpyt data");
        return 0;
    }

    @Override
    public java.lang.String getName() {
        ((SessionHolder) this.target).service.getClass();
        return "SSHD-CONNECT";
    }

    public PdfObject getSource() {
        // Returns the source created by the PDF constructor; only instances built that way have
        // one.
        return (DocumentSource) this.target;
    }

    public ActionProvider create(Class cls) {
        // The class argument is not used; every call builds a provider over the connection's main
        // session.
        return new ActionProvider(((SshConnection) this.target).mainSession);
    }

    /**
     * Kind 19 only logs that the server stopped; kind 21 and all other kinds release their target.
     */
    public void onFinished() {
        switch (this.kind) {
            case 19:
                AppLog.e("MiXService", "Server stopped!");
                return;
            case 21:
                ((EditActionController) this.target).release();
                return;
            default:
                ((Releasable2) this.target).release();
                return;
        }
    }

    /**
     * Writes two tag maps into the container: keyed tags go to a top-level meta box, item tags to
     * the meta box under udta. A null map leaves its box untouched, while an empty map removes the
     * box.
     */
    public void writeMetadata(MetaContainer metaContainer) {
        ItemList listBox = metaContainer.boxes;
        // Looks for meta as a direct child, while metaBox2 below is looked up along the udta then
        // meta path.
        ContainerBox metaBox = (MetaEntryBox) ContainerBox.findChild(metaContainer, MetaEntryBox.class, "meta");
        java.lang.String[] udtaMetaPath = {"udta", "meta"};
        ContainerBox metaBox2 = (MetaEntryBox) ContainerBox.findPath(metaContainer, MetaEntryBox.class, udtaMetaPath);
        TagSource tagSource = (TagSource) this.target;
        java.util.Map itemTags = tagSource.itemTags;
        java.util.Map keyedTags = tagSource.keyedTags;
        if (keyedTags != null) {
            if (keyedTags.size() > 0) {
                if (metaBox == null) {
                    metaBox = new MetaEntryBox();
                    listBox.addItem(metaBox);
                }
                if (!keyedTags.isEmpty()) {
                    KeysBox keysBox = new KeysBox();
                    java.util.Map linkedHashMap = new LinkedHashMap();
                    int i = 1;
                    // Keys are numbered from 1 in map iteration order: keys a and b give items 1
                    // and 2, each holding one data box with the tag's type, locale and data.
                    for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) keyedTags.entrySet()) {
                        keysBox.entries.add(new MdtaKeyAtom((java.lang.String) entry.getKey()));
                        MetaValue tagValue = (MetaValue) entry.getValue();
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(new DataBox(tagValue.type, tagValue.locale, tagValue.data));
                        linkedHashMap.put(i, arrayList);
                        i++;
                    }
                    ItemListBox itemListBox = new ItemListBox(linkedHashMap);
                    // The new keys and item-list boxes replace any existing ones in the meta box.
                    metaBox.replaceChild(keysBox);
                    metaBox.replaceChild(itemListBox);
                }
            } else if (metaBox != null) {
                listBox.remove(metaBox);
            }
        }
        if (itemTags != null) {
            if (itemTags.size() > 0) {
                if (metaBox2 == null) {
                    metaBox2 = new UdtaMetaBox();
                    // A missing udta box is created and added to the container before the new meta
                    // box is placed inside it.
                    ContainerBox metaBox3 = (ContainerBox) ContainerBox.findChild(metaContainer, ContainerBox.class, "udta");
                    if (metaBox3 == null) {
                        metaBox3 = new ContainerBox(BoxHeader.create(0L, "udta"));
                        listBox.addItem(metaBox3);
                    }
                    metaBox3.children.addItem(metaBox2);
                }
                if (!itemTags.isEmpty()) {
                    // A working copy of itemTags is taken, so entries can be crossed off below
                    // without changing the caller's map.
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    linkedHashMap2.putAll(itemTags);
                    ItemListBox itemListBox2 = (ItemListBox) ContainerBox.findChild(metaBox2, ItemListBox.class, "ilst");
                    java.util.Map linkedHashMap3;
                    if (itemListBox2 == null) {
                        linkedHashMap3 = new LinkedHashMap();
                    } else {
                        // Reuses the existing item map, so the items already present are edited in
                        // place.
                        linkedHashMap3 = itemListBox2.items;
                        // replace the data atoms of items that are updated
                        for (java.util.Map.Entry entry2 : (java.util.Set<java.util.Map.Entry>) linkedHashMap3.entrySet()) {
                            Integer key = (Integer) entry2.getKey();
                            MetaValue tagValue2 = (MetaValue) linkedHashMap2.get(key);
                            if (tagValue2 != null) {
                                DataBox dataAtom = new DataBox(tagValue2.type, tagValue2.locale, tagValue2.data);
                                ListIterator it = ((java.util.List) entry2.getValue()).listIterator();
                                // Removes every data child of the item and keeps its other
                                // children; the new data box is appended after them.
                                while (it.hasNext()) {
                                    if ("data".equals(((BaseBox) it.next()).header.type)) {
                                        it.remove();
                                    }
                                }
                                ((java.util.List) entry2.getValue()).add(dataAtom);
                                // Crossed off the working copy so the loop below only adds keys
                                // that were not in the list already.
                                linkedHashMap2.remove(key);
                            }
                        }
                    }
                    for (java.util.Map.Entry entry3 : (java.util.Set<java.util.Map.Entry>) linkedHashMap2.entrySet()) {
                        Integer num = (Integer) entry3.getKey();
                        MetaValue tagValue3 = (MetaValue) entry3.getValue();
                        DataBox dataAtom2 = new DataBox(tagValue3.type, tagValue3.locale, tagValue3.data);
                        ArrayList arrayList2 = new ArrayList();
                        // New items get a list holding only their data box.
                        linkedHashMap3.put(num, arrayList2);
                        arrayList2.add(dataAtom2);
                    }
                    // drop items that are no longer present
                    HashSet hashSet = new HashSet(linkedHashMap3.keySet());
                    // Keys that exist in the box but not in itemTags are removed from the rebuilt
                    // list.
                    hashSet.removeAll(itemTags.keySet());
                    for (Integer integer : (HashSet<Integer>) hashSet) {
                        linkedHashMap3.remove(integer);
                    }
                    metaBox2.replaceChild(new ItemListBox(linkedHashMap3));
                    return;
                }
            } else if (metaBox2 != null) {
                ContainerBox metaBox4 = (ContainerBox) ContainerBox.findChild(metaContainer, ContainerBox.class, "udta");
                if (metaBox4 != null) {
                    // With an empty item map, the udta/meta box is removed, while the udta box
                    // itself stays.
                    metaBox4.children.remove(metaBox2);
                }
            }
        }
    }

    /**
     * Stores host and server name, picks credentials, then returns whatever negotiate returns.
     */
    public java.lang.String connect(java.lang.String host, int port, boolean anony, boolean win7, java.lang.String userName, java.lang.String password, java.lang.String domain, int retry, java.lang.String nbName, boolean smbv2, java.lang.String pName) throws IOException {
        SmbClient smbClient = (SmbClient) this.target;
        smbClient.hostName = host;
        smbClient.serverName = pName;
        // Anonymous takes priority: the name is empty and the password empty, even when a user
        // name is given.
        if (anony) {
            smbClient.context = new AuthInfo("", new char[0], null);
        } else if (StringUtils.isEmpty(userName) || ("guest".equalsIgnoreCase(userName) && StringUtils.isEmpty(password))) {
            smbClient.context = new AuthInfo("Guest", new char[0], null);
        } else {
            // A null password becomes an empty char array; only this branch passes the domain.
            smbClient.context = new AuthInfo(userName, password == null ? new char[0] : password.toCharArray(), domain);
        }
        return smbClient.negotiate(host, win7, port, retry, nbName, smbv2, SmbConfig.defaults);
    }

    public void update(ByteBuffer byteBuffer) {
        // Each digest consumes the bytes from start to limit; rewinding to start first lets every
        // digest see the same bytes.
        int start = byteBuffer.position();
        for (MessageDigest messageDigest : (MessageDigest[]) this.target) {
            ((Buffer) byteBuffer).position(start);
            // Afterwards the position stays where the last digest left it; with no digests it is
            // not moved.
            messageDigest.update(byteBuffer);
        }
    }

    @Override
    public void onMessage(ScannerDialog listDialog, java.lang.String filter) {
        // Kind 9 ignores filter text; every other kind passes it to the dialog.
        switch (this.kind) {
            case 9:
                break;
            default:
                listDialog.setFilter(filter);
                break;
        }
    }

    /**
     * Deletes path. directory marks a directory, removed with removeDirectory unless link is set,
     * in which case deleteFile is used.
     */
    public void deleteEntry(java.lang.String path, boolean directory, boolean link) {
        SmbClient smbClient = (SmbClient) this.target;
        java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(path);
        if (strArrSplitSharePath == null) {
            DebugLog.warn("null!");
            return;
        }
        java.lang.String relativePath = null;
        try {
            relativePath = strArrSplitSharePath[1];
            if (relativePath == null) {
                return;
            }
            // Listeners on the path are dropped before the delete is attempted.
            ListenerRegistry.unregister(strArrSplitSharePath[0], relativePath, directory);
            FileSession fileSessionLookupFile = smbClient.lookupFile(strArrSplitSharePath[0]);
            // A directory with link set is deleted as a file, so only the link entry is removed
            // and not what it points to.
            if (directory && !link) {
                fileSessionLookupFile.removeDirectory(relativePath, true);
            } else {
                fileSessionLookupFile.deleteFile(relativePath);
            }
        } catch (NativeErrorException e) {
            // A status in MISSING_STATUSES is swallowed, so deleting an entry that is already gone
            // ends quietly; any other status is rethrown.
            if (!FileSession.MISSING_STATUSES.contains(e.code)) {
                throw e;
            }
        } finally {
            // The path is removed from the registry on every exit, including when the delete
            // fails.
            synchronized (SmbClient.registry) {
                SmbClient.registry.remove(relativePath);
            }
        }
    }

    /**
     * Adds a piece to the stack-based rebalancing: balanced pieces are pushed and merged by size,
     * while an unbalanced BlockSource is split and its left then right halves added in that order.
     */
    public void balanceRope(DefaultState byteString) {
        if (byteString.isBalanced()) {
            int size = byteString.size();
            int[] iArr = BlockSource.depthLengths;
            int iBinarySearch = Arrays.binarySearch(iArr, size);
            if (iBinarySearch < 0) {
                // Converts a miss to the index of the last length not above size: a result of -4
                // means insertion point 3, giving -(-4 + 1) - 1 = 2.
                iBinarySearch = (-(iBinarySearch + 1)) - 1;
            }
            // The next length up: a stack top at least this big means the new piece can be pushed
            // without merging.
            int i = iArr[iBinarySearch + 1];
            Stack stack = (Stack) this.target;
            if (stack.isEmpty() || ((DefaultState) stack.peek()).size() >= i) {
                stack.push(byteString);
                return;
            }
            int i2 = iArr[iBinarySearch];
            DefaultState merged = (DefaultState) stack.pop();
            // Pieces on the stack smaller than the piece's own bound are joined first, older
            // pieces on the left, so concatenation order is kept.
            while (!stack.isEmpty() && ((DefaultState) stack.peek()).size() < i2) {
                merged = new BlockSource((DefaultState) stack.pop(), merged);
            }
            BlockSource blockSource = new BlockSource(merged, byteString);
            // Keeps absorbing the stack top while it is smaller than the bound for the combined
            // size, so the stack's sizes stay decreasing from bottom to top.
            while (!stack.isEmpty()) {
                int[] iArr2 = BlockSource.depthLengths;
                int iBinarySearch2 = Arrays.binarySearch(iArr2, blockSource.totalSize);
                if (iBinarySearch2 < 0) {
                    iBinarySearch2 = (-(iBinarySearch2 + 1)) - 1;
                }
                int i3 = iArr2[iBinarySearch2 + 1];
                if (((DefaultState) stack.peek()).size() >= i3) {
                    break;
                } else {
                    blockSource = new BlockSource((DefaultState) stack.pop(), blockSource);
                }
            }
            stack.push(blockSource);
            return;
        }
        if (!(byteString instanceof BlockSource)) {
            // Reports a DefaultState that is neither balanced nor a BlockSource instead of
            // descending into it.
            Diagnostics.illegalArgument(byteString.getClass(), "Has a new type of ByteString been created? Found ");
            return;
        }
        BlockSource blockSource2 = (BlockSource) byteString;
        balanceRope(blockSource2.left);
        balanceRope(blockSource2.right);
    }

    public void digest(int offset, int length, byte[] data) {
        for (MessageDigest messageDigest : (MessageDigest[]) this.target) {
            // Every digest receives the same length bytes, starting at index offset of data.
            messageDigest.update(data, offset, length);
        }
    }

    /**
     * Chains the 16-byte blocks of target's block list from a zero IV: each block is XORed into
     * the running value, which is then encrypted. Every block must hold at least 16 bytes, and
     * buffer at least 32.
     */
    public void computeCcmMac(byte[] buffer, SecretKeySpec secretKeySpec) {
        ArrayList blocks = ((AuthBlockSource) this.target).blocks;
        IvParameterSpec iv = CryptoUtils.ZERO_IV;
        // The chain starts from sixteen zero bytes, so the first step encrypts the first block
        // unchanged.
        byte[] mac = new byte[16];
        int size = blocks.size();
        int i = 0;
        while (i < size) {
            byte[] block = (byte[]) blocks.get(i);
            i++;
            for (int i1 = 0; i1 < 16; i1++) {
                // Only the first 16 bytes of each block are used; a longer block's tail is
                // ignored.
                mac[i1] ^= block[i1];
            }
            mac = CryptoUtils.encryptBlock(secretKeySpec, mac, 0, mac.length);
        }
        // fold the 16-byte chain value into its first 8 bytes
        for (int i1 = 0; i1 < 4; i1++) {
            int i2 = i1 + 4;
            // For i1 = 0, byte 0 becomes b0 ^ b4 and byte 4 becomes b8 ^ b12, so bytes 0 to 7 hold
            // the folded value after the loop.
            mac[i1] = (byte) (mac[i1] ^ mac[i2]);
            mac[i2] = (byte) (mac[i1 + 8] ^ mac[i1 + 12]);
        }
        // The folded 8 bytes must sit at offset 24 before computeMac reads buffer, since it
        // receives the whole array. Its result then overwrites bytes 0 to 15.
        java.lang.System.arraycopy(mac, 0, buffer, 24, 8);
        java.lang.System.arraycopy(CryptoUtils.computeMac(buffer), 0, buffer, 0, 16);
    }

    /**
     * Returns a String equal to chars[offset, offset+count), reusing the instance cached in its
     * slot when it matches. A mismatch in length or content replaces the slot, so each slot keeps
     * only the latest string.
     */
    public java.lang.String internString(char[] chars, int offset, int count) {
        java.lang.String[] slots = (java.lang.String[]) this.target;
        int hash = 0;
        for (int i4 = offset; i4 < offset + count; i4++) {
            // The same hash String.hashCode would give for the range; a count of 0 gives hash 0
            // and so slot 0.
            hash = (hash * 31) + chars[i4];
        }
        int mixed = (hash >>> 20) ^ (hash >>> 12) ^ hash;
        // Spreads high bits into the low ones before masking: for the single char 'a', hash 97
        // gives 97 ^ 6 = 103, and 103 & 511 picks slot 103.
        int length = (mixed ^ ((mixed >>> 7) ^ (mixed >>> 4))) & (slots.length - 1);
        java.lang.String cached = slots[length];
        // An empty or different-length slot is replaced straight away, without comparing
        // characters.
        if (cached == null || cached.length() != count) {
            java.lang.String newString = new java.lang.String(chars, offset, count);
            slots[length] = newString;
            return newString;
        }
        for (int i5 = 0; i5 < count; i5++) {
            // One differing character is enough to replace the slot with a new string.
            if (chars[offset + i5] != cached.charAt(i5)) {
                java.lang.String newString2 = new java.lang.String(chars, offset, count);
                slots[length] = newString2;
                return newString2;
            }
        }
        return cached;
    }

    /**
     * Returns the info for path, null when it doesn't split, and converts any failure with
     * CertHelper.toException.
     */
    public java.lang.Object[] fetchEntries(java.lang.String path) throws Exception {
        SmbClient smbClient = (SmbClient) this.target;
        java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(path);
        if (strArrSplitSharePath == null) {
            return null;
        }
        try {
            return smbClient.queryFileInfo(smbClient.lookupFile(strArrSplitSharePath[0]), strArrSplitSharePath[1], path);
        } catch (Throwable th) {
            throw CertHelper.toException(th);
        }
    }

    @Override
    public void onResult(ScannerDialog listDialog, MenuItem2 item) {
        // The item must be a ListItem; the cast fails for any other MenuItem2.
        ListItem listItem = (ListItem) item;
        int i = 0;
        switch (this.kind) {
            case 9: {
                // Kind 9 fills the network dialog from the picked server and leaves the dialog
                // open.
                NetworkDialog dialog = (NetworkDialog) this.target;
                EditText text = dialog.advancedField;
                java.lang.String label = listItem.getLabel().toString();
                java.lang.String empty = "";
                // The marker prefix is removed from the label before it becomes the display name.
                java.lang.String name = label.replace("\u2726 ", "");
                java.lang.String url = "" + listItem.getDetail();
                int indexOf = url.indexOf(10);
                if (indexOf > 0) {
                    url = url.substring(0, indexOf);
                }
                dialog.serverField.setText(url);
                dialog.displayNameField.setText(name);
                if (url.startsWith("smb://")) {
                    java.lang.Object mac = listItem.getExtra(0);
                    java.lang.Object wol = listItem.getExtra(1);
                    // Generated lines are written only for smb URLs whose item has both extras.
                    if (mac != null && wol != null) {
                        java.lang.String extras = TextUtils2.appendAll(new StringBuilder("mac=").append(mac).append("\nsmb1=")
                                .append(!url.endsWith(":445") ? "yes" : empty).append("\nwol=").append(wol)
                                .append("\nhostname="), name, "\n");
                        // keep the user's other lines, replace the generated ones
                        ArrayList lines = StringUtils.split('\n', 0, 0, text.getText().toString());
                        int size = lines.size();
                        while (i < size) {
                            java.lang.String line = (java.lang.String) lines.get(i);
                            i++;
                            // Lines starting with the generated prefixes, and also free= and
                            // total=, are dropped; every other line the user typed is appended
                            // after the new ones.
                            if (!line.startsWith("mac=") && !line.startsWith("smb1=") && !line.startsWith("wol=")
                                    && !line.startsWith("hostname=") && !line.startsWith("free=")
                                    && !line.startsWith("total=")) {
                                extras = StringJoin.concat(extras, line, "\n");
                            }
                        }
                        text.setText(extras);
                    }
                }
                return;
            }
            default: {
                FileInfo fileEntry = (FileInfo) listItem.data[0];
                // Other kinds close the dialog before handing the picked FileInfo, taken from
                // data[0], to the result target.
                listDialog.dismiss();
                ((ResultTarget) this.target).getResult(new java.lang.Object[]{fileEntry});
                return;
            }
        }
    }

    /**
     * Opens path for reading and returns a reader starting at offset. bufferSize <= 0 takes the
     * share's read buffer size. Returns null when the path doesn't split, has no path part, or
     * lies under a busy path.
     */
    public PipelinedInputStream openFileReader(long offset, java.lang.String path, int bufferSize) throws Exception {
        SmbClient smbClient = (SmbClient) this.target;
        java.lang.String[] strArrSplitSharePath = smbClient.splitSharePath(path);
        if (strArrSplitSharePath == null) {
            return null;
        }
        FileHandle remoteFile = null;
        try {
            java.lang.String relativePath = strArrSplitSharePath[1];
            if (relativePath == null) {
                return null;
            }
            // refuse paths that lie under an entry in busyPaths
            synchronized (SmbClient.registry) {
                for (java.lang.String busyPath : (HashSet<java.lang.String>) SmbClient.registry) {
                    if (StorageRegistry.isSubPath(relativePath, busyPath)) {
                        return null;
                    }
                }
            }
            remoteFile = smbClient.lookupFile(strArrSplitSharePath[0]).openFile(relativePath, EnumSet.of(AccessMask.GENERIC_READ), null, ShareAccessFlag.ALL, 2, null);
            // The listener is registered only after the open succeeds; the catch below undoes it
            // if building the reader fails.
            ListenerRegistry.register(strArrSplitSharePath[0], relativePath, remoteFile);
            // Carries the handle and both path parts for the reader, built under kind 0.
            FileHandleReleaser keyHolder = new FileHandleReleaser(remoteFile, strArrSplitSharePath, relativePath, (byte) 0);
            SmbTreeConnection share = remoteFile.session;
            // bufferSize 0 or below takes the session's maxReadSize, and the session's readTimeout
            // always applies.
            return new PipelinedInputStream(remoteFile, bufferSize > 0 ? bufferSize : ((FileSession) share).maxReadSize, ((FileSession) share).readTimeout, keyHolder, offset);
        } catch (Throwable th) {
            // After a failure the listener is removed and the handle closed before the throwable
            // is converted.
            if (remoteFile != null) {
                ListenerRegistry.unregisterListener(strArrSplitSharePath[0], strArrSplitSharePath[1], remoteFile);
                ByteUtils2.closeQuietly(remoteFile);
            }
            throw CertHelper.toException(th);
        }
    }

    /** The contents a chunk queue reads, and the index of the chunk it hands out next. */
    public static final class ChunkQueue {
        /**
         * Shared by every thread taking chunks; reads from it happen only under the queue's lock.
         */
        public final InputStream input;
        /**
         * Numbers chunks from 0 in read order; changed only under the queue's lock.
         */
        public int nextIndex;

        public ChunkQueue(InputStream input) {
            this.input = input;
        }
    }

    /**
     * Chunk queue (target a {@link ChunkQueue}): the next chunk of up to 1 MiB of the contents,
     * or null at their end. Several hashing threads share one queue, so a chunk is read and
     * numbered under the queue's lock.
     */
    public BitReader nextChunk() throws IOException {
        ChunkQueue queue = (ChunkQueue) this.target;
        synchronized (queue) {
            // A fresh 1 MiB buffer per call, since each chunk owns its bytes once it is returned.
            byte[] buffer = new byte[1048576];
            int size = 0;
            while (size < buffer.length) {
                // Keeps reading until the buffer is full or the stream ends, because one read may
                // return fewer bytes than asked.
                int read = queue.input.read(buffer, size, buffer.length - size);
                if (read < 0) {
                    break;
                }
                size += read;
            }
            if (size == 0) {
                return null;
            }
            // A short last chunk is trimmed: 2.5 MiB of input gives chunks 0 and 1 of 1048576
            // bytes and chunk 2 of 524288, then null.
            return new BitReader(queue.nextIndex++, size == buffer.length ? buffer : Arrays.copyOf(buffer, size));
        }
    }

    /** Kind 4: feeds the buffer's remaining bytes to every digest (see update). */
    @Override
    public void writeBuffer(ByteBuffer buffer) {
        // Each digest receives the same bytes; the buffer's position ends where update leaves it.
        update(buffer);
    }

    /** Kind 4: feeds {@code length} bytes of {@code data} from {@code offset} to every digest. */
    @Override
    public void writeRange(int offset, int length, byte[] data) {
        for (MessageDigest messageDigest : (MessageDigest[]) this.target) {
            // Each digest is passed the same range; an empty digest array makes this a no-op.
            messageDigest.update(data, offset, length);
        }
    }

    /**
     * Reports a biometric check that failed or needs the user's help: the code and message are
     * logged and the message is shown to the user. The prompt stays open, so the key can still
     * be typed.
     */
    public static void handleError(int code, CharSequence message) {
        AppLog.warnTagged("Biometric", code + ": " + message);
        // A null or empty message is logged but not shown.
        if (message != null && message.length() > 0) {
            Toaster.show(message.toString());
        }
    }

    /** Same as {@link #handleError(int, CharSequence)}. */
    public static void dispatchError(int code, java.lang.String message) { handleError(code, message); }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the throwable leaves unchanged even when
        // checked; the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
