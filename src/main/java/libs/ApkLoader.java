/*
 * Presents a zip-format archive as a file tree that callers browse, read, extract and partly edit
 * through the ArchiveOptions contract. Every virtual path begins with archivePath, and
 * stripArchivePath cuts that prefix off to get the inner name used for lookups on the wrapped
 * ZipArchive. The stored password is pushed back into the parsed archive and its cached reader
 * through setPassword before most reads and edits. Edits are refused unless both valid and
 * writable are set. The static helpers writeArchive, copyEntry and addDirectory stream entries
 * into a new archive through a ProgressSink, while extractTo copies every entry to another storage
 * handler.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.AlreadyExistsException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public class ApkLoader extends ArchiveOptions {
    /**
     * Group 1 is the path before the archive, group 2 its base name, group 3 the extension,
     * matched case-insensitively from the list, and group 4 the path inside. For example,
     * "/sd/a/b.APK/res/x" gives "/sd/a", "b", "APK" and "res/x".
     */
    public static final Pattern ARCHIVE_PATTERN = Pattern.compile("(.*?)/([^/]+)\\.(?i)(zip|zip.001|zip001|mib|mtz|war|ear|mil|mit|mia|pak|klwp|obb|mib0|apk|jar|epub|maff|acsm|hwt|opf|shed|eaz|pkpass|espass|mrc|apks|xapk|apkm|aar|pk4|mcpack|ipk3|ozip)/(.*?)$");

    /**
     * Prefix of every virtual path handled here. stripArchivePath removes it by length, so
     * incoming paths must start with it.
     */
    public final String archivePath;
    public final ZipArchive archive;
    public final boolean valid;
    public final boolean writable;
    /**
     * Filled on the first getArchiveInfo call and returned as is afterwards; closeArchive and
     * writeFrom do not reset it.
     */
    public ArchiveHeader cachedInfo;
    /**
     * Makes list read the archive comment only on the first filtered listing that finishes its
     * loop.
     */
    public boolean commentChecked;
    /**
     * Kept as plain text so it can be re-applied after the parsed archive info is rebuilt.
     */
    public String password;

    public ApkLoader(boolean write, FileInfo source, String path, ArchiveOptions parent, String pass) {
        writable = write;
        valid = StorageRegistry.isRemoteOrCloud(path);
        archivePath = path;
        // Archives whose extension is not "zip" keep the default charset; only "zip" reads the
        // user's configured encoding.
        Charset archiveCharset = CharsetHolder.defaultCharset;
        String ext = StringUtils2.getFileExtension(path);
        if ("zip".equalsIgnoreCase(ext)) {
            AppSettings settings = AppImpl.preferences;
            Charset encoding = settings.archiveEncoding;
            if (encoding == null) {
                // resolve the configured archive encoding once and cache it
                encoding = CharsetHolder.forName(settings.sharedPrefs.getString("archive_encoding", null), null);
                settings.archiveEncoding = encoding;
            }
            // Both branches of the ternary yield encoding, so a zip whose setting is unset or
            // unresolvable hands a null charset to ZipArchive.
            archiveCharset = encoding != null ? encoding : null;
        }
        archive = new ZipArchive(path, source, archiveCharset);
        // The archive gets links back to this loader and to the parent handler; getParent and
        // exists read that parent back.
        archive.dictionary = this;
        archive.parent = parent;
        // Runs last because it writes into archive, which must exist by now; an empty pass is
        // stored but not pushed further.
        setPassword(pass);
    }

    // Copies the first entry of the given path into the temp folder, reusing an existing copy
    @SneakyThrows
    public static File extractToTempFile(String path) {
        InputStream is = null;
        try {
            ArrayList<FileInfo> fis = new ArrayList<FileInfo>();
            // Only the first collected part is copied; with no parts at all the method throws
            // instead of returning.
            PackageHelper.collectSplits(path, fis);
            if (fis.size() == 0) {
                throw new NullPointerException("empty!");
            }
            FileInfo fi = fis.get(0);
            is = fi.openStream(0L);
            String indexName = fi.getFileName();
            String tmpFolder = ShareUtils.getTempDir();
            // Prefixing the hash of the full source path keeps two sources with the same file name
            // from sharing one temp file.
            String name = StringUtils2.hashString(path) + "-" + indexName;
            File target = new File(tmpFolder, name);
            // An existing file of that name is returned as is, with no size or content check; the
            // opened stream is then just closed in finally.
            if (!target.exists()) {
                SdStorage.ensureDir(target);
                IoUtils.copy(is, SdStorage.openOutput(target, false), 65536);
            }
            return target;
        } finally {
            ByteUtils2.closeStream(is);
        }
    }

    /**
     * Order for one file: report the start, write the entry header, copy the data, close the
     * entry, report completion. The done callback is skipped when anything throws.
     */
    public static void copyEntry(FileInfo entry, ArchiveOptions handler,
                                 ProgressSink out, Chord random, ProgressListener listener) {
        InputStream is = null;
        if (listener != null) {
            listener.onProgressPath(entry.path, entry.directory);
        }
        out.writeHeader(entry, random);
        boolean copied = false;
        try {
            // Entries with size zero or below get only a header and still count as copied, so no
            // stream is opened for them.
            if (entry.size > 0) {
                is = handler.readStream(entry, 0L);
                if (is == null) {
                    throw new NullPointerException("Null stream!");
                }
                // Copies exactly entry.size bytes starting at offset 0, passing the listener on
                // for byte progress.
                IoUtils.copyStream(is, out, 0, entry.size, entry.getDeviceType(), listener, false);
            }
            copied = true;
        } finally {
            // The input stream is released and the entry closed even when copying fails. A failure
            // to close is swallowed only then, so that the copy's own error is thrown.
            ByteUtils2.closeStream(is);
            try {
                out.closeEntry();
            } catch (Throwable th) {
                if (copied) {
                    throw th;
                }
            }
        }
        if (listener != null) {
            listener.onProgressDone(entry.path, entry.directory);
        }
    }

    /**
     * Builds one output archive from the given entries, named and encoded like zip, recursing into
     * folders through addDirectory. The sink and the target stream are closed in finally even when
     * writing fails, and both are closed here rather than by the caller.
     */
    public static void writeArchive(ZipArchive zip, OutputStream out,
                                    ScanOptions options, List<FileInfo> entries,
                                    List<String> selection, ProgressListener listener) {
        ProgressSink zpk = null;

        Chord random;
        try {
            zpk = new ProgressSink(out, new NamedText((String) zip.fileName, (Charset) zip.encoding));
            if (options != null) {
                // With options, the archive comment comes from options.user and a Chord is built
                // at options.level; with null options a Chord(0) is used and no comment is set.
                zip.setComment(options.user, zpk.namedText);
                random = new Chord(options.level);
                // A non-empty label turns the Chord on with the label's characters. A non-zero
                // timeout picks indexes 99 and 3, zero picks 0 and -1.
                if (!StringUtils2.isNullOrEmpty(options.label)) {
                    random.ready = true;
                    random.startIndex = options.timeout != 0 ? 99 : 0;
                    random.endIndex = options.timeout != 0 ? 3 : -1;
                    random.chars = options.label.toCharArray();
                }
            } else {
                random = new Chord(0);
            }

            for (FileInfo entry : entries) {
                // Cleared for every entry so a name set while writing one entry does not carry
                // into the next.
                random.currentName = null;
                ArchiveOptions handler = entry.getParent();
                if (entry.directory) {
                    addDirectory(entry, selection, handler, entry.getFileName(), zpk, random, listener);
                } else {
                    copyEntry(entry, handler, zpk, random, listener);
                }
            }
            // Finishing comes before the finally-block closes so the archive is completed while
            // both streams are still open.
            zpk.finish();
        } finally {
            ByteUtils2.closeStream(zpk);
            ByteUtils2.closeStream(out);
        }
    }

    /**
     * Writes the folder as an empty entry, with the header immediately followed by closeEntry, and
     * then lets handler.findFirst walk the folder's contents. Each item found is handed to an
     * EntryCallback built from the same sink, Chord, selection and root name.
     */
    public static void addDirectory(FileInfo parent, final List<String> set, ArchiveOptions handler,
                                    String root, ProgressSink out, Chord randomizer, ProgressListener listener) {
        if (listener != null) {
            listener.onProgressPath(parent.path, parent.directory);
        }
        out.writeHeader(parent, randomizer);
        out.closeEntry();
        if (listener != null) {
            listener.onProgressDone(parent.path, parent.directory);
        }
        EntryCallback eL = new EntryCallback(set, randomizer, root, handler, out, listener);
        handler.findFirst(parent.path, eL);
    }

    /**
     * Returns null when no entry matches, when the entry is over the size limit, or on any error,
     * which is logged. For example, without the extended flag the limit is 800 × 1024 = 819200
     * bytes, so an 819201-byte entry is refused.
     */
    public static byte[] readEntryBytes(ApkLoader loader, final ZipEntryMatcher matcher, int maxBytes, boolean closeWhenDone) {
        try {
            ZipArchive zip = loader.archive;
            ZipEntryHeader header = zip.findEntryBy(matcher);
            if (header == null) {
                return null;
            }
            long size = header.size;
            // size limit in KiB, larger when the extended flag is set
            if (size > (FeatureFlags.isExtended() ? 2048 : 800) * 1024L) {
                AppLog.debugFormat("Explorer", "LARGE LEN", "" + size);
                return null;
            }
            // Only entries under the limit are opened; maxBytes then caps how much of the stream
            // is read.
            return FeatureFlags.readBytes(zip.openEntryStream(header, 0L), maxBytes);
        } catch (Throwable e) {
            AppLog.errorTagged("Explorer", StringUtils2.errorText(e));
            return null;
        } finally {
            // Runs on every exit, including the early null returns, so a one-off read does not
            // leave the archive loaded.
            if (closeWhenDone) {
                loader.closeArchive();
            }
        }
    }

    @Override
    @SneakyThrows
    public final FileInfo getEntry(final String path) {
        ZipArchive zip = archive;
        // Loads the entry list before the lookup; the result is not used here.
        zip.getEntries();
        final ZipEntryHeader zipEntry = zip.findEntry(stripArchivePath(path), true);
        if (zipEntry == null) {
            return null;
        }
        FileInfo created = FileInfo.create(path, "", this, zipEntry.directory);
        created.setLastModified(zipEntry.getDosTime());
        // Folders keep the size FileInfo.create gave them; only files take the stored entry size.
        if (!created.directory) {
            created.size = zipEntry.size;
        }
        created.encrypted = zipEntry.encrypted;
        return created;
    }

    @Override
    public final Map getMetadata(String path) {
        try {
            Map<String, CountTracker> dirMap = new HashMap<String, CountTracker>();
            String scanRoot = path.substring(archivePath.length());
            Thread check = Thread.currentThread();
            int si = scanRoot.lastIndexOf('/');
            List<ZipEntryHeader> entries = archive.getEntries();
            for (ZipEntryHeader zipEntry : entries) {
                // An interrupt ends the scan early and the partial map is still returned.
                if (check.isInterrupted()) {
                    break;
                }

                if (zipEntry.getName().startsWith(scanRoot + "/")) {
                    String zipName = zipEntry.getName();
                    int end = zipName.indexOf('/', zipName.indexOf('/', si + 1) + 1);
                    if (end >= 0) {
                        String dynaPath = zipName.substring(scanRoot.length() + 1, end);
                        CountTracker ept = dirMap.get(dynaPath);
                        if (ept == null) {
                            ept = new CountTracker();
                            dirMap.put(dynaPath, ept);
                        }
                        ept.add(zipEntry.size);
                    }
                }
            }
            return dirMap;
        } catch (Throwable be) {
            return null;
        }
    }

    @Override
    public final boolean isLocked(String path) {
        try {
            // A null or empty path means the archive root.
            if (StringUtils2.isNullOrEmpty(path)) {
                path = archivePath;
            }
            boolean isRoot = archivePath.equals(path);
            ZipArchive zip = archive;
            if (isRoot) {
                // Re-applying the password before the check lets the archive info opened with it
                // carry the key too.
                setPassword(password);
                // The root counts as locked only when the archive info is already loaded and its
                // central directory is marked encrypted; otherwise false.
                return zip.hasInfo()
                        && ((NamedText) zip.archive).centralDirectory.encrypted;
            }
            ZipEntryHeader zipEntry = zip.findEntry(stripArchivePath(path), false);
            // Below the root, the answer is the entry's own encrypted flag, and false when no
            // entry matches.
            return zipEntry != null && zipEntry.encrypted;
        } catch (Throwable e) {
            AppLog.errorFormat("Explorer", "ENC", StringUtils2.errorText(e));
        }
        return false;
    }

    @Override
    public final boolean isEncrypted(String path) {
        if (StringUtils2.isNullOrEmpty(path)) {
            path = archivePath;
        }
        try {
            String search = stripArchivePath(path);
            boolean isRoot = archivePath.equals(path);
            ZipArchive zipContainer = archive;
            // Takes the first entry accepted by a matcher built from the inner path and the root
            // flag; errors are logged and answered with false.
            ZipEntryHeader zipEntry = zipContainer.findEntryBy(new TaggedLogger(search, isRoot));
            return (zipEntry != null && zipEntry.encrypted);
        } catch (Throwable e) {
            AppLog.errorFormat("Explorer", "ENC", StringUtils2.errorText(e));
        }
        return false;
    }

    @Override
    public final void compress(ProgressListener listener, String destinationArchivePath,
                                ArrayList<FileInfo> entries, List<String> selection,
                                Pattern filter, ScanOptions options) {
        ZipArchive zip = archive;
        // A positive limit sends output through a SizedOutputStream bound to that limit; otherwise
        // the destination is opened directly. options must be non-null here, although writeArchive
        // accepts null.
        OutputStream out = options.limit > 0
                ? new SizedOutputStream(destinationArchivePath, options.limit, listener)
                : ArchiveWalker.openOutput(-1L, destinationArchivePath);
        if (out == null) {
            Preconditions.failWith(StringHelper.concatTwo("out null > ", destinationArchivePath));
            return;
        }

        // The new archive takes this archive's file name and encoding.
        writeArchive(zip, out, options, entries, selection, listener);
        // Unless options.verbose is set, the stored password is dropped after compressing, so
        // later reads get no re-applied key.
        if (!options.verbose) {
            password = null;
        }
    }

    // Drops the cached archive model and releases the opened archive
    public final void closeArchive() {
        ZipArchive zip = archive;
        if (zip != null) {
            if (zip.archive != null) {
                // Dropping the parsed info makes the next getEntries or hasInfo caller start from
                // a fresh parse.
                zip.archive = null;
            }
            ArchiveFileSystemEntry opened = (ArchiveFileSystemEntry) zip.cachedFont;
            if (opened != null) {
                try {
                    // Release errors are ignored so the connection cache entry below is still
                    // removed.
                    opened.release();
                } catch (Throwable ig) {
                }
            }
            ConnectionManager.removeCached(archivePath);
        }
    }

    @Override
    public final ArchiveOptions getParent() {
        return (ArchiveOptions) archive.parent;
    }

    @Override
    public final void addEntries(ArrayList<FileInfo> entries, String target, FileOperationListener listener) {
        // Shared by all mutating methods: both flags must be set or invalidOperation is thrown
        // before anything changes.
        if (!valid || !writable) {
            throw invalidOperation();
        }

        target = stripArchivePath(target);
        // The LinkedHashSet drops duplicate entries but keeps the caller's order.
        Set<FileInfo> items = new LinkedHashSet<FileInfo>(entries);
        archive.addEntries(items, target, listener, null, null);
    }

    @Override
    public final int getBufferSize() {
        // Same 64 KiB size that extractToTempFile uses for copying.
        return 65536;
    }

    @Override
    public final FileInfo rename(FileInfo entry, String newName) {
        try {
            if (!valid || !writable) {
                throw invalidOperation();
            }
            setPassword(password);
            String parentVirtualPath = StringUtils2.parentOf(entry.path);
            String targetPath = StringUtils2.joinPath(parentVirtualPath, newName);
            String storedPath = stripArchivePath(targetPath);
            boolean pickingDirectory = entry.directory;
            ZipArchive zip = archive;
            // A name already taken by an entry of the same kind stops the rename with
            // AlreadyExistsException.
            ZipEntryHeader zipEntry = zip.findEntry(storedPath, pickingDirectory);
            if (zipEntry != null) {
                throw new AlreadyExistsException();
            }
            Set<FileInfo> toProcess = new LinkedHashSet<FileInfo>();
            toProcess.add(entry);
            String entryPath = stripArchivePath(entry.getLink());
            ProgressListener listener = new ProgressListener();
            archive.addEntries(toProcess, entryPath, listener, null, targetPath);
            ArrayList<FileInfo> toRemove = new ArrayList<FileInfo>();
            ArchiveWalker.collect(this, entry, toRemove);
            zip.removeEntries(toRemove, null);
            return getEntry(targetPath);
        } catch (Throwable t) {
            // Checked exceptions are rethrown unchanged without being declared.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final FileInfo writeFrom(ActionResult pE) throws Exception {
        ZipArchive zip = archive;
        FileInfo sourceFi = (FileInfo) zip.source;
        char[] chars = ((NamedText) zip.archive).password;
        final ArchiveFileSystemEntry archive = ArchiveFileSystemEntry.openArchive(
                sourceFi, chars != null ? new String(chars) : null);
        try {
            zip.source = archive.process(pE);
        } finally {
            // The temporary reader is released even if processing fails; in that case zip.source
            // keeps its old value.
            archive.release();
        }
        if (zip.archive != null) {
            zip.archive = null;
        }
        ArchiveFileSystemEntry opened = (ArchiveFileSystemEntry) zip.cachedFont;
        if (opened != null) {
            try {
                opened.release();
            } catch (Throwable ig) {
            }
        }
        zip.getEntries();
        return (FileInfo) zip.source;
    }

    @Override
    public final FileInfo moveTo(FileInfo entry, String targetDir, ProgressListener listener) {
        // Moving inside the archive is not supported and always throws.
        throw invalidOperation();
    }

    @Override
    public final boolean extractTo(ProgressListener listener,
                                 String targetBase, boolean keepName, boolean cache) throws Exception {
        ZipArchive zip = archive;
        try {
            setPassword(password);
            final List<ZipEntryHeader> zipEntries = zip.getEntries();
            // Read after getEntries has loaded the archive info, which this cast depends on.
            long offset = ((NamedText) zip.archive).offset;
            final ArchiveOptions ht = ConnectionManager.get(targetBase);
            Properties bag = new Properties();
            List<String> zips = keepName ? new ArrayList<String>() : null;
            boolean ok = true;
            for (final ZipEntryHeader zipEntry : zipEntries) {
                // Names with a ".." segment would land outside targetBase, so they are logged and
                // skipped.
                if (hasParentSegment(zipEntry.getName())) {
                    AppLog.errorFormat("Explorer", "EXTRACT", zipEntry.getName());
                    continue;
                }
                String target = targetBase + zipEntry.getName();
                if (listener != null) {
                    // The listener may rewrite the destination path; an empty or null result skips
                    // the entry.
                    target = listener.onProgressPath(target, zipEntry.directory,
                            zipEntry.getDosTime(), zipEntry.size);
                }
                if (!StringUtils2.isNullOrEmpty(target)) {
                    FileInfo enty = null;
                    if (cache) {
                        FileInfo temp = ht.getEntry(target);
                        // With cache on, an existing destination of the same size is reused. A
                        // size mismatch or a missing entry leads to a fresh write.
                        enty = temp == null || temp.size == zipEntry.size ? temp : null;
                    }
                    if (enty == null) {
                        if (zipEntry.directory) {
                            enty = ht.makeDirectory(target, listener);
                        } else {
                            // The parent folder is created first, so file entries work even when
                            // the archive lists no folder entries for them.
                            ht.makeDirectory(StringUtils2.parentOf(target), listener);
                            // The entry's DOS time goes along as the "modified" property for the
                            // destination to apply.
                            bag.setProperty("modified", "" + zipEntry.getDosTime());
                            StreamSourceAdapter info = new StreamSourceAdapter(this, zipEntry, (byte) 4);
                            StreamFetcher src = new StreamFetcher(info);
                            enty = ht.putStream(src, 0L, target, new ActionResult(listener, offset, (byte) 1), bag, false);
                        }
                        // With keepName, every newly written .zip is remembered for the nested
                        // pass below; reused ones are not.
                        if (zips != null && enty != null && "zip".equalsIgnoreCase(enty.extension)) {
                            zips.add(enty.path);
                        }
                    }
                    if (listener != null) {
                        listener.onProgressFi(enty);
                    }
                }
            }
            if (zips != null && zips.size() > 0) {
                for (String loop : zips) {
                    try {
                        AppLog.debugFormat("Explorer", "EXTRACT", loop);
                        // Each nested zip is extracted in its own try, so one failure clears ok
                        // but the rest still run.
                        ArchiveWalker.extract(loop, ShareUtils.buildCacheKey(loop), null, null, true, true);
                    } catch (final Throwable e) {
                        AppLog.errorFormat("Explorer", "RECURSIVE", StringUtils2.errorText(e));
                        ok = false;
                    }
                }
                return ok;
            }
            return true;
        } catch (final Exception th) {
            // When the cause is a cancellation, the error is not reported; onCancelled runs and
            // the result is false.
            if (!CancelChecks.isCancellation(th.getCause())) {
                if (th instanceof ArchiveException && ((ArchiveException) th).errorCode == 4) {
                    throw new Exception(ResHelper.getString(StringResourceIds.not_archive_file));
                }
                if (th instanceof ArchiveException && ((ArchiveException) th).errorCode == 6) {
                    throw new Exception(ResHelper.getString(StringResourceIds.corrupted_archive_file));
                }
                if (th instanceof ArchiveException && ((ArchiveException) th).errorCode == 7) {
                    throw new Exception(ResHelper.getString(StringResourceIds.not_supported));
                }
                throw th;
            }
            Preconditions.onCancelled();
            return false;
        }
    }

    @Override
    public final java.lang.String getRootPath() {
        return archivePath;
    }

    @Override
    public final String getPassword() {
        return password;
    }

    @Override
    public final void setPassword(String newPwd) {
        password = newPwd;
        if (!StringUtils2.isNullOrEmpty(newPwd)) {
            char[] arr = newPwd.toCharArray();
            ZipArchive zip = archive;
            // The parsed archive info takes the key only if it is already loaded; a later parse
            // has to be followed by another setPassword call.
            if (zip.hasInfo()) {
                ((NamedText) zip.archive).password = arr;
            }
            // The reader that opens encrypted entries (kept from an earlier key) takes it too.
            if (zip.cachedFont != null) {
                ((ArchiveFileSystemEntry) zip.cachedFont).setPassword(newPwd);
            }
        }
    }

    @Override
    public final InputStream openThumbnail(int op, int instance, String uri) {
        InputStream ret = null;
        try {
            if (valid) {
                FileInfo fi = FileInfo.create(uri, "", this, false);
                ret = openStream(256 * 64, 0L, fi);
            }
        } catch (Throwable e) {
            // no stream available
        }
        return ret;
    }

    @Override
    public final InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        ZipArchive zip = archive;
        try {
            // Only entry.path is used; the entry's inner name comes from stripping archivePath.
            ZipEntryHeader header = zip.findEntry(stripArchivePath(entry.path), false);
            if (header != null) {
                setPassword(password);
                // The buffered entry stream is wrapped in a RangeInputStream bounded by the
                // entry's stored size and starting at offset.
                return new RangeInputStream(new BufferedStream(zip.openEntryStream(header, offset), bufferSize),
                        header.size, null, offset);
            }
        } catch (Throwable e) {
            AppLog.error(StringUtils2.errorText(e));
        }
        return null;
    }

    @Override
    public final boolean isWritable(boolean virtual) {
        // Always false, whatever virtual is; canRefresh below does the same.
        return false;
    }

    @Override
    public final boolean deleteFile(final FileInfo entry, int op, ProgressListener listener, boolean virtual) {
        if (!valid || !writable) {
            throw invalidOperation();
        }
        // A virtual delete changes nothing and reports false; the flag check above still applies
        // first.
        if (virtual) {
            return false;
        }
        ArrayList<FileInfo> sheet = new ArrayList<FileInfo>();
        sheet.add(entry);
        deleteEntries(sheet, listener);
        return true;
    }

    @Override
    public final boolean deleteEntries(List<FileInfo> entries, ProgressListener listener) {
        if (!valid || !writable) {
            throw invalidOperation();
        }
        setPassword(password);
        ArrayList<FileInfo> toRemove = new ArrayList<FileInfo>();
        // Every entry's items are collected first, so the archive is rewritten by a single
        // removeEntries call.
        for (FileInfo entry : entries) {
            ArchiveWalker.collect(this, entry, toRemove);
        }
        archive.removeEntries(toRemove, listener);
        return true;
    }

    @Override
    public final boolean canRefresh(boolean virtual) {
        return false;
    }

    @Override
    public final FileInfo createDirectory(String entry) {
        // Always throws, so folders can only be added as a side effect of addEntries or
        // createFile.
        throw invalidOperation();
    }

    @Override
    public final FileInfo list(final String rootPath, final ItemType filter) {
        // With no filter, the lookup gives the entry at rootPath itself, or null.
        if (filter == null) {
            return getEntry(rootPath);
        }
        // Walks all entries and builds one FileInfo per direct child of rootPath; it returns the
        // first newly built child the filter accepts, else null. Files get their stored size.
        // Folders get their count of distinct direct children, either from a deeper entry (size 1,
        // then +1 per new name) or kept at the default when only a folder entry exists.
        try {
            ZipArchive zip = archive;
            String scanRoot = stripArchivePath(rootPath);
            Map<String, FileInfo> seen = new HashMap<String, FileInfo>();
            Set<String> ensuredNames = new HashSet<String>();
            Thread check = Thread.currentThread();
            try {
                List<ZipEntryHeader> zipEntries = zip.getEntries();
                for (final ZipEntryHeader zipEntry : zipEntries) {
                    if (check.isInterrupted()) {
                        break;
                    }
                    if (!zipEntry.getName().startsWith(scanRoot + "/")) {
                        continue;
                    }
                    List<String> zipParts = StringUtils2.splitNonEmpty('/',
                            scanRoot.length(), 2, zipEntry.getName());
                    if (zipParts.size() <= 0) {
                        continue;
                    }
                    String zipName = zipParts.get(0);
                    FileInfo fi;
                    boolean ounce;
                    if (zipParts.size() == 1) {
                        // A folder entry reuses the node already made from a deeper path, so it is
                        // not listed twice. A file always gets a new node, replacing any earlier
                        // node of that name.
                        fi = zipEntry.directory ? seen.get(zipName) : null;
                        if (fi != null) {
                            ounce = false;
                        } else {
                            fi = FileInfo.create(null, "", this, zipEntry.directory);
                            fi.flags |= 4;
                            seen.put(zipName, fi);
                            ounce = true;
                        }
                    } else {
                        fi = seen.get(zipName);
                        if (fi != null) {
                            ounce = false;
                            // count distinct direct children of an already listed folder
                            if (zipEntry.getName().startsWith(scanRoot + "/" + zipName + "/")) {
                                String key = zipName + "/" + zipParts.get(1);
                                if (!ensuredNames.contains(key)) {
                                    fi.size += 1;
                                    ensuredNames.add(key);
                                }
                            }
                            // Nodes already seen are only counted and never re-checked against the
                            // filter.
                            fi = null;
                        } else {
                            fi = FileInfo.create(null, "", this, true);
                            fi.flags |= 4;
                            seen.put(zipName, fi);
                            fi.size = 1;
                            ounce = true;
                            ensuredNames.add(zipName + "/" + zipParts.get(1));
                        }
                    }
                    if (fi == null) {
                        continue;
                    }
                    fi.setLastModified(zipEntry.getDosTime());
                    // Each node's path is rootPath plus "/" and the child name.
                    fi.attach(rootPath + "/" + zipName, this);
                    if (!fi.directory) {
                        fi.size = zipEntry.size;
                    }
                    fi.encrypted = zipEntry.encrypted;
                    // When the filter is of the Nt0 kind, names the stream check rejects are
                    // skipped before the Gv check.
                    if (filter.isNt0Type()
                            && !filter.isStreamType(fi.getFileName(), fi.directory)) {
                        continue;
                    }
                    if (ounce && filter.isGvType(fi)) {
                        return fi;
                    }
                }

                try {
                    // The comment is read at most once per loader; a non-empty one is logged, and
                    // read failures are only logged.
                    if (!commentChecked) {
                        commentChecked = true;
                        String commentText = zip.getComment();
                        if (!StringUtils2.isNullOrEmpty(commentText)) {
                            AppLog.errorFormat("Explorer", "COMMENT", commentText);
                            return null;
                        }
                    }
                } catch (Throwable e) {
                    AppLog.errorTagged("Explorer", StringUtils2.errorDetail(e));
                }
                return null;
            } catch (ArchiveException exc) {
                if (!CancelChecks.isCancellation(exc.getCause())) {
                    if (exc.errorCode == 4) {
                        throw new Exception(ResHelper.getString(StringResourceIds.not_archive_file));
                    }
                    if (exc.errorCode == 6) {
                        throw new Exception(ResHelper.getString(StringResourceIds.corrupted_archive_file));
                    }
                    if (exc.errorCode == 7) {
                        throw new Exception(ResHelper.getString(StringResourceIds.not_supported));
                    }
                    throw exc;
                }
                // For a cancellation, onCancelled runs and null is returned instead of an error.
                Preconditions.onCancelled();
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean exists(String test) {
        ArchiveOptions parent = (ArchiveOptions) archive.parent;
        // Existence is asked of the parent handler; with no parent the answer is false.
        return parent == null ? false : parent.existsInParent(test);
    }

    @Override
    public final FileInfo writeStream(final StreamFetcher source, final long sourceOffset,
                                    final String target, final ProgressListener listener,
                                    Properties bag, boolean deleteOriginal) {
        ZipArchive zip = archive;
        if (!valid || !writable) {
            throw invalidOperation();
        }
        String innerPath = stripArchivePath(target);
        StreamSlice info = null;
        try {
            ZipEntryHeader fi = zip.findEntry(innerPath, false);
            if (fi != null) {
                List<FileInfo> remove = new ArrayList<FileInfo>();
                remove.add(FileInfo.create(target, "", this, false));
                zip.removeEntries(remove, null);
            }
            info = source.fetchStream(sourceOffset);
            if (listener != null) {
                // The listener learns both the requested offset and the one the fetched slice
                // actually starts at.
                listener.onProgressOffset(sourceOffset, info.offset);
            }
            zip.addStream(info.stream, info.offset, info.length, innerPath, listener);
            return getEntry(target);
        } finally {
            ByteUtils2.closeStream(info);
        }
    }

    @Override
    public final FileInfo createFile(final String entry, ProgressListener listener, int type) {
        try {
            if (!valid || !writable) {
                throw invalidOperation();
            }
            String innerPath = stripArchivePath(entry);
            ZipArchive zip = archive;
            ZipEntryHeader exists = zip.findEntry(innerPath, true);
            if (exists != null) {
                // Fails with AlreadyExistsException when an entry already exists at that path.
                throw new AlreadyExistsException();
            }
            File targetFolder = new File(ShareUtils.getTempDir(), "" + System.currentTimeMillis());
            File fi = new File(targetFolder, StringUtils2.sanitizedName(entry, false, false));
            FileInfo added;
            try {
                fi.mkdirs();
                FileInfo source = SdStorage.fileInfoOf(fi);
                String targetPath = StringUtils2.parentOf(innerPath);
                ProgressListener afl = new ProgressListener();
                Set<FileInfo> fs = new LinkedHashSet<FileInfo>();
                fs.add(source);
                zip.addEntries(fs, targetPath, afl, null, null);
                added = getEntry(entry);
                if (added != null && listener != null) {
                    // The listener is told about the new item only when it could be read back.
                    listener.onProgressPath(added.path, true);
                    listener.onProgressFi(added);
                }
            } finally {
                SdStorage.deleteTree(targetFolder, false);
            }
            return added;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final String normalizePath(final String virtual) {
        // Paths are used unchanged.
        return virtual;
    }

    @SneakyThrows
    public final ArchiveHeader getArchiveInfo() {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        ArchiveHeader tgz = new ArchiveHeader();
        ZipArchive zip = archive;
        zip.getEntries();
        tgz.hasPassword = !StringUtils2.isNullOrEmpty(tgz.comment)
                || (zip.hasInfo() && ((NamedText) zip.archive).centralDirectory.encrypted);
        String comment = zip.getComment();
        tgz.commentText = comment != null ? TextUtils.textOrDefault(comment, "") : "";
        cachedInfo = tgz;
        return tgz;
    }

    /**
     * The path must start with archivePath; for example archivePath "/sd/a.zip" and
     * "/sd/a.zip/res/x.png" give "/res/x.png". A shorter path throws
     * StringIndexOutOfBoundsException.
     */
    public final String stripArchivePath(final String path) {
        return path.substring(archivePath.length());
    }

    // Tells whether an entry name climbs above its base folder
    private static boolean hasParentSegment(String name) {
        // Splits on both slash kinds and trims each part, so "a/ ../b" and "a\..\b" count but
        // "a..b" does not; null counts as safe.
        if (name == null) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Always throws; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)" so their method still compiles.
        throw (T) thrown;
    }
}
