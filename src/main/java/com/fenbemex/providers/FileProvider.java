/*
 * Serves files from the app's storage back-ends to other apps through a content provider. A URI's
 * path is decoded, expanded from a short alias to a real location, and resolved to a FileInfo,
 * which query, getType, openFile, insert, update and delete then act on. Resolved FileInfo objects
 * are kept in a shared map keyed by path hash; buildUri, registerFile and the rename and move
 * paths of update add or drop entries in it. Opening asks the storage layer for a direct
 * descriptor first and falls back to a proxy file descriptor when proxying is on. URIs opened for
 * writing are recorded in two sets: one makes the next lookup refetch the file, the other is
 * polled by waitUntilSaved.
 */
package com.fenbemex.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;

import com.fenbemex.AppImpl;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import libs.ArchiveWalker;
import libs.InterruptibleThread;
import libs.UrlParams;
import libs.Dispatcher;
import libs.CancelChecks;
import libs.AppSettings;
import libs.MountInfo;
import libs.StorageRegistry;
import libs.HashUtils;
import libs.ParcelCloseListener;
import libs.ByteUtils2;
import libs.ReleasingDescriptor;
import libs.AdConfig;
import libs.ConnectionManager;
import libs.FeatureFlags;
import libs.ProxyTracker;
import libs.MimeTypes;
import libs.AppContext;
import libs.ResolvedActivity;
import libs.ByteArrays;
import libs.BufferHelper;
import libs.ProxyCallback;
import libs.SdStorage;
import libs.GocryptFsExplorer;
import libs.PipeWriterTask;
import libs.StringUtils2;
import libs.ProviderRequest;
import libs.RemoteCall;
import libs.EncfsFileSystem;
import libs.FileInfo;
import libs.StringHelper;
import libs.Logger3;

public class FileProvider extends ContentProvider {
	public static final String AUTHORITY = AppContext.getAppId() + ".file";

	/**
	 * Maps StringUtils2.hashString of a real file path to its FileInfo, and every access here
	 * synchronizes on the map itself. Keys are Integer hashes, so two paths with the same hash
	 * share one entry.
	 */
	public static final HashMap fileCache = new HashMap();

	/**
	 * Hashes of URIs opened in a mode containing "w"; removeWriteFlag consumes an entry, and that
	 * makes the next resolveFile of the URI skip its cached FileInfo.
	 */
	public static final HashSet pendingWriteUris = new HashSet();

	/**
	 * Hashes of URIs opened for writing; waitUntilSaved keeps polling while a URI's hash is
	 * present.
	 */
	public static final HashSet unsavedUris = new HashSet();

	/**
	 * Projection used by query when the caller passes none.
	 */
	public static final String[] DEFAULT_COLUMNS = { "_display_name", "_size", "_data", "last_modified", "date_modified", "mime_type" };

	/**
	 * When true, buildUri puts the real path into URIs; when false, toAliasPath shortens it to
	 * "<alias>!<rest>". Fixed once, when the class loads.
	 */
	public static final boolean pathMode;

	public static final String ANDROID_DATA_PATH;

	public static final String OBB_PATH;

	static {
		// The preference is read once and the AtomicBoolean is cached in settings, so pathMode
		// keeps the value seen at class load.
		AppSettings settings = AppImpl.settings;
		AtomicBoolean flag = settings.fileProviderPathMode;
		if (flag == null) {
			flag = new AtomicBoolean(settings.prefs.getBoolean("file_provider_path_mode", false));
			settings.fileProviderPathMode = flag;
		}
		pathMode = flag.get();
		// query reports a null _data for files under this folder or OBB_PATH when scoped storage
		// is on.
		ANDROID_DATA_PATH = StorageRegistry.getWorkDir() + "/Android/data";
		OBB_PATH = StorageRegistry.getWorkDir() + "/Android/obb";
	}

