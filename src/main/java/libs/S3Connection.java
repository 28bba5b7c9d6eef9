/*
 * Exposes Android content URIs as a file system: each path is a content URI string that is opened,
 * written, queried and deleted through the app's ContentResolver. queryEntry builds file metadata
 * from the provider's cursor columns and falls back to the stream's available() for the size;
 * openStream wraps the input in a counting stream filled from that metadata; writeStream copies a
 * fetched source into openOutput. list copies the content into a local file under the thumbnail
 * directory, caches that file by path, and hands the local path plus any remaining subpath to
 * ArchiveWalker.walk. Renaming, moving and getEntry throw the unsupported error.
 */
package libs;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.fenbemex.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.Object;
import java.lang.String;
import java.util.HashMap;
import java.util.Properties;

public final class S3Connection extends NetFileSystem {

    /**
     * Maps content paths to their local copies made by list; all access is synchronized on this
     * object.
     */
    public final SelectionState cache = new SelectionState();
    /**
     * Lower bound for the parent walk in list: it stops once the candidate path is no longer than
     * this.
     */
    public final String root;

    public S3Connection(String rootPath) {
        this.root = rootPath;
    }

    /**
     * With append true the stream opens in "wa" (append) mode; otherwise "w" truncates. Any failure is
     * logged and yields null instead of throwing.
     */
    public static BufferedOutput openUriOutput(boolean append, Uri uri) {
        try {
            return new BufferedOutput(AppContext.resolver.openOutputStream(uri, append ? "wa" : "w"), SdStorage.bufferSize);
        } catch (Throwable th) {
            AppLog.errorFormat("Explorer", "OPEN_OUT_STREAM", uri + " > " + StringUtils2.describeThrowable(th));
            return null;
        }
    }

