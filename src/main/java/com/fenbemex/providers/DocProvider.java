/*
 * Exposes the app's storage locations through a documents-style content provider. queryRoots
 * writes one root row per location and refills docCache, which maps each root ID and its short
 * hash to that location's FileInfo. A document ID is a root ID ending in ':' followed by a path;
 * resolvePath and resolveDocument turn it back into a connection and a file, and a cache miss
 * reloads the roots. includeDocument writes one document row, with flags and an icon chosen from
 * the file and the feature flags. Most other ContentProvider calls go to a MixDocumentsProvider
 * delegate; when it is absent they return null or 0.
 */
package com.fenbemex.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.util.SparseIntArray;

import com.fenbemex.AppImpl;

import exceptions.NotSupportedException;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import libs.ActionTask2;
import libs.AppContext;
import libs.AppLog;
import libs.ArchiveOptions;
import libs.BlockSink;
import libs.ByteUtils2;
import libs.ConnectionManager;
import libs.DocCursor;
import libs.DrawableIds;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.ListConfig;
import libs.MediaHelper;
import libs.MixDocumentsProvider;
import libs.MountInfo;
import libs.ResHelper;
import libs.ScreenUtil;
import libs.SdStorage;
import libs.ShareUtils;
import libs.StorageRegistry;
import libs.StringHelper;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.BuilderUtil;

public class DocProvider extends ContentProvider {

    /**
     * The authority is the package name plus ".doc", and ROOT_URI is built from it, so both change
     * if the package name changes.
     */
    public static final String documentsAuthority = AppContext.packageName() + ".doc";
    /**
     * Column order used by queryRoots when the caller passes a null projection.
     */
    public static final String[] ROOT_PROJECTION = new String[] {
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_MIME_TYPES,
            Root.COLUMN_FLAGS,
            Root.COLUMN_ICON,
            Root.COLUMN_TITLE,
            Root.COLUMN_SUMMARY,
            Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_AVAILABLE_BYTES
    };
    /**
     * Default columns for the six-argument query when the caller passes a null projection.
     */
    public static final String[] DOCUMENT_PROJECTION = new String[] {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE
    };
    public static final String[] CHILD_PROJECTION = new String[] {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_SIZE,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_DISPLAY_NAME
    };
    public static final Uri ROOT_URI = DocumentsContract.buildRootsUri(documentsAuthority);
    /** Other names of documentsAuthority and ROOT_URI. */
    public static final String AUTHORITY = documentsAuthority;
    public static final Uri contentUri = ROOT_URI;
    /**
     * Read once, when the provider is constructed; queryRoots adds roots only when this value is
     * non-empty and URL-like.
     */
    public final String linkId = AppImpl.preferences.getLink();
    /**
     * Keys are root IDs such as "ab:" and their four-digit short hashes, and values are FileInfo.
     * Every access locks the map itself, and queryRoots clears it before it rebuilds the roots.
     */
    public final LinkedHashMap docCache = new LinkedHashMap();
    /**
     * Null when FeatureFlags.supportsDocumentsProvider() is false, and every forwarding override
     * checks for that first.
     */
    public final MixDocumentsProvider delegate;

    public DocProvider() {
        delegate = FeatureFlags.supportsDocumentsProvider() ? new MixDocumentsProvider(this) : null;
    }

    /** Same as {@link #includeDocument}. */
    public static void addRow(String docId, DocCursor cursor, FileInfo file) { includeDocument(docId, cursor, file); }

    /**
     * Appends one row to cursor that describes file under docId. Directories get the directory
     * MIME type. Files get the type from their extension, or application/octet-stream when that
     * type is empty.
     */
    public static void includeDocument(final String docId, DocCursor cursor, FileInfo file) {
        final MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, docId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getFileName());

        row.add(Document.COLUMN_SIZE, file.size);

        String mime_type = file.directory ? Document.MIME_TYPE_DIR : file.getMimeTypeByExtension();
        row.add(Document.COLUMN_MIME_TYPE, StringUtils2.isEmpty(mime_type) ? "application/octet-stream" : mime_type);
        row.add(Document.COLUMN_LAST_MODIFIED, file.timestamp);