	/**
	 * Runs a dispatchRemote action. When the calling pid is this process's own, which includes
	 * calls not made through binder, and test mode is off, the action runs inline. Otherwise the
	 * args go to a RemoteCall run through BufferHelper.execute, and the caller blocks on its
	 * future.
	 */
	public static Object invokeAndWait(Object... args) throws InterruptedException, ExecutionException, TimeoutException {
		if (!ByteUtils2.isTestMode() && Binder.getCallingPid() == android.os.Process.myPid()) {
			return dispatchRemote(args);
		}

		final RemoteCall task = new RemoteCall();
		BufferHelper.execute(task, args);
		// Waits at most 4.5 seconds; a lookup slower than that throws TimeoutException, which
		// resolveFile logs before returning null.
		return task.future.get(4500L, TimeUnit.MILLISECONDS);
	}

	/**
	 * Builds a ResolvedActivity for the request and a Dispatcher for the mode. It first tries a
	 * direct descriptor from SdStorage, but only for proxy-enabled entries whose node is neither
	 * native nor an EncFS or gocryptfs volume. It then falls back to a StorageManager proxy
	 * descriptor driven by ProxyCallback. The result is wrapped with the callback, the file size
	 * and the dispatcher, and every failure surfaces as FileNotFoundException.
	 */
	public static ReleasingDescriptor openDescriptor(FileInfo src, String mode, ProviderRequest request, CancellationSignal signal) throws FileNotFoundException {
		final boolean useProxy = src.proxyEnabled;

		ResolvedActivity pi = new ResolvedActivity();
		pi.entry = src;
		pi.proxyEnabled = useProxy;
		pi.request = request;
		ParcelFileDescriptor pfd = null;

		// A pending release is cancelled and this open is counted before anything can fail; the
		// catch block undoes the count.
		ProxyTracker.handler.removeCallbacks(ProxyTracker.releaseTask);
		ProxyTracker.openCount.incrementAndGet();

		try {
			final Dispatcher dispatcher = new Dispatcher(pi, mode);
			ProxyCallback callback = null;

			if (useProxy && !src.getNode().isNative()) {
				boolean isEnc = src.getNode() instanceof EncfsFileSystem;
				boolean isCryp = src.getNode() instanceof GocryptFsExplorer;

				if (!isEnc && !isCryp) {
					Handler handler = null;
					ParcelCloseListener close_listener = null;
					// With the quirk flag on, the direct open gets a handler and a close listener
					// bound to the dispatcher; otherwise both stay null.
					if (FeatureFlags.isQuirkEnabled()) {
						handler = ProxyTracker.obtainHandler();
						close_listener = new ParcelCloseListener(dispatcher);
					}

					try {
						pfd = SdStorage.openFileDescriptor(src.path, mode, signal, handler, close_listener);
					} catch (FileNotFoundException e) {
						// The exception is swallowed, leaving pfd null so the proxy path can still
						// be tried, when its trace mentions "ACCES" or isAllowedPath accepts the
						// path; any other one is rethrown.
						if (!StringUtils2.stackTraceOf(e).contains("ACCES") && !AppImpl.helper.isAllowedPath(src.path, false)) {
							throw e;
						}
					}
				}
			}

			// Proxy fallback, taken only when no direct descriptor was obtained and the proxy
			// feature is on.
			if (pfd == null && FeatureFlags.isProxyEnabled()) {
				callback = new ProxyCallback(pi, signal, dispatcher);
				// Maps the mode case-insensitively: "r" gives read-only, "w" gives write-only, and
				// anything else, such as "rw" or "wt", gives read-write.
				final int accessMode = "r".equalsIgnoreCase(mode) ? ParcelFileDescriptor.MODE_READ_ONLY
						: "w".equalsIgnoreCase(mode) ? ParcelFileDescriptor.MODE_WRITE_ONLY : ParcelFileDescriptor.MODE_READ_WRITE;
				pfd = ((StorageManager) StorageRegistry.getStorageService()).openProxyFileDescriptor(accessMode, callback, ProxyTracker.obtainHandler());
			}

			if (pfd == null) {
				// Reached when the proxy feature is off and no direct descriptor was opened.
				throw new FileNotFoundException("FP");
			}

			return new ReleasingDescriptor(pfd, callback, src.size, dispatcher);
		} catch (Throwable th) {
			// Schedule the release once the last open descriptor has failed
			if (ProxyTracker.openCount.decrementAndGet() <= 0) {
				ProxyTracker.handler.removeCallbacks(ProxyTracker.releaseTask);
				ProxyTracker.handler.postDelayed(ProxyTracker.releaseTask, 30000L);
			}

			// A FileNotFoundException is rethrown as is; any other Throwable is wrapped with its
			// stack trace as the message, since the method declares only FileNotFoundException.
			if (th instanceof FileNotFoundException) {
				throw (FileNotFoundException) th;
			}
			throw new FileNotFoundException(StringUtils2.stackTraceOf(th));
		}
	}

