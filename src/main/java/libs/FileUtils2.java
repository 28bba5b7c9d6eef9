/*
 * Carries out local file-system work for the app's storage layer: listing, lookups, reads, writes,
 * renames, moves, deletes, folder creation, metadata and free-space queries. Most methods first
 * sort the path into one of several kinds. The app's own cache folders (getExternalRoot,
 * getCachePath) are handled with java.io.File. Root mode, and paths that need root, go to
 * FileOperations. Managed paths go through Storage Access Framework documents via
 * StorageAccessHelper. Other paths try File first and then fall back to ShizukuClient, the root
 * shell or MediaStore. Entries are passed through finish before they are returned, and sneakyThrow
 * lets checked exceptions escape undeclared.
 */
package libs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.system.Os;
import android.system.StructStatVfs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.libs.MixBox;

import exceptions.CorruptedException;
import exceptions.InvalidArgumentException;
import exceptions.LongFileNameException;
import exceptions.NotAllowedException;
import exceptions.NotExistsException;
import exceptions.PermissionDeniedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FileUtils2 extends ArchiveOptions {

	/**
	 * Normalized path of the external cache folder, or of the internal cache folder when external
	 * storage is not mounted. It stays null until getExternalRoot first runs and is never
	 * recomputed after that.
	 */
	public static String externalRoot;
	/**
	 * Normalized parent folder of the app's files entry. It is filled lazily by getCachePath and
	 * then kept.
	 */
	public static String cachePath;
	/**
	 * Set once at class load: 512 KiB when FeatureFlags.useLargeBuffer is on, otherwise 256 KiB.
	 * Stream buffers, copy loops and getBufferSize all use it.
	 */
	public static final int bufferSize = FeatureFlags.useLargeBuffer() ? 1024 * 512 : 1024 * 256;
	/**
	 * Primary storage path, taken when the instance is built. setLastModified uses it to recognise
	 * the app's own Android/data folder.
	 */
	public final String workPath = StorageRegistry.getPrimaryPath();

	/** The entry of the file at path (see {@link ArchiveWalker#lookup(String)}). */
	public static FileInfo createEntry(String path) {
		return ArchiveWalker.lookup(path);
	}

	/**
	 * Null until the first direct File.setLastModified attempt. After that it holds the outcome of
	 * that first attempt only, and false turns the direct route off for every later call on this
	 * instance.
	 */
	public AtomicBoolean modifiedSupported;

	@Override
	public final void clearCache(boolean shallow) {
		// The cache is refreshed only on devices without the newer API, and the shallow flag is
		// not consulted.
		if (!FeatureFlags.isNewApi()) {
			CacheRefresher.refresh();
		}
	}

	@Override
	public final boolean setLastModified(FileInfo fi, long ts, boolean canSet, boolean touch) {
		try {
			// Nothing is changed unless ts is positive and either the caller forces it (canSet) or
			// the keep-last-modified preference is on. Otherwise the method falls through and
			// returns false.
			if (ts > 0 && (canSet || AppImpl.preferences.getKeepLastModified())) {
				// The direct java.io route needs file-access permission, a route not already known
				// to fail, and a path that does not need root.
				if (FeatureFlags.hasFileAccessPerm() && (modifiedSupported == null || modifiedSupported.get()) && !AppImpl.storage.needsRoot(fi.path, false)) {
					boolean ok;
					try {
						ok = new File(fi.path).setLastModified(ts);
					} catch (Throwable th) {
						try {
							// The retry truncates to whole seconds, so 12345 ms becomes 12000 ms,
							// for file systems that reject sub-second times.
							ok = new File(fi.path).setLastModified(((ts / 1000) * 1000));
						} catch (Throwable e) {
							ok = false;
						}
					}
					// Only the first result is recorded. A later success does not re-enable a
					// route that failed the first time.
					if (modifiedSupported == null) {
						modifiedSupported = new AtomicBoolean(ok);
					}
					if (ok) {
						fi.setModified(ts);
					}
					return ok;
				}
				// Paths inside the app's own data folder under workPath are refused here, before
				// the root route below is tried.
				if (fi.path.length() > 30 && fi.path.startsWith(workPath + "/Android/data/com.fenbemex")) {
					return false;
				}
				// The fallback goes through FileOperations. The entry's timestamp is updated only
				// when that call reports success.
				if (FileOperations.getInstance().setModifiedTime(fi.path, canSet, ts)) {
					fi.setModified(ts);
					return true;
				}
			}
		} catch (Throwable e) {
			AppLog.errorTagged("SDExplorer", StringUtils2.throwableText(e));
		}
		return false;
	}

	@Override
	public final boolean isSupported(boolean batch) {
		return false;
	}

	/**
	 * Builds an entry from java.io metadata and returns null for a null file. With all-files
	 * access, readable and writable are set to true without probing the file; otherwise
	 * File.canRead and canWrite decide. Size is read only for non-directories, and a failure there
	 * leaves the default size.
	 */
	public static FileInfo fromFile(File f) {
		if (f == null) {
			return null;
		}
		FileInfo fi = FileInfo.create(f.getPath(), "", ConnectionManager.emptyHandler, f.isDirectory());
		if (FeatureFlags.hasAllFilesAccess()) {
			fi.readable = true;
			fi.writable = true;
		} else {
			fi.readable = f.canRead();
			fi.writable = f.canWrite();
		}
		fi.setModified(f.lastModified());
		if (!fi.directory) {
			try {
				fi.size = f.length();
			} catch (Throwable e) {
			}
		}
		return fi;
	}

	@Override
	public final boolean isVerbose(boolean batch) {
		return false;
	}

	/**
	 * Despite its name, returns the first entry under path that the filter accepts, or null.
	 * Routes are tried in this order: the fast-listing table, media queries, a .lnk target
	 * redirect, the app cache folders, root, a plain listing, and Storage Access fallbacks. When
	 * none of them yields a result, NotExistsException is thrown.
	 */
	@Override
	public final FileInfo listDirectory(String path, ItemType target) {
		try {
			if (BaseActivity.shuttingDown) {
				return null;
			}
			FileInfo result = null;
			// The filter wraps target; listings below consult filter.target and filter.accept for
			// each candidate.
			final CompositeFilter filter = new CompositeFilter(this, target, (byte) 9);
			final Thread thread = Thread.currentThread();
			// Fast listing reads rows of table "files" keyed by pid, the pathHash of the folder.
			// The first query only checks whether any row exists for that pid.
			if (AppImpl.preferences.useFastListing() && !target.isEventType()) {
				int pid = StringUtils2.pathHash(path);
				Cursor cursor = null;
				boolean hasEntries;
				try {
					cursor = UriDatabase.database.query("files", new String[]{"pid"}, "pid=?", new String[]{"" + pid}, null, null, null);
					// A failing query counts as "no rows", so listing continues with the other
					// routes.
					hasEntries = cursor.moveToNext();
				} catch (Throwable e) {
					hasEntries = false;
				} finally {
					ByteUtils2.closeCursor(cursor);
				}
				// Once the table has rows for this pid, its answer is final and no other route is
				// tried, even when no row is accepted.
				if (hasEntries) {
					SQLiteDatabase db = UriDatabase.database;
					Cursor entries = db.query("files", new String[]{"name", "size", "modified"}, "pid=?",
							new String[]{StringHelper.concatInt(StringUtils2.pathHash(path), "")}, null, null, null);
					try {
						while (entries.moveToNext() && !thread.isInterrupted()) {
							final String name = entries.getString(0);
							final long size = entries.getLong(1);
							final long modified = entries.getLong(2);
							// In this table a size of -1 marks a directory.
							final boolean isDir = size == -1;
							// With a target of the isNt0Type kind, names that fail isStreamType
							// are skipped before any entry is built.
							if (((ItemType) filter.target).isNt0Type() && !((ItemType) filter.target).isStreamType(name, isDir)) {
								continue;
							}
							FileInfo fi = FileInfo.create(name, "", ConnectionManager.emptyHandler, isDir);
							if (!isDir) {
								fi.size = size;
							}
							fi.setModified(modified);
							if (filter.accept(fi)) {
								return fi;
							}
						}
						// Reached when no row was accepted or the thread was interrupted; result
						// is still null at this point.
						return result;
					} finally {
						ByteUtils2.closeCursor(entries);
					}
				}
			}
			// Media paths are answered only from MediaHelper's query, with no fallback. The method
			// returns null when nothing is accepted or the thread is interrupted.
			if (MediaHelper.isMediaPath(path)) {
				Cursor cursor = null;
				try {
					long cat = MediaHelper.getCategoryFromPath(path);
					ListConfig vs = (ListConfig) AppImpl.appState.getViewSettings(8192L, path, 2);
					vs.groupParents = false;
					Uri uri = UrlParams.parse(path);
					// Uri query parameters feed the query: text, type (default 0) and idx (default
					// -1), with at most 4000 rows.
					cursor = MediaHelper.queryMediaList(cat, vs, null, SearchDialog.defaultOptions(), uri.toString(), uri.getQueryParameter("text"),
							AppContext.parseLong(0, uri.getQueryParameter("type")), AppContext.parseInt(-1, uri.getQueryParameter("idx")), 4000,
							new HashSet<String>(), null);
					if (cursor != null) {
						final boolean hasType = path.startsWith(MediaHelper.getContentUriString(8388608L));
						while (cursor.moveToNext()) {
							if (thread.isInterrupted()) {
								return null;
							}
							final boolean isDir = CursorDocumentProvider.isDirectory(cursor);
							final String name = StringUtils2.fileNameOf(CursorDocumentProvider.getPathName(cursor), false, false);
							if (((ItemType) filter.target).isNt0Type() && !((ItemType) filter.target).isStreamType(name, isDir)) {
								continue;
							}
							final FileInfo fi = CursorDocumentProvider.readEntry(cursor, hasType, cat);
							if (filter.accept(fi)) {
								return fi;
							}
						}
					}
				} finally {
					ByteUtils2.closeCursor(cursor);
				}
				return null;
			}
			// When a .lnk path is a symbolic link with a target, listing continues at the target
			// path. Any failure while resolving keeps the original path.
			if (path.endsWith(".lnk")) {
				FileInfo lnk = null;
				try {
					lnk = resolveLink(path);
				} catch (Throwable th) {
				}
				if (lnk != null) {
					lnk = finish(lnk);
					if (lnk != null && !StringUtils2.isNullOrEmpty(lnk.linkTarget)) {
						path = lnk.linkTarget;
					}
				}
			}
			// The app's own cache folders are listed directly with MixBox.ls. On failure the error
			// is logged and the root and plain routes below are tried.
			boolean inCache = StorageRegistry.startsWithPath(path, getExternalRoot()) || StorageRegistry.startsWithPath(path, StorageRegistry.homeCachePath)
					|| StorageRegistry.startsWithPath(path, StorageRegistry.legacyHome);
			if (inCache) {
				try {
					AtomicReference<FileInfo> reference = new AtomicReference<>();
					ListTask task = new ListTask(thread, path, filter, reference, (byte) 4);
					MixBox.ls(path, task, false, true);
					return reference.get();
				} catch (Throwable th) {
					AppLog.errorTagged("SDExplorer", StringUtils2.exceptionText(th) + " > " + path);
				}
			}
			if (AppImpl.preferences.useRootMode() || AppImpl.storage.needsRoot(path, true)) {
				return FileOperations.getInstance().listWithRoot(path, filter);
			}
			StorageRegistry vm = AppImpl.storage;
			MountInfo mi;
			// Refreshing and looking up volumes under the StorageRegistry lock keeps both steps on
			// the same volume map.
			synchronized (vm) {
				vm.refreshVolumes();
				mi = vm.lookupVolume(vm.volumesByPath, path, false, false, false, true);
			}
			final boolean isSAF = AppImpl.storage.isManagedPath(path);
			// True only for the exact Android/data or Android/obb folder of the volume, not for
			// folders below it.
			final boolean isAndroidData = mi != null && (path.equals(mi.path + "/Android/data") || path.equals(mi.path + "/Android/obb"));
			try {
				AtomicReference<FileInfo> reference = new AtomicReference<>();
				FileFilterTask task = new FileFilterTask(thread, filter, path, isSAF, mi, reference);
				MixBox.ls(path, task, false, false);
				return reference.get();
			} catch (Throwable th) {
				// Failures under Android/data are not logged.
				if (!path.contains("/Android/data")) {
					AppLog.errorFormat("SDExplorer", "LS", StringUtils2.exceptionText(th) + " > " + path);
				}
			}
			// The Storage Access fallback applies to managed paths, and to paths under a volume's
			// Android/data or obb when all-files access is granted.
			if (isSAF || (mi != null && FeatureFlags.hasAllFilesAccess()
					&& (StorageRegistry.startsWithPath(path, mi.path + "/Android/data") || StorageRegistry.startsWithPath(path, mi.path + "/Android/obb")))) {
				try {
					return StorageAccessHelper.resolveFile(path, filter, mi);
				} catch (Exception ex) {
					if (FeatureFlags.isLegacyOs()) {
						throw new PermissionDeniedException();
					}
					// For the exact data or obb folder, candidates are built from installed
					// package names instead of a listing. The package-query permission must be
					// confirmed first, otherwise NotAllowedException is thrown.
					if (isAndroidData && FeatureFlags.hasPackageQuery()) {
						if (!PackageHelper.confirmQueryPermission("QUERY_PKG_LIST_REM_KEY")) {
							throw new NotAllowedException("");
						}
						try {
							final Set pkgs = PackageHelper.loadSortedApps().keySet();
							AtomicInteger counter = new AtomicInteger(0);
							// The first pass keeps only candidates that show some stat data. The
							// second pass, without that check, runs only when the first pass found
							// no candidate at all. If the first pass found candidates but the
							// filter accepted none, the result stays null.
							FileInfo found = findInPackages(filter, path, pkgs, true, counter);
							if (found != null) {
								result = found;
							} else if (counter.get() == 0) {
								FileInfo any = findInPackages(filter, path, pkgs, false, counter);
								if (any != null) {
									result = any;
								}
							}
						} catch (Throwable e) {
						}
						return result;
					}
				}
			}
			// Reached when the plain listing failed and no fallback applied, or when the Storage
			// Access fallback failed for a path that is not the data or obb folder.
			throw new NotExistsException();
		} catch (Throwable undeclared) {
			// Any Throwable, including the exceptions thrown above, leaves the method unchanged
			// and unchecked.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Returns the first accepted path/pkg entry, or null. counter is raised for every candidate
	 * that survives the checks, before the filter runs, so the caller can tell "nothing there"
	 * apart from "nothing accepted".
	 */
	public static FileInfo findInPackages(CompositeFilter filter, String path, Set pkgs, boolean checkStat, AtomicInteger counter) {
		ItemType target = (ItemType) filter.target;
		for (String pkg : (Set<String>) pkgs) {
			String appDir = BuilderUtil.joinPath(path, "/", pkg);
			if (target.isNt0Type() && !target.isStreamType(appDir, true)) {
				continue;
			}
			FileInfo ae = fromPath(appDir);
			// With checkStat on, an entry that is not a directory and has no modified, created or
			// access time is dropped, except on legacy OS versions.
			if (ae == null || checkStat && ae.timestamp <= 0 && ae.createdTime <= 0 && ae.accessTime <= 0 && !ae.directory && !FeatureFlags.isLegacyOs()) {
				continue;
			}
			counter.incrementAndGet();
			ae.markAsFound(true);
			if (filter.accept(ae)) {
				return ae;
			}
		}
		return null;
	}

	@Override
	public final String normalizePath(String path) {
		// Paths are returned unchanged.
		return path;
	}

	@Override
	public final boolean exists(String path) {
		// Media paths always count as existing. Root mode answers with FileOperations.isDirectory
		// for both files and folders.
		if (MediaHelper.isMediaPath(path)) {
			return true;
		}
		final File f = new File(path);
		if (StorageRegistry.startsWithPath(f.getPath(), getExternalRoot())) {
			return f.exists();
		}
		if (StorageRegistry.startsWithPath(f.getPath(), getCachePath())) {
			return f.exists();
		}
		if (AppImpl.preferences.useRootMode()) {
			return FileOperations.getInstance().isDirectory(f.getPath());
		}
		if (AppImpl.storage.isManagedPath(f.getPath())) {
			return StorageAccessHelper.pathExists(f.getPath());
		}
		// Besides File.exists, a live ShizukuClient service with permission for the path also
		// counts as existing.
		if (f.exists() || ShizukuClient.isServiceAlive() && ShizukuClient.isPermissionGranted(f.getPath())) {
			return true;
		}
		// As a last step, paths that need root are checked through the root shell.
		return AppImpl.storage.needsRoot(f.getPath(), false) && FileOperations.getInstance().isDirectory(f.getPath());
	}

	@Override
	public final FileInfo createSymlink(String from, String to, boolean canceller) {
		return FileOperations.getInstance().copyTree(from, to);
	}

	@Override
	public final boolean deleteFile(FileInfo entry, int deleteType, ProgressListener listener, boolean confirmed) {
		// A confirmed request, which is the recycle case, is refused and logged instead of
		// deleting anything.
		if (confirmed) {
			AppLog.debugTagged("SDExplorer", "Recycle not supported!");
			return false;
		}
		File f = new File(entry.path);
		// Type 4 removes a directory in one call when supported. If that fails, the normal cascade
		// below runs.
		if (deleteType == 4 && entry.directory && FeatureFlags.canRemoveDirectly() && FileOperations.getInstance().removeDirectory(entry.path)) {
			return true;
		}
		if (deleteType == 2 && !entry.directory) {
			// secure delete: open up permissions, overwrite, then restore the parent's mode
			String parentMode = null;
			// Permissions are opened only for entries with known permissions. The parent's mode is
			// restored afterwards; the file's is not, since it is gone.
			if (entry.permissions != null) {
				FileOperations.getInstance().setPermissions(777, entry.path);
				FileInfo parent = fromPath(entry.getParentPath());
				if (parent != null) {
					parentMode = parent.permissions.flags;
					FileOperations.getInstance().setPermissions(777, entry.getParentPath());
				}
			}
			boolean deleted = false;
			try {
				// The content is overwritten with progress reporting before the delete. Secure
				// deletion never falls through to the other routes below.
				ByteCodec2.fillWithProgress(entry, listener);
				deleted = entry.deleteWithFlags(0);
			} catch (Throwable e) {
				AppLog.logThrowable("SECURE_DELETE", e);
			} finally {
				if (!StringUtils2.isNullOrEmpty(parentMode)) {
					FileOperations.getInstance().setMode(entry.getParentPath(), parentMode);
				}
				AppLog.debugDefault("Secure delete done.");
			}
			return deleted;
		}

		// In root mode the root delete comes first; if it fails, the path-based routes below still
		// run.
		if (AppImpl.preferences.useRootMode()) {
			if (FileOperations.getInstance().deleteRecursive(entry.path, entry.directory, entry.isLinked())) {
				return true;
			}
		}
		// For the app's cache folders, and for managed or document entries just below, the result
		// of that single route is final.
		if (StorageRegistry.startsWithPath(entry.path, getExternalRoot()) || StorageRegistry.startsWithPath(entry.path, getCachePath())) {
			return removeFile(f, false);
		}
		if (entry.isDocument || AppImpl.storage.isManagedPath(entry.path)) {
			return StorageAccessHelper.deleteDocument(entry);
		}
		if (removeFile(f, entry.isLinked())) {
			return true;
		}
		if (ShizukuClient.isServiceAlive() && ShizukuClient.hasPermission(entry.path)) {
			return true;
		}
		// Paths that need root end with the root delete, whatever its result.
		if (AppImpl.storage.needsRoot(entry.path, false)) {
			return FileOperations.getInstance().deleteRecursive(entry.path, entry.directory, entry.isLinked());
		}
		// On devices with a documents provider, an allowed root shell is tried first. Otherwise
		// the order is the KitKat media route, a document delete, and then the media route again.
		if (FeatureFlags.hasDocumentsProvider()) {
			if (AppImpl.preferences.getAllowRoot() && FileOperations.getInstance().rootShellName != null) {
				if (FileOperations.getInstance().deleteRecursive(entry.path, entry.directory, entry.isLinked())) {
					return true;
				}
			} else {
				if (FeatureFlags.isKitKatDevice() && StorageAccessHelper.deleteFileAndMediaEntry(entry)) {
					return true;
				}
				if (StorageAccessHelper.deleteDocument(entry)) {
					return true;
				}
				if (StorageAccessHelper.deleteFileAndMediaEntry(entry)) {
					return true;
				}
			}
		} else if (FileOperations.getInstance().deleteRecursive(entry.path, entry.directory, entry.isLinked())) {
			return true;
		}
		// The last check counts the entry as deleted when the file no longer exists, even though
		// every earlier route reported failure.
		boolean exists = f.exists();
		AppLog.debugDefault("Not deleted. Exists: " + exists + ", Can read: " + f.canRead() + ", Can write: " + f.canWrite());
		return !exists;
	}

	@Override
	public final InputStream readStream(FileInfo entry, long fromPos) {
		// Delegates with the class-wide buffer size.
		return openInput(bufferSize, fromPos, entry);
	}

	@Override
	public final InputStream openStream(int bufSize, long fromPos, FileInfo entry) {
		final File f = new File(entry.path);
		InputStream is = null;
		try {
			is = new FileInputStream(f);
		} catch (Throwable th) {
		}
		// Routes that open at fromPos themselves (ShizukuClient and the root socket) clear
		// willSkip, so only streams opened at 0 are skipped forward.
		boolean willSkip = true;
		try {
			if (is == null && ShizukuClient.isServiceAlive() && (is = ShizukuClient.openParcelFd(fromPos, entry.path)) != null) {
				willSkip = false;
			}
			if (is == null) {
				if (AppImpl.storage.needsRoot(entry.path, false)) {
					if (FileOperations.getInstance().hasRootShell()) {
						is = new LocalSocketInputStream(entry.path, fromPos, entry.size - fromPos, bufferSize);
						willSkip = false;
					}
				} else {
					if (AppImpl.storage.isManagedPath(f.getPath())) {
						SafDocument df = null;
						if (entry.uri != null) {
							df = StorageAccessHelper.queryDocument(entry.uri);
						}
						if (df == null) {
							df = StorageAccessHelper.findDocument(entry.path, false, null, null);
						}
						is = df != null ? AppContext.resolver.openInputStream(df.uri) : null;
					}
				}
			}
			if (is == null) {
				is = ContentFileSource.openInput(MediaHelper.getMediaUri(entry.blockSize, entry.path));
			}
			if (is == null) {
				is = new FileInputStream(f);
			}
			is = new UncheckedBufferedInputStream(is, bufSize);
			is = new ResumableCountingInputStream(is, entry.size, null, 0L);
			// Reading one byte and resetting makes an unreadable stream fail here, inside the try,
			// so the caller gets null instead of a later read error. mark(1) keeps that byte for
			// the caller.
			is.mark(1);
			IoUtils.readRange(is, new byte[1], 0, 1);
			is.reset();
			if (willSkip) {
				IoUtils.skipFully(is, fromPos);
			}
			return is;
		} catch (Throwable ex) {
			// The partly opened stream is closed before null is returned.
			ByteUtils2.closeStream(is);
			AppLog.errorFormat("SDExplorer", "SD", StringUtils2.exceptionText(ex));
		}
		return null;
	}

	@Override
	public final OutputStream openOutput(long offset, String path) {
		try {
			// A positive offset only selects append mode, so writing continues at the current end
			// of the file; zero or negative offsets truncate. Failures are logged and give null.
			OutputStream os = openOutputStream(new File(path), Math.max(0, offset) > 0);
			return os;
		} catch (Throwable th) {
			AppLog.errorTagged("OUTPUT", StringUtils2.exceptionText(th));
		}
		return null;
	}

	@Override
	public final FileInfo writeStream(StreamFetcher streamFetcher, long fromPos, String path, ProgressListener listener, Properties config, boolean handleInput) {
		try {
			StreamSlice slice = null;
			long streamSize;
			String label;
			long copied;
			try {
				slice = streamFetcher.fetchStream(fromPos);
				// The slice's offset is used as the total expected size, both for progress and for
				// the size check.
				streamSize = slice.offset;
				if (listener != null) {
					listener.onProgressOffset(fromPos, streamSize);
				}
				label = path;
				BufferedOutput os = openOutputStream(new File(path), fromPos > 0);
				if (os.out instanceof FlushingOutputStream) {
					// A Storage Access or ShizukuClient output may end up under another name, so
					// the entry is later looked up under its label rather than under path.
					label = ((FlushingOutputStream) os.out).label;
				}
				copied = IoUtils.copyStream(slice.stream, os, fromPos, slice.offset, bufferSize, listener, true);
			} catch (Throwable th) {
				// The slice is closed on failure before rethrowing; on success it is closed once
				// the copy is done.
				ByteUtils2.closeStream(slice);
				throw th;
			}
			ByteUtils2.closeStream(slice);
			// A size of 0 is accepted whatever was copied, and with the encrypt property set a
			// mismatch is not treated as failure. For example, copying 900 of 1000 bytes without
			// encrypt logs a warning and returns null.
			boolean okSize = copied == streamSize || streamSize == 0;
			boolean encrypt = config != null && config.getProperty("encrypt") != null;
			if (!okSize && !encrypt) {
				AppLog.warnTagged("SDExplorer", BuilderUtil.buildCompareMessage(copied, "NULL or Dst ", " != Src ").append(streamSize).append(" > ").append(label).toString());
				return null;
			}
			FileInfo fi = getEntry(label, true);
			if (fi != null) {
				verifyTail(fi, slice.stream, copied);
				if (config != null) {
					String ts = config.getProperty("modified");
					if (ts != null) {
						long modified = AppContext.parseLong(0, "" + ts);
						setModified(fi, modified, false, false);
					}
				}
				FileOperations.getInstance().deleteFile(fi);
			}

			return finish(fi);
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public final FileInfo rename(FileInfo entry, String newName) {
		String path = StringUtils2.combinePath(entry.getParentPath(), newName);
		if (!entry.path.equals(path) && entry.path.equalsIgnoreCase(path)) {
			FileInfo tmp = renameChecked(entry, StringHelper.builderOf(path).append(System.currentTimeMillis()).toString());
			if (tmp != null) {
				entry = tmp;
			}
		}
		final FileInfo result = renameChecked(entry, path);
		return finish(result);
	}

	/**
	 * newName is a full destination path here. The Storage Access routes rename by file name only,
	 * within the same folder.
	 */
	public final FileInfo renameChecked(FileInfo entry, String newName) {
		File destFile = new File(newName);
		if (AppImpl.preferences.useRootMode()) {
			return FileOperations.getInstance().renameWithRoot(entry.path, destFile.getPath());
		}
		if (StorageRegistry.startsWithPath(entry.path, getExternalRoot())) {
			File srcFile = new File(entry.path);
			if (srcFile.renameTo(destFile)) {
				return getEntry(destFile.getPath(), true);
			}
		}
		if (AppImpl.storage.isManagedPath(entry.path)) {
			return StorageAccessHelper.renameDocument(entry, destFile.getName());
		}
		// For other paths, a plain File.renameTo is tried first; after that come root for paths
		// that need it, root on KitKat devices, and otherwise a document rename.
		if (new File(entry.path).renameTo(destFile)) {
			return getEntry(destFile.getPath(), true);
		}
		if (AppImpl.storage.needsRoot(entry.path, false)) {
			return FileOperations.getInstance().renameWithRoot(entry.path, destFile.getPath());
		}
		if (FeatureFlags.isKitKatDevice()) {
			return FileOperations.getInstance().renameWithRoot(entry.path, destFile.getPath());
		}
		return StorageAccessHelper.renameDocument(entry, destFile.getName());
	}

	@Override
	public final FileInfo move(FileInfo entry, String newName, ProgressListener listener) {
		final File srcFile = new File(entry.path);
		final File destFile = new File(newName);
		FileInfo result = null;

		if (AppImpl.preferences.useRootMode()) {
			result = FileOperations.getInstance().moveEntry(entry.path, newName);
		} else if (StorageRegistry.startsWithPath(entry.path, getExternalRoot()) && srcFile.renameTo(destFile)) {
			result = getEntry(destFile.getPath(), true);
		} else if (AppImpl.storage.isManagedPath(entry.path)) {
			if (FeatureFlags.canMoveDocument()) {
				if (StorageAccessHelper.isAndroidDataPath(entry.path)) {
					result = ShizukuClient.newProcessAs(entry.path, destFile.getPath());
				} else {
					SafDocument srcDocument = null;
					if (entry.uri != null) {
						srcDocument = StorageAccessHelper.queryDocument(entry.uri);
					}
					if (srcDocument == null) {
						srcDocument = StorageAccessHelper.findDocument(entry.path, true, null, null);
					}
					// A document move needs the source document, its parent and the destination
					// parent, all resolved. Otherwise result stays null.
					if (srcDocument != null) {
						SafDocument srcParentDoc = StorageAccessHelper.findDocument(entry.getParentPath(), true, null, null);
						if (srcParentDoc != null) {
							SafDocument destParentDoc = StorageAccessHelper.findDocument(destFile.getParent(), true, null, null);
							if (destParentDoc != null) {
								// renamed is true when the file keeps its name. In that case no
								// temporary rename happens before the move and no final rename
								// happens after it.
								boolean renamed = entry.getFileName().equals(destFile.getName());
								// a temporary name avoids a clash while moving
								if (renamed || srcDocument.renameDocument(srcDocument.displayName + "-" + System.currentTimeMillis())) {
									Context context = srcDocument.context;
									Uri movedDoc;
									try {
										if (FeatureFlags.canMoveDocument()) {
											movedDoc = DocumentsContract.moveDocument(context.getContentResolver(), srcDocument.uri, srcParentDoc.uri, destParentDoc.uri);
										} else {
											movedDoc = null;
										}
									} catch (Exception e) {
										movedDoc = null;
									}
									if (movedDoc != null) {
										// The moved document gets its new uri and the key derived
										// from it, so the following rename and the wrapping use
										// the moved document.
										srcDocument.uri = movedDoc;
										srcDocument.docKey = HashUtils.hashUri(movedDoc);
										if (!renamed) {
											srcDocument.renameDocument(destFile.getName());
										}
										result = StorageAccessHelper.wrapDocument(destFile.getPath(), srcDocument);
									}
								}
							}
						}
					}
				}
			} else {
				// Without document moves, FileOperations moves the entry and the result is re-read
				// through StorageAccessHelper.
				FileInfo tmp = FileOperations.getInstance().moveEntry(entry.path, newName);
				if (tmp != null) {
					result = StorageAccessHelper.getFileInfo(tmp.path, false);
				}
			}
		} else if (srcFile.renameTo(destFile)) {
			result = getEntry(destFile.getPath(), true);
		} else if (AppImpl.storage.needsRoot(entry.path, false)) {
			result = FileOperations.getInstance().moveEntry(entry.path, newName);
		} else {
			result = FileOperations.getInstance().moveEntry(entry.path, newName);
			if (result != null) {
				// The permissions of the moved entry are cleared here.
				result.permissions = null;
			} else {
				try {
					AppLog.debugTagged("SDExplorer", "COPY/DELETE");
					// The copy-then-delete fallback removes each source item as soon as it has
					// been copied.
					copyRecursive(entry, destFile);
					result = getEntry(newName, true);
				} catch (Throwable th) {
					result = null;
				}
			}
		}
		return finish(result);
	}

	/**
	 * Moves src to destDir by copying and then deleting. Folders are created with mode 755 when
	 * missing and filled recursively. A file whose copy returns null keeps its source, and the
	 * folder that holds it then stays too.
	 */
	public static void copyRecursive(FileInfo src, File destDir) {
		if (src.directory) {
			if (!destDir.exists()) {
				FileOperations.getInstance().createDirectory(755, destDir.getPath());
			}
			ArrayList<FileInfo> children = src.getChildren();
			for (FileInfo child : children) {
				File f = new File(destDir.getPath(), child.getFileName());
				copyRecursive(child, f);
			}
			// A source folder that still holds children is kept.
			String[] left = new File(src.path).list();
			if (left != null && left.length > 0) {
				return;
			}
		} else {
			final FileInfo ret = FileOperations.getInstance().resolveFile(src, destDir.getPath());
			if (ret == null) {
				DebugChecks.logError("Copy Null!");
				return;
			}
		}
		// Reached for files that were copied and for folders that were left empty.
		FileOperations.getInstance().deleteRecursive(src.path, src.directory, src.isLinked());
	}

	@Override
	public final FileInfo createDirectoryWithMode(String path, ProgressListener progressListener, int permissions) {
		String correctPath = path;
		// Trailing spaces are trimmed, for example "/sd/New  " becomes "/sd/New". Paths of length
		// 1 are left as they are.
		if (path.length() > 1) {
			int end = path.length();
			while (path.charAt(end - 1) == ' ') {
				end--;
			}
			if (end < path.length()) {
				correctPath = path.substring(0, end);
			}
		}
		File f = new File(correctPath);

		FileInfo ret;
		if (AppImpl.preferences.useRootMode()) {
			ret = FileOperations.getInstance().createDirectory(permissions, f.getPath());
		} else {
			if (StorageRegistry.startsWithPath(correctPath, getExternalRoot()) || StorageRegistry.startsWithPath(correctPath, getCachePath())) {
				// An existing folder sets ret to null here, and the getEntry call at the end then
				// returns it.
				if (f.exists() || !f.mkdir()) {
					ret = null;
				} else {
					ret = fromFile(f);
				}
			} else if (AppImpl.storage.isManagedPath(correctPath)) {
				if (StorageAccessHelper.isAndroidDataPath(correctPath)) {
					ret = ShizukuClient.newProcessFromCommand(correctPath);
				} else {
					ret = null;
					String parentPath = StringUtils2.normalizeDirPath(correctPath);
					String childName = StringUtils2.fileNameOf(correctPath, false, false);
					// The parent's document uri comes from the cache first, with a document lookup
					// as fallback. Without a uri, nothing is created.
					Uri doc = StorageAccessHelper.getCachedUri(parentPath);
					if (doc == null) {
						SafDocument srcPf = StorageAccessHelper.findDocument(parentPath, true, null, null);
						if (srcPf != null) {
							doc = srcPf.uri;
						}
					}
					if (doc != null) {
						SafDocument df;
						try {
							Context context = AppContext.context;
							if (FeatureFlags.hasSafSupport()) {
								df = ByteArrays.createDocumentFolder(context, doc, "vnd.android.document/directory", childName);
							} else {
								df = null;
							}
						} catch (Throwable th) {
							// After a NullPointerException, the folder is looked up in case it was
							// created anyway.
							if (th instanceof NullPointerException) {
								df = StorageAccessHelper.findDocument(correctPath, true, null, null);
							} else {
								df = null;
							}
						}
						if (df != null) {
							// The entry path uses the provider's displayName, which may differ
							// from the requested name.
							ret = StorageAccessHelper.wrapDocument(TextBuilders.concat2(parentPath, "/").append(df.displayName).toString(), df);
						} else {
							AppLog.debugTagged("DOC", TextBuilders.concat5("Couldn't create folder ", childName, " in ", parentPath, " > ")
									.append(doc).toString());
						}
					}
				}
			} else {
				if (f.exists()) {
					ret = null;
				} else if (AppImpl.storage.needsRoot(correctPath, false)) {
					ret = FileOperations.getInstance().createDirectory(permissions, correctPath);
				} else if (f.mkdir()) {
					ret = fromFile(f);
				} else {
					if (FeatureFlags.hasDocumentsProvider()) {
						if (AppImpl.preferences.getAllowRoot() && FileOperations.getInstance().rootShellName != null) {
							ret = FileOperations.getInstance().createDirectory(permissions, correctPath);
						} else if (!FeatureFlags.hasAllFilesAccess()) {
							boolean created = false;
							File tmp;
							try {
								tmp = new File(ShareUtils.getTempDir(), "temp-kitkat.mp3");
								if (!tmp.exists()) {
									// A fixed 2509-byte payload is written once to the temp
									// folder. Later calls reuse the file while it exists.
									IoUtils.copyStream(new ByteSource2(KeyUtils.data), openOutputStream(tmp, false), 0L, 2509L, 4096, null, true);
								}
							} catch (Throwable th) {
								tmp = null;
							}
							if (tmp != null) {
								boolean check = true;
								try {
									Uri mediaUri = MediaHelper.getUriForEntry(fromFile(tmp));
									if (mediaUri != null && FeatureFlags.hasMediaStore()) {
										// mark as audio for the album query below
										ContentValues values = new ContentValues();
										values.put("album_id", 1324231);
										values.put("media_type", 2);
										AppContext.resolver.update(mediaUri, values, null, null);
									}
									// The album_id is read back from the media row of the temp
									// file. A missing cursor or row sets check to false, so
									// created stays false.
									Cursor tmpCursor = ByteUtils2.queryRows(AppContext.resolver, MediaHelper.getFilesUri(32768L, "EXTERNAL"),
											new String[]{"album_id"}, "_data=?", new String[]{tmp.getPath()});
									if (tmpCursor == null) {
										check = false;
									} else {
										boolean hasRow;
										int albumId = 0;
										try {
											hasRow = tmpCursor.moveToFirst();
											if (hasRow) {
												albumId = tmpCursor.getInt(0);
											}
										} finally {
											ByteUtils2.closeCursor(tmpCursor);
										}
										if (hasRow) {
											// the media provider creates the directory of the album art entry
											ContentValues values = new ContentValues();
											values.put("_data", f.getPath() + "/" + System.currentTimeMillis() + ".mp3");
											Uri albumArtUri = MediaHelper.ALBUM_ART_URI;
											Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
											// An existing album-art row is updated; when none is
											// updated, a new row is inserted. The row is deleted
											// again whether or not opening the descriptor
											// succeeds.
											if (AppContext.resolver.update(uri, values, null, null) == 0) {
												values.put("album_id", albumId);
												AppContext.resolver.insert(albumArtUri, values);
											}
											ParcelFileDescriptor pfd;
											try {
												pfd = AppContext.resolver.openFileDescriptor(uri, "r");
											} catch (Throwable th) {
												AppContext.resolver.delete(uri, null, null);
												throw th;
											}
											ByteUtils2.closeDescriptor(pfd);
											AppContext.resolver.delete(uri, null, null);
										} else {
											check = false;
										}
									}
								} catch (Throwable th) {
									AppLog.errorFormat("MediaHelper", "MkDirKK", StringUtils2.throwableText(th));
								}
								if (check) {
									// Whether the trick worked is judged only by the folder now
									// existing.
									created = f.exists();
								}
							}
							if (created) {
								ret = fromFile(f);
							} else {
								ret = null;
							}
							if (ret == null) {
								// When the media route fails, the root route is tried as a last
								// resort.
								ret = FileOperations.getInstance().createDirectory(permissions, correctPath);
							}
						} else {
							AppLog.errorTagged("SDExplorer", "Couldn't create dir > ".concat(correctPath));
							ret = null;
						}
					} else {
						ret = null;
					}
				}
			}
		}
		if (ret != null) {
			if (progressListener != null) {
				// The listener hears about the created entry only when creation succeeded here.
				progressListener.onProgressPath(ret.path, true);
				progressListener.onProgressFi(ret);
			}
			return finish(ret);
		}
		return getEntry(correctPath, true);
	}

	@Override
	public final Map getMetadata(String path) {
		HashMap<String, CountTracker> map = new HashMap<>();
		if (!FeatureFlags.hasMediaStore()) {
			return map;
		}
		// Alias prefixes are mapped to their real paths by their lengths (16, 21 and 19
		// characters) before querying.
		if (StorageRegistry.startsWithPath(path, "/storage/ace-999")) {
			path = "/storage/emulated/999".concat(path.substring(16));
		} else if (StorageRegistry.startsWithPath(path, "/storage/self/primary")) {
			path = StorageRegistry.getPrimaryPath() + path.substring(21);
		} else if (StorageRegistry.startsWithPath(path, "/mnt/user/0/primary")) {
			path = StorageRegistry.getPrimaryPath() + path.substring(19);
		}
		Cursor cursor = null;
		try {
			cursor = ByteUtils2.query(AppContext.resolver, FeatureFlags.hasMediaStore() ? MediaStore.Files.getContentUri("external") : null,
					new String[]{"_data", "_size"}, "_data GLOB ?", new String[]{path.concat("/*/*")}, null, 0, null);
			if (cursor != null) {
				String base = path.length() == 1 ? "" : path;
				Thread thread = Thread.currentThread();
				// start skips the folder and its slash; for the root "/" the base is empty, so
				// start is 1.
				int start = base.length() + 1;
				while (cursor.moveToNext()) {
					if (CancelChecks.isCancelled(thread)) {
						return new HashMap<>();
					}
					String data = cursor.getString(0);
					// first path segment below the folder
					String name = data.substring(start, data.indexOf('/', start));
					CountTracker counter = map.get(name);
					if (counter == null) {
						counter = new CountTracker();
						map.put(name, counter);
					}
					counter.record(cursor.getLong(1));
				}
			}
		} catch (Throwable e) {
			AppLog.errorFormat("MediaHelper", "FOLDER_SIZE", StringUtils2.throwableText(e));
		} finally {
			ByteUtils2.closeCursor(cursor);
		}
		return map;
	}

	public static void removeFilePath(String path) {
		removeFile(new File(path), false);
	}

	/** Same as {@link #openInputStream(File, long)}. */
	public static InputStream openInput(File f, long fromPos) { return openInputStream(f, fromPos); }

	/**
	 * Opens a FileInputStream skipped to fromPos. When that fails for a managed path, it tries a
	 * ShizukuClient descriptor for Android/data, and otherwise a document stream. Every other
	 * failure gives null.
	 */
	public static InputStream openInputStream(File f, long fromPos) {
		try {
			final InputStream is = new FileInputStream(f);
			if (fromPos > 0) {
				try {
					IoUtils.skipFully(is, fromPos);
				} catch (Throwable e) {
					// The stream is closed when skipping fails, and the failure moves on to the
					// managed-path fallback.
					ByteUtils2.closeStream(is);
					throw e;
				}
			}
			return is;
		} catch (Throwable th) {
			if (AppImpl.storage.isManagedPath(f.getPath())) {
				try {
					if (StorageAccessHelper.isAndroidDataPath(f.getPath())) {
						return ShizukuClient.openParcelFd(fromPos, f.getPath());
					}
					FileInfo fi = fromFile(f);
					SafDocument df = null;
					if (fi.uri != null) {
						df = StorageAccessHelper.queryDocument(fi.uri);
					}
					if (df == null) {
						df = StorageAccessHelper.findDocument(fi.path, false, null, null);
					}
					InputStream is = null;
					if (df != null) {
						is = AppContext.resolver.openInputStream(df.uri);
					}
					if (fromPos > 0) {
						IoUtils.skipFully(is, fromPos);
					}
					return is;
				} catch (Throwable e) {
				}
			}
		}
		return null;
	}

	/**
	 * For files over 1 MiB read through a ResumableCountingInputStream with scratch data, compares
	 * scratch with the written file's bytes that start scratch.length bytes before bytesRead. For
	 * example, 4096 scratch bytes and 10000000 bytes read are compared from offset 9995904. A
	 * mismatch raises CorruptedException, which is only logged, so the method never throws.
	 */
	public static void verifyTail(final FileInfo fi, final InputStream is, long bytesRead) {
		if (fi.size > 1024 * 1024 && (is instanceof ResumableCountingInputStream)) {
			InputStream check = null;
			try {
				byte[] middle = ((ResumableCountingInputStream) is).scratch;
				if (middle != null) {
					final int col = middle.length;
					byte[] buf = new byte[col];
					long offset = bytesRead - col;
					check = fi.openAt(offset);
					IoUtils.readRange(check, buf, 0, col);
					ByteUtils2.closeStream(check);
					for (int i = 0; i < col; i++) {
						if (middle[i] != buf[i]) {
							throw new CorruptedException();
						}
					}
				}
			} catch (Throwable ex) {
				AppLog.errorFormat("SDExplorer", "CHECK_SIZE", StringUtils2.exceptionText(ex));
			} finally {
				ByteUtils2.closeStream(check);
			}
		}
	}

	/**
	 * Opens a buffered output for f. When a plain FileOutputStream is not writable, it tries
	 * ShizukuClient, the root socket, the KitKat media route and Storage Access documents in turn,
	 * and throws FileNotFoundException when none of them applies.
	 */
	public static BufferedOutput openOutputStream(File f, boolean append) {
		try {
			final int bufSize = bufferSize;
			OutputStream os = null;
			if (f != null) {
				boolean rootMode = AppImpl.storage.needsRoot(f.getPath(), false);
				if (!append && !rootMode) {
					// When not appending, the file is created first. A non-null return means a
					// shortened or sanitized name was used, and writing then goes to that file.
					File d = createFileOrFallback(f, false);
					if (d != null) {
						f = d;
					}
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(f, append);
					// An opened stream is kept only when canWrite also confirms write access;
					// otherwise it is closed and the fallbacks run.
					if (f.canWrite()) {
						os = fos;
					}
				} catch (Throwable th) {
				}
				if (os == null) {
					ByteUtils2.closeStream(fos);
					if (ShizukuClient.isServiceAlive() && (fos = ShizukuClient.openFile(f.getPath(), append)) != null) {
						os = fos;
					} else if (rootMode) {
						// A path that needs root but has no root shell fails at once.
						if (!FileOperations.getInstance().hasRootShell()) {
							AppLog.debugDefault("Os Why?! > " + f.getPath());
							throw new FileNotFoundException();
						}
						os = new LocalSocketStream(bufSize, f.getPath(), append);
					} else if (FeatureFlags.isKitKatDevice()) {
						FileInfo fi = fromFile(new File(StringUtils2.resolvePath(f.getPath())));
						Uri mediaUri = MediaHelper.getMediaUri(fi.blockSize, fi.path);
						os = ContentFileSource.openOutput(append, mediaUri == null ? MediaHelper.getUriForEntry(fi) : mediaUri);
						if (os == null) {
							AppLog.debugDefault("Os KitKat");
							os = new RootFileOutputStream(f.getPath(), append);
						}
					} else if (FeatureFlags.hasSafSupport() && AppImpl.storage.isManagedPath(f.getPath())) {
						String fullPath = f.getPath();
						if (StorageAccessHelper.isAndroidDataPath(fullPath)) {
							ParcelFileOutputStream remote = ShizukuClient.openFile(fullPath, append);
							if (remote == null) {
								AppLog.debugTagged("DOC", "Output NULL!! --> " + fullPath);
							}
							if (remote == null) {
								throw new FileNotFoundException();//there's no more chance!
							}
							String label = StringUtils2.combinePath(StringUtils2.normalizeDirPath(fullPath), StringUtils2.fileNameOf(fullPath, false, false));
							os = new FlushingOutputStream(remote, label);
						} else {
							SafDocument df = StorageAccessHelper.findDocument(fullPath, true, null, null);
							// To overwrite a non-empty document, it is deleted, followed by a
							// one-second pause, and then created again under its parent instead of
							// being truncated.
							if (df != null && !append && df.size > 0) {
								Context context = AppContext.context;
								Uri docUri = df.uri;
								if (FeatureFlags.hasDocumentsProvider()) {
									try {
										DocumentsContract.deleteDocument(context.getContentResolver(), docUri);
									} catch (Throwable th) {
									}
								}
								try {
									Thread.sleep(1000);
								} catch (Throwable th) {
								}
								df = null;
							}
							SafDocument pf = StorageAccessHelper.findDocument(StringUtils2.normalizeDirPath(fullPath), true, null, null);
							if (pf != null) {
								if (df == null) {
									df = StorageAccessHelper.createDocument(pf.uri, fullPath);
								}
								if (df != null) {
									BufferedOutput docOut = ContentFileSource.openOutput(append, df.uri);
									if (docOut == null) {
										AppLog.debugTagged("DOC", "Output NULL!! --> " + fullPath);
									}
									if (docOut != null) {
										// The provider may name the created document differently
										// from the request, so the label uses df.displayName.
										String label = StringUtils2.combinePath(StringUtils2.normalizeDirPath(fullPath), df.displayName);
										os = new FlushingOutputStream(docOut, label);
									}
								}
							}
							if (os == null) {
								AppLog.debugTagged("DOC", "Doc NULL!! --> " + fullPath);
								throw new FileNotFoundException();
							}
						}
					} else {
						AppLog.debugDefault("Os Why?! > " + f.getPath());
						throw new FileNotFoundException();
					}
				}
			}
			return new BufferedOutput(os, bufSize);
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Creates the file and ignores every failure, including the name-length and invalid-name
	 * exceptions.
	 */
	public static void createFileQuietly(File f) {
		try {
			createFileOrFallback(f, false);
		} catch (Throwable e) {
		}
	}

	/**
	 * lenient marks the retry with a fallback name. A non-lenient call returns null on success and
	 * the replacement file when a fallback succeeded; a lenient call returns f on success. Any
	 * other error, and a retry that fails with another error, give null.
	 */
	public static File createFileOrFallback(File f, boolean lenient) {
		try {
			f.createNewFile();
			if (lenient) {
				return f;
			}
		} catch (Throwable e) {
			final String err = StringUtils2.exceptionText(e).toLowerCase(Locale.ROOT);
			if (err.contains("enametoolong")) {
				String name = f.getName();
				Charset charset = CharsetConstants.UTF_8;
				byte[] bytes = StringUtils2.toBytesSafely(name, charset);
				// Names already under 127 UTF-8 bytes, or a failed retry, count as too long and
				// raise LongFileNameException.
				if (lenient || bytes.length < 127) {
					AppLog.errorFormat("SDExplorer", "LONG_FILENAME", f.getName());
					throw new LongFileNameException(TextBuilders.concat2(err, " > ").append(f.getName()).toString());
				}
				// The name is cut to 125 bytes plus "…", which is 3 bytes in UTF-8; a 200-byte
				// name becomes 128 bytes, and creation is retried once.
				name = StringUtils2.decodeString(ByteArrays.truncateBytes(125L, 0, bytes), charset) + "\u2026";
				return createFileOrFallback(new File(f.getParent(), name), true);
			}
			if (err.contains("invalid argument")) {
				if (lenient) {
					AppLog.errorFormat("SDExplorer", "ILLEGAL_CHAR", f.getName());
					throw new InvalidArgumentException(TextBuilders.concat2(err, " > ").append(f.getName()).toString());
				}
				String name = f.getName();
				// Characters outside letters, marks, numbers, punctuation, separators, format
				// characters, surrogates and whitespace become U+FE56 before the single retry.
				name = name.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "\uFE56");
				return createFileOrFallback(new File(f.getParent(), name), true);
			}
		}
		return null;
	}

	/**
	 * Tells whether path accepts writes. On target SDK 30 and later with all-files access, this
	 * first requires the storage-manager grant. The primary path on new API levels, or without
	 * file-access permission, is always reported writable.
	 */
	public static boolean checkWritable(String path) {
		if (AppContext.targetSdkAtLeast30 && FeatureFlags.hasAllFilesAccess()) {
			boolean hasAccess;
			try {
				if (FeatureFlags.hasAllFilesAccess()) {
					hasAccess = Environment.isExternalStorageManager();
				} else {
					hasAccess = false;
				}
			} catch (Throwable th) {
				hasAccess = false;
			}
			if (!hasAccess) {
				AppLog.errorFormat("SDExplorer", "WRITE", StringHelper.concatTwo("Not writable > ", path));
				return false;
			}
		}
		final boolean defaultLoc = StorageRegistry.getPrimaryPath().equals(path);
		if (FeatureFlags.isNewApi() || !FeatureFlags.hasFileAccessPerm()) {
			if (defaultLoc) {
				return true;
			}
		}
		File f = new File(path, ".disk");
		// Results of earlier probes are kept in preferences under "st" plus the probe file path,
		// as "1" or "0". A stored answer is returned without probing again.
		String key = "st" + f.getPath();
		FileOutputStream os = null;
		String behavior = AppImpl.preferences.getString(key, null);
		if ("1".equals(behavior)) {
			return true;
		}
		if ("0".equals(behavior)) {
			return false;
		}
		try {
			os = new FileOutputStream(f, false);
			try {
				Thread.sleep(10);
			} catch (Throwable th) {
			}
			// Writing one byte to ".disk" is the probe; if opening or writing fails, "0" is
			// stored.
			os.write(new byte[]{46});
		} catch (Throwable ex) {
			try {
				AppLog.errorFormat("SDExplorer", "Permission denied", " > " + path);
				AppImpl.preferences.putString(key, "0");
			} finally {
				ByteUtils2.closeStream(os);
				try {
					Thread.sleep(10);
				} catch (Throwable th) {
				}
			}
			return false;
		}
		try {
			Thread.sleep(10);
		} catch (Throwable th) {
		}
		ByteUtils2.closeStream(os);
		try {
			Thread.sleep(10);
		} catch (Throwable th) {
		}
		boolean deleted;
		try {
			deleted = f.delete();
		} catch (Throwable th) {
			deleted = false;
		}
		// A probe file that cannot be deleted only logs a warning; the folder is still reported
		// writable and "1" is stored.
		if (!deleted) {
			AppLog.warnFormat("SDExplorer", "WRITE", StringHelper.concatTwo("Slow System! Storage: ", path));
		}
		AppImpl.preferences.putString(key, "1");
		return true;
	}

	/**
	 * Paths under /storage/emulated/999 that are not managed are checked under their
	 * /storage/ace-999 form, which is the reverse of the mapping in getMetadata.
	 */
	public static boolean existsAnywhere(File file) {
		if (StorageRegistry.startsWithPath(file.getPath(), "/storage/emulated/999")) {
			if (AppImpl.storage.isManagedPath(file.getPath())) {
				return StorageAccessHelper.pathExists(file.getPath());
			}
			return StorageAccessHelper.pathExists("/storage/ace-999".concat(file.getPath().substring("/storage/emulated/999".length())));
		}
		if (AppImpl.storage.isManagedPath(file.getPath())) {
			return StorageAccessHelper.pathExists(file.getPath());
		}
		return file.exists();
	}

	/**
	 * Makes d readable, writable and executable, for the owner only when ownerOnly is set. It does
	 * this only when isSectionSupported, and ignores failures.
	 */
	public static void setAllPermissions(File d, boolean ownerOnly) {
		try {
			if (FeatureFlags.isSectionSupported()) {
				d.setReadable(true, ownerOnly);
				d.setWritable(true, ownerOnly);
				d.setExecutable(true, ownerOnly);
			}
		} catch (Throwable ex) {
		}
	}

	/** Same as {@link #setAllPermissions(File, boolean)}. */
	public static void setExecutable(File d, boolean ownerOnly) { setAllPermissions(d, ownerOnly); }

	/** Same as {@link #setAllPermissions(File, boolean)}: private means for the owner only. */
	public static void setPrivate(File d, boolean ownerOnly) { setAllPermissions(d, ownerOnly); }

	/** Same as {@link #createFileOrFallback(File, boolean)}, not lenient. */
	public static File createFile(File f) { return createFileOrFallback(f, false); }

	public static String getCachePath() {
		if (cachePath == null) {
			cachePath = StringUtils2.normalizeDirPath(ShareUtils.getFilesFile("xxx").getParent());
		}
		return cachePath;
	}

	/**
	 * External storage is used only when its state is "mounted" at the first call. The result is
	 * kept, so later mount changes are not reflected.
	 */
	public static String getExternalRoot() {
		if (externalRoot == null) {
			String path = "mounted".equals(Environment.getExternalStorageState())
					? ShareUtils.getExternalCacheDir(AppContext.context).getAbsolutePath()
					: AppContext.context.getCacheDir().getAbsolutePath();
			externalRoot = StringUtils2.normalizeDirPath(path);
		}
		return externalRoot;
	}

	public static void makeDirs(String path) {
		File f = new File(path);
		f.mkdirs();
	}

	/**
	 * Opens a descriptor only through Storage Access. A null result, or no Storage Access support,
	 * becomes FileNotFoundException, and other errors are wrapped into one.
	 */
	public static ParcelFileDescriptor openFileDescriptor(String path, String mode, Object state, boolean tempForWrite) throws FileNotFoundException {
		try {
			if (FeatureFlags.hasSafSupport()) {
				CancellationSignal sig = state instanceof CancellationSignal ? (CancellationSignal) state : null;
				ParcelFileDescriptor fd = StorageAccessHelper.openFileDescriptor(path, mode, sig, tempForWrite);
				if (fd != null) {
					return fd;
				}
			}
		} catch (Throwable e) {
			if (e instanceof FileNotFoundException) {
				throw (FileNotFoundException) e;
			}
			throw new FileNotFoundException(StringUtils2.exceptionText(e));
		}
		throw new FileNotFoundException();
	}

	/**
	 * Opens path directly, with a close listener when both listeners and closeListener are given
	 * on devices with a documents provider. If that open fails, managed paths fall back to
	 * ShizukuClient or Storage Access. A failure of the listener-based open reaches the same
	 * fallback.
	 */
	public static ParcelFileDescriptor openParcel(String path, String mode, Object handler, Handler listeners, ParcelCloseListener closeListener) throws FileNotFoundException {
		try {
			if (FeatureFlags.hasDocumentsProvider() && listeners != null && closeListener != null) {
				try {
					return ParcelFileDescriptor.open(new File(path), IoUtils.modeToFlags(mode), listeners, closeListener);
				} catch (Throwable ex) {
					if (ex instanceof FileNotFoundException) {
						throw (FileNotFoundException) ex;
					}
					throw new FileNotFoundException(StringUtils2.exceptionText(ex));
				}
			}
			return ParcelFileDescriptor.open(new File(path), IoUtils.modeToFlags(mode));
		} catch (Throwable ex) {
			if (FeatureFlags.hasSafSupport() && AppImpl.storage.isManagedPath(path)) {
				if (StorageAccessHelper.isAndroidDataPath(path)) {
					ParcelFileDescriptor pfd = null;
					if (ShizukuClient.isBinderReady()) {
						IRemoteFileService service = ShizukuClient.service;
						if (service != null) {
							// Reads through the remote service open a copy made in the temp
							// folder, so the descriptor shows the file as it was at open time.
							// Writes use a remote descriptor, and the result is null when the
							// binder or service is not ready.
							boolean readOnly = "r".equalsIgnoreCase(mode);
							try {
								ParcelableState stats = new ParcelableState();
								// read access goes through a copy in the temp folder
								pfd = !readOnly ? service.openFileDescriptor(ShizukuClient.userId, path, false)
										: ParcelFileDescriptor.open(new File(service.copyToDir(path, ShareUtils.getTempDir(), stats)), ParcelFileDescriptor.MODE_READ_ONLY);
							} catch (Throwable e) {
								throw new FileNotFoundException();
							}
						}
					}
					return pfd;
				}
				// Other managed paths go through Storage Access with tempForWrite set.
				return openFileDescriptor(path, mode, handler, true);
			}
			if (ex instanceof FileNotFoundException) {
				throw (FileNotFoundException) ex;
			}
			throw new FileNotFoundException(StringUtils2.exceptionText(ex));
		}
	}

	/**
	 * Null or empty paths give null; any other path gets an entry built from java.io metadata.
	 */
	public static FileInfo fromPath(String path) {
		if (StringUtils2.isNullOrEmpty(path)) {
			return null;
		}
		return fromFile(new File(path));
	}

	/** Same as {@link #fromPath(String)}. */
	public static FileInfo toFile(String path) { return fromPath(path); }

	/** Same as {@link #fromPath(String)}: the entry of an app's folder. */
	public static FileInfo createAppEntry(String path) { return fromPath(path); }

	/** Same as {@link #finish}. */
	public final FileInfo wrap(FileInfo entry) { return finish(entry); }

	/** Hands the entry over to this file system; null stays null. */
	public final FileInfo finish(FileInfo entry) {
		if (entry != null) {
			entry.assign(this, entry.path, entry.query);
		}
		return entry;
	}

	/**
	 * The entry of the link file at path (a symbolic link, as made by
	 * ConnectionManager.createLinkFile), with the path it points to as linkTarget; null when path
	 * is no link.
	 */
	public final FileInfo resolveLink(String path) throws java.io.IOException {
		java.nio.file.Path link = java.nio.file.Paths.get(path);
		if (!java.nio.file.Files.isSymbolicLink(link)) {
			return null;
		}
		// A relative target is resolved against the link's folder without normalizing, so "../b"
		// read from /sd/a/x.lnk gives "/sd/a/../b". Absolute targets stay as they are.
		java.nio.file.Path target = java.nio.file.Files.readSymbolicLink(link);
		FileInfo entry = fromFile(new File(path));
		entry.linkTarget = link.resolveSibling(target).toString();
		return entry;
	}

	@Override
	public final MetadataResult getSpaceInfo(String path, boolean preferSaf) {
		if (StringUtils2.isNullOrEmpty(path) || !StringUtils2.isUrlLike(path)) {
			return new MetadataResult(0, 0);
		}
		if ("/".equals(path)) {
			path = "/system";
		}
		try {
			if (path.startsWith(StorageRegistry.getPrimaryPath())) {
				path = path.substring(0, StorageRegistry.getPrimaryPath().length());
			}
			long cache = 500;
			// A repeated query for the same path within 500 ms returns the last result. The
			// timestamp is refreshed on every call for that path, whether or not the cached value
			// was used.
			if (StorageRegistry.lastSpaceInfo != null && path.equalsIgnoreCase(StorageRegistry.lastSpacePath)) {
				long now = System.currentTimeMillis();
				try {
					if (StorageRegistry.lastSpaceTime > 0 && now < StorageRegistry.lastSpaceTime + cache) {
						return StorageRegistry.lastSpaceInfo;
					}
				} finally {
					StorageRegistry.lastSpaceTime = now;
				}
			}
			long blockSize;
			long free;
			long total;
			if (FeatureFlags.hasSafSupport()) {
				StructStatVfs stat;
				// For managed paths with all-files access, the first StorageVolume whose path, or
				// its /mnt/media_rw form, prefixes path answers; when none matches, the result is
				// (0, 0).
				if (!StorageRegistry.startsWithPath(path, getExternalRoot()) && AppImpl.storage.isManagedPath(path)) {
					if (FeatureFlags.hasAllFilesAccess()) {
						StorageManager sm = (StorageManager) AppContext.context.getSystemService(Context.STORAGE_SERVICE);
						for (StorageVolume v : sm.getStorageVolumes()) {
							String vp = StorageAccessHelper.getVolumePath(v);
							if (StringUtils2.isNullOrEmpty(vp)) {
								continue;
							}
							if (StorageRegistry.startsWithPath(path, vp)) {
								long freeSpace = v.getDirectory().getFreeSpace();
								long totalSpace = v.getDirectory().getTotalSpace();
								return new MetadataResult(totalSpace, freeSpace);
							}
							if (StorageRegistry.startsWithPath(path, vp.replace("/storage/", "/mnt/media_rw/"))) {
								long freeSpace = v.getDirectory().getFreeSpace();
								long totalSpace = v.getDirectory().getTotalSpace();
								return new MetadataResult(totalSpace, freeSpace);
							}
						}
						return new MetadataResult(0, 0);
					}
					if (FeatureFlags.isNewApi()) {
						stat = Os.statvfs(path);
					} else {
						// Older API levels measure a managed path through a Storage Access
						// descriptor, which is closed afterwards.
						ParcelFileDescriptor pfd = openFileDescriptor(path, "r", null, false);
						try {
							stat = Os.fstatvfs(pfd.getFileDescriptor());
						} finally {
							ByteUtils2.closeDescriptor(pfd);
						}
					}
				} else {
					stat = Os.statvfs(path);
				}
				blockSize = stat.f_bsize;
				// Free space uses f_bavail, the blocks open to unprivileged writers; for example,
				// 4096-byte blocks with 1000 available give 4096000 bytes.
				total = stat.f_blocks * blockSize;
				free = stat.f_bavail * blockSize;
			} else {
				StatFs stats = new StatFs(path);
				long availableBlocks;
				long blockCount;
				if (FeatureFlags.hasLongBlockCounts()) {
					blockSize = stats.getBlockSizeLong();
					availableBlocks = stats.getAvailableBlocksLong();
					blockCount = stats.getBlockCountLong();
				} else {
					blockSize = stats.getBlockSize();
					availableBlocks = stats.getAvailableBlocks();
					blockCount = stats.getBlockCount();
				}
				total = blockCount * blockSize;
				free = availableBlocks * blockSize;
				if (total <= 0 || free < 0 || free > total) {
					AppLog.warnFormat("STORAGE", "NO-STAT", blockSize + "," + availableBlocks + "," + blockCount + " - " + path);
				}
			}
			MetadataResult info = new MetadataResult(total, free, blockSize);
			// Only results with positive total and free are cached; any other result clears the
			// cache.
			if (total > 0 && free > 0) {
				StorageRegistry.lastSpaceInfo = info;
				StorageRegistry.lastSpacePath = path;
				return info;
			}
			StorageRegistry.lastSpaceInfo = null;
			StorageRegistry.lastSpacePath = null;
			return info;
		} catch (Throwable e) {
		}
		return new MetadataResult(0, 0);
	}

	@Override
	public final int getBufferSize() {
		return bufferSize;
	}

	@Override
	public final FileInfo writeFile(FileInfo entry, String dst, boolean canMove, ProgressListener listener, Properties confing) {
		long size = 0;
		int status;
		File dstFile = new File(dst);
		boolean encrypt = confing != null && confing.getProperty("encrypt") != null;
		boolean rootRequired = AppImpl.storage.needsRoot(dst, false);
		FileInfo dstFi;
		if (entry.directory || (!encrypt && rootRequired)) {
			if (entry.isLinked()) {
				// Linked entries are recreated from their linkTarget instead of having their
				// content copied.
				dstFi = FileOperations.getInstance().copyTree(dstFile.getPath(), entry.linkTarget);
				status = dstFi != null ? 1 : 0;
				if (status != 0) {
					size = dstFi.size;
				}
			} else {
				dstFi = FileOperations.getInstance().resolveFile(entry, dstFile.getPath());
				status = dstFi != null ? 1 : 0;
				if (status != 0) {
					size = dstFi.size;
				}
			}
			if (listener != null) {
				// Delegated copies report completion only once they are over.
				listener.onProgress(entry.size, entry.size);
			}
		} else {
			// Unless canMove is set, copying resumes after the bytes already in dst. For example,
			// with 4 MB present and an entry of 10 MB, it appends from 4 MB on.
			long seek = canMove ? 0 : dstFile.length();
			if (listener != null) {
				listener.onProgress(seek, entry.size);
			}
			int bufSize = bufferSize;
			InputStream is = openInput(bufSize, seek, entry);
			size = IoUtils.copyStream(is, openOutputStream(dstFile, seek > 0), seek, entry.size, bufSize, listener, true);
			// A size mismatch still counts as success for the entry whose id equals
			// AppLog.logFileHash.
			status = size == entry.size || entry.id == AppLog.logFileHash ? 1 : 0;
			if ((status != 0 || encrypt) && !rootRequired) {
				dstFi = getEntry(dstFile.getPath(), true);
				if (dstFi != null) {
					// The tail check runs only when the destination is readable without root.
					verifyTail(dstFi, is, size);
				}
			} else {
				dstFi = null;
			}
		}
		if (status != 0 || encrypt) {
			if (dstFi == null) {
				// When the destination entry cannot be read, a clone of the source is attached to
				// dst. Its size and source timestamp are applied before the entry is returned.
				dstFi = entry.clone();
			}
			dstFi.attach(dstFile.getPath(), this);
			dstFi.size = size;
			boolean ok = setModified(dstFi, entry.timestamp, false, false);
			if (ok) {
				dstFi.setModified(entry.timestamp);
			}
			return finish(dstFi);
		}
		AppLog.warnFormat("SDExplorer", "C", BuilderUtil.buildCompareMessage(size, "NULL or Dst ", " != Src ").append(entry.size).toString());
		return null;
	}

	/**
	 * Deletes through MixBox.rm. A null file or any error gives false.
	 */
	public static boolean removeFile(File f, boolean isRoot) {
		if (f == null) {
			return false;
		}
		try {
			return MixBox.rm(f.getPath(), true, false, isRoot);
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public final boolean setPermissions(int uid, String path, boolean root) {
		return FileOperations.getInstance().chmodFile(uid, path, root);
	}

	@Override
	public final boolean setGroup(int gid, String path, boolean root) {
		return FileOperations.getInstance().chownGroup(gid, path, root);
	}

	@Override
	public final boolean setOwner(int uid, String path, boolean root) {
		return FileOperations.getInstance().chownUser(uid, path, root);
	}

	@Override
	public final String[] runCommand(String dir, String command) {
		AppLog.debugTagged("SDExplorer", "Using system binary\u2026");
		String[] result = new String[2];
		StringBuilder out = new StringBuilder();
		StringBuilder err = new StringBuilder();
		FileOperations.getInstance().execCommand(command, out, err);
		result[0] = out.toString();
		result[1] = err.toString();
		return result;
	}

	/**
	 * For a folder, removes each direct child with removeFile and keeps the folder itself; a plain
	 * file is removed directly. Failures are ignored.
	 */
	public static void removeRecursive(File f) {
		if (f != null) {
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				if (children != null) {
					for (File child : children) {
						removeFile(child, false);
					}
				}
			} else {
				removeFile(f, false);
			}
		}
	}

	/**
	 * Stores ts and tc on the uri entry of kind 14 for path. The database row is rewritten only
	 * when one of the values changed, and the write is skipped when the database is not open.
	 */
	public static void updateProperties(long timeSpent, String path, int count) {
		if (StringUtils2.isNullOrEmpty(path)) {
			return;
		}
		ProfileEntry pi = AppImpl.uriStore.getUriEntry(14, path);
		if (pi != null) {
			String ts = String.valueOf(timeSpent);
			String tc = String.valueOf(count);
			if (!ts.equals(pi.getProperty("ts")) || !tc.equals(pi.getProperty("tc"))) {
				pi.setProperty("ts", ts);
				pi.setProperty("tc", tc);
				synchronized (AppImpl.uriStore) {
					if (UriDatabase.database != null) {
						try {
							ContentValues values = new ContentValues();
							// Properties are stored as "##" followed by the encrypted config;
							// update errors are only logged.
							values.put("properties", "##".concat(ByteCodec2.encryptWithDefaultKey(pi.config)));
							UriDatabase.database.update("uris", values, "id=?", new String[]{String.valueOf(pi.index)});
						} catch (Throwable ex) {
							AppLog.errorFormat("DB", "Update props", StringUtils2.exceptionText(ex));
						}
					}
				}
			}
		}
	}

	/**
	 * Null is ignored, as is the result of mkdirs.
	 */
	public static void ensureDir(File dir) {
		if (dir != null) {
			dir.mkdirs();
		}
	}

	@Override
	public final FileInfo getEntry(String path, boolean overrideIt) {
		FileInfo fi;
		if (MediaHelper.isMediaPath(path)) {
			fi = FileInfo.create(path, "", this, true);
		} else {
			File f = new File(path);
			if (StorageRegistry.startsWithPath(path, getExternalRoot()) || StorageRegistry.startsWithPath(path, getCachePath())) {
				fi = f.exists() ? fromFile(f) : null;
			} else if (AppImpl.preferences.useRootMode()) {
				fi = FileOperations.getInstance().getFile(f.getPath());
			} else {
				if (AppImpl.storage.isManagedPath(path)) {
					fi = StorageAccessHelper.getFileInfo(path, overrideIt);
					if (fi == null && f.canRead()) {
						fi = fromFile(f);
					}
				} else {
					if (AppImpl.storage.needsRoot(path, false)) {
						fi = FileOperations.getInstance().getFile(f.getPath());
					} else {
						fi = f.exists() ? fromFile(f) : null;
					}
				}
			}
		}
		// An unreadable Android/data folder of a known volume, also with a trailing U+200E mark,
		// still gets a File-based entry, so it can be shown.
		if (fi == null && (path.endsWith("/Android/data") || path.endsWith("/Android/data\u200e"))) {
			List<MountInfo> volumes = AppImpl.storage.getVolumeList(true);
			for (MountInfo mountInfo : volumes) {
				if (path.equals(mountInfo.path + "/Android/data") || path.equals(mountInfo.path + "/Android/data\u200e")) {
					return fromFile(new File(path));
				}
			}
		}
		return fi;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original Throwable is thrown as it is. The return
		// type lets callers write "throw sneakyThrow(e)", and the method never returns.
		throw (T) thrown;
	}

	/** Same as {@link #openOutputStream(File, boolean)}. */
	public static BufferedOutput openForWrite(File f, boolean append) { return openOutputStream(f, append); }

	/** Whether path is a network address (scheme://...) rather than a local path. */
	public static boolean isUrlPath(String path) { return StringUtils2.isUrlLike(path); }

	/** Same as {@link #removeFile(File, boolean)}. */
	public static boolean deleteTree(File f, boolean isRoot) { return removeFile(f, isRoot); }
	/**
	 * Same as removeFile.
	 */
	public static boolean processFile(File f, boolean isRoot) { return removeFile(f, isRoot); }
	/** Same as {@link #removeRecursive}: empties the folder, which itself stays. */
	public static void clearDir(File f) { removeRecursive(f); }

	// Other names of ensureDir.
	public static void mkdirs(File dir) { ensureDir(dir); }
	/** Creates the folder at path, with the folders above it, when it is missing. */
	public static void ensureExists(String path) { ensureDir(new File(path)); }
	/**
	 * Same as ensureDir.
	 */
	public static void createDirs(File dir) { ensureDir(dir); }

	// Other names of fromFile.
	public static FileInfo toEntry(File f) { return fromFile(f); }
	/**
	 * These names and the ones below all return the fromFile entry of f.
	 */
	public static FileInfo toNode(File f) { return fromFile(f); }
	public static FileInfo openFile(File f) { return fromFile(f); }
	/** Gets the file ready to be written, as {@link SdStorage#prepareFile(File, boolean)} does, an old one removed. */
	public static boolean prepareFile(File f) { return SdStorage.prepareFile(f, false); }
	/**
	 * Same as prepareFile.
	 */
	public static boolean markForDeletion(File f) { return prepareFile(f); }
	public static FileInfo toFileEntry(File f) { return fromFile(f); }
	public static FileInfo toFileInfo(File f) { return fromFile(f); }
}