        // Delete is always set. Rename, copy/move/remove, settings with web-linkable, and metadata
        // are each added only when the matching feature flag holds.
        int flags = 0;
        if (FeatureFlags.supportsDocumentsProvider()) {
            flags |= Document.FLAG_SUPPORTS_RENAME;
        }
        if (FeatureFlags.supportsCopyMove()) {
            flags |= Document.FLAG_SUPPORTS_REMOVE | Document.FLAG_SUPPORTS_MOVE | Document.FLAG_SUPPORTS_COPY;
        }
        if (FeatureFlags.supportsDocumentSettings()) {
            flags |= Document.FLAG_SUPPORTS_SETTINGS | Document.FLAG_WEB_LINKABLE;
        }
        if (FeatureFlags.supportsMetadata()) {
            flags |= Document.FLAG_SUPPORTS_METADATA;
        }

        flags |= Document.FLAG_SUPPORTS_DELETE;

        if (file.directory) {
            flags |= Document.FLAG_DIR_PREFERS_GRID;
        }
        if (file.writable) {
            // Library folders cannot receive new children
            boolean _lib = file.isVirtual() && MediaHelper.isMediaCategory(file.getDisplayPath());
            // A writable directory accepts new children unless it is a virtual media-category
            // folder. Writable files, and writable media-category folders, get SUPPORTS_WRITE
            // instead.
            flags |= file.directory && !_lib ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE;
        }
        row.add(Document.COLUMN_FLAGS, flags);