    /**
     * A null URI or any failure while opening yields null, which callers treat as "cannot read".
     */
    public static InputStream openUriInput(Uri uri) {
        if (uri != null) {
            try {
                return AppContext.resolver.openInputStream(uri);
            } catch (Throwable unused) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final FileInfo rename(FileInfo fileInfo, String name) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final String getRemotePath(FileInfo fileInfo) {
        // The entry's path is already the content URI string, so it serves as the remote path.
        return fileInfo.path;
    }

    @Override
    public final OutputStream openWriteStream(String path, long size, long offset) {
        // The size argument is not used; the offset alone selects the open mode in openOutput.
        return openOutput(offset, path);
    }

    @Override
    public final boolean isVirtual(boolean refresh) {
        return false;
    }

    @Override
    public final FileInfo writeStream(StreamFetcher streamFetcher, long offset, String path, ProgressListener progressListener, Properties properties, boolean overwrite) {
        try {
            StreamSlice slice = null;
            long expected;
            long copied;
            try {
                // The fetched slice's offset field is used as the expected byte count of the copy.
                slice = streamFetcher.fetchStream(offset);
                expected = slice.offset;
                if (progressListener != null)
                    progressListener.onProgressOffset(offset, expected);
                copied = IoUtils.copyStream(slice.stream, openOutput(offset, path), offset, expected, SdStorage.bufferSize, progressListener, true);
            } finally {
                // The slice is closed even when the copy throws.
                ByteUtils2.closeStream(slice);
            }
            boolean lengthsMatch = copied == expected;
            if (!lengthsMatch)
                AppLog.warnTagged("Explorer", BuilderUtil.buildLengthMismatch(copied, "dst length != src length: ", " - ").append(expected).toString());
            boolean encrypted = (properties != null) && (properties.getProperty("encrypt") != null);
            // A length mismatch is accepted only when the "encrypt" property is present; otherwise
            // null reports the failed write.
            if (!lengthsMatch && !encrypted)
                return null;
            try {
                // The written entry is re-read for fresh metadata, and any failure there becomes
                // null instead of an error.
                return queryEntry(path);
            } catch (Throwable unused) {
                return null;
            }
        } catch (Throwable th) {
            // Checked exceptions propagate unchanged, without being wrapped.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final InputStream openThumbnail(int width, int height, String path) {
        return null;
    }

    @Override
    public final FileInfo queryEntry(String path) throws IOException {
        Object[] row = null;
        String fileName;
        Cursor cursor = null;
        FileInfo entry = FileInfo.create(path, "", this, false);
        // Paths that MediaHelper.isNoMediaPath accepts are reported as directories without
        // querying the provider.
        if (MediaHelper.isNoMediaPath(path)) {
            entry.setDirectory(true);
            return entry;
        }
        Uri uri = UrlParams.parse(path);
        try {
            // A null projection asks for every column, so the loop below picks out the known ones
            // by name.
            cursor = ByteUtils2.queryResolver(AppContext.context, uri, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = "";
                long size = 0;
                long modified = 0;
                boolean directory = false;
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A failure on one column is logged and the remaining columns are still read.
                    try {
                        String columnName = cursor.getColumnName(i);
                        char c = 65535;
                        // Switch on the name's hash, with each case confirmed by equals; unknown
                        // columns leave c at 65535 and are ignored.
                        switch (columnName.hashCode()) {
                            case -1268779017:
                                if (columnName.equals("format")) {
                                    c = 2;
                                    break;
                                }
                                break;
                            case -825358278:
                                if (columnName.equals("date_modified")) {
                                    c = 3;
                                    break;
                                }
                                break;
                            case -488395321:
                                if (columnName.equals("_display_name")) {
                                    c = 0;
                                    break;
                                }
                                break;
                            case -28366254:
                                if (columnName.equals("last_modified")) {
                                    c = 6;
                                    break;
                                }
                                break;
                            case 91265248:
                                if (columnName.equals("_size")) {
                                    c = 1;
                                    break;
                                }
                                break;
                        }
                        if (c == 0) {
                            displayName = cursor.getString(i);
                        } else if (c == 1) {
                            size = cursor.getLong(i);
                        } else if (c == 2) {
                            // format 12289 marks the entry as a directory
                            directory = cursor.getInt(i) == 12289;
                        } else if (c == 3) {
                            modified = cursor.getLong(i);
                        } else if (c == 6) {
                            // date_modified and last_modified both set the time, so whichever
                            // comes later in column order wins.
                            modified = cursor.getLong(i);
                        }
                    } catch (Throwable th) {
                        AppLog.errorFormat("MediaHelper", "COL_NAME", StringUtils2.throwableToString(th));
                    }
                }
                String mimeType = "";
                try {
                    // A failed type lookup leaves the MIME type empty, which later skips the
                    // extension step.
                    mimeType = AppContext.resolver.getType(uri);
                } catch (Throwable unused) {
                }
                // Row layout: display name, size, directory flag, modified time, MIME type.
                row = new Object[]{displayName, Long.valueOf(size), Boolean.valueOf(directory), Long.valueOf(modified), mimeType};
            }
        } catch (Throwable th) {
            AppLog.errorFormat("MediaHelper", "CONTENT_DATA", StringUtils2.throwableToString(th) + "\n" + uri);
        } finally {
            // The cursor is closed on every path, including failures.
            ByteUtils2.closeCursor(cursor);
        }
        if (row != null) {
            fileName = (String) row[0];
            if (!StringUtils2.isEmpty(fileName)) {
                fileName = StringUtils2.sanitizePath(fileName);
                entry.setAlias(fileName);
                // When the display name has no extension, one is derived from the MIME type unless
                // that is empty or application/octet-stream; "photo" with an image type gets that
                // type's extension appended.
                if (StringUtils2.isEmpty(StringUtils2.getExtension(fileName))) {
                    fileName = (String) row[4];
                    if (!(StringUtils2.isEmpty(fileName) || "application/octet-stream".equals(fileName))) {
                        fileName = MimeTypeRegistry.getExtensionForMimeType(fileName);
                        if (!StringUtils2.isEmpty(fileName))
                            entry.setAlias(entry.alias + "." + fileName);
                    }
                }
            }
            entry.size = (Long) row[1];
            entry.setDirectory((Boolean) row[2]);
            long longValue = ((Long) row[3]).longValue();
            // values that fit in seconds are converted to milliseconds
            if (longValue <= 2147483647L) {
                // For example 1600 becomes 1600000, while a value above 2147483647 is taken as
                // milliseconds already.
                longValue *= 1000;
            }
            entry.setLastModified(longValue);
        }
        // Entries with loaded metadata or a positive size are complete; otherwise the stream is
        // opened only to read a size.
        if (entry.metaLoaded || entry.size > 0) {
            return entry;
        }
        InputStream inputStream = null;
        try {
            inputStream = openUriInput(UrlParams.parse(path, false));
            if (inputStream == null) {
                return null;
            }
            // available() is only an estimate of readable bytes, and negative values are clamped
            // to 0.
            entry.size = (long) Math.max(0, inputStream.available());
            return entry;
        } finally {
            ByteUtils2.closeStream(inputStream);
        }
    }

    @Override
    public final boolean isCached(boolean writeable) {
        return false;
    }

    @Override
    public final FileInfo moveTo(FileInfo fileInfo, String path, ProgressListener progressListener) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final FileInfo list(String path, ItemType itemType) {
        try {
            String query = path;
            FileInfo fileInfo;
            synchronized (cache) {
                String parentOf;
                // Walks up from the path toward the root looking for a cached local copy of the
                // path or of any parent.
                while (true) {
                    fileInfo = (FileInfo) cache.get(query);
                    if ((fileInfo != null) || (query.length() <= root.length())) {
                        break;
                    }
                    parentOf = StringUtils2.parentOf(query);
                    // A parent equal to the path means there is no higher level, which ends the
                    // walk.
                    if (query.equalsIgnoreCase(parentOf)) {
                        break;
                    }
                    query = parentOf;
                }
                if (fileInfo == null) {
                    String fileName;
                    // Without provider metadata, the local name falls back to "content-" plus a
                    // cache key, with an extension from the MIME type of a matching shared intent.
                    FileInfo entry = queryEntry(path);
                    if (entry != null) {
                        fileName = entry.getFileName();
                    } else {
                        fileName = "content-" + StringUtils2.toCacheKey(path, false, false);
                        HashMap hashMap = AppContext.sharedIntents;
                        synchronized (hashMap) {
                            Intent intent = (Intent) hashMap.get(path);
                            if (intent != null) {
                                parentOf = intent.getType();
                                if (!StringUtils2.isEmpty(parentOf))
                                    fileName = fileName + "." + MimeTypeRegistry.getExtensionForMimeType(parentOf);
                            }
                        }
                    }
                    File file = new File(ShareUtils.getThumbDir(), fileName);
                    // The lock on the cache is held during the whole copy, so concurrent list
                    // calls wait for each other.
                    InputStream openStream = openStream(65536, 0, FileInfo.create(path, "", this, false));
                    try {
                        if (openStream == null) {
                            throw new NullPointerException("NULL STREAM!");
                        }
                        // The local copy is redone when it is missing, empty, or its length
                        // differs from the stream's available() count.
                        if (!file.exists() || file.length() == 0 || file.length() != openStream.available()) {
                            SdStorage.clearFile(file);
                            IoUtils.copy(openStream, SdStorage.openFileOutput(file, false), 262144);
                        }
                    } finally {
                        ByteUtils2.closeStream(openStream);
                    }
                    fileInfo = SdStorage.toEntry(file);
                    cache.put(path, fileInfo);
                    // The full path is now the cached prefix, so the subpath below is empty.
                    query = path;
                }
            }
            String subPath = path.length() > query.length() ? path.substring(query.length()) : "";
            return ArchiveWalker.walk(StringUtils2.joinPaths(fileInfo.path, subPath), itemType);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final String normalizePath(String path) {
        return path;
    }

    @Override
    public final InputStream openStream(int bufferSize, long offset, FileInfo fileInfo) {
        ResumableCountingInputStream countingIn = null;
        try {
            InputStream input = openUriInput(UrlParams.parse(fileInfo.path, false));
            if (input != null) {
                FileInfo entry = queryEntry(fileInfo.path);
                // Metadata from queryEntry fills the counting stream; without it only the length
                // is known, taken from available().
                long size = entry != null ? entry.size : 0;
                countingIn = new ResumableCountingInputStream(input, size);
                if (entry != null) {
                    countingIn.length = entry.size;
                    countingIn.name = entry.getFileName();
                    countingIn.modified = entry.timestamp;
                    countingIn.mimeType = entry.mimeTypeCache;
                } else {
                    countingIn.length = (long) input.available();
                }
                // Bytes up to the offset are skipped, so reading resumes at that position.
                IoUtils.skipFully(countingIn, offset);
                return countingIn;
            }
            return null;
        } catch (Throwable th) {
            AppLog.errorFormat("CONTENT", "IS", StringUtils2.throwableToString(th));
            // On any failure the partly built stream is closed and null is returned.
            ByteUtils2.closeStream(countingIn);
            return null;
        }
    }

    @Override
    public final OutputStream openOutput(long offset, String path) {
        try {
            // An offset of zero or more opens in append mode ("wa"); only a negative offset opens
            // with "w".
            return openUriOutput(offset >= 0, Uri.parse(path));
        } catch (Throwable th) {
            AppLog.errorFormat("CONTENT", "OS", StringUtils2.throwableToString(th));
            return null;
        }
    }

    @Override
    public final InputStream readStream(FileInfo fileInfo, long offset) {
        // Uses a fixed 65536 buffer hint, matching getBufferSize.
        return openStream(65536, offset, fileInfo);
    }

    @Override
    public final int getBufferSize() {
        return 65536;
    }

    @Override
    public final FileInfo getEntry(String path) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final boolean deleteFile(FileInfo fileInfo, int flags, ProgressListener progressListener, boolean toTrash) {
        // True only when the resolver reports at least one deleted row; flags, listener and the
        // trash option are not used.
        return AppContext.resolver.delete(Uri.parse(fileInfo.path), null, null) > 0;
    }

    /**
     * The cast to the erased type T is unchecked, so the original throwable, checked or not, is
     * thrown as is; the declared return type lets callers write throw rethrowUnchecked(th).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