	/**
	 * Turns a URI into a FileInfo. The path comes from uriToPath, and the cache is checked by its
	 * hash. Network or URL-like paths go to ArchiveWalker.findEntry, and local ones to
	 * invokeAndWait action 0. A found entry is cached under the hash of its own path, which can
	 * differ from the path that was looked up. Any failure is logged and gives null.
	 */
	public static FileInfo resolveFile(Uri uri) {
		final String path = uriToPath(uri);
		if (StringUtils2.isBlank(path)) {
			return null;
		}

		final Integer key = StringUtils2.hashString(path);
		FileInfo fi;
		synchronized (fileCache) {
			fi = (FileInfo) fileCache.get(key);
		}

		// removeWriteFlag runs only when an entry is cached; a cached entry is reused unless the
		// URI carried a write flag, which this check also clears.
		if (fi != null && !removeWriteFlag(uri)) {
			return fi;
		}
		try {
			if (StringUtils2.isNetworkPath(path) || StringUtils2.isUrlLike(path)) {
				fi = ArchiveWalker.findEntry(path);
			} else {
				fi = (FileInfo) invokeAndWait(0, path);
			}
			if (fi != null) {
				synchronized (fileCache) {
					fileCache.put(StringUtils2.hashString(fi.path), fi);
					return fi;
				}
			}
			return fi;
		} catch (Throwable th) {
			Logger3.errorFormat("FileProvider", "PIPE_FI", StringUtils2.stackTraceOf(th));
		}

		return null;
	}

	public static boolean isOwnUri(Uri uri) {
		final String ws = "content://" + AUTHORITY;
		return uri.toString().startsWith(ws);
	}

	/**
	 * Returns true only if the URI was flagged, and clears the flag; unsavedUris keeps its entry.
	 */
	public static boolean removeWriteFlag(Uri uri) {
		synchronized (pendingWriteUris) {
			return pendingWriteUris.remove(HashUtils.hashUri(uri));
		}
	}

	/**
	 * Only modes containing "w" in any case count, such as "w", "rw" or "wt"; "r" or null returns
	 * with no change. The same URI hash goes into both sets.
	 */
	public static void markWriteMode(Uri uri, String mode) {
		if (mode == null || !mode.toLowerCase(Locale.ROOT).contains("w")) {
			return;
		}
		final int key = HashUtils.hashUri(uri);
		synchronized (pendingWriteUris) {
			pendingWriteUris.add(key);
		}
		synchronized (unsavedUris) {
			unsavedUris.add(key);
		}
	}

