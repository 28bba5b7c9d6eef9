/*
 * Resolves file paths on shared storage to Storage Access Framework documents and performs lookup,
 * create, rename, delete and descriptor opening through them. Paths under Android/data or
 * Android/obb are sent to the Shizuku client while its service is alive. Other paths are matched
 * against granted tree roots in uriCache, which is keyed by root path and rebuilt by
 * resetPersistedPermissions from the system's persisted grants and from a record kept in
 * preferences under DOC_TREE_URIS. getTreeUri turns a root plus a relative path into a child
 * document URI. treeUriCache remembers each resolved path so later calls can skip that rebuilding.
 */
package libs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.providers.DocProvider;

import exceptions.LollipopStorageAccessDeniedException;
import exceptions.NotExistsException;
import exceptions.PermissionDeniedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StorageAccessHelper {

	/**
	 * Set with compareAndSet in getTreeUri so that only one permission dialog is posted while it
	 * stays true; nothing in this class sets it back to false.
	 */
	public static final AtomicBoolean dialogShown = new AtomicBoolean();
	/**
	 * Top-level folder names; when the target SDK is at least 30, requestVolumeAccess opens the
	 * tree picker at one of these if the requested path lies under it.
	 */
	public static final List standardFolderNames = Arrays.asList("Alarms", "Audiobooks", "DCIM", "Documents", "Download", "Movies", "Music", "Notifications", "Pictures", "Podcasts", "Ringtones");
	/**
	 * Maps a granted root path, such as a volume mount path, to the root SafDocument of its tree;
	 * hold its monitor for every read or write.
	 */
	public static final HashMap uriCache = new HashMap();
	/**
	 * Maps an exact full path to its resolved document URI; insertion order matters because
	 * getCachedUri trims the newest entries first once the map grows too large.
	 */
	public static final LinkedHashMap treeUriCache = new LinkedHashMap();

	/**
	 * Builds the warning text from the storage kind (4 uses the USB string plus the root's label,
	 * 3 the SD card string, anything else internal storage) and the path. requestAction runs only
	 * when OK is pressed.
	 */
	public static void showAttentionDialog(Activity activity, MountInfo storageRoot, String path, Action3 requestAction) {
		AppLog.info("DOC", "Attention…");
		String prompt = ResHelper.getString(AppStrings.attention);
		int messageId = AppStrings.lollipop_permission_msg;
		int kind = storageRoot.kind;
		String rootName;
		if (kind == 4) {
			rootName = ResHelper.getFormatted(StringResourceIds.usb, ResHelper.currentLocale, new Object[]{" " + storageRoot.label});
		} else {
			rootName = ResHelper.getString(kind == 3 ? AppStrings.sd_card : AppStrings.internal_storage);
		}

		String message = ResHelper.getFormatted(messageId, ResHelper.currentLocale, new Object[]{rootName, path});
		MessageDialog dialog = new MessageDialog(activity, prompt, message, 0);
		dialog.okListener = new ActionCallback(requestAction, (byte) 1);
		dialog.setOnDismissListener(new DismissListener((byte) 3));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setNegativeButton(AppStrings.cancel);
		// Passing true defers the show; the dialog cannot be dismissed by touching outside, so the
		// user must choose OK or Cancel.
		dialog.showLater(true);
	}

	/**
	 * Adds the given root-to-document entries to the existing ones; resetPersistedPermissions
	 * clears the map before calling this.
	 */
	public static void restoreUriCache(HashMap cache) {
		synchronized (uriCache) {
			uriCache.putAll(cache);
		}
	}

	public static void cacheTreeUri(Uri treeUri, String fullPath) {
		synchronized (treeUriCache) {
			treeUriCache.put(fullPath, treeUri);
		}
	}

	public static SafDocument createDocument(Uri parentUri, String fullPath) {
		String fileName = StringUtils.normalizeName(fullPath, false, false);
		SafDocument document;
		String extension = StringUtils.getExtension(fileName);
		String mimeType = null;
		if (!StringUtils.isEmpty(extension)) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
		}

		if (StringUtils.isEmpty(mimeType)) {
			mimeType = "application/*";
		}

		try {
			document = ByteArrays.newDocument(AppContext.context, parentUri, mimeType, fileName.trim());
		} catch (Throwable err) {
			// On a NullPointerException the path is looked up instead, so a document that exists
			// at that path after the create call is still returned.
			if (err instanceof NullPointerException) {
				document = findDocument(fullPath, true, null, null);
			} else {
				document = null;
			}
		}

		if (document == null) {
			AppLog.errorFormat("DOC", "CREATE_FILE", "Couldn't create doc!");
		}
		return document;
	}

	/**
	 * Android/data paths are deleted through the Shizuku client. For other paths the document URI
	 * comes from the entry itself, then from treeUriCache, then from a path search that may ask
	 * for a grant.
	 */
	public static boolean deleteDocument(FileInfo file) {
		if (isAndroidDataPath(file.path)) {
			return ShizukuClient.delete(file.path);
		}

		Uri documentUri = file.sourceUri;
		if (documentUri == null) {
			documentUri = getCachedUri(file.path);
		}

		if (documentUri == null) {
			SafDocument document = null;
			if (file.sourceUri != null) {
				document = queryDocument(file.sourceUri);
			}

			if (document == null) {
				document = findDocument(file.path, true, null, null);
			}

			if (document == null) {
				AppLog.info("DOC", "DOC null!!");
				return false;
			}
			documentUri = document.uri;
		}

		Context context = AppContext.context;
		boolean deleted = false;
		// Deletion is tried only when FeatureFlags.isLollipop() is true; otherwise deleted stays
		// false and the method reports failure.
		if (FeatureFlags.isLollipop()) {
			try {
				deleted = DocumentsContract.deleteDocument(context.getContentResolver(), documentUri);
			} catch (Throwable err) {
				deleted = false;
			}
		}

		// A successful delete drops the path from treeUriCache so that a later lookup cannot
		// return the URI of the removed document.
		if (deleted) {
			String path = file.path;
			synchronized (treeUriCache) {
				treeUriCache.remove(path);
				return true;
			}
		}

		AppLog.info("DOC", "Not deleted!");
		return false;
	}

	/** Same as {@link #deleteMedia}. */
	public static boolean deleteFileAndMediaEntry(FileInfo file) { return deleteMedia(file); }

	/**
	 * Renames the document of the entry to newName in its folder and gives the renamed entry;
	 * null when the document is not found or the rename fails.
	 */
	public static FileInfo renameDocument(FileInfo entry, String newName) {
		SafDocument document = entry.uri != null ? queryDocument(entry.uri) : null;
		if (document == null) {
			document = findDocument(entry.path, true, null, null);
		}
		if (document == null || !document.rename(newName)) {
			return null;
		}
		// The new path is built from the parent path and the requested name, not from the name the
		// provider reports after the rename.
		return wrapDocument(StringUtils2.joinPath(entry.getParentPath(), newName), document);
	}

	/**
	 * Updates the MediaStore row's media_type before deleting the row, and does both only when
	 * FeatureFlags.canUpdateMedia() allows it. The result does not depend on those calls: it is
	 * true exactly when no file exists at the path afterwards, and false at once if no content URI
	 * is found.
	 */
	public static boolean deleteMedia(FileInfo file) {
		String path = file.path;
		Uri mediaUri = MediaHelper.getContentUri(file.blockSize, path);
		if (mediaUri == null) {
			return false;
		}

		try {
			if (FeatureFlags.canUpdateMedia()) {
				ContentValues values = new ContentValues();
				values.put("media_type", Integer.valueOf(1));
				AppContext.resolver.update(mediaUri, values, null, null);
				AppContext.resolver.delete(mediaUri, null, null);
			}
		} catch (Throwable err) {
			AppLog.error("MediaHelper", StringUtils.getErrorMessage(err));
		}
		return !new File(file.path).exists();
	}

	/**
	 * SecurityException is rethrown so that findDocument can tell a lost grant from a missing
	 * document; any other failure is logged and becomes null.
	 */
	public static SafDocument queryDocument(Uri searchUri) {
		try {
			return ByteArrays.getDocument(AppContext.context, searchUri, true);
		} catch (Throwable err) {
			if (err instanceof SecurityException) {
				throw (SecurityException) err;
			}

			AppLog.warnFormat("DOC", "EXISTS2", StringUtils.describeThrowable(err));
			return null;
		}
	}

	/**
	 * Tries the cached URI for the path first, then the URI derived by getTreeUri. With deepSearch
	 * set, a SecurityException on the derived URI triggers one rebuild of the grants and a single
	 * retry. Every failure ends as null, and permDenied, when given, is set only if the cause was
	 * a storage access denial.
	 */
	public static SafDocument findDocument(String fullPath, boolean deepSearch, MountInfo storageRoot, AtomicBoolean permDenied) {
		try {
			SafDocument document = queryDocument(getCachedUri(fullPath));
			if (document != null) {
				return document;
			}

			Uri treeUri = getTreeUri(fullPath, deepSearch, storageRoot);
			try {
				return queryDocument(treeUri);
			} catch (Throwable err) {
				if (!deepSearch || !(err instanceof SecurityException)) {
					throw err;
				}

				AppLog.info("DOC", "Access permissions are probably cleared. Trying again…");
				resetPersistedPermissions();
				treeUri = getTreeUri(fullPath, true, storageRoot);
				return queryDocument(treeUri);
			}
		} catch (Throwable err) {
			if (permDenied != null && err instanceof LollipopStorageAccessDeniedException) {
				permDenied.set(true);
			}

			return null;
		}
	}

	/**
	 * Checks existence without ever asking for a grant. A path outside every granted tree is
	 * checked with java.io.File instead; any other failure, including a lookup error, counts as
	 * not existing.
	 */
	public static boolean exists(String fullPath) {
		try {
			if (isAndroidDataPath(fullPath)) {
				return ShizukuClient.exists(fullPath);
			}

			Uri cachedUri = getCachedUri(fullPath);
			if (cachedUri != null) {
				return ByteArrays.documentExists(AppContext.context, cachedUri);
			}

			Uri treeUri;
			try {
				treeUri = getTreeUri(fullPath, false, null);
			} catch (Throwable err) {
				if (err instanceof LollipopStorageAccessDeniedException) {
					return new File(fullPath).exists();
				}
				return false;
			}
			return ByteArrays.documentExists(AppContext.context, treeUri);
		} catch (Throwable err) {
			return false;
		}
	}

	/**
	 * For Android/data paths the Shizuku lookup result is named by joining the parent path with
	 * the record's id. Other paths that are themselves a known storage root get a plain directory
	 * entry without touching SAF. Anything else is searched as a document, and null means not
	 * found.
	 */
	public static FileInfo getFileInfo(String path, boolean requestPermission) {
		if (isAndroidDataPath(path)) {
			if (ShizukuClient.ensureConnected()) {
				IRemoteFileService service = ShizukuClient.service;
				if (service != null) {
					ParcelableState outRc = new ParcelableState();
					try {
						SearchRecord shizukuResult = service.lookup(path, outRc);
						if (shizukuResult != null) {
							return ShizukuClient.createResult(shizukuResult, StringUtils.join(StringUtils.getParentPath(path), shizukuResult.id));
						}
					} catch (Throwable throwable) {
						AppLog.info("SHIZUKU", StringUtils.getErrorMessage(throwable));
						// A RemoteException, direct or as the cause, clears the client's service
						// field so the failed binder is not used again.
						if (throwable instanceof RemoteException || throwable.getCause() instanceof RemoteException) {
							ShizukuClient.service = null;
						}
					}
				}
			}
		} else {
			if (AppImpl.helper.findStorage(path, false) != null) {
				return FileInfo.create(path, "", ConnectionManager.emptyHandler, true);
			}

			SafDocument document = findDocument(path, requestPermission, null, null);
			if (document != null) {
				return wrapDocument(path, document);
			}
		}
		return null;
	}

	/**
	 * Finds the granted root that contains fullPath and appends the rest of the path to that
	 * root's tree URI. Example: with root "/storage/emulated/0" whose URI ends in
	 * "tree/primary%3A", the path "/storage/emulated/0/Download/a.txt" gives "Download/a.txt",
	 * encoded to "...tree/primary%3ADownload%2Fa.txt". When no root matches, the method always
	 * throws LollipopStorageAccessDeniedException, and at most posts a grant request.
	 */
	public static Uri getTreeUri(String fullPath, boolean requestGrant, MountInfo storageRoot) {
		try {
			// The storageRoot passed in is used only when its path equals fullPath; otherwise the
			// storage that holds the path is looked up.
			if (storageRoot == null || !fullPath.equals(storageRoot.path)) {
				storageRoot = AppImpl.helper.findStorageFor(fullPath);
			}

			if (storageRoot == null) {
				AppLog.error("DOC", "The path doesn't belong to any storage: " + fullPath);
				throw new Exception();
			}

			BaseActivity hostActivity = null;
			String matchStr = null;
			SafDocument mainDoc = null;
			synchronized (uriCache) {
				// Each root containing the path overwrites the previous match, so the match kept
				// is the last one in the HashMap's iteration order.
				for (String rootPath : (Set<String>) uriCache.keySet()) {
					if (StorageRegistry.isWithin(fullPath, rootPath)) {
						mainDoc = (SafDocument) uriCache.get(rootPath);
						matchStr = rootPath;
					}
				}
			}

			// No granted tree covers this path
			if (StringUtils.isEmpty(matchStr)) {
				// Drops the cached roots that contain this path before deciding whether to request
				// access again.
				clearCacheFor(fullPath);
				if (!requestGrant || RenameKeys.skipAccessCheck) {
					throw new LollipopStorageAccessDeniedException();
				}

				if (FeatureFlags.isLollipopOrLater()) {
					String rootPath = storageRoot.path;
					// True only for the Android/data or Android/obb folder itself, not for paths
					// below it.
					boolean dataAccess = fullPath.equals(rootPath + "/Android/data") || fullPath.equals(rootPath + "/Android/obb");
					if (FeatureFlags.isLegacyScopedStorage()) {
						if (dataAccess) {
							HubUtils.showHub(AppContext.currentActivity);
						}

						throw new LollipopStorageAccessDeniedException();
					}

					if (FeatureFlags.isScopedStorage() && dataAccess
						|| fullPath.startsWith(rootPath + "/Android/data/com.fenbemex")) {
						throw new LollipopStorageAccessDeniedException();
					}

					// openTreePicker stores "no" here when no activity can handle the tree picker,
					// and from then on access is denied without asking again.
					if ("no".equalsIgnoreCase(AppImpl.preferences.getString("DOC_PERM_REM_KEY", ""))) {
						AppLog.error("DOC", "Issue with ACTION_OPEN_DOCUMENT_TREE!");
						throw new LollipopStorageAccessDeniedException();
					}

					// With target SDK 30 or more, grants are requested only for paths under
					// Android/data or Android/obb, or for storage of kind 4; other paths are
					// denied here.
					if (AppContext.targetSdkAtLeast30
						&& !StorageRegistry.isWithin(fullPath, rootPath + "/Android/data")
						&& !StorageRegistry.isWithin(fullPath, rootPath + "/Android/obb")
						&& storageRoot.kind != 4) {
						throw new LollipopStorageAccessDeniedException();
					}
				}

				BaseActivity currentActivity = AppContext.currentActivity;
				if (currentActivity != null) {
					hostActivity = currentActivity;
				}

				// No dialog is shown for the "/" root, or when the activity is finishing, paused
				// or flagged optionChecked; compareAndSet lets only the first caller post it.
				if (!"/".equals(storageRoot.path)) {
					if (hostActivity != null && !hostActivity.optionChecked && !hostActivity.isFinishing() && !hostActivity.paused && dialogShown.compareAndSet(false, true)) {
						AppLog.info("DOC", "Show permission dialog…");
						try {
							hostActivity.runOnUiThread(new DispatchTask2(storageRoot, hostActivity, fullPath, (byte) 5));
						} catch (Throwable err) {
							AppLog.errorFormat("DOC", "RUN", StringUtils.getErrorMessage(err));
						}
					}
				}

				// The grant arrives asynchronously through the activity result, so this call still
				// fails and the caller has to retry after the user responds.
				throw new LollipopStorageAccessDeniedException();
			}

			// A root key mapped to null is logged together with every known root path and
			// reported, and null is returned instead of a URI.
			if (mainDoc == null) {
				StringBuilder knownRoots = new StringBuilder();
				synchronized (uriCache) {
					for (String rootPath : (Set<String>) uriCache.keySet()) {
						knownRoots.append("\n");
						knownRoots.append(rootPath);
					}
				}

				AppLog.info("DOC", fullPath + ":" + knownRoots);
				Preconditions.reportError("Tree Doc Null!");
				return null;
			}

			Uri uri = mainDoc.uri;
			if (fullPath.equals(matchStr)) {
				return uri;
			}

			String treeUri = uri.toString();
			// The separator is added only when the tree URI does not already end in an encoded
			// colon or slash, so a volume root "primary%3A" is not followed by an extra slash.
			if (!treeUri.endsWith("%3A") && !treeUri.endsWith("%2F")) {
				treeUri = treeUri.concat("%2F");
			}

			// Uri.encode also encodes the slashes inside the relative path, matching how document
			// ids are written in the tree URI.
			Uri childUri = Uri.parse(treeUri + Uri.encode(fullPath.substring(matchStr.length() + 1)));
			cacheTreeUri(childUri, fullPath);
			return childUri;
		} catch (Throwable err) {
			throw sneakyThrow(err);
		}
	}

	/**
	 * Gives the live map itself, not a copy; the lock is released on return, so callers that
	 * iterate it must synchronize on uriCache themselves.
	 */
	public static HashMap getUriCache() {
		synchronized (uriCache) {
			return uriCache;
		}
	}

	/**
	 * Marks the entry readable, writable, existing and not virtual, copies the size only for
	 * files, and records the document URI in treeUriCache under wrappedPath.
	 */
	public static FileInfo wrapDocument(String wrappedPath, SafDocument document) {
		FileInfo wrappedFile = FileInfo.create(wrappedPath, "", ConnectionManager.emptyHandler, document.directory);
		wrappedFile.readable = true;
		wrappedFile.writable = true;
		wrappedFile.exists = true;
		wrappedFile.isVirtual = false;
		wrappedFile.setLastModified(document.lastModified);
		if (!document.directory) {
			wrappedFile.size = document.size;
		}

		wrappedFile.sourceUri = document.uri;
		cacheTreeUri(wrappedFile.sourceUri, wrappedPath);
		return wrappedFile;
	}

	/**
	 * Derives a storage path and a display label from a tree URI and returns them as {path,
	 * label}, or null when the URI has no "/tree/" part or parsing fails. For example, a tree id
	 * "ABCD-1234:" yields the volume id "ABCD-1234" and the path "/storage/ABCD-1234".
	 */
	public static String[] getVolumeInfo(Uri uri) {
		String volumeInfo = "";

		try {
			String uriString = "" + uri;
			int treeIdx = uriString.indexOf("/tree/") + 6;
			// indexOf gives -1 when "/tree/" is missing, so treeIdx becomes 5, which is below 6.
			if (treeIdx < 6) {
				return null;
			}

			String path = UrlParams.decodeSegment(uriString.substring(treeIdx));
			String volumeId = null;
			String label;
			try {
				Uri parsedUri = UrlParams.toUri(path);

				// The display name is only queried off the main thread
				String displayName = null;
				// The provider query can block, so on the main thread the name is taken from the
				// URI's path instead.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					Context context = AppContext.context;
					if (FeatureFlags.isKitKatOrLater() && uri != null) {
						Cursor cursor = null;
						try {
							cursor = ByteUtils2.query(context.getContentResolver(), uri,
								new String[]{"_display_name"}, null, null, null, 0, null);
							if (cursor != null && cursor.moveToFirst()) {
								displayName = cursor.getString(0);
							}
						} catch (Throwable err) {
						}
						ByteUtils2.closeCursor(cursor);
					}
				}

				// Names of three characters or fewer are ignored and the name from the URI path is
				// used instead.
				if (!StringUtils.isEmpty(displayName) && displayName.length() > 3) {
					volumeInfo = displayName;
				}

				if (StringUtils.isEmpty(volumeInfo)) {
					volumeInfo = StringUtils.normalizeName(parsedUri.getPath(), false, false);
				}

				if (StringUtils.isEmpty(volumeInfo) && uriString.startsWith("content://com.android.")) {
					volumeInfo = parsedUri.getScheme().toUpperCase(Locale.ROOT);
				}

				if (!StringUtils.isEmpty(volumeInfo)) {
					// 58 is ':'. When the colon is not the last character, the part after it is
					// kept; when it is last, the part before it is kept, so "primary:" becomes
					// "primary". A kept part of nine characters with '-' at index 4 is also taken
					// as the volume id.
					int colonIdx = volumeInfo.indexOf(58);
					if (colonIdx != volumeInfo.length() - 1) {
						volumeInfo = volumeInfo.substring(colonIdx + 1);
						if (volumeInfo.length() == 9 && volumeInfo.charAt(4) == '-') {
							volumeId = volumeInfo;
						}
					} else {
						if (colonIdx == 9 && volumeInfo.charAt(4) == '-') {
							volumeId = volumeInfo.substring(0, 9);
						}

						volumeInfo = volumeInfo.substring(0, colonIdx);
					}
				}

				try {
					label = StringUtils.getTitleCase(volumeInfo);
					// A few provider authorities get fixed labels. Other authorities, apart from
					// platform and own-app ones, are prefixed with their last dot-separated
					// segment in upper case, kept whole when that segment would be three
					// characters or fewer.
					if (uriString.startsWith("content://com.termux.")) {
						label = "Termux " + label;
					} else if (uriString.startsWith("content://com.paragon_software.")) {
						label = "Paragon USB";
					} else if (uriString.startsWith("content://ru.zdevs.zugate.usbgate")) {
						label = "ZUGate USB";
					} else if (!uriString.startsWith("content://com.android.") && !uriString.startsWith("content://com.fenbemex")) {
						String authority = uri.getHost();
						int domainIdx = authority.lastIndexOf(46);
						if (domainIdx > 0 && domainIdx < authority.length() - 3) {
							authority = authority.substring(domainIdx + 1);
						}

						authority = authority.toUpperCase(Locale.ROOT);
						if (StringUtils.isEmpty(label)) {
							label = authority;
						} else {
							label = authority + "." + StringUtils.getTitleCase(label);
						}
					}
				} catch (Throwable t) {
					label = "UNKNOWN";
				}
			} catch (Throwable t) {
				volumeId = null;
				label = "UNKNOWN";
			}

			// Primary tree URIs map to the primary storage path plus the folder after "primary:".
			// Other URIs map to "/storage/" plus the volume id, or plus a short hash of the tree
			// id when no id was found.
			if (uriString.startsWith("content://com.android.externalstorage.documents/tree/primary%3A")) {
				path = StringUtils.join(StorageRegistry.getPrimaryStoragePath(), path.substring(path.lastIndexOf("primary:") + "primary:".length()));
			} else {
				if (volumeId != null) {
					path = volumeId;
				} else if (path.length() > 0) {
					path = StringUtils.shortHash(path);
				}

				path = "/storage/" + path;
			}

			return new String[]{path, label};
		} catch (Throwable t) {
			AppLog.error("DOC", uri + " > " + StringUtils.getErrorMessage(t));
		}

		return null;
	}

	/**
	 * Parses the saved record "key:path*name|key:path|…" into a map from key to {path, name}, with
	 * name null when no '*' is present. For example, "123:/storage/X*SD|" gives 123 mapped to
	 * {"/storage/X", "SD"}. Malformed items are skipped silently.
	 */
	public static TreeMap loadTreeUris() {
		TreeMap uriMap = new TreeMap();
		String savedUris = AppImpl.preferences.getString("DOC_TREE_URIS", "");
		if (!StringUtils.isEmpty(savedUris)) {
			for (String uri : StringUtils.splitWithCachedPattern(savedUris, 0, "\\|")) {
				if (!StringUtils.isEmpty(uri)) {
					try {
						ArrayList arrayList = StringUtils.splitNonEmpty(':', 0, 2, uri);
						String key = (String) arrayList.get(0);
						String val = (String) arrayList.get(1);
						// 42 is '*'; the last '*' splits the stored path from the volume name, the
						// same separator saveTreeUris writes.
						int starIdx = val.lastIndexOf(42);
						String id = null;
						if (starIdx != -1) {
							id = val.substring(starIdx + 1);
							val = val.substring(0, starIdx);
						}

						uriMap.put(key, new String[]{StringUtils.normalizeLeadingSlash(val), id});
					} catch (Throwable err) {
					}
				}
			}
		}

		return uriMap;
	}

	public static Uri getCachedUri(String fullPath) {
		Uri uri;
		synchronized (treeUriCache) {
			// Once the map holds more than 7000 paths, every entry after index 6500 in insertion
			// order is removed. For example, 7001 entries keep the oldest 6501 and drop 500.
			if (treeUriCache.size() > 7000) {
				Iterator iter = treeUriCache.keySet().iterator();
				int i = 0;
				while (iter.hasNext()) {
					iter.next();
					if (i > 6500) {
						iter.remove();
					}
					i++;
				}
			}

			uri = (Uri) treeUriCache.get(fullPath);
		}
		return uri;
	}

	/**
	 * Android 11 and later read the mounted directory, older versions call the hidden getPath by
	 * reflection; an unmounted volume or any error gives null. Example: "/mnt/media_rw/ABCD-1234"
	 * becomes "/storage/ABCD-1234".
	 */
	public static String getVolumePath(StorageVolume volume) {
		try {
			String volPath = "";
			if (FeatureFlags.isAndroid11OrLater()) {
				File volFile = volume.getDirectory();
				if (volFile == null) {
					throw new NullPointerException("Directory NULL. Volume not mounted!");
				}
				volPath = volPath + volFile.getPath();
			} else {
				Method pathMethod = volume.getClass().getDeclaredMethod("getPath");
				pathMethod.setAccessible(true);
				volPath = volPath + pathMethod.invoke(volume);
			}
			return StringUtils.normalizeLeadingSlash(volPath.replace("/mnt/media_rw/", "/storage/"));
		} catch (Throwable err) {
			AppLog.debugFormat("DOC", "VOL_PATH", StringUtils.getErrorMessage(err));
			return null;
		}
	}

	// Android/data and Android/obb paths on /storage/ are handled through Shizuku
	public static boolean isAndroidDataPath(String path) {
		// Paths outside "/storage/", or checks made while the service is down, return false and
		// are handled through the document trees instead.
		return ShizukuClient.isServiceAlive() && path.startsWith("/storage/")
			&& (path.contains("/Android/data/") || path.contains("/Android/obb/")
				|| path.endsWith("/Android/data") || path.endsWith("/Android/obb"));
	}

	/**
	 * Finds the first child of the path's tree document that the filter's matcher accepts and
	 * wraps it as path + "/" + its display name. Throws PermissionDeniedException when the grant
	 * lookup was denied, NotExistsException when no URI is found, and returns null when nothing
	 * matches, the thread is cancelled or the query fails.
	 */
	public static FileInfo resolveFile(String path, CompositeFilter filter, MountInfo storageRoot) throws NotExistsException, PermissionDeniedException {
		if (isAndroidDataPath(path)) {
			return ShizukuClient.runWithCallback(path, filter, storageRoot);
		}

		Uri treeUri = getCachedUri(path);
		if (treeUri == null) {
			AtomicBoolean requestFailed = new AtomicBoolean();
			// A grant may be requested only when the filter's target is not a root.
			SafDocument document = findDocument(path, ((ItemType) filter.target).isNotRoot(), storageRoot, requestFailed);
			if (document != null) {
				treeUri = document.uri;
			} else if (requestFailed.get()) {
				throw new PermissionDeniedException();
			}
		}

		if (treeUri == null) {
			throw new NotExistsException();
		}

		Thread currentThread = Thread.currentThread();
		Context context = AppContext.context;

		DocumentMatcher docMatcher = new DocumentMatcher();
		docMatcher.root = storageRoot;
		docMatcher.path = path;
		docMatcher.filter = filter;
		docMatcher.result = null;
		docMatcher.isAndroidDataDir = storageRoot != null && (path.equals(storageRoot.path + "/Android/data") || path.equals(storageRoot.path + "/Android/obb"));

		SafDocument foundDoc = null;
		if (FeatureFlags.isKitKatOrLater()) {
			Cursor cursor = null;

			try {
				cursor = context.getContentResolver().query(
					DocumentsContract.buildChildDocumentsUriUsingTree(
						treeUri,
						DocumentsContract.getDocumentId(treeUri)
					),
					FeatureFlags.isKitKatOrLater() ? DocProvider.CHILD_PROJECTION : null,
					null,
					null,
					null
				);

				// Cancellation is checked before each row, so a cancelled thread stops early and
				// gets null.
				while (cursor != null && cursor.moveToNext()) {
					if (CancelChecks.isThreadCancelled(currentThread)) {
						break;
					}

					// Rows follow DocProvider.CHILD_PROJECTION: column 0 is the document id,
					// column 1 the MIME type that marks directories, then two longs, then the
					// display name.
					SafDocument childDoc = new SafDocument(
						context,
						DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0)),
						"vnd.android.document/directory".equals(cursor.getString(1)),
						cursor.getLong(2),
						cursor.getLong(3),
						cursor.getString(4));

					if (docMatcher.matches(childDoc)) {
						foundDoc = childDoc;
						break;
					}
				}
			} catch (Throwable err) {
			} finally {
				ByteUtils2.closeCursor(cursor);
			}
		}

		if (foundDoc == null) {
			return null;
		}
		return wrapDocument(BuilderUtils.concat(path, "/").append(foundDoc.displayName).toString(), foundDoc);
	}

	/**
	 * A missing picker activity stores "no" under DOC_PERM_REM_KEY so that getTreeUri stops
	 * requesting grants; the toast is shown only when FeatureFlags.isLollipopOrLater() is false.
	 */
	public static void openTreePicker(Activity activity, int requestCode) {
		if (FeatureFlags.isKitKatOrLater()) {
			try {
				ViewUtils.startActivityForResult(activity, new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), requestCode);
			} catch (ActivityNotFoundException err) {
				AppLog.error("DOC", StringUtils.describeThrowable(err));
				AppImpl.preferences.putString("DOC_PERM_REM_KEY", "no");
				if (!FeatureFlags.isLollipopOrLater()) {
					Toaster.show(activity, ResHelper.getString(AppStrings.not_possible), 0, false);
				}
			} catch (Throwable err) {
				AppLog.errorFormat("DOC", "ODT", StringUtils.describeThrowable(err));
				Toaster.show(activity, StringUtils.getErrorMessage(err), 0, false);
			}
		}
	}

	/**
	 * Paths under the default handler's root are opened directly: directories read-only, files
	 * read-write whatever accessMode says. Other paths go through SAF, where a missing file is
	 * created in its parent for any mode but "r". Returns null when no document can be found or
	 * created.
	 */
	public static ParcelFileDescriptor openFileDescriptor(String filePath, String accessMode, CancellationSignal cancelSignal, boolean needsGrant) throws Exception {
		boolean readMode = "r".equalsIgnoreCase(accessMode);
		boolean isOutsideRoot = false;
		if (FeatureFlags.hasSamsungRestriction()) {
			Boolean isSamsung = DeviceInfo.samsung;
			if (isSamsung == null) {
				// The device-maker result is computed once and cached in DeviceInfo.samsung for
				// later calls.
				isSamsung = ("" + Build.DEVICE).contains("samsung") || DeviceInfo.getManufacturer().toLowerCase(Locale.US).contains("samsung");
				DeviceInfo.samsung = isSamsung;
			}
			if (isSamsung && !StorageRegistry.isWithin(filePath, StorageRegistry.getPrimaryStoragePath())) {
				isOutsideRoot = true;
			}
		}

		if (StorageRegistry.isWithin(filePath, ConnectionManager.emptyHandler.getRootPath())) {
			File file = new File(filePath);
			if (file.isDirectory()) {
				if (isOutsideRoot) {
					throw new Exception();
				}
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
		}

		if (FeatureFlags.isLollipop()) {
			SafDocument document = findDocument(filePath, needsGrant, null, null);
			if (document == null) {
				// In "r" mode a missing document is an error, because nothing should be created
				// just to read it.
				if (readMode) {
					throw new FileNotFoundException();
				}

				SafDocument parent = findDocument(StringUtils.getParentPath(filePath), needsGrant, null, null);
				if (parent != null) {
					document = createDocument(parent.uri, filePath);
				} else {
					AppLog.info("DOC", "Parent Doc NULL!! --> " + filePath);
					document = null;
				}
			}

			// Outside the primary storage on restricted devices, documents are refused on Android
			// 11 and later, and directories on any version.
			if (isOutsideRoot && document != null && (FeatureFlags.isAndroid11OrLater() || document.directory)) {
				throw new Exception();
			}

			if (document != null) {
				return AppContext.resolver.openFileDescriptor(document.uri, accessMode, cancelSignal);
			}
		}

		return null;
	}

	/**
	 * Removes every root key that contains fullPath, so a later lookup must find a grant again.
	 */
	public static void clearCacheFor(String fullPath) {
		synchronized (uriCache) {
			Iterator iterator = uriCache.keySet().iterator();
			while (iterator.hasNext()) {
				if (StorageRegistry.isWithin(fullPath, (String) iterator.next())) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Despite its name, this renames the entry: Android/data paths are renamed through the Shizuku
	 * client, others through the document, and the result is named from the provider's reported
	 * display name in the same directory. Null means not found or not renamed.
	 */
	public static FileInfo getChildFile(FileInfo childFile, String newName) {
		if (isAndroidDataPath(childFile.path)) {
			String path = childFile.path;
			return ShizukuClient.newProcessAs(path, StringUtils.join(StringUtils.getParentPath(path), newName));
		}

		SafDocument document = null;
		if (childFile.sourceUri != null) {
			document = queryDocument(childFile.sourceUri);
		}

		if (document == null) {
			document = findDocument(childFile.path, true, null, null);
		}

		return document != null && document.rename(newName) ? wrapDocument(StringUtils.join(childFile.getDirPath(), document.displayName), document) : null;
	}

	/**
	 * Rebuilds uriCache from the persisted read grants, pairing each one with its saved path by
	 * hash of the normalized tree URI. It then rewrites the saved record so it holds only grants
	 * that still exist and have a path. Any failure is logged and leaves the rest undone.
	 */
	public static void resetPersistedPermissions() {
		try {
			if (!FeatureFlags.isLollipop()) {
				return;
			}

			AppLog.info("DOC", "Reset persisted permissions…");
			TreeMap treeUris = loadTreeUris();
			if (treeUris.size() == 0) {
				AppLog.info("DOC", "No permission saved.");
				return;
			}

			HashMap uriMap = new HashMap();
			HashMap cachedDocs = new HashMap();
			List<UriPermission> permissions = AppContext.resolver.getPersistedUriPermissions();
			if (permissions.size() == 0) {
				AppLog.info("DOC", "There is not any persisted permission.");
			}

			Iterator iterator = permissions.iterator();
			while (iterator.hasNext()) {
				UriPermission permission = (UriPermission) iterator.next();
				if (permission == null) {
					AppLog.info("DOC", "Null permission!!");
					continue;
				}

				if (!permission.isReadPermission()) {
					AppLog.debugFormat("DOC", "IGNORED", "R:" + permission.isReadPermission() + "-W:" + permission.isWritePermission());
					continue;
				}

				Uri permUri = permission.getUri();
				Uri rootUri = ByteArrays.normalizeUri(permUri);
				if (rootUri == null) {
					AppLog.info("DOC", "NULL URI");
					continue;
				}

				String encodedUri = "" + rootUri;
				String encodedHash = "" + StringUtils.quickHash(encodedUri);
				String[] volumeInfo = (String[]) treeUris.get(encodedHash);
				String storagePath = null;
				String volumeName = null;
				if (volumeInfo != null) {
					storagePath = volumeInfo[0];
				}

				if (volumeInfo != null && volumeInfo.length > 1) {
					volumeName = volumeInfo[1];
				}

				if (StringUtils.isEmpty(storagePath)) {
					// Multi users support
					if (!FeatureFlags.isNougatOrLater() || !UserManager.supportsMultipleUsers()) {
						AppLog.info("DOC", "NO PATH");
						continue;
					}

					String pathNoUser = encodedUri.substring("content://".length());
					String userUri = "";
					int userId = -1;
					while (storagePath == null && userId <= 99) {
						++userId;
						userUri = "content://" + userId + "%40" + pathNoUser;
						encodedHash = "" + StringUtils.quickHash(userUri);
						String[] userVolumeInfo = (String[]) treeUris.get(encodedHash);
						if (userVolumeInfo != null) {
							storagePath = userVolumeInfo[0];
						} else {
							storagePath = null;
						}

						if (userVolumeInfo != null && userVolumeInfo.length > 1) {
							volumeName = userVolumeInfo[1];
						} else {
							volumeName = null;
						}
					}

					if (StringUtils.isEmpty(storagePath)) {
						AppLog.info("DOC", "NO PATH");
						continue;
					}

					rootUri = UrlParams.parse(userUri);
					// The matched user id is added to the authority of the granted URI, matching
					// the form the hash was found under.
					permUri = permUri.buildUpon().encodedAuthority(userId + "@" + permUri.getEncodedAuthority()).build();
				}

				// A grant saved without a name gets one from getVolumeInfo, or the SD card string
				// when that fails.
				if (StringUtils.isEmpty(volumeName)) {
					volumeName = ResHelper.getString(AppStrings.sd_card);
					String[] volumeInfo2 = getVolumeInfo(rootUri);
					if (volumeInfo2 != null) {
						volumeName = volumeInfo2[1];
					}
				}

				SafDocument document = new SafDocument(AppContext.context, rootUri, true, 0L, 0L, volumeName);
				document.originalUri = permUri;
				cachedDocs.put(storagePath, document);
				uriMap.put(encodedHash, new String[]{storagePath, volumeName});
			}

			synchronized (uriCache) {
				uriCache.clear();
			}

			restoreUriCache(cachedDocs);
			saveTreeUris(uriMap);
		} catch (Throwable err) {
			AppLog.errorFormat("DOC", "PUP", StringUtils.getErrorMessage(err));
		}
	}

	/**
	 * Writes entries as "key:path" plus "*name" when a name exists, each followed by '|'; entries
	 * with no values are skipped. The result is the format loadTreeUris parses back.
	 */
	public static void saveTreeUris(AbstractMap uriMap) {
		StringBuilder uriStr = new StringBuilder();

		for (Object key : uriMap.keySet()) {
			String[] uriVals = (String[]) uriMap.get(key);
			if (uriVals == null || uriVals.length == 0) {
				continue;
			}

			uriStr.append(key);
			uriStr.append(":");
			uriStr.append(uriVals[0]);
			if (uriVals.length > 1 && !StringUtils.isEmpty(uriVals[1])) {
				uriStr.append("*");
				uriStr.append(uriVals[1]);
			}
			uriStr.append("|");
		}

		AppImpl.preferences.putString("DOC_TREE_URIS", uriStr.toString());
	}

	/**
	 * Launches the volume grant request for the first volume that matches path and returns true;
	 * returns false before Nougat, when no volume matches or when every launch fails.
	 */
	public static boolean requestVolumeAccess(Activity activity, MountInfo storageRoot, String path, String requestedPath, int requestCode) {
		if (!FeatureFlags.isNougatOrLater()) {
			return false;
		}

		final String tag = !StringUtils.isEmpty(path) ? StringUtils.normalizeName(path, false, false) : null;
		AppLog.info("DOC", "Nougat+ > " + tag);

		List<StorageVolume> volumes = ((StorageManager) StorageRegistry.getStorageManager()).getStorageVolumes();
		AppLog.info("DOC", "Volumes:" + volumes.size());
		for (StorageVolume volume : volumes) {
			String volumeUuid = volume.getUuid();
			String mediaPath = "" + getVolumePath(volume);
			AppLog.info("DOC", "V: " + volumeUuid + ", Path: " + mediaPath);

			if (tag != null && !tag.equals(volumeUuid)) {
				// A volume is skipped only when the last path segment is not its UUID and the path
				// is not under its mount path. The segment "0" is accepted for volumes with no
				// UUID or a 36-character UUID.
				if (!"0".equals(tag) || volumeUuid != null && volumeUuid.length() != 36) {
					if (!StorageRegistry.isWithin(path, mediaPath)) {
						continue;
					}
				}
			}

			try {
				Intent accessIntent;
				if (FeatureFlags.hasStorageVolumeApi()) {
					if (FeatureFlags.hasCreateTreeIntent()) {
						accessIntent = volume.createOpenDocumentTreeIntent();
					} else {
						accessIntent = AndroidCompat.accessIntent(volume);
					}

					// The tree id uses the volume UUID only when it equals the storage root's
					// normalized path, and otherwise "primary".
					String rootUuid = StringUtils.isEmpty(volumeUuid) || !volumeUuid.equals(storageRoot.normalizedPath) ? "primary" : volumeUuid;
					Uri initialUri = accessIntent.getParcelableExtra("android.provider.extra.INITIAL_URI");
					if (initialUri != null && FeatureFlags.isLollipopOrLater()) {
						String uriStr = initialUri.toString();
						int secondSlash = uriStr.indexOf(47, 11);
						uriStr = uriStr.substring(0, secondSlash) + "/tree/";

						String androidFolder;
						if (StorageRegistry.isWithin(requestedPath, path + "/Android/data")) {
							androidFolder = "data";
						} else if (StorageRegistry.isWithin(requestedPath, path + "/Android/obb")) {
							androidFolder = "obb";
						} else {
							androidFolder = "";
						}

						String restPath = "";
						if ("data".equals(androidFolder) || "obb".equals(androidFolder)) {
							// The remainder below Android/data or Android/obb has its slashes
							// encoded. For example, requestedPath path+"/Android/data/x" gives
							// "...%3AAndroid%2Fdata%2Fx", and a path outside both gives
							// "...%3AAndroid%2F".
							restPath = requestedPath.substring((path + "/Android/" + androidFolder).length());
							if (restPath.length() > 0) {
								restPath = restPath.replace("/", "%2F");
							}
						}

						String uriString = uriStr + rootUuid + "%3AAndroid%2F" + androidFolder;
						if (restPath.length() > 0) {
							uriString = uriString + restPath;
						}

						initialUri = ByteArrays.normalizeUri(Uri.parse(uriString));
						if (AppContext.targetSdkAtLeast30) {
							// With target SDK 30 or more, a requested path under a standard folder
							// opens the picker at that folder instead.
							for (Iterator iter = standardFolderNames.iterator(); iter.hasNext(); ) {
								String folderName = (String) iter.next();
								if (StorageRegistry.isWithin(requestedPath, path + "/" + folderName)) {
									initialUri = ByteArrays.normalizeUri(Uri.parse(uriStr + rootUuid + "%3A" + folderName + "%2F"));
									break;
								}
							}
						}
					}

					accessIntent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
					accessIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
				} else {
					accessIntent = AndroidCompat.accessIntent(volume);
				}

				// On API level 29, or codename "Q", volumes other than the primary one get the
				// attention dialog first, and the picker opens only when the user confirms.
				if (!(FeatureFlags.getSdkInt() == 29 || "Q".equalsIgnoreCase(FeatureFlags.getCodename())) || StorageRegistry.isWithin(path, StorageRegistry.getPrimaryStoragePath())) {
					ViewUtils.startActivityForResult(activity, accessIntent, requestCode);
				} else {
					showAttentionDialog(activity, storageRoot, path, new DocumentOpener(activity, accessIntent, requestCode));
				}

				return true;
			} catch (Throwable t) {
				AppLog.errorFormat("DOC", "START", StringUtils.getErrorMessage(t));
			}
		}

		return false;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception, such as the access denial from getTreeUri,
		// pass through a method that does not declare it.
		throw (T) thrown;
	}

	/** Same as {@link #exists(String)}. */
	public static boolean pathExists(String fullPath) {
		return exists(fullPath);
	}
}