        BlockSink sink = AppImpl.blockSink;
        String extension = file.extension;
        int icon;
        if (!StringUtils2.isEmpty(extension)) {
            SparseIntArray icons = (SparseIntArray) sink.icons;
            // Icons are keyed by the hash of the lower-cased extension, so "JPG" and "jpg" find
            // the same entry. SparseIntArray.get returns 0 for a missing key, and that falls
            // through to the default icon.
            icon = icons.get(StringUtils2.hashCodeOf(extension.toLowerCase(Locale.ROOT)));
            if (icon <= 0) {
                icon = DrawableIds.file_icon_default;
            }
        } else {
            icon = DrawableIds.file_icon_default;
        }
        row.add(Document.COLUMN_ICON, icon);
    }

    public static String shortHash(String text) {
        // Takes the first four decimal digits of the absolute hash; for example, a hash of -123456
        // gives "1234". addRoot stores the result as a second cache key for each root.
        return (Math.abs(StringUtils2.hashCodeOf(text)) + "").substring(0, 4);
    }

    /**
     * Maps a "column direction" string to a ListConfig number. Only "ASC", in any case, counts as
     * ascending and gives the even value; any other direction gives the odd value. For example,
     * "_size DESC" gives 3 and an unknown column with ASC gives 0. An empty or null sortOrder
     * returns null.
     */
    public static ListConfig parseSortOrder(String sortOrder) {
        if (!StringUtils2.isEmpty(sortOrder)) {
            String[] sort = ShareUtils.split(sortOrder, 2, " ");
            boolean ascending = "ASC".equalsIgnoreCase(sort[1]);
            switch (sort[0]) {
                case "mime_type":
                    return new ListConfig(ascending ? 6 : 7);
                case "last_modified":
                    return new ListConfig(ascending ? 4 : 5);
                case "_size":
                    return new ListConfig(ascending ? 2 : 3);
                default:
                    return new ListConfig(ascending ? 0 : 1);
            }
        }
        return null;
    }

    public final String joinPath(String docId, String name) throws FileNotFoundException {
        // A bare root ID (its first ':' is its last character) takes the name as the root's listing
        // names its children: in local storage after the root's path without its leading '/', e.g.
        // "ab:" + "x" gives "ab:sdcard/x" for "/sdcard", elsewhere directly ("ab:x"); otherwise
        // "ab:d" + "x" gives "ab:d/x".
        if (docId.indexOf(':') == (docId.length() - 1)) {
            // Looking up the root may rebuild every root, and it throws FileNotFoundException when
            // the root ID is still unknown afterwards.
            String rootPath = getCachedDocument(docId).getPath();
            return StringHelper.concatTwo(docId, StringUtils2.isRoot(rootPath) ? StringUtils2.joinPath(rootPath, name).substring(1) : name);
        }
        return BuilderUtil.join(docId, "/", name);
    }

    /** Same as {@link #notifyChanged(Context, Uri)}. */
    public static void notifyChange(Context context, Uri uri) {
        notifyChanged(context, uri);
    }

    /**
     * A null uri is ignored, and any Throwable is swallowed so callers never fail because of a
     * notification. The false argument asks for no network sync.
     */
    public static void notifyChanged(Context context, Uri uri) {
        try {
            if (uri != null) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Registers file as a root: it caches the file under its root ID and short hash, then writes
     * one root row. The root's document ID equals its root ID.
     */
    public final void addRoot(DocCursor cursor, FileInfo file, String link, String title, MountInfo mountInfo, boolean exported) {
        try {
            // The trailing ':' is how joinPath, resolveDocument and resolvePath tell a bare root
            // ID apart from a path inside a root.
            String rootId = StringUtils2.shortHash(file.path) + ":";
            String shortHash = shortHash(rootId);
            // Both keys point to the same FileInfo, so either form of the ID resolves to this
            // root.
            synchronized (docCache) {
                docCache.put(rootId, file);
                docCache.put(shortHash, file);
            }
            String displayPath = file.getDisplayPath();
            String name = file.fileName;

            int icon_res = DrawableIds.folder;

            if (file.isVirtual() && MediaHelper.isMediaCategory(displayPath)) {
                icon_res = MediaHelper.getFileIcon(displayPath);
            }

            // The base flag bits always apply. Extra bits are added for documents-provider
            // support, for exported roots where document settings are supported, and for metadata
            // when calling-package changes are not supported.
            int flags = 13 | (FeatureFlags.supportsDocumentsProvider() ? 16 : 0);
            if (exported && FeatureFlags.supportsDocumentSettings()) {
                flags |= 32;
            }
            if (FeatureFlags.supportsMetadata() && !FeatureFlags.supportsCallingPackageChange()) {
                flags |= 64;
            }

            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(Root.COLUMN_ROOT_ID, rootId);
            row.add(Root.COLUMN_MIME_TYPES, null);
            row.add(Root.COLUMN_FLAGS, flags);
            row.add(Root.COLUMN_ICON, icon_res);
            row.add(Root.COLUMN_TITLE, title);
            row.add(Root.COLUMN_DOCUMENT_ID, rootId);

            // Free space comes from StorageRegistry. When it is positive it is the only optional
            // column written, and the method returns, so such a root never gets a summary. When
            // sizes is null or zero, a non-empty link becomes the summary instead.
            long[] sizes = StorageRegistry.getVolumeSpace(AppImpl.appState.get(14, name), mountInfo, name);
            long n = (sizes != null) ? sizes[0] : 0;
            if (n > 0) {
                AppLog.debugFormat("DOC", "ROOT", name + " - free: " + ScreenUtil.formatDecimalSize(2, n));
                row.add(Root.COLUMN_AVAILABLE_BYTES, n);
                return;
            }

            if (!StringUtils2.isEmpty(link)) {
                AppLog.debugFormat("DOC", "ROOT", name + " - label: " + link);
                row.add(Root.COLUMN_SUMMARY, link);
                return;
            }
            AppLog.debugFormat("DOC", "ROOT", name + ", no label!");
        } catch (Throwable th) {
            // Any failure is logged and not rethrown. A row that was already created stays in the
            // cursor with only the columns added so far.
            AppLog.errorFormat("DOC", "ROOT", StringUtils2.describe(th));
        }
    }

    @Override
    public final void attachInfo(Context context, ProviderInfo info) {
        // The provider's own context is set first, and then the same info is passed to the
        // delegate, if there is one.
        super.attachInfo(context, info);
        if (delegate == null) return;
        delegate.attachInfo(context, info);
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        if (delegate == null) return null;
        return delegate.call(method, arg, extras);
    }

    @Override
    public final Bundle call(String method, String uri, String mode, Bundle extras) {
        // This overload also requires metadata support; the three-argument call needs only the
        // delegate.
        if (delegate == null || !FeatureFlags.supportsMetadata()) return null;
        return delegate.call(method, uri, mode, extras);
    }

    @Override
    public final Uri canonicalize(Uri uri) {
        if (delegate == null) return null;
        return delegate.canonicalize(uri);
    }

    /**
     * Returns the cached root for a bare root ID. Any other ID is split by resolvePath into a
     * connection and a path, and the file is looked up through that connection.
     */
    public final FileInfo resolveDocument(String docId) throws FileNotFoundException {
        try {
            if (docId.indexOf(':') == (docId.length() - 1)) {
                return getCachedDocument(docId);
            }

            Object[] conns = resolvePath(docId);

            FileInfo resolved = ((ArchiveOptions) conns[0]).findFile((String) conns[1]);

            if (resolved != null) {
                return resolved;
            }
        } catch (Throwable th) {
            // Every failure, including an unknown root or a null lookup result, is logged and
            // becomes a FileNotFoundException that names docId.
            AppLog.errorFormat("DOC", "ID", StringUtils2.describe(th));
        }
        throw new FileNotFoundException(StringHelper.concatTwo("Not found > ", docId));
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        if (delegate == null) return 0;
        return delegate.delete(uri, selection, selectionArgs);
    }

    /**
     * Returns {ArchiveOptions connection, String path}, and callers cast by position. A bare root
     * ID resolves the root's display path. For "ab:d/x", the root "ab:" is looked up and the path
     * becomes "/d/x".
     */
    public final Object[] resolvePath(String docId) throws FileNotFoundException {
        try {
            ArchiveOptions opConn;
            String path;
            int index = docId.indexOf(':');
            if (index == docId.length() - 1) {
                path = getCachedDocument(docId).getDisplayPath();
                opConn = ConnectionManager.resolve(path, null, true, true);
            } else {
                String rootDocId = docId.substring(0, index + 1);
                String rootPath = getCachedDocument(rootDocId).getDisplayPath();
                path = docId.substring(index + 1);
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }

                AppLog.debugFormat("DOC", "PathForDocId", path);
                // Any ".." segment rejects the ID before the path is used.
                if (hasParentSegment(path)) {
                    throw new FileNotFoundException(StringHelper.concatTwo("Not found > ", docId));
                }
                // Local roots expect an absolute path in the ID and accept only the root itself or
                // paths beneath it. With root "/sdcard", "ab:sdcard/x" gives "/sdcard/x" and
                // passes, while "ab:data/x" gives "/data/x" and is rejected.
                if (StringUtils2.isLocalPath(rootPath)) {
                    String base = rootPath.endsWith("/") ? rootPath : rootPath + "/";
                    if (!path.equals(rootPath) && !path.startsWith(base)) {
                        throw new FileNotFoundException(StringHelper.concatTwo("Not found > ", docId));
                    }
                    opConn = ConnectionManager.get(path);
                } else {
                    // Non-local roots treat the ID's path as relative and join it onto the root
                    // path, using the connection resolved for the root.
                    opConn = ConnectionManager.resolve(rootPath, null, true, true);
                    path = StringUtils2.joinPath(rootPath, path);
                }
            }
            return new Object[] { opConn, path };
        } catch (Throwable th) {
            // Every failure, including the explicit rejections above, comes out as the same
            // FileNotFoundException.
            throw new FileNotFoundException(StringHelper.concatTwo("Not found > ", docId));
        }
    }

    /**
     * Splits on both '/' and '\' and matches whole segments only. So "a/../b" and "a\..\b" return
     * true, but "a/..b" returns false.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fast path reads the cache under its own lock. On a miss, it locks this provider and then
     * docCache, the same order queryRoots uses, and checks again before it rebuilds.
     */
    public final FileInfo getCachedDocument(String docId) throws FileNotFoundException {
        FileInfo file;
        synchronized (docCache) {
            file = (FileInfo) docCache.get(docId);
        }

        if (file == null) {
            synchronized (this) {
                // A rebuild that was running may already have refilled the cache
                synchronized (docCache) {
                    file = (FileInfo) docCache.get(docId);
                }
                if (file == null) {
                    // Rebuilding the roots refills the cache
                    DocCursor c = null;
                    try {
                        // queryRoots clears docCache and refills it as a side effect; a failure
                        // there is ignored, and the final lookup decides the result.
                        c = queryRoots(null);
                    } catch (Throwable th) {
                    }
                    if (c != null) {
                        // Only the refilled cache is needed, so the cursor is closed at once.
                        ByteUtils2.closeCursor(c);
                    }

                    synchronized (docCache) {
                        file = (FileInfo) docCache.get(docId);
                    }
                }
            }
        }
        if (file != null) return file;
        // A root that is still missing after the rebuild gives a FileNotFoundException with no
        // message.
        throw new FileNotFoundException();
    }

    @Override
    public final String[] getStreamTypes(Uri uri, String mime_type) {
        if (delegate == null) return null;
        return delegate.getStreamTypes(uri, mime_type);
    }

    @Override
    public final String getType(Uri uri) {
        if (delegate == null) return null;
        return delegate.getType(uri);
    }

    @Override
    public final String getTypeAnonymous(Uri uri) {
        // Needs an extra feature flag beyond the delegate being present.
        if (delegate == null || !FeatureFlags.supportsAnonymousType()) return null;
        return delegate.getTypeAnonymous(uri);
    }

    /**
     * Synchronized on the provider, so getCachedDocument's rebuild and direct calls never run at
     * the same time. The cache is cleared first, so if no root is added, later lookups find
     * nothing until the next rebuild.
     */
    public final synchronized DocCursor queryRoots(String[] projection) {
        String[] columns = projection == null ? ROOT_PROJECTION : projection;

        synchronized (docCache) {
            docCache.clear();
        }

        Bundle extras = new Bundle();
        DocCursor cursor = new DocCursor(columns, extras, false);
        // Without a non-empty, URL-like linkId, an empty cursor is returned, with no notification
        // URI.
        if (!StringUtils2.isEmpty(linkId) && StringUtils2.isUrlLike(linkId)) {
            try {
                String linkLabel = ResHelper.getString(StringResourceIds.app_label);
                AtomicInteger added = new AtomicInteger(0);
                // The task receives this provider, the cursor, the app label and a counter. If the
                // counter is still zero when runTask returns, a single root for primary storage is
                // added in its place.
                AppContext.runTask(new ActionTask2(this, cursor, linkLabel, added));
                if (added.get() == 0) {
                    AppLog.debugTagged("DOC", "No folder added from home page!");
                    String primaryPath = StorageRegistry.getPrimaryPath();
                    MountInfo info = new MountInfo(primaryPath, 2, "intern", 0);
                    addRoot(cursor, FileInfo.create(primaryPath, "", ConnectionManager.get(primaryPath), true), null, info.label, info, false);
                }
            } catch (Throwable th) {
                AppLog.errorFormat("DOC", "QUERY", StringUtils2.describe(th));
            }
            // Ties the cursor to ROOT_URI, so that notifyChanged on that URI tells holders of the
            // cursor to query again.
            cursor.setNotificationUri(AppContext.context.getContentResolver(), ROOT_URI);
        }
        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (delegate == null) return null;
        return delegate.insert(uri, values);
    }

    @Override
    public final void onCallingPackageChanged() {
        // Forwarded only when the platform supports calling-package changes.
        if (delegate == null || !FeatureFlags.supportsCallingPackageChange()) return;
        delegate.onCallingPackageChanged();
    }

    @Override
    public final boolean onCreate() {
        // Nothing to set up here; the delegate is created in the constructor and receives its
        // context in attachInfo.
        return true;
    }

    @Override
    public final AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openAssetFile(uri, mode);
    }

    @Override
    public final AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal cancellationSignal) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openAssetFile(uri, mode, cancellationSignal);
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openFile(uri, mode);
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal cancellationSignal) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openFile(uri, mode, cancellationSignal);
    }

    @Override
    public final ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle bundle, Object args, PipeDataWriter pipeDataWriter) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openPipeHelper(uri, mimeType, bundle, args, pipeDataWriter);
    }

    @Override
    public final AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle bundle) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openTypedAssetFile(uri, mimeTypeFilter, bundle);
    }

    @Override
    public final AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle bundle, CancellationSignal cancellationSignal) throws FileNotFoundException {
        if (delegate == null) return null;
        return delegate.openTypedAssetFile(uri, mimeTypeFilter, bundle, cancellationSignal);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        if (delegate == null) return null;
        // With a delegate present but document settings unsupported, this overload throws instead
        // of returning null.
        if (FeatureFlags.supportsDocumentSettings()) {
            return delegate.query(uri, projection, queryArgs, cancellationSignal);
        }
        throw new NotSupportedException();
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (delegate == null) return null;
        return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        // Fills in the default columns, then relies on ContentProvider's default, which calls the
        // five-argument query, and that query goes to the delegate.
        String[] columns = projection == null ? DOCUMENT_PROJECTION : projection;
        return super.query(uri, columns, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public final Uri uncanonicalize(Uri uri) {
        if (delegate == null) return null;
        return delegate.uncanonicalize(uri);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (delegate == null) return 0;
        return delegate.update(uri, values, selection, selectionArgs);
    }
}