	// Expands a "<alias>!<rest>" path to the storage location the alias stands for
	public static String resolveAliasPath(String alias) {
		// A null input comes back null.
		alias = Uri.decode(alias);
		if (alias == null) {
			return null;
		}

		int indexOfDel = alias.indexOf("!");
		// A "!" counts only within the first 20 characters. For example, "/ext!/Music/a.mp3" has
		// it at index 4, the leading slash is skipped, and the prefix is "ext".
		if (indexOfDel >= 0 && indexOfDel < 20) {
			int prefixStart = alias.startsWith("/") ? 1 : 0;
			String prefix = alias.substring(prefixStart, indexOfDel);

			// Named mount aliases are tried first. On a hit the method returns here, with the text
			// after "!" appended to the stored location, or with the path unchanged if no location
			// is stored.
			final int mn = AppContext.indexOfAlias(-1, prefix);
			if (mn >= 0) {
				synchronized (StorageRegistry.mountAliases) {
					final String storeLocation = (String) StorageRegistry.mountAliases.get(mn);
					if (storeLocation != null) {
						alias = storeLocation.concat(alias.substring(indexOfDel + 1));
					}
				}
				return alias;
			}

			// The switch is case-sensitive, so only lowercase built-in prefixes get here. Each
			// takes the first storage root of its kind: int 2, ext 3, usb 4, doc 6. If no root
			// matches or listing fails, the path keeps its prefix.
			switch (prefix) {
			case "int":
			case "ext":
			case "usb":
			case "doc":
				String storeLocation = null;
				try {
					Iterator iterator = AppImpl.helper.getStorageRoots(true).iterator();
					while (iterator.hasNext()) {
						MountInfo mi = (MountInfo) iterator.next();
						if (mi.kind == 3 && prefix.equalsIgnoreCase("ext") || mi.kind == 4 && prefix.equalsIgnoreCase("usb") || mi.kind == 2 && prefix.equalsIgnoreCase("int") || mi.kind == 6 && prefix.equalsIgnoreCase("doc")) {
							storeLocation = mi.path;
							break;
						}
					}
				} catch (Throwable th) {
					Logger3.errorTagged("FileProvider", StringUtils2.stackTraceOf(th));
				}

				if (!StringUtils2.isBlank(storeLocation)) {
					String something = alias.substring(indexOfDel + 1);
					alias = StringHelper.builderOf(storeLocation).append(something).toString();
				}
				break;
			default:
				break;
			}
		}

		return alias;
	}

	// Waits until the target app closes the output stream it opened on the uri
	public static void waitUntilSaved(Uri uri, String type, InterruptibleThread currentThread) {
		if (!isOwnUri(uri)) {
			return;
		}

		final long start = System.currentTimeMillis();
		while (true) {
			boolean unsaved = false;
			synchronized (unsavedUris) {
				unsaved = unsavedUris.contains(StringUtils2.hashString(uri.toString()));
			}
			if (unsaved && !CancelChecks.isCancelled(currentThread)) {
				if ((System.currentTimeMillis() - start) > 10000L) {
					Logger3.debugTagged("FileProvider", "Seconds passed and the output stream is still left opened by the target app.");
					Logger3.debugTagged("FileProvider", "Timeout!");
					break;
				} else {
					Logger3.warnTagged("FileProvider", "Still not saved by the target > " + type);
					try {
						Thread.sleep(300L);
					} catch (Throwable e) {
					}
				}
			} else {
				break;
			}
		}

	}

