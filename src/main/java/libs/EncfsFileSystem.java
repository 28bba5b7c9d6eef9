/*
 * Presents an encrypted volume stored under rootPath on another ArchiveOptions as a plain file
 * system. Each operation cuts rootPath off a virtual path, encodes the rest through the cipher
 * helper and calls the delegate. Returned entries are turned back into plain names and sizes
 * through toEntry and wrapEntry, while prepareEntry does the reverse for entries passed in. The
 * key is kept base64-encoded under storageKey in AppImpl.cache and optionally in preferences:
 * setPassword or initialize store it, listDirectory loads it on demand or throws
 * EncfsLockedException, and unmount clears it. The configuration file is passed through
 * unencrypted and refused by the renaming, moving, writing and deleting methods, and openStream
 * caches each file's 8-byte header in ivCache so later reads can seek by block.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.EncfsLockedException;
import exceptions.NotAllowedException;
import exceptions.NotExistsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public final class EncfsFileSystem extends ArchiveOptions {
	/**
	 * Splits a path into parent (group 1), volume folder name (group 2), its extension encfs or
	 * encdroid (group 3) and the path inside the volume (group 4); (?i) makes everything from the
	 * extension onward case-insensitive and a slash after the extension is required, so
	 * "/a/vault.ENCFS/x/y" gives "/a", "vault", "ENCFS", "x/y" while "/a/vault.encfs" does not
	 * match.
	 */
	public static final Pattern ENCFS_PATH_PATTERN = Pattern.compile("(.*?)/([^/]+)\\.(?i)(encfs|encdroid)/(.*?)$");

	/**
	 * Delegate entry of the volume configuration, found by loadConfigFile; once non-null it is
	 * reused without a new lookup.
	 */
	public FileInfo configFile;

	/**
	 * Key in preferences and AppImpl.cache, "enc-" plus a hash of the root path, under which the
	 * base64 key material is kept; whether AppImpl.cache holds it decides isUnmounted.
	 */
	public final String storageKey;
	public final String rootPath; // root path of the mounted volume
	/**
	 * Underlying store holding the encrypted names and contents; every read, write and listing
	 * ends up here with a translated path.
	 */
	public final ArchiveOptions delegate;
	public final VaultVolumeHelper cipher;
	/**
	 * Per-file 8-byte headers read by openStream, keyed by virtual path and shared across threads
	 * through the synchronized wrapper; rename, openOutput, writeFile and deleteFile drop the
	 * entry for the path they change so a stale header is not reused.
	 */
	public final Map ivCache = Collections.synchronizedMap(new LruMap(10, 0.75F, true, (byte) 0));

	/**
	 * The cipher helper is bound to this delegate and root path; storageKey depends only on the
	 * path.
	 */
	public EncfsFileSystem(String path, ArchiveOptions options) {
		rootPath = path;
		storageKey = "enc-" + StringUtils2.hashString(path);
		delegate = options;
		cipher = new VaultVolumeHelper();
		cipher.useGocryptfs = false; // EncFS mode
		cipher.session = options;
		cipher.volumeName = path;
	}

	/**
	 * Case-insensitive match on the configuration file name or its .lnk form; such files are
	 * stored unencrypted, so callers pass them through untranslated or refuse to change them.
	 */
	public static boolean isConfigFileName(String name) {
		return "gocryptfs.conf".equalsIgnoreCase(name) || "gocryptfs.conf.lnk".equalsIgnoreCase(name);
	}

	/**
	 * Renames within the same parent: the new plain name is encrypted against the plain parent
	 * path and the delegate renames the prepared entry. isDir is read before any change, and only
	 * for directories with sync enabled is the renamed real directory listed with a SyncCallback
	 * given the old plain path, the new plain path and the new real path.
	 */
	@Override
	public FileInfo rename(FileInfo entry, String name) {
		try {
			if (cipher.isExternalIvChaining()) {
				throw newError(ResHelper.getString(StringResourceIds.external_iv_chaning));
			}

			boolean isDir = entry.directory && cipher.isSyncEnabled();
			FileInfo prepared = prepareEntry(entry);
			String parentPath = stripRoot(entry.getParentDirectory());
			String baseName = entry.getFileName();

			// Dropped before the checks below, so even a refused rename clears the cached header.
			ivCache.remove(entry.path);

			// Both the current and the requested name are checked, so nothing can be renamed to or
			// from a configuration name.
			if (isConfigFileName(baseName) || isConfigFileName(name)) {
				throw new NotAllowedException("");
			}

			String encryptedName = cipher.encryptName(name, parentPath, null);
			FileInfo result = delegate.rename(prepared, encryptedName);
			String resultName = result.getFileName();

			if (isDir) {
				String renamedPath = prepared.getParentDirectory() + "/" + resultName;
				String oldRelative = stripRoot(entry.path);
				// The new plain path is rebuilt by decrypting the name the delegate actually
				// returned rather than reusing the requested one.
				String newPath = StringUtils2.joinPath(parentPath, cipher.decryptName(resultName, parentPath, null));
				delegate.listDirectory(renamedPath, new SyncCallback(this, oldRelative, newPath, renamedPath));
			}
			return toEntry(result, parentPath);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Turns a delegate entry into this volume's view: a copy whose file size is converted from
	 * cipher to plain size (directories and the configuration file keep theirs), bound to this
	 * file system under the given virtual cache key and flagged through finishEntry.
	 */
	public FileInfo wrapEntry(FileInfo entry, String newCacheKey) {
		FileInfo _out = entry.clone();
		if (!_out.directory) {
			if (isConfigFileName(entry.fileName)) {
				_out.size = _out.size;
			} else {
				_out.size = cipher.toPlainSize(_out.size);
			}
		}
		_out.assign(this, newCacheKey, entry.mimeType);
		finishEntry(_out);
		return _out;
	}

	/** Marks a wrapped entry as stored encrypted; the configuration file is kept plain. */
	public void finishEntry(FileInfo entry) {
		entry.encrypted = !isConfigFileName(entry.fileName);
	}

	/**
	 * Like getEntry(path), but any failure, checked or not, is reported as null.
	 */
	@Override
	public FileInfo findEntry(String path) {
		try {
			return lookup(path, true);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Null passes through so callers can return a delegate miss directly. The stored name is
	 * decrypted with the plain parent as context, so parent "/docs" and a name decrypting to
	 * "a.txt" give rootPath followed by "/docs" joined with "a.txt".
	 */
	public FileInfo toEntry(FileInfo entry, String parentDir) {
		if (entry == null) {
			return null;
		}
		String encodedName = entry.getFileName();
		String relative = StringUtils2.joinPath(parentDir, cipher.decryptName(encodedName, parentDir, null));
		return wrapEntry(entry, rootPath + relative);
	}

	/**
	 * Looks up the primary configuration name, then the fallback, caching whichever is found in
	 * configFile; with neither present it throws NotExistsException, rethrown unchecked.
	 * setPassword and listDirectory call it before applying a key.
	 */
	public void loadConfigFile() {
		try {
			FileInfo config;
			if ((config = configFile) == null) {
				config = delegate.findEntry(cipher.primaryConfigName());
				configFile = config;
			}
			if (config == null) {
				config = delegate.findEntry(cipher.fallbackConfigName());
				configFile = config;
			}
			if (config == null) {
				throw new NotExistsException("EncFS config file not found!");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public Map getMetadata(String path) {
		return delegate.getMetadata(path);
	}

	@Override
	public MetadataResult getSpaceInfo(String path, boolean deep) {
		try {
			return delegate.getSpaceInfo(toRealPath(path), deep);
		} catch (Throwable ignored) {
			return null;
		}
	}

	@Override
	public boolean hasError(boolean strict) {
		return delegate.hasError(strict);
	}

	/**
	 * Maps a virtual path to the delegate path. Configuration files keep their virtual path;
	 * anything else has its relative part encoded and is rebuilt as rootPath plus the parent part
	 * of the encoded path, joined with the encoded base name, so "/v/docs/a.txt" under root "/v"
	 * becomes "/v" and the encoded "/docs" joined with the encoded "a.txt".
	 */
	public String toRealPath(String virtualPath) {
		String relative = stripRoot(virtualPath);
		if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
			return virtualPath;
		}
		String translated = cipher.encodePath(relative);
		return StringUtils2.joinPath(rootPath + StringUtils2.getParentPath(translated),
				StringUtils2.getBaseName(translated, false, false));
	}

	/**
	 * True when AppImpl.cache holds no key for this volume; a key kept only in preferences does
	 * not count until listDirectory loads it.
	 */
	public boolean isUnmounted() {
		return StringUtils2.isEmpty(storageKey) || !AppImpl.cache.containsKey(storageKey);
	}

	/**
	 * Uploads through the delegate: returns null with a warning when unmounted, refuses
	 * configuration targets, wraps the source fetcher with the plain relative path in a
	 * ResultCallback2 fetcher and wraps the uploaded result back into this volume's view.
	 */
	@Override
	public FileInfo writeStream(StreamFetcher fetcher, long offset, String path, ProgressListener listener,
			Properties options, boolean writeBack) {
		try {
			if (isUnmounted()) {
				ErrorLog.warn("unmounted!");
				return null;
			}
			String relative = stripRoot(path);
			if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
				throw new NotAllowedException("");
			}
			VaultVolumeHelper helper = cipher;
			String encoded = helper.encodePath(relative);
			encoded = StringHelper.appendTwo(new StringBuilder(), rootPath, encoded);

			StreamFetcher encryptedFetcher = new StreamFetcher(
					new ResultCallback2(this, fetcher, relative, (byte) 3));
			// A positive plain offset is converted to a cipher offset; zero or negative becomes 0.
			long encryptedOffset = offset > 0 ? helper.toCipherSize(offset) : 0L;
			{
				FileInfo result = delegate.uploadStream(encryptedFetcher, encryptedOffset, encoded, listener, options,
						writeBack);
				return toEntry(result, StringUtils2.getParentPath(relative));
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Removes the key from preferences only when one is stored there, and always from
	 * AppImpl.cache, which makes isUnmounted true.
	 */
	public void clearStoredKey() {
		AppSettings prefs = AppImpl.preferences;
		String storeKey = storageKey;
		if (!StringUtils2.isEmpty(prefs.getString(storeKey, null))) {
			AppImpl.preferences.putString(storeKey, null);
		}
		AppImpl.cache.remove(storeKey);
	}

	/**
	 * Converts a virtual entry into the delegate's view: a copy at the real path whose file size
	 * is converted to cipher size, the configuration file keeping its size. Only an entry that is
	 * both "corrupted" and has an alias starting with "*" is returned unchanged; for a "corrupted"
	 * entry the alias must be non-null.
	 */
	public FileInfo prepareEntry(FileInfo entry) {
		if (!"corrupted".equals(entry.mimeType) || !entry.alias.startsWith("*")) {
			String realPath = toRealPath(entry.getDisplayPath());
			FileInfo prepared = entry.clone();
			if (!prepared.directory) {
				if (isConfigFileName(entry.fileName)) {
					prepared.size = prepared.size;
				} else {
					prepared.size = cipher.toCipherSize(prepared.size);
				}
			}
			prepared.assign(this, realPath, entry.mimeType);
			return prepared;
		}
		return entry;
	}

	@Override
	public ArchiveOptions getParent() {
		return delegate;
	}

	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	/**
	 * Cuts rootPath.length() characters without checking the prefix, so every caller must pass a
	 * path under rootPath: "/v/docs" under root "/v" gives "/docs", the root itself gives an empty
	 * string, and a shorter path throws StringIndexOutOfBoundsException.
	 */
	public String stripRoot(String path) {
		return path.substring(rootPath.length());
	}

	/**
	 * Ignores both offset arguments: the whole decrypted file is opened from its start, with the
	 * delegate's buffer size as openStream's int argument; null when unmounted or the entry is not
	 * found.
	 */
	@Override
	public InputStream openThumbnail(int offset, int offsetUpper, String path) {
		if (isUnmounted()) {
			return null;
		}
		FileInfo entry = findEntry(path);
		if (entry == null) {
			return null;
		}
		return openStream(delegate.getBufferSize(), 0L, entry);
	}

	@Override
	public FileInfo getEntry(String path) throws Exception {
		return lookup(path, true);
	}

	@Override
	public boolean isNotifying(boolean deep) {
		return delegate.isNotifying(deep);
	}

	/**
	 * Configuration files are created at the given path unchanged; other paths are encoded under
	 * rootPath and the created entry is wrapped with the plain parent as context.
	 */
	@Override
	public FileInfo createFile(String path, ProgressListener monitor) {
		String relative = stripRoot(path);
		ArchiveOptions delegate2 = delegate;
		if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
			return delegate2.createFile(path, monitor);
		}
		String encoded = cipher.encodePath(relative);
		FileInfo created = delegate2.createFile(rootPath + encoded, monitor);
		return toEntry(created, StringUtils2.getParentPath(relative));
	}

	@Override
	public boolean isReady() {
		return delegate.isReady();
	}

	/**
	 * Refuses external IV chaining and configuration targets, then calls the delegate's copy with
	 * the prepared entry and the encoded target; for directories with sync enabled the copied
	 * directory is listed with a SyncCallback, passing the old plain path, the plain target path
	 * and the copy's real path.
	 */
	@Override
	public FileInfo move(FileInfo entry, String newDir, ProgressListener listener) throws Exception {
		boolean isExternal = cipher.isExternalIvChaining();
		if (isExternal) {
			throw newError(ResHelper.getString(StringResourceIds.external_iv_chaning));
		}
		boolean isDir = entry.directory && cipher.isSyncEnabled();
		FileInfo prepared = prepareEntry(entry);
		String relative = stripRoot(newDir);
		if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
			throw new NotAllowedException("");
		}
		String encoded = cipher.encodePath(relative);
		encoded = StringHelper.appendTwo(new StringBuilder(), rootPath, encoded);
		ArchiveOptions delegate2 = delegate;
		FileInfo copied = delegate2.copy(prepared, encoded, listener);
		if (isDir) {
			String copiedPath = copied.getDisplayPath();
			String oldRelative = stripRoot(entry.path);
			delegate2.listDirectory(copiedPath, new SyncCallback(this, oldRelative, relative, copiedPath));
		}
		return toEntry(copied, StringUtils2.getParentPath(relative));
	}

	/**
	 * Base64-encodes the key bytes; the value always goes to AppImpl.cache, which mounts the
	 * volume, and to preferences only when asPref is set. listDirectory decodes it with the same
	 * flag.
	 */
	public void storeKey(boolean asPref, byte[] ivData) {
		String encoded = HubUtils.base64EncodeToString(2, ivData);
		String storeKey = storageKey;
		if (asPref) {
			AppImpl.preferences.putString(storeKey, encoded);
		}
		AppImpl.cache.put(storeKey, encoded);
	}

	/**
	 * Unlocks lazily on the first listing: without config bytes in the cipher, the stored key is
	 * read from preferences and then from AppImpl.cache. A missing key throws EncfsLockedException
	 * carrying this volume and its root path; a key that fails to load is cleared and the same
	 * exception thrown. The real directory is then listed with a PostCallback that knows the plain
	 * relative and virtual paths.
	 */
	@Override
	public FileInfo listDirectory(String path, ItemType callback) {
		try {
			VaultVolumeHelper helper = cipher;
			if (helper.getConfigBytes() == null) {
				String rootPath2 = rootPath;
				AppSettings prefs = AppImpl.preferences;
				String storeKey = storageKey;
				String base64 = prefs.getString(storeKey, null);
				// Where the key was found decides where storeKey writes it back, so a key from
				// preferences stays persisted.
				boolean isPref = !StringUtils2.isEmpty(base64);
				String effective = isPref ? base64 : (String) AppImpl.cache.get(storeKey);

				if (StringUtils2.isEmpty(effective)) {
					EncfsLockedException locked = new EncfsLockedException();
					locked.lockInfo = this;
					locked.mountPath = rootPath2;
					throw locked;
				}

				try {
					loadConfigFile();
					helper.applyKey(configFile, null, HubUtils.base64Decode(2, effective));
					storeKey(isPref, helper.getConfigBytes());
				} catch (Throwable ex) {
					clearStoredKey();
					AppLog.errorTagged("EncFsExplorer", StringUtils2.describeError(ex));
					EncfsLockedException locked = new EncfsLockedException();
					locked.lockInfo = this;
					locked.mountPath = rootPath2;
					throw locked;
				}
			}
			String relative = stripRoot(path);
			String encoded;
			// The root is listed as given, without encoding an empty relative path.
			if (path.equals(rootPath)) {
				encoded = path;
			} else {
				encoded = StringHelper.builderOf(rootPath).append(cipher.encodePath(relative)).toString();
			}
			PostCallback _callback;
			{
				_callback = new PostCallback(this, relative, path, callback);
			}
			return delegate.listDirectory(encoded, _callback);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public void unmount(boolean alwaysRemove) {
		clearStoredKey();
		cipher.reset();
	}

	@Override
	public String normalizePath(String path) {
		return path;
	}

	/**
	 * Derives the key from the header and salt and keeps it for this process only, since storeKey
	 * gets asPref false; any failure is swallowed after clearing the stored key, leaving the
	 * volume unmounted. Tracing is switched on just for this step.
	 */
	public void initialize(CipherHeader header, String salt) {
		VaultVolumeHelper helper = cipher;
		TraceLog.enable("EncFsExplorer");
		TraceLog.begin("EncFsExplorer");
		try {
			helper.applyHeader(header, salt);
			storeKey(false, helper.getConfigBytes());
		} catch (Throwable ex) {
			clearStoredKey();
		} finally {
			TraceLog.end("EncFsExplorer");
			TraceLog.disable("EncFsExplorer");
		}
	}

	/**
	 * Returns null when unmounted or when encodePath throws a NullPointerException, which is
	 * treated as not found; configuration files are fetched under their plain path and returned
	 * without wrapping.
	 */
	@Override
	public FileInfo getEntry(String path, boolean isPath) throws Exception {
		if (isUnmounted()) {
			ErrorLog.warn("unmounted!");
			return null;
		}
		String relative = stripRoot(path);
		if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
			return delegate.getEntry(rootPath + relative);
		}
		String encoded;
		try {
			encoded = cipher.encodePath(relative);
		} catch (NullPointerException e) {
			return null;
		}
		FileInfo entry = delegate.getEntry(rootPath + encoded);
		return toEntry(entry, StringUtils2.getParentPath(relative));
	}

	@Override
	public boolean truncate(FileInfo entry, long length, boolean sparse, boolean force) {
		try {
			return delegate.truncate(prepareEntry(entry), length, sparse, false);
		} catch (Throwable ignored) {
			return false;
		}
	}

	@Override
	public boolean isSynced(String dir) {
		return true;
	}

	/**
	 * Opens a decrypted stream positioned at plainOffset; failures are logged and give null rather
	 * than an exception. The int argument goes both to the delegate and to the buffering wrapper.
	 */
	@Override
	public InputStream openStream(int offset, long plainOffset, FileInfo entry) {
		VaultVolumeHelper helper;
		FileInfo prepared;
		boolean isConfig;
		Throwable exception;
		try {
			helper = cipher;
			if (isUnmounted()) {
				throw new IOException("unmounted!");
			}
			prepared = prepareEntry(entry);
			isConfig = isConfigFileName(entry.fileName);
		} catch (Throwable ex) {
			exception = ex;
			AppLog.errorFormat("EncFsExplorer", "STREAM", StringUtils2.getErrorMessage(exception));
			return null;
		}

		ArchiveOptions delegate2 = delegate;
		try {
			// The configuration file is stored unencrypted and read as is.
			if (isConfig) {
				return delegate2.openStream(offset, plainOffset, prepared);
			}

			// The virtual path keys the header cache; openOutput, writeFile, rename and deleteFile
			// remove the same key.
			String cacheKey = entry.path;

			boolean useIv;
			try {
				// With a unique per-file IV each file starts with an 8-byte header; a failing
				// handle cast becomes a RuntimeException that the outer catch logs.
				if (helper.useGocryptfs) {
					useIv = true;
				} else {
					CipherContext ctx = (CipherContext) helper.handle;
					useIv = ctx.config.uniqueIv;
				}
			} catch (Throwable ex2) {
				throw new RuntimeException();
			}

			// the 8-byte per-file IV header is cached by path
			byte[] ivData;
			Map cache = ivCache;
			if (useIv) {
				ivData = (byte[]) cache.get(cacheKey);
			} else {
				ivData = null;
			}

			// Seeks by whole blocks: each cipher chunk holds plainBlock plain bytes, so the block
			// index and the offset inside it come from the plain offset. If toPlainSize(blockSize
			// + oddOffset) gave 1000 for a 1024-byte chunk, plainOffset 2500 gives blockIndex 2,
			// remainder 500 and cipherOffset 2048, not counting the header.
			int blockSize = helper.getChunkSize();
			long oddOffset = useIv ? 8 : 0;
			int cipherBlock = blockSize;
			long plainBlock = (int) helper.toPlainSize(cipherBlock + oddOffset);
			long blockIndex = plainOffset / plainBlock;
			long remainder = plainOffset % plainBlock;
			long cipherOffset = blockIndex * blockSize;

			InputStream rawStream;
			if (!useIv) {
				rawStream = delegate2.openStream(offset, cipherOffset, prepared);
			} else if (ivData == null) {
				// Header not cached yet: read from the file start, collecting exactly 8 bytes even
				// when read returns short counts; a read of 0 falls back to a single-byte read.
				rawStream = delegate2.openStream(offset, 0L, prepared);
				if (rawStream == null) {
					return null;
				}
				byte[] ivBuffer = new byte[8];
				int total;
				int read;
				for (total = 0; total < 8; total += read) {
					read = rawStream.read(ivBuffer, total, 8 - total);
					if (read == -1) {
						break;
					}
					if (read == 0) {
						read = rawStream.read();
						if (read == -1) {
							break;
						}
						ivBuffer[total] = (byte) read;
						read = 1;
					}
				}
				// Fewer than 8 bytes means the file is too short to hold a header.
				if (total < 8) {
					rawStream.close();
					throw new IOException("Truncated header");
				}
				cache.put(cacheKey, ivBuffer);
				ivData = ivBuffer;
				// The stream now sits after the header, so skipping cipherOffset lands at 8 +
				// cipherOffset, the same place the cached case opens at.
				if (cipherOffset > 0) {
					IoUtils.skipFully(rawStream, cipherOffset);
				}
			} else {
				// Cached header: open directly past it at the block start.
				rawStream = delegate2.openStream(offset, cipherOffset + oddOffset, prepared);
			}

			if (rawStream != null) {
				InputStream stream = rawStream;
				// Plain position of the block start, blockIndex * plainBlock; 2000 in the example
				// above.
				long streamPos = plainOffset - remainder;
				{
					// The decryptor gets the plain relative path, the header and the block index
					// so it can begin mid-file.
					UncheckedBufferedInputStream base = new UncheckedBufferedInputStream(
							helper.decryptStream(stream, stripRoot(cacheKey), ivData, blockIndex), offset);

					// Counting starts at the block start with the plain file size as total;
					// skipping remainder then makes the first byte returned the one at
					// plainOffset.
					stream = new ResumableCountingInputStream(base, entry.size, null, streamPos);
					if (remainder > 0L) {
						IoUtils.skipFully(stream, remainder);
					}
				}
				return stream;
			}
			return null;
		} catch (Throwable ex) {
			exception = ex;
		}
		AppLog.errorFormat("EncFsExplorer", "STREAM", StringUtils2.getErrorMessage(exception));
		return null;
	}

	/**
	 * Returns null with a log entry when unmounted or on any failure, and writes configuration
	 * files raw at the plain offset. Otherwise the delegate is opened at the encoded path with a
	 * positive offset converted to cipher size (zero or less becomes 0), encrypted with the plain
	 * relative path as context and buffered with the delegate's buffer size.
	 */
	@Override
	public OutputStream openOutput(long plainOffset, String path) {
		String virtualPath = rootPath;
		VaultVolumeHelper helper = cipher;
		String name = StringUtils2.getBaseName(path, false, false);
		boolean isConfig;
		Throwable exception;
		try {
			if (isUnmounted()) {
				throw new IOException("unmounted!");
			}
			isConfig = isConfigFileName(name);
		} catch (Throwable ex) {
			exception = ex;
			AppLog.errorFormat("EncFsExplorer", "STREAM", StringUtils2.getErrorMessage(exception));
			return null;
		}
		ArchiveOptions delegate2 = delegate;
		try {
			if (isConfig) {
				return delegate2.openOutput(plainOffset, path);
			}
			// Writing changes the file, so its cached header is dropped.
			ivCache.remove(path);
			String encodedPath = virtualPath + helper.encodePath(stripRoot(path));
			OutputStream raw = delegate2.openOutput(plainOffset > 0L ? helper.toCipherSize(plainOffset) : 0L,
					encodedPath);
			{
				OutputStream stream = helper.encryptStream(raw, stripRoot(path));
				stream = new BufferedOutput(stream, delegate2.getBufferSize());
				return stream;
			}
		} catch (Throwable ex) {
			exception = ex;
		}
		AppLog.errorFormat("EncFsExplorer", "STREAM", StringUtils2.getErrorMessage(exception));
		return null;
	}

	/**
	 * An empty or null password only resets the cipher and leaves any stored key in place.
	 * Otherwise the configuration is loaded and the key derived from the password is stored, in
	 * preferences only when persist is set; any failure is swallowed after clearing the stored
	 * key, so callers learn of it through isUnmounted.
	 */
	public void setPassword(String password, boolean persist) {
		if (StringUtils2.isEmpty(password)) {
			cipher.reset();
		} else {
			TraceLog.enable("EncFsExplorer");
			TraceLog.begin("EncFsExplorer");
			try {
				loadConfigFile();
				cipher.applyKey(configFile, password, null);
				storeKey(persist, cipher.getConfigBytes());
			} catch (Throwable e) {
				clearStoredKey();
			} finally {
				TraceLog.end("EncFsExplorer");
				TraceLog.disable("EncFsExplorer");
			}
		}
	}

	@Override
	public int getBufferSize() {
		return delegate.getBufferSize();
	}

	/**
	 * Without a delegate no path is special.
	 */
	@Override
	public boolean isSpecialPath(String path) {
		ArchiveOptions delegate2 = delegate;
		if (delegate2 == null) {
			return false;
		}
		return delegate2.isSpecialPath(path);
	}

	/**
	 * Answers with the delegate's canRead on the real path; any failure gives false.
	 */
	@Override
	public boolean setOwner(int uid, String path, boolean followLink) {
		try {
			return delegate.canRead(uid, toRealPath(path), followLink);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Answers with the delegate's canWrite on the real path; any failure gives false.
	 */
	@Override
	public boolean setPermissions(int uid, String path, boolean followLink) {
		try {
			return delegate.canWrite(uid, toRealPath(path), followLink);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Answers with the delegate's canExecute on the real path; any failure gives false.
	 */
	@Override
	public boolean setGroup(int uid, String path, boolean followLink) {
		try {
			return delegate.canExecute(uid, toRealPath(path), followLink);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Refuses configuration targets after dropping the cached header, then has the delegate write
	 * the prepared entry to the encoded target and wraps the result.
	 */
	@Override
	public FileInfo writeFile(FileInfo entry, String path, boolean append, ProgressListener progress,
			Properties options) throws Exception {
		// Writing changes the file, so its cached header is dropped.
		ivCache.remove(path);
		FileInfo prepared = prepareEntry(entry);
		String relative = stripRoot(path);
		if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
			throw new NotAllowedException("");
		}
		String encoded = cipher.encodePath(relative);
		encoded = StringHelper.appendTwo(new StringBuilder(), rootPath, encoded);
		ArchiveOptions delegate2 = delegate;
		FileInfo written = delegate2.writeFile(prepared, encoded, append, progress, options);
		return toEntry(written, StringUtils2.getParentPath(relative));
	}

	/**
	 * The delegate sees the prepared entry with its real path and cipher size.
	 */
	@Override
	public LongBitSet getBitSet(FileInfo entry) throws Exception {
		return delegate.getBitSet(prepareEntry(entry));
	}

	@Override
	public FileInfo createDirectory(String path, ProgressListener monitor) {
		return createDirectoryWithMode(path, monitor, 755);
	}

	/**
	 * Configuration names are created at the given path unchanged; other paths are encoded under
	 * rootPath and the result wrapped.
	 */
	@Override
	public FileInfo createDirectoryWithMode(String path, ProgressListener monitor, int mode) {
		String relative = stripRoot(path);
		ArchiveOptions delegate2 = delegate;
		if (isConfigFileName(StringUtils2.getBaseName(relative, false, false))) {
			return delegate2.createDirectoryWithMode(path, monitor, mode);
		}
		String encoded = cipher.encodePath(relative);
		encoded = StringHelper.appendTwo(new StringBuilder(), rootPath, encoded);
		FileInfo created = delegate2.createDirectoryWithMode(encoded, monitor, mode);
		return toEntry(created, StringUtils2.getParentPath(relative));
	}

	/**
	 * Configuration files cannot be deleted directly. Deleting the volume root first removes the
	 * configuration file under it, trying the plain name and then the .lnk name when the first
	 * delete returns false or throws; the first error is logged only if the second attempt throws.
	 * The prepared entry itself is then deleted.
	 */
	@Override
	public boolean deleteFile(FileInfo entry, int depth, ProgressListener listener, boolean recursive)
			throws Exception {
		ivCache.remove(entry.path);
		String fileName = entry.getFileName();
		if (isConfigFileName(fileName)) {
			throw new NotAllowedException("");
		}
		String displayPath = entry.getDisplayPath();
		if (rootPath.equals(displayPath)) {
			String rootDir = rootPath;
			String errMsg = "";
			ArchiveOptions delegate2 = delegate;
			boolean deleted;
			try {
				deleted = delegate2.deleteEntry(FileInfo.create(StringUtils2.joinPath(rootDir, "gocryptfs.conf"), "",
						delegate2, false), depth, null, recursive);
			} catch (Throwable ex) {
				errMsg = StringUtils2.getErrorMessage(ex);
				deleted = false;
			}
			if (!deleted) {
				try {
					delegate2.deleteEntry(FileInfo.create(StringUtils2.joinPath(rootDir, "gocryptfs.conf.lnk"), "",
							delegate2, false), depth, null, recursive);
				} catch (Throwable ignored) {
					AppLog.errorFormat("EncFsExplorer", "DEL", errMsg);
				}
			}
		}
		return delegate.deleteEntry(prepareEntry(entry), depth, listener, recursive);
	}

	@Override
	public boolean isLocal() {
		return delegate.isLocal();
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable leaves unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(ex), and the
		// method never returns.
		throw (T) thrown;
	}
}