	/**
	 * A null URI gives null; otherwise the path part of the URI string is passed through alias
	 * expansion.
	 */
	public static String uriToPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		final String al = UrlParams.getUriPath(uri.toString());
		final String resolved = resolveAliasPath(al);
		return resolved;
	}

	/**
	 * Action codes: 0 looks up a path, 1 and 2 open a stream with a Long argument, 3 reads into a
	 * buffer and returns the count, 4 writes, and 5 closes. Actions 4 and 5 and unknown codes
	 * return null. Checked exceptions are wrapped in RuntimeException.
	 */
	public static Object dispatchRemote(Object... args) {
		try {
			final int action = (Integer) args[0];
			if (action == 0) {
				return ArchiveWalker.lookup((String) args[1]);
			} else if (action == 1) {
				return ((FileInfo) args[1]).openInput((Long) args[2]);

			} else if (action == 2) {
				final FileInfo info = (FileInfo) args[1];
				return info.getNode().openStream(info, (Long) args[2]);

			} else if (action == 3) {
				return ((InputStream) args[1]).read((byte[]) args[2], 0, (Integer) args[3]);

			} else if (action == 4) {
				((OutputStream) args[1]).write((byte[]) args[2], 0, (Integer) args[3]);

			} else if (action == 5) {
				ByteUtils2.closeStream((Closeable) args[1]);
			}
		} catch (Throwable th) {
			throw th instanceof RuntimeException ? (RuntimeException) th : new RuntimeException(th);
		}
		return null;
	}

	// Replaces a known storage location at the start of the path by its alias
	public static String toAliasPath(String path) {
		synchronized (StorageRegistry.mountAliases) {
			for (Map.Entry en : (Set<Map.Entry>) StorageRegistry.mountAliases.entrySet()) {
				final String storeLocation = (String) en.getValue();
				if (path.startsWith(storeLocation)) {
					path = en.getKey() + "!" + path.substring(storeLocation.length());
					break;
				}
			}

			return path;
		}
	}

	/**
	 * registerFile is called with register false, so the file's cache entry is dropped and the
	 * next resolveFile for this URI looks the file up afresh. The path is URL-encoded into the
	 * URI's path.
	 */
	public static Uri buildUri(FileInfo fi) {
		String path = registerFile(fi, pathMode, false);
		Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY).encodedPath(UrlParams.encode(path));
		return builder.build();
	}

	/**
	 * A file with no extension and a known MIME type other than octet-stream gets an alias name:
	 * its file name plus "." plus the extension MimeTypes gives. The cache key is always the hash
	 * of the real path, even when the returned path is aliased.
	 */
	public static String registerFile(FileInfo fi, boolean pathMode, boolean register) {
		if (fi.extension.length() == 0 && !StringUtils2.isBlank(fi.getMimeTypeByExtension())) {
			if (!"application/octet-stream".equals(fi.getMimeTypeByExtension())) {
				final String ext = MimeTypes.getExtension(fi.getMimeTypeByExtension());
				if (!StringUtils2.isBlank(ext)) {
					fi.setAlias(fi.fileName + "." + ext);
				}
			}
		}

		String path = fi.path;

		if (!pathMode) {
			path = toAliasPath(path);
		}

		synchronized (fileCache) {
			final int hp = StringUtils2.hashString(fi.path);
			if (register) {
				fileCache.put(hp, fi);
			} else {
				fileCache.remove(Integer.valueOf(hp));
			}
		}

		return path;
	}

	/**
	 * Accepts a single path segment: no "/" and not "." or "..". This keeps names joined to a
	 * parent path in insert and update inside that parent.
	 */
	private static boolean isPlainName(String name) {
		return name.indexOf('/') < 0 && !".".equals(name) && !"..".equals(name);
	}

	/**
	 * Lists the seven media columns that query answers with null when a file has no adConfig,
	 * instead of logging them as unknown.
	 */
	private static boolean isMetaColumn(String col) {
		for (String c : new String[] { "width", "height", "artist", "album", "duration", "latitude", "longitude" }) {
			if (c.equalsIgnoreCase(col)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean onCreate() {
		return true;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		FileInfo fi = resolveFile(uri);
		if (fi != null && fi.delete(0)) {
			return 1;
		}

		return 0;
	}

	@Override
	public final String getType(Uri uri) {
		FileInfo fi = resolveFile(uri);
		final String mimeType = fi != null ? fi.getMimeTypeByExtension() : null;

		String ret = mimeType != null ? mimeType : "application/octet-stream";

		return ret;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		final FileInfo src = resolveFile(uri);
		if (src == null || !src.directory || values == null) {
			return null;
		}

		String name = values.getAsString("_display_name");
		if (StringUtils2.isBlank(name) && FeatureFlags.isQuirkEnabled()) {
			name = values.getAsString("_display_name");
		}

		if (StringUtils2.isBlank(name) || !isPlainName(name)) {
			return null;
		}

		try {
			String mimeType = values.getAsString("mime_type");
			if (StringUtils2.isBlank(mimeType) && FeatureFlags.isQuirkEnabled()) {
				mimeType = values.getAsString("mime_type");
			}
			final boolean folder = "vnd.android.document/directory".equals(mimeType);
			final FileInfo child = folder ? ArchiveWalker.createFolder(StringUtils2.joinPath(src.path, name)) : ArchiveWalker.createFile(StringUtils2.joinPath(src.path, name));
			if (child != null) {
				if (getContext() != null) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
				return buildUri(child);
			}
			return null;
		} catch (Throwable th) {
			Logger3.errorFormat("FileProvider", "INSERT", StringUtils2.stackTraceOf(th));
		}

		return null;
	}

	@Override
	public final AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		markWriteMode(uri, mode);
		return super.openAssetFile(uri, mode);
	}

	@Override
	public final AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
		markWriteMode(uri, mode);
		return super.openAssetFile(uri, mode);
	}

	@Override
	public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		FileInfo src = resolveFile(uri);
		if (src == null) {
			throw new FileNotFoundException("FI NULL!");
		}
		int fi = StringUtils2.hashString(src.path);
		final ReleasingDescriptor pfd = openDescriptor(src, mode, new ProviderRequest((byte) 1, fi, uri), null);

		markWriteMode(uri, mode);

		return pfd;
	}

	@Override
	public final ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
		markWriteMode(uri, mode);
		return super.openFile(uri, mode, signal);
	}

	@Override
	public final ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle opts, Object args, PipeDataWriter func) throws FileNotFoundException {
		try {
			ParcelFileDescriptor[] pfds = ParcelFileDescriptor.createPipe();
			BufferHelper.execute(new PipeWriterTask(func, pfds, uri, mimeType, opts, args));
			return pfds[0];
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	@Override
	public final Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		Logger3.debugFormat("FileProvider", "QUERY", "URI > " + uri);
		FileInfo fi = resolveFile(uri);
		if (fi == null) {
			Logger3.debugTagged("FileProvider", "Doesn't exist!");
			return null;
		}

		// With the quirk flag on, callers outside the app's own package prefix get null for files
		// on kind 6 volumes. Errors in this check are ignored, and the query goes on.
		if (FeatureFlags.isQuirkEnabled()) {
			try {
				String callingPkg = FeatureFlags.isScopedStorage() ? getCallingPackageUnchecked() : null;
				if (StringUtils2.isBlank(callingPkg)) {
					callingPkg = getCallingPackage();
				}
				if (!StringUtils2.isBlank(callingPkg) && !callingPkg.startsWith("com.fenbemex")) {
					final MountInfo mi = AppImpl.helper.findVolume(fi.path);
					if (mi != null && mi.kind == 6) {
						return null;
					}
				}
			} catch (Throwable th) {
			}
		}

		final ArrayList<FileInfo> items = new ArrayList<FileInfo>();

		try {
			items.add(fi);
			if (fi.directory) {
				items.addAll(fi.listChildren());
			}
		} catch (Throwable th) {
		}

		MatrixCursor matrix = null;

		try {
			String[] realCols;
			if (columns == null || columns.length == 0) {
				realCols = DEFAULT_COLUMNS;
			} else {
				StringBuilder sb = new StringBuilder();
				if (columns.length > 0) {
					sb.append(columns[0]);
					for (int i = 1; i < columns.length; i ++) {
						sb.append(",").append(columns[i]);
					}
				}
				Logger3.debugFormat("FileProvider", "QUERY", "COLUMNS > " + sb.toString());
				realCols = columns;
			}
			for (FileInfo out : items) {
				final String[] rcols = new String[realCols.length];
				final Object[] vals = new Object[realCols.length];

				// number of columns that got a value for this row
				int count = 0;

				for (int i = 0; i < realCols.length; i ++) {
					final String col = realCols[i];
					// The name is written before it is known whether the column gets a value; an
					// unknown column leaves count unchanged, so the next column overwrites the
					// slot. For example, ["_size","foo","_data"] yields the columns _size and
					// _data.
					rcols[count] = col;

					if ("_display_name".equals(col)) {
						vals[count++] = out.getFileName();
					} else if ("_size".equals(col)) {
						vals[count++] = out.size;
					} else if ("document_id".equals(col)) {
						vals[count++] = String.valueOf(out.id);
					} else if ("_data".equals(col) || "path".equalsIgnoreCase(col)) {
						if (FeatureFlags.isScopedStorage() && (StorageRegistry.isWithin(out.path, ANDROID_DATA_PATH) || StorageRegistry.isWithin(out.path, OBB_PATH))) {
							vals[count++] = null;
						} else {
							vals[count++] = out.path;
						}
						/*
						 * last_modified is returned in milliseconds,
						 * the other date columns in seconds.
						 */
					} else if ("last_modified".equalsIgnoreCase(col) || "datetaken".equalsIgnoreCase(col)) {
						vals[count++] = out.timestamp;
					} else if ("date_modified".equalsIgnoreCase(col) || "date_added".equalsIgnoreCase(col) || "timestamp".equalsIgnoreCase(col) || "date".equalsIgnoreCase(col) || "modified".equalsIgnoreCase(col)) {
						// Converts milliseconds to seconds by integer division, so 86,400,123 ms
						// becomes 86,400.
						vals[count++] = (int) (out.timestamp / 1000L);
					} else if ("mime_type".equalsIgnoreCase(col) || "mimetype".equalsIgnoreCase(col) || "type".equalsIgnoreCase(col)) {
						vals[count++] = out.getMimeTypeByExtension();
					} else if ("flags".equalsIgnoreCase(col)) {
						// 1478 when both the quirk and sync flags are on, 6 with only the quirk
						// flag, otherwise 0.
						int flags = FeatureFlags.isQuirkEnabled() ? FeatureFlags.isSyncEnabled() ? 1478 : 6 : 0;
						vals[count++] = flags;
					} else if ("android.media.metadata.DISPLAY_ICON_URI".equalsIgnoreCase(col) || "display_icon_uri".equalsIgnoreCase(col)) {
						vals[count++] = null;
					} else if ("summary".equalsIgnoreCase(col)) {
						vals[count++] = out.path;
					} else {
						// The media columns are read from fields of the file's adConfig, and blank
						// strings become null.
						final AdConfig meta = out.adConfig;
						if (meta != null) {
							if ("width".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.userAgent) ? null : meta.userAgent;
							} else if ("height".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.version) ? null : meta.version;
							} else if ("artist".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.placement) ? null : meta.placement;
							} else if ("album".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.adSource) ? null : meta.adSource;
							} else if ("duration".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.hint) ? null : meta.hint;
							} else if ("latitude".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.clickUrl) ? null : meta.clickUrl;
							} else if ("longitude".equalsIgnoreCase(col)) {
								vals[count++] = StringUtils2.isBlank(meta.impressionUrl) ? null : meta.impressionUrl;
							} else {
								Logger3.debugFormat("FileProvider", "UNKNOWN_COLUMN", col);
							}
						} else if (isMetaColumn(col)) {
							vals[count++] = null;
						} else {
							Logger3.debugFormat("FileProvider", "UNKNOWN_COLUMN", col);
						}
					}
				}

				// If no column got a value, the whole query returns null instead of an empty
				// cursor.
				if (count <= 0) {
					return null;
				}

				// The kept columns depend only on realCols, so every row yields the same column
				// list, and the cursor built from the first row fits every later row.
				String[] resolvedColumns = (String[]) ByteArrays.copyFirst(count, rcols);
				Object[] resolvedValues = ByteArrays.copyFirst(count, vals);

				if (matrix == null) {
					matrix = new MatrixCursor(resolvedColumns, items.size());
				}

				matrix.addRow(resolvedValues);
			}

			Logger3.debugFormat("FileProvider", "QUERY", "Done!");
			return matrix;
		} catch (Throwable th) {
			Logger3.errorFormat("FileProvider", "QUERY", StringUtils2.stackTraceOf(th));
		}

		return null;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final FileInfo src = resolveFile(uri);
		if (src == null || values == null) {
			return 0;
		}

		String name = values.getAsString("_display_name");

		if (name == null && FeatureFlags.isQuirkEnabled()) {
			name = values.getAsString("_display_name");
		}

		// A name with a separator, ".", or ".." rejects the whole update, even when _data is also
		// given.
		if (!StringUtils2.isBlank(name) && !isPlainName(name)) {
			return 0;
		}

		// A blank name or the current name skips the rename. A rename that returns null or throws
		// falls through to the _data handling.
		if (!StringUtils2.isBlank(name) && !name.equals(src.getFileName())) {
			try {
				final String oldPath = src.path;
				FileInfo dest = ConnectionManager.get(oldPath).rename(src, name);
				if (dest != null) {
					synchronized (fileCache) {
						// The cache is rekeyed from the old path's hash to the new one, so lookups
						// through the new path find the renamed entry.
						fileCache.remove(Integer.valueOf(StringUtils2.hashString(oldPath)));
						fileCache.put(StringUtils2.hashString(dest.path), dest);
					}
					if (getContext() != null) {
						getContext().getContentResolver().notifyChange(uri, null);
					}
					return 1;
				}
			} catch (Throwable th) {
				Logger3.errorFormat("FileProvider", "RENAME", StringUtils2.stackTraceOf(th));
			}
		}

		String pathStr = values.getAsString("_data");

		// A new path is taken only within the file's own folder, as a rename.
		if ((StringUtils2.isBlank(pathStr) || pathStr.equals(src.path))
				|| !StringUtils2.getParentPath(pathStr).equals(StringUtils2.getParentPath(src.path))
				|| !isPlainName(StringUtils2.getName(pathStr))) {
			// For example, with src "/a/b.txt", _data "/a/c.txt" goes on to the move, while
			// "/x/c.txt" or "/a/b.txt" returns 0.
			return 0;
		}

		try {
			final String oldPath = src.path;
			final FileInfo dest = ConnectionManager.get(oldPath).move(src, pathStr, null);
			if (dest == null) {
				return 0;
			}
			synchronized (fileCache) {
				fileCache.remove(Integer.valueOf(StringUtils2.hashString(oldPath)));
				fileCache.put(StringUtils2.hashString(dest.path), dest);
			}

			if (getContext() != null) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return 1;
		} catch (Throwable th) {
			Logger3.errorFormat("FileProvider", "MOVE", StringUtils2.stackTraceOf(th));
		}

		return 0;
	}

	// Other names of buildUri: the content URI this provider serves fi under.
	public static Uri getUri(FileInfo fi) { return buildUri(fi); }
	public static Uri uriFor(FileInfo fi) { return buildUri(fi); }
	public static Uri getContentUri(FileInfo fi) { return buildUri(fi); }

	/** Same as {@link #resolveFile(Uri)}. */
	public static FileInfo fileFor(Uri uri) { return resolveFile(uri); }

	/** Same as {@link #isOwnUri(Uri)}. */
	public static boolean isProviderUri(Uri uri) { return isOwnUri(uri); }
}
