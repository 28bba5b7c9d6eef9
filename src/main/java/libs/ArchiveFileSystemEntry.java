/*
 * Presents an archive file as a browsable file system on top of the 7-Zip binding, where adding,
 * creating or deleting single items is unsupported, and also writes whole archives. Reading starts
 * in loadEntries, which opens the archive once, builds an ordered path-to-entry map plus list and
 * caches them until reset; lookups, folder listings, metadata and entry streams all work from that
 * cache. Handles come from openHandle and go back through releaseHandle: one shared handle
 * (mainHandle) is reused while free, and private handles are opened otherwise, with inUse and
 * closeOnRelease deciding which are closed. writeFrom rebuilds the archive into a temporary file
 * and swaps it for the original, extractTo unpacks in one library call or entry by entry, and
 * createArchive turns user options into writer settings.
 */
package libs;

import android.app.ActivityManager;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;
import com.fenbemex.libs.archive.ArchiveFormat;
import com.fenbemex.libs.archive.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import com.fenbemex.libs.archive.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.libs.archive.impl.InArchiveImpl;
import com.fenbemex.libs.archive.impl.MiCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

import exceptions.EncryptedException;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public final class ArchiveFileSystemEntry extends ArchiveOptions {

	/**
	 * Splits a path at its first archive segment: group 1 is the parent path, group 2 the
	 * archive's base name, group 3 the extension (matched case-insensitively from (?i) on) and
	 * group 4 the path inside. For "/x/a.ZIP/b.7z/c" the lazy first group stops at "/x", giving
	 * "a", "ZIP" and "b.7z/c", so the outermost archive wins. openArchive also uses it to test
	 * whether an extension is known.
	 */
	public static final Pattern ARCHIVE_PATTERN = Pattern.compile(
			"(.*?)/([^/]*)\\.(?i)(zip|zip.001|zip001|jar|xip|epub|maff|acsm|hwt|opf|7z|rar|tar|mib|tgz|tbz2|txz|gz|bz2|gzip|bzip2|xz|liz|lz4|lz5|zst|br|lz|7z.001|mtz|crx|mil|mit|mia|pak|b1|z|z01|lzma|snappy|arj|zipx|pack|lla|klwp|obb|dump|ar|cpio|cpgz|gtar|iso|img|ejb3|par|ear|war|sar|rpm|deb|cab|chm|hfs|lzh|nsis|split|udf|wim|xar|apm|lha|msi|ntfs|fat|vhd|mbr|swm|mslz|cramfs|dmg|elf|macho|mub|pe|squashfs|ppmd|001|seven_zip|ext|gpt|ihex|qcow2|uefi|vdi|vmdk|swf|flv|apk|cbz|cbr|cbt|cb7|arsc|dex|shed|yaf|afs|eaz|pkpass|espass|mrc|apks|xapk|apkm|aar|pk3|pk4|pk7|ipk3|ipk7|ozip|mcpack|docx|pptx|xlsx|odt|odp|ods|apex|bin)/(.*?)$");

	/**
	 * Same split as ARCHIVE_PATTERN, restricted to the single-stream compressor extensions; the
	 * list equals the one open() uses to set streamFormat.
	 */
	public static final Pattern NESTED_ARCHIVE_PATTERN = Pattern.compile(
			"(.*?)/([^/]*)\\.(?i)(tgz|tbz2|gz|bz2|gzip|bzip2|lzma|xz|liz|lz4|lz5|zst|br|lz|pack|snappy)/(.*?)$");

	/**
	 * Set when any listed entry is flagged encrypted or when isEncrypted catches an
	 * EncryptedException; reported by isEncrypted for the archive's own path.
	 */
	public boolean encrypted;
	/**
	 * Created by ensureAddonInstalled; while it is null, releaseHandle and closeStream never touch
	 * the native archive.
	 */
	public ArchiveLoader loader;
	/**
	 * Cached entry list in archive order, null until loadEntries succeeds and again after reset or
	 * a failed load.
	 */
	public ArrayList entries;
	/**
	 * True when the count of named entries differs from the count kept in the map, as happens with
	 * pax header records or duplicate paths; extractTo then copies entries one by one.
	 */
	public boolean deprecatedHeaders;
	/**
	 * Sum of the cached entry sizes, including the large fallback size given to stream entries
	 * without a size; used as the progress total in extractTo.
	 */
	public long totalSize;
	/**
	 * Handle held by extractTo for the length of one extraction and released at its end.
	 */
	public OpenedArchive handle;
	public ArchiveHeader info;
	/**
	 * Shared handle opened by the first non-separate openHandle call and reused whenever its inUse
	 * flag is clear.
	 */
	public OpenedArchive mainHandle;
	/**
	 * Normalized entry path to EntryInfo, replaced as a whole by loadEntries; openStream looks
	 * entries up here by path.
	 */
	public LinkedHashMap entryMap = new LinkedHashMap<>();

	public final String basePath;
	public final ArchiveOptions parentFs;
	public final boolean streamFormat;
	/**
	 * Resolved lazily by getArchiveFile from the parent file system when null, and replaced by
	 * writeFrom after a successful rewrite.
	 */
	public FileInfo archiveFile;
	public String password;

	public ArchiveFileSystemEntry(boolean flag, boolean streamFormat, FileInfo archiveFile, String basePath,
			ArchiveOptions parentFs, String password) {
		this.basePath = basePath;
		this.parentFs = parentFs;
		this.streamFormat = streamFormat;
		this.archiveFile = archiveFile;
		this.password = password;
	}

	/**
	 * Opens a view rooted at the file's own path, with the file's file system as parent.
	 */
	public static ArchiveFileSystemEntry open(FileInfo file, String password) {
		// Both sides are wrapped in bars so only whole extensions match: "gz" matches "|gz|",
		// while "z" does not match inside "|gz|" or "|tgz|".
		boolean streamFormat = "|tgz|tbz2|gz|bz2|gzip|bzip2|lzma|xz|liz|lz4|lz5|zst|br|lz|pack|snappy|"
				.contains("|" + file.extension + "|");
		return new ArchiveFileSystemEntry(false, streamFormat, file, file.path, file.getFileSystem(), password);
	}

	/** Another name of {@link #open(FileInfo, String)}. */
	public static ArchiveFileSystemEntry openArchive(FileInfo file, String password) { return open(file, password); }

	/**
	 * Item-level adding is not supported by this view; the call always throws.
	 */
	@Override
	public final void addEntries(ArrayList items, String path, FileOperationListener listener) {
		throw unsupported();
	}

	/**
	 * Builds the entry cache on first use and returns it unchanged on later calls until reset
	 * clears it. Each archive item becomes an EntryInfo keyed by its normalized path, with tar pax
	 * header records consumed to fix up the path and time of the item that follows.
	 */
	public final List loadEntries() throws Exception {
		ArrayList cached = this.entries;
		if (cached != null) {
			return cached;
		}
		Thread thread = Thread.currentThread();
		LinkedHashMap map = new LinkedHashMap<>();
		OpenedArchive archiveHandle = null;
		try {
			// A separate handle is opened with closeOnRelease set, so the finally block closes it
			// and the shared handle stays free.
			archiveHandle = openHandle(true);
			String extension = getArchiveFile().extension;
			IInArchive archive = (InArchiveImpl) archiveHandle.archive;
			int count = archive.getNumberOfItems();
			// Counts items that carry a name; compared with the map size at the end to set
			// deprecatedHeaders.
			int remaining = count;
			// Path and modification time read from the latest pax header, applied to the next
			// regular entry and cleared once that entry is stored.
			long paxModified = 0L;
			String paxPath = null;
			for (int index = 0; index < count; index++) {
				// Cancellation is polled every tenth item to keep the per-item cost low on large
				// archives.
				if (index % 10 == 0) {
					CancelChecks.ensureNotCancelled(thread);
				}
				EntryInfo entry = new EntryInfo();
				entry.index = index;
				// Items with an empty path or just "/" are skipped when the archive has more than
				// one item.
				if (StringUtils.isEmpty(entry.path = archive.getEntryPath(index)) || entry.path.equals("/")) {
					if (count > 1) {
						remaining--;
						continue;
					}
					// A single nameless entry is named after the archive itself
					if (!StringUtils.isEmpty(extension)) {
						entry.path = getArchiveFile().getItemName() + "~." + extension;
					} else {
						entry.path = getArchiveFile().getFileName() + "~";
					}
				}
				// Paths containing this character pair are turned back into bytes with the default
				// charset and re-decoded with the primary charset.
				if (entry.path.contains("\u00d8\u00b1")) {
					entry.path = StringUtils.decodeBytes(StringUtils.toBytesSafely(entry.path, Charsets.defaultCharset),
							Charsets.primaryCharset);
				}
				// The pax path replaces the entry's own path when it begins with that path, as a
				// shortened tar name is a prefix of the full name.
				if (!StringUtils.isEmpty(paxPath) && paxPath.startsWith(entry.path)) {
					entry.path = StringUtils.normalizePath(paxPath, false);
				} else {
					entry.path = StringUtils.normalizePath(entry.path, false);
				}
				// Property 54, when present, is kept as the entry's normalized link target.
				Object linkProperty = archive.getProperty(index, 54);
				if (linkProperty != null) {
					entry.linkTarget = StringUtils.normalizePath((String) linkProperty, false);
				}
				Object directoryProperty = archive.getProperty(index, 6);
				// A missing property value counts as not a directory.
				entry.isDirectory = directoryProperty != null && (Boolean) directoryProperty;
				entry.modified = (Long) archive.getProperty(index, 12);
				entry.encrypted = (Boolean) archive.getProperty(index, 15);
				Object extraProperty = archive.getProperty(index, 28);
				if (extraProperty != null) {
					extraProperty.toString();
				}
				if (entry.encrypted) {
					this.encrypted = true;
				}
				long modified = entry.modified;
				// An entry without a time takes the pending pax time, or, in a stream format, the
				// archive file's own time.
				if (modified == 0L) {
					if (paxModified > 0L) {
						entry.modified = paxModified;
					} else if (this.streamFormat) {
						entry.modified = getArchiveFile().timestamp;
					}
				}
				// Directories and items without a size value get size 0.
				Object sizeProperty = archive.getProperty(index, 7);
				if (!entry.isDirectory && sizeProperty != null) {
					entry.size = (Long) sizeProperty;
				} else {
					entry.size = 0L;
				}
				// Stream formats and Nsis archives may not report sizes, so such entries get a
				// fixed large size instead of 0; openStream(int, long, FileInfo) treats size 0 as
				// empty, so this keeps them readable.
				if (sizeProperty == null && (this.streamFormat || extension.equalsIgnoreCase("Nsis"))) {
					entry.size = 10737418241L;
				}
				// Regular entries are stored under their path, a later item with the same path
				// replacing the earlier one, and the pending pax values are cleared.
				if (!"/././@PaxHeader".equals(entry.path) && !"@PaxHeader".equals(entry.path)) {
					map.put(entry.path, entry);
					paxModified = 0L;
					paxPath = null;
				} else {
					// A pax header carries the path and modification time of the next entry
					EntryStream stream = null;
					try {
						// The header body is read through the same handle with releaseOnClose
						// false, because the handle is released in this method's finally block.
						stream = openStream(archiveHandle, index, 0L, false, entry.encrypted, entry.size, 16384);
						String header = StringUtils.decodeBytes(ByteUtils2.readAllBytes(stream),
								CharsetHolder.defaultCharset);
						ByteUtils2.closeStream(stream);
						stream = null;
						String headerPath;
						// For a body holding "path=dir/long-name" followed by a newline,
						// headerPath becomes "dir/long-name"; without a path key the previous
						// pending path is kept.
						int pathIndex = header.indexOf("path=");
						if (pathIndex >= 0) {
							headerPath = header.substring(pathIndex + 5, header.indexOf(10, pathIndex + 6));
						} else {
							headerPath = paxPath;
						}
						// The mtime value is decimal seconds; "1.5" gives 1500 ms, and an empty or
						// unparsable value gives 0, which leaves the next entry's own time in use.
						int mtimeIndex = header.indexOf("mtime=");
						if (mtimeIndex >= 0) {
							String mtime = header.substring(mtimeIndex + 6, header.indexOf(10, mtimeIndex + 7));
							float seconds;
							try {
								if (!StringUtils.isEmpty(mtime)) {
									seconds = Float.parseFloat(mtime);
								} else {
									seconds = 0.0F;
								}
							} catch (NumberFormatException e) {
								seconds = 0.0F;
							}
							paxModified = (long) (seconds * 1000.0F);
						}
						paxPath = headerPath;
					} catch (Throwable e) {
						ByteUtils2.closeStream(stream);
						paxModified = 0L;
						paxPath = null;
					}
				}
			}
			// A cancel seen during the loop ends the load without publishing a partial cache.
			if (CancelChecks.isCancelled(thread)) {
				throw new InterruptedException();
			}
			// The map and list are only published after the whole archive has been read.
			this.entryMap = map;
			this.entries = new ArrayList<>();
			Iterator iterator = map.values().iterator();
			long total = 0L;
			while (iterator.hasNext()) {
				EntryInfo entry = (EntryInfo) iterator.next();
				this.entries.add(entry);
				total += entry.size;
			}
			this.totalSize = total;
			// Example: three named items, one being a pax header, give remaining 3 but two stored
			// entries, so the flag is set.
			this.deprecatedHeaders = remaining != this.entries.size();
			if (this.deprecatedHeaders) {
				DebugLogger.logVerbose("Explorer", "Archive has deprecated headers > " + this.basePath);
			}
			return this.entries;
		} catch (Exception e) {
			this.entries = null;
			throw e;
		} finally {
			// Runs on success and failure; the separate handle is closed because closeOnRelease is
			// set.
			releaseHandle(archiveHandle);
		}
	}

	@Override
	public final FileInfo writeFrom(ActionResult result) throws Exception {
		ArrayList items = new ArrayList<>();
		ArchiveOptions parent = this.parentFs;
		FileInfo archive = getArchiveFile();
		String archivePath = archive.path;
		// For external storage the temporary file lives in the share temp area; otherwise it sits
		// next to the archive with a nanoTime suffix.
		boolean external = AppImpl.helper.isExternal(archivePath, false);
		FileInfo tempFile = null;
		try {
			String path;
			if (external) {
				path = ShareUtils.getTempFile(String.valueOf(System.nanoTime())).getPath();
			} else {
				path = archivePath + System.nanoTime();
			}
			tempFile = FileInfo.create(path, "", parent, false);
			ArchiveWalker.compressArchive(path, findItems(archive.path), items, 50, this.password, null, result);
		} catch (Throwable e) {
			if (tempFile != null) {
				tempFile.deleteWithFlags(0);
			}
			throw ErrorUtils.wrap(e);
		}
		FileInfo oldFile = FileInfo.create(archivePath, "", parent, false);
		// The original is renamed aside first, then the temp file is moved or renamed into its
		// place. The cache is reset after a successful swap, otherwise the original is restored.
		FileInfo backup = null;
		try {
			// The original is renamed aside to its name plus a nanoTime suffix; if this fails,
			// nothing has been changed yet.
			backup = parent.renameItem(oldFile, oldFile.getFileName() + System.nanoTime());
		} catch (Exception e) {
			// reported below
		}
		if (backup != null) {
			FileInfo renamed = null;
			try {
				// External storage needs a move to the original path; local storage only needs a
				// rename back to the original name.
				if (external) {
					renamed = parent.moveItem(tempFile, oldFile.path, null);
				} else {
					renamed = parent.renameItem(tempFile, oldFile.getFileName());
				}
			} catch (Exception e) {
				// reported below
			}
			// On success the backup is deleted, the new file becomes archiveFile and the caches
			// are reset so the next read opens the new content.
			if (renamed != null) {
				backup.deleteWithFlags(0);
				this.archiveFile = renamed;
				reset();
				Log2.notifyChanged(this.archiveFile);
				return getArchiveFile();
			}
			// If the swap failed, the backup takes its old name back and the temporary file is
			// deleted before the failure is raised.
			try {
				parent.renameItem(backup, oldFile.getFileName());
				tempFile.deleteWithFlags(0);
			} catch (Exception e) {
				// the original stays under the backup name
			}
			Throwables.throwFailure("Couldn't rename modified zip file");
			return null;
		}
		Throwables.throwFailure("Couldn't delete old zip file");
		return null;
	}

	/**
	 * Finds the cached entry whose path equals the given path relative to the archive root. With
	 * allowParent, a path that PathUtils.matchesPath matches against some entry yields a synthetic
	 * folder when no entry has that exact path; a later entry with the same path replaces an
	 * earlier match. A cancel stops the scan and returns whatever was found so far.
	 */
	public final EntryInfo findEntryInfo(String path, boolean allowParent) throws Exception {
		List list = loadEntries();
		EntryInfo found = null;
		if (list != null) {
			Thread thread = Thread.currentThread();
			ArrayList all = (ArrayList) loadEntries();
			boolean isParent = false;
			for (Object item : all) {
				EntryInfo entry = (EntryInfo) item;
				if (CancelChecks.isCancelled(thread)) {
					break;
				}
				if (!isParent && allowParent && PathUtils.matchesPath(entry.path, path)) {
					isParent = true;
				}
				if (entry.path.equals(path)) {
					found = entry;
				}
			}
			// A path that only exists as a parent of other entries is treated as a folder
			if (isParent && found == null) {
				EntryInfo folder = new EntryInfo();
				folder.path = path;
				folder.isDirectory = true;
				return folder;
			}
			return found;
		}
		Preconditions.reportNull("Zip info null!");
		return null;
	}

	/**
	 * Asks the library to close the named stream on this handle, holding the archive's monitor so
	 * it does not overlap other calls synchronized on it; all errors are swallowed.
	 */
	public final void closeStream(OpenedArchive archiveHandle, String name) {
		if (archiveHandle != null && this.loader != null) {
			IInArchive archive = (InArchiveImpl) archiveHandle.archive;
			if (archive != null) {
				try {
					synchronized (archive) {
						try {
							archive.closeStream(name);
						} catch (Throwable e) {
						}
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public final Map getMetadata(String path) {
		HashMap map = new HashMap<>();
		try {
			String relative = path.substring(this.basePath.length());
			Thread thread = Thread.currentThread();
			int lastSlash = relative.lastIndexOf('/');
			ArrayList list = (ArrayList) loadEntries();
			for (Object item : list) {
				EntryInfo entry = (EntryInfo) item;
				if (CancelChecks.isCancelled(thread)) {
					return map;
				}
				if (!entry.path.startsWith(relative + "/")) {
					continue;
				}
				String entryPath = entry.path;
				// With relative "/a" (lastSlash 0), entry "/a/b/c" gives end 4 and child "b";
				// entry "/a/b" gives end -1 and is skipped, so direct children add nothing.
				int end = entryPath.indexOf('/', entryPath.indexOf('/', lastSlash + 1) + 1);
				if (end < 0) {
					continue;
				}
				String child = entryPath.substring(relative.length() + 1, end);
				CountTracker tracker = (CountTracker) map.get(child);
				if (tracker == null) {
					tracker = new CountTracker();
					map.put(child, tracker);
				}
				tracker.add(entry.size);
			}
			return map;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public final boolean isWritable(boolean flag) {
		return false;
	}

	/**
	 * Builds the stream chain for one entry: ArchiveEntryStream reads item index from offset,
	 * ArchiveCallback ties it to this view and the handle, and the buffered wrapper and
	 * EntryStream add buffering and the known size.
	 */
	public final EntryStream openStream(OpenedArchive archiveHandle, int index, long offset,
			boolean releaseOnClose, boolean entryEncrypted, long size, int bufferSize)
			throws SevenZipException, EncryptedException {
		// An encrypted entry without a password fails before the archive is read.
		if (entryEncrypted && StringUtils.isEmpty(this.password)) {
			throw new EncryptedException();
		}
		InArchiveImpl archive = (InArchiveImpl) archiveHandle.archive;
		ArchiveEntryStream entryStream = new ArchiveEntryStream(archive, index, offset, this.password);
		ArchiveCallback callback = new ArchiveCallback(this, entryStream, releaseOnClose, archiveHandle);
		UncheckedBufferedInputStream source = new UncheckedBufferedInputStream(callback, bufferSize);
		return new EntryStream(source, size, null, offset);
	}

	/**
	 * Requires the archive add-on; without it the loader is dropped and a localized install
	 * message is thrown, otherwise a loader is created once and kept.
	 */
	public final void ensureAddonInstalled() throws Exception {
		if (!AddonRegistry.archive.isInstalled(null)) {
			this.loader = null;
			throw new Exception(ResHelper.getString(StringRes.install_update_addon));
		}
		if (this.loader == null) {
			this.loader = new ArchiveLoader((byte) 1);
		}
	}

	/**
	 * Flattens the files into ItemInfo records with paths relative to a base, recursing into
	 * non-empty folders and returning the total size of the files found.
	 */
	public final long collectItems(ArrayList items, ArrayList files, String root) {
		long total = 0L;
		for (Object item : files) {
			FileInfo file = (FileInfo) item;
			String base;
			// Only the top call derives the base from each file's parent; recursion passes it down
			// so nested paths stay relative to the same base.
			if (root == null) {
				base = file.getParentPath();
			} else {
				base = root;
			}
			if (file.directory) {
				ArrayList children = file.getFileSystem().findItems(file.path);
				// Non-empty folders are represented only by their contents; an empty folder falls
				// through and is added as its own item.
				if (children.size() > 0) {
					total += collectItems(items, children, base);
					continue;
				}
			} else {
				total += file.size;
			}
			// With base "/sd" and file "/sd/docs/a.txt", the relative path is "docs/a.txt",
			// skipping the base and its slash.
			String relativePath = StringUtils.joinPath(file.getParentPath(), file.getFileName())
					.substring(base.length() + 1);
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.path = file.path;
			itemInfo.relativePath = relativePath;
			itemInfo.isDirectory = file.directory;
			itemInfo.size = file.size;
			itemInfo.modified = file.timestamp;
			items.add(itemInfo);
		}
		return total;
	}

	@Override
	public final ArchiveOptions getParent() {
		return this.parentFs;
	}

	/** Another name of {@link #loadInfo()}. */
	public final ArchiveHeader loadHeader() throws Exception { return loadInfo(); }

	/**
	 * Builds the archive header once and caches it; the shared handle is used and released in
	 * finally, and a failure leaves the cache empty.
	 */
	public final ArchiveHeader loadInfo() throws Exception {
		ArchiveHeader cached = this.info;
		if (cached != null) {
			return cached;
		}
		OpenedArchive archiveHandle = null;
		ArchiveHeader header;
		try {
			header = new ArchiveHeader();
			header.password = this.password;
			List list = loadEntries();
			archiveHandle = openHandle(false);
			IInArchive archive = (InArchiveImpl) archiveHandle.archive;
			Object encryptedProperty = archive.getArchiveProperty(15);
			// The archive counts as encrypted when a password is set or when archive property 15
			// reads "true", case-insensitively.
			header.encrypted = !StringUtils.isEmpty(header.password)
					|| encryptedProperty != null && "true".equalsIgnoreCase("" + encryptedProperty);
			ArrayList all = (ArrayList) list;
			if (all.size() > 0) {
				archive.getProperty(0, 15);
			}
			archive.getArchiveProperty(13);
			archive.getArchiveProperty(38);
			header.itemCount = all.size();
			Object extraProperty = archive.getArchiveProperty(28);
			header.extraInfo = extraProperty != null ? "" + extraProperty : "";
			// The value is split on ":" into at most three parts: compression type, method name
			// and level. "A:B:5" gives type from "A", name "B" and level 5; an unparsable level
			// becomes -1 and is then clamped to 0.
			String methodProperty = archive.getStringArchiveProperty(22);
			if (!StringUtils.isEmpty(methodProperty)) {
				String[] parts = StringUtils.split(methodProperty, 3, ":");
				if (parts.length > 0) {
					header.compressionType = ArchiveDialog.parseMethod(parts[0].trim());
				}
				if (parts.length > 1) {
					String methodName = parts[1].trim();
					header.methodName = !StringUtils.isEmpty(methodName) ? methodName : "";
				}
				if (parts.length > 2) {
					int methodLevel = AppContext.parseIntOr(-1, parts[2].trim());
					header.methodLevel = Math.max(methodLevel, 0);
				}
			}
			this.info = header;
		} finally {
			releaseHandle(archiveHandle);
		}
		return header;
	}

	@Override
	public final InputStream openThumbnail(int flags, int mode, String path) {
		try {
			if (getArchiveFile().getFileSystem().isReady()) {
				loadEntries();
				return openEntryStream(16384, 0L,
						toFileEntry(path, findEntryInfo(path.substring(this.basePath.length()), false)));
			}
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public final FileInfo findEntry(String path) throws Exception {
		loadEntries();
		return toFileEntry(path, findEntryInfo(path.substring(this.basePath.length()), true));
	}

	/** Same as {@link #findEntry(String)}: lookups by any name find the entry the archive lists. */
	@Override
	public final FileInfo getEntry(String path, boolean useCache) throws Exception { return findEntry(path); }

	@Override
	public final boolean hasError(boolean flag) {
		return false;
	}

	@Override
	public final String getPassword() {
		return this.password;
	}

	@Override
	public final void setPassword(String password) {
		this.password = password;
	}

	@Override
	public final void reset() {
		// The shared handle is marked closeOnRelease so that releasing it closes the archive. The
		// entry and header caches are dropped so the next load reopens the file.
		OpenedArchive main = this.mainHandle;
		if (main != null) {
			main.closeOnRelease = true;
			releaseHandle(main);
			this.mainHandle = null;
		}
		this.entries = null;
		this.info = null;
	}

	/** The same as {@link #reset}: releases the opened archive. */
	public final void release() { reset(); }

	/** The same as {@link #writeFrom}. */
	public final FileInfo process(ActionResult result) throws Exception { return writeFrom(result); }

	/**
	 * Resolves archiveFile from the parent file system on first use and keeps it; if it cannot be
	 * resolved, a localized error is thrown.
	 */
	public final FileInfo getArchiveFile() throws Exception {
		FileInfo file = this.archiveFile;
		String base = this.basePath;
		if (file == null) {
			file = this.parentFs.resolveEntry(base);
			this.archiveFile = file;
		}
		if (file == null) {
			DebugLogger.debugTagged("MAIN_FILE", "Cannot read > " + base);
			throw new Exception(ResHelper.getString(StringRes.not_possible));
		}
		return file;
	}

	/** Same as {@link #getArchiveFile()}. */
	public final FileInfo getEntry() throws Exception { return getArchiveFile(); }

	/** The file this file system is opened from: the archive file (see {@link #getArchiveFile()}). */
	@Override
	public final FileInfo getFileInfo() {
		// sneakyThrow rethrows the checked exception unchanged although this override declares
		// none.
		try {
			return getArchiveFile();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/** Lists the folder at the path inside the archive (see {@link #findInDirectory}). */
	@Override
	public final FileInfo listDirectory(String path, ItemType filter) {
		return findInDirectory(path, filter);
	}

	@Override
	public final FileInfo findInDirectory(String path, ItemType visitor) {
		try {
			// With no visitor, the lookup gives the entry at the path itself, or null.
			if (visitor == null) {
				return findEntry(path);
			}
			String relative = path.substring(this.basePath.length());
			HashMap found = new HashMap<>();
			HashSet counted = new HashSet<>();
			Thread thread = Thread.currentThread();
			try {
				for (EntryInfo entry : (List<EntryInfo>) loadEntries()) {
					String entryPath = entry.path;
					if (CancelChecks.isCancelled(thread)) {
						return null;
					}
					if (!entryPath.startsWith(relative + "/")) {
						continue;
					}
					// Up to two non-empty parts after the relative prefix: the child's name and,
					// for deeper entries, the next path component.
					ArrayList parts = StringUtils.splitNonEmpty('/', relative.length(), 2, entryPath);
					if (parts.size() <= 0) {
						continue;
					}
					String name = (String) parts.get(0);
					FileInfo file;
					boolean isNew;
					// A direct entry reuses an existing folder of the same name only when it is
					// itself a directory; files always get a fresh FileInfo.
					if (parts.size() == 1) {
						if (entry.isDirectory) {
							file = (FileInfo) found.get(name);
						} else {
							file = null;
						}
						if (file != null) {
							isNew = false;
						} else {
							file = FileInfo.create(null, "", this, entry.isDirectory);
							file.flags |= 4;
							found.put(name, file);
							isNew = true;
						}
					} else {
						// Deeper entries create their top folder and count its direct children
						FileInfo folder = (FileInfo) found.get(name);
						if (folder != null) {
							// For a folder "b", entries "/a/b/c/x" and "/a/b/c/y" count "b/c"
							// once, so size rises by one per distinct child, not per entry.
							if (entryPath.startsWith(relative + "/" + name + "/")) {
								String key = name + "/" + (String) parts.get(1);
								if (!counted.contains(key)) {
									folder.size += 1L;
									counted.add(key);
								}
							}
							file = null;
							isNew = false;
						} else {
							file = FileInfo.create(null, "", this, true);
							file.flags |= 4;
							found.put(name, file);
							file.size = 1L;
							counted.add(name + "/" + (String) parts.get(1));
							isNew = true;
						}
					}
					// Only entries that produced a FileInfo here copy time, path, size, encryption
					// flag and link target.
					if (file != null) {
						file.setModified(entry.modified);
						file.initPath(path + "/" + name, this);
						if (!file.directory) {
							file.size = entry.size;
						}
						file.encrypted = entry.encrypted;
						String linkTarget = entry.linkTarget;
						if (linkTarget != null) {
							file.linkTarget = linkTarget;
						}
						// Only new items are offered; when the visitor reports isNt0Type, the name
						// and type must also pass isStreamType before isGvType decides.
						if ((!visitor.isNt0Type() || visitor.isStreamType(file.getFileName(), file.directory))
								&& isNew && visitor.isGvType(file)) {
							return file;
						}
					}
				}
				return null;
			} catch (Throwable e) {
				// Errors from a cancel are logged and give null; an archive that cannot be opened
				// gets the corrupted-archive message, other errors are wrapped.
				if (!CancelChecks.isCancelled(thread) && !CancelChecks.isCancelException(e)) {
					if (StringUtils.messageOf(e).contains("Archive file can't be opened")) {
						throw new Exception(ResHelper.getString(StringRes.corrupted_archive_file));
					}
					throw ErrorUtils.wrap(e);
				}
				Preconditions.logIgnored();
				return null;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Closes the native archive only for handles marked closeOnRelease while a loader exists, then
	 * clears inUse so the shared handle can be taken again.
	 */
	public final void releaseHandle(OpenedArchive archiveHandle) {
		if (archiveHandle != null) {
			if (archiveHandle.closeOnRelease && this.loader != null) {
				IInArchive archive = (InArchiveImpl) archiveHandle.archive;
				if (archive != null) {
					try {
						synchronized (archive) {
							try {
								archive.close();
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
					}
				}
			}
			OpenedArchive main = this.mainHandle;
			if (archiveHandle == main) {
				main.inUse = false;
			} else {
				archiveHandle.inUse = false;
			}
		}
	}

	@Override
	public final boolean isEncrypted(String path) {
		try {
			if (StringUtils.isEmpty(path)) {
				path = this.basePath;
			}
			loadEntries();
			if (!path.equals(this.basePath)) {
				EntryInfo entry = findEntryInfo(path.substring(this.basePath.length()), false);
				return entry != null && entry.encrypted;
			}
			return this.encrypted;
		} catch (Throwable e) {
			if (e instanceof EncryptedException) {
				this.encrypted = true;
				return true;
			}
			return false;
		}
	}

	/**
	 * Converts a cached entry into a FileInfo at the given path; size is copied only for files,
	 * and a null entry gives null.
	 */
	public final FileInfo toFileEntry(String path, EntryInfo entry) {
		if (entry == null) {
			return null;
		}
		FileInfo file = FileInfo.create(path, "", this, entry.isDirectory);
		file.setModified(entry.modified);
		if (!file.directory) {
			file.size = entry.size;
		}
		file.encrypted = entry.encrypted;
		return file;
	}

	@Override
	public final InputStream openStream(int bufferSize, long offset, FileInfo file) {
		int index = 0;
		if (file.size <= 0L) {
			return new ByteSource2(new byte[0]);
		}
		OpenedArchive archiveHandle = null;
		try {
			loadEntries();
			archiveHandle = openHandle(false);
			boolean entryEncrypted;
			long size;
			// Stream formats hold a single item, so index 0 is used with size 0 and no encryption
			// check.
			if (!this.streamFormat) {
				String relative = file.path.substring(this.basePath.length());
				EntryInfo entry = (EntryInfo) this.entryMap.get(relative);
				if (entry != null) {
					entryEncrypted = entry.encrypted;
					index = entry.index;
					size = entry.size;
				} else {
					size = 0L;
					index = -1;
					entryEncrypted = false;
				}
			} else {
				size = 0L;
				entryEncrypted = false;
			}
			// On success the handle is not released here; it is handed to the stream with
			// releaseOnClose set.
			if (index >= 0) {
				return openStream(archiveHandle, index, offset, true, entryEncrypted, size, bufferSize);
			}
		} catch (Throwable e) {
		}
		releaseHandle(archiveHandle);
		return null;
	}

	/**
	 * Returns a handle marked inUse. A separate request always opens a private handle closed on
	 * release; otherwise the shared handle is created when missing, reused when free, and a
	 * private one is opened when it is busy.
	 */
	public final OpenedArchive openHandle(boolean separate) throws Exception {
		ensureAddonInstalled();
		try {
			OpenedArchive archiveHandle = new OpenedArchive();
			archiveHandle.inUse = true;
			if (separate) {
				archiveHandle.archive = openArchive();
				archiveHandle.closeOnRelease = true;
				return archiveHandle;
			}
			// The shared handle is reused while free; otherwise a private one is opened
			OpenedArchive main = this.mainHandle;
			if (main == null) {
				archiveHandle.archive = openArchive();
				this.mainHandle = archiveHandle;
				return archiveHandle;
			}
			if (!main.inUse) {
				main.inUse = true;
				return main;
			}
			archiveHandle.archive = openArchive();
			archiveHandle.closeOnRelease = true;
			return archiveHandle;
		} catch (Throwable e) {
			// Any open failure clears the password and drops the shared handle; a message
			// containing "encrypted" becomes EncryptedException.
			this.password = null;
			this.mainHandle = null;
			if (StringUtils.messageOf(e).toLowerCase(Locale.ROOT).contains("encrypted")) {
				throw new EncryptedException();
			}
			throw ErrorUtils.wrap(e);
		}
	}

	/**
	 * Picks the type hint from the extension: comic-book and a few other extensions map to their
	 * base format, "001" uses the extension of the item name, and any type ARCHIVE_PATTERN does
	 * not accept becomes null.
	 */
	public final InArchiveImpl openArchive() throws Exception {
		FileInfo file = getArchiveFile();
		String type = file.extension;
		if (!StringUtils.isEmpty(type)) {
			switch (type.toLowerCase(Locale.ROOT)) {
			// For "data.zip.001", the hint becomes the extension of the item name, such as "zip"
			// when getItemName returns "data.zip".
			case "001":
				type = StringUtils.getExtension(file.getItemName());
				break;
			case "cb7":
				type = "7z";
				break;
			case "cbr":
				type = "rar";
				break;
			case "cbt":
				type = "tar";
				break;
			case "cbz":
				type = "zip";
				break;
			case "crx":
			case "cpgz":
				type = "cpio";
				break;
			default:
				break;
			}
			// Unknown types are left to the library to detect
			if (!ARCHIVE_PATTERN.matcher("/xxxx." + type + "/xxx").matches()) {
				type = null;
			}
		}
		Thread thread = Thread.currentThread();
		FileOperation callback = new FileOperation(this, file, thread);
		return InArchiveImpl.openArchive(type, this.password, file.path, callback);
	}

	@Override
	public final boolean extractTo(ProgressListener listener, String destination, boolean extractNested,
			boolean skipExisting) throws Exception {
		Thread thread = Thread.currentThread();
		boolean result;
		try {
			this.password = this.password;
			loadEntries();
			this.handle = openHandle(true);
			if (!this.deprecatedHeaders) {
				ArchiveOptions target = StorageRegistry.get(destination);
				IInArchive archive = (InArchiveImpl) this.handle.archive;
				String archivePassword = this.password;
				MultiTask task = new MultiTask(target, listener, (byte) 1);
				archive.extract(archivePassword, destination, listener, task);
				result = true;
			} else {
				// Entries are copied one by one when the archive's own index can't be trusted
				ArrayList nested = new ArrayList<>();
				List all = loadEntries();
				long total = this.totalSize;
				ArchiveOptions target = StorageRegistry.get(destination);
				Properties properties = new Properties();
				for (Object item : (ArrayList) all) {
					EntryInfo entry = (EntryInfo) item;
					// Entries whose path has a ".." component are not extracted.
					if (leavesBase(entry.path)) {
						continue;
					}
					String targetPath = destination + entry.path;
					if (listener != null) {
						// The listener may rewrite the target path; an empty result skips the
						// entry.
						targetPath = listener.onProgressPath(targetPath, entry.isDirectory, entry.modified, entry.size);
					}
					if (StringUtils.isEmpty(targetPath)) {
						continue;
					}
					FileInfo file;
					// With skipExisting, an existing target is kept only when its size equals the
					// entry's size; otherwise the entry is written again.
					if (skipExisting) {
						file = target.findEntry(targetPath);
						if (file != null && file.size != entry.size) {
							file = null;
						}
					} else {
						file = null;
					}
					if (file == null) {
						if (entry.isDirectory) {
							file = target.makeDirectory(targetPath, listener);
						} else {
							target.makeDirectory(StringUtils.parentOf(targetPath), listener);
							properties.setProperty("modified", "" + entry.modified);
							// Parent folders are created first, and the entry's time is passed to
							// copyStream through the "modified" property.
							MultiTask fetcher = new MultiTask(this, targetPath, entry);
							file = target.copyStream(new StreamFetcher(fetcher), 0L, targetPath,
									new ActionResult(listener, total, (byte) 0), properties, false);
						}
						// With extractNested, extracted zip files are collected and unpacked after
						// the main loop.
						if (extractNested && file != null && "zip".equalsIgnoreCase(file.extension)) {
							nested.add(file.path);
						}
					}
					if (listener != null) {
						listener.onProgressFi(file);
					}
				}
				if (nested.size() > 0) {
					result = true;
					for (Object item : nested) {
						String nestedPath = (String) item;
						try {
							DebugLogger.debugFormat("Explorer", "EXTRACT", nestedPath);
							ArchiveWalker.extractRecursive(nestedPath, ShareUtils.getCacheFile(nestedPath), null, null,
									true, true);
						} catch (Throwable e) {
							DebugLogger.errorFormat("Explorer", "RECURSIVE", StringUtils.messageOf(e));
							result = false;
						}
					}
				} else {
					result = true;
				}
			}
		} catch (Throwable e) {
			try {
				// A data error from the library is reported as a wrong password; cancels become
				// InterruptedException and other errors are wrapped.
				if (e.toString().contains("DATAERROR")) {
					throw new Exception(ResHelper.getString(StringRes.wrong_key));
				}
				if (!CancelChecks.isCancelled(thread) && !CancelChecks.isCancelException(e)) {
					throw ErrorUtils.wrap(e);
				}
				throw new InterruptedException();
			} finally {
				// The handle is released before the error leaves this method.
				releaseHandle(this.handle);
			}
		}
		releaseHandle(this.handle);
		return result;
	}

	@Override
	public final void createArchive(ProgressListener listener, String destination, ArrayList files,
			List exclusions, Pattern pattern, ScanOptions options) throws Exception {
		ensureAddonInstalled();
		ArrayList items = new ArrayList<>();
		collectItems(items, files, null);
		StringBuilder createdPath = new StringBuilder();
		int format = options.port;
		String method = options.mode;
		int compressionLevel = options.level;

		// Maps the chosen level onto the scale of each format
		int level;
		// Each branch remaps only the listed levels and passes others through; for format 22,
		// level 7 becomes 9 and level 4 stays 4.
		if (format == 48) {
			if (compressionLevel == 0) {
				level = 1;
			} else {
				level = compressionLevel;
			}
		} else if (format == 35 || format == 20) {
			// Lizard methods share one level scale offset by method: "Lizard_LIZv1" at level 5
			// gives 25.
			switch (method) {
			case "Lizard_LIZv1":
				compressionLevel += 20;
				break;
			case "Lizard_LIZv1_Huffman":
				compressionLevel += 40;
				break;
			case "Lizard_FastLZ4":
				compressionLevel += 10;
				break;
			case "Lizard_FastLZ4_Huffman":
				compressionLevel += 30;
				break;
			default:
				break;
			}
			level = compressionLevel;
		} else if (format == 22) {
			if (compressionLevel == 5) {
				level = 6;
			} else if (compressionLevel == 7) {
				level = 9;
			} else if (compressionLevel == 9) {
				level = 12;
			} else {
				level = compressionLevel;
			}
		} else if (format == 23) {
			if (compressionLevel == 5) {
				level = 7;
			} else if (compressionLevel == 7) {
				level = 11;
			} else if (compressionLevel == 9) {
				level = 15;
			} else {
				level = compressionLevel;
			}
		} else if (format == 51) {
			if (compressionLevel == 3) {
				level = 5;
			} else if (compressionLevel == 5) {
				level = 11;
			} else if (compressionLevel == 7) {
				level = 17;
			} else if (compressionLevel == 9) {
				level = 20;
			} else {
				level = compressionLevel;
			}
		} else if (format == 2) {
			if (compressionLevel == 0) {
				level = 0;
			} else if (compressionLevel == 1) {
				level = 1;
			} else if (compressionLevel == 3) {
				level = 5;
			} else if (compressionLevel == 5) {
				level = 7;
			} else if (compressionLevel == 7) {
				level = 9;
			} else if (compressionLevel == 9) {
				level = 11;
			} else {
				level = compressionLevel;
			}
		} else if (format == 16) {
			if (compressionLevel == 0) {
				level = 1;
			} else if (compressionLevel == 1) {
				level = 5;
			} else if (compressionLevel == 3) {
				level = 7;
			} else if (compressionLevel == 5 || compressionLevel == 7 || compressionLevel == 9) {
				level = 9;
			} else {
				level = compressionLevel;
			}
		} else if (format == 3) {
			if (compressionLevel == 0) {
				level = 1;
			} else if (compressionLevel == 1) {
				level = 3;
			} else if (compressionLevel == 3) {
				level = 5;
			} else if (compressionLevel == 5) {
				level = 7;
			} else if (compressionLevel == 7 || compressionLevel == 9) {
				level = 9;
			} else {
				level = compressionLevel;
			}
		} else {
			level = compressionLevel;
		}

		String dictionary = options.suffix;
		String methodName = options.mode;
		// Solid size used when options.retries is 11.
		long solidSize = 1073741824L;
		long availableMemory = 0L;
		long dictionaryBytes;
		// A k, m or g suffix scales the number: "64m" gives 64 × 1048576 = 67108864 bytes; an
		// unparsable number gives 0.
		if (!StringUtils.isEmpty(dictionary)) {
			String value = dictionary.toLowerCase(Locale.US);
			if (value.endsWith("k")) {
				dictionaryBytes = AppContext.parseLongOr(0L, value.substring(0, value.length() - 1)) * 1024L;
			} else if (value.endsWith("m")) {
				dictionaryBytes = AppContext.parseLongOr(0L, value.substring(0, value.length() - 1)) * 1048576L;
			} else if (value.endsWith("g")) {
				dictionaryBytes = AppContext.parseLongOr(0L, value.substring(0, value.length() - 1)) * 1073741824L;
			} else {
				dictionaryBytes = AppContext.parseLongOr(0L, value);
			}
		} else {
			dictionaryBytes = 0L;
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) AppContext.context.getSystemService("activity")).getMemoryInfo(memoryInfo);
		// Available memory is only read on low-RAM devices; elsewhere the budget stays 0, the
		// dictionary is reduced to 0, options.suffix is left as given and one thread is used.
		if (FeatureFlags.isLowRam()) {
			availableMemory = memoryInfo.availMem;
		}
		DebugLogger.debugTagged("Explorer", "Available memory > ".concat(Dimens.formatDecimalSize(2, availableMemory)));
		long memoryBudget = (long) (availableMemory * 0.95);
		double factor;
		// Memory per thread is estimated as dictionary size times this factor.
		if ("LZMA2".equals(methodName)) {
			factor = 6.5;
		} else {
			factor = 11.5;
		}
		// Largest power of two not above the requested dictionary, halved until it fits in memory
		long dictionaryLimit;
		if (dictionaryBytes > 0L) {
			dictionaryLimit = 1L;
			while (true) {
				long next = dictionaryLimit * 2L;
				if (next > dictionaryBytes) {
					break;
				}
				dictionaryLimit = next;
			}
		} else {
			dictionaryLimit = 0L;
		}
		// Requested "100m" first gives 67108864; with LZMA2 that needs 436207616 bytes, which fits
		// a 950000000 budget, so 950000000 / 436207616 gives 2 threads, clamped between 1 and the
		// maximum.
		while (dictionaryLimit > 0L && (long) (dictionaryLimit * factor) > memoryBudget) {
			dictionaryLimit /= 2L;
		}
		long requiredMemory = (long) (dictionaryLimit * factor);
		int threads = AppContext.clamp(requiredMemory > 0L ? (int) (memoryBudget / requiredMemory) : 1L, 1,
				FeatureFlags.getMaxThreads());
		// A reduced dictionary is written back into options.suffix in whole g, m or k units, such
		// as "64m".
		if (dictionaryLimit > 0L) {
			String value;
			if (dictionaryLimit >= 1073741824L) {
				value = BuilderUtil.appendValue(new StringBuilder(), dictionaryLimit / 1073741824L, "g");
			} else {
				value = dictionaryLimit >= 1048576L
						? BuilderUtil.appendValue(new StringBuilder(), dictionaryLimit / 1048576L, "m")
						: BuilderUtil.appendValue(new StringBuilder(), dictionaryLimit / 1024L, "k");
			}
			options.suffix = value;
		}
		DebugLogger.debugTagged("Explorer", "Dictionary: " + options.suffix + " | Threads: " + threads);

		// Lizard variants, Zstandard and Brotli are renamed to the method names the writer takes;
		// other modes pass through.
		String methodSpec = options.mode;
		switch (methodSpec) {
		case "Lizard_LIZv1":
		case "Lizard_LIZv1_Huffman":
		case "Lizard_FastLZ4":
		case "Lizard_FastLZ4_Huffman":
			methodSpec = "LIZARD";
			break;
		case "Zstandard":
			methodSpec = "ZSTD";
			break;
		case "Brotli":
			methodSpec = "BROTLI";
			break;
		default:
			break;
		}
		// For format 35, LZMA and LZMA2 get dictionary and fast-bytes settings, such as
		// "LZMA2:d64m:fb32" for depth 32, and PPMd gets memory and order settings.
		if (options.port == 35) {
			switch (options.mode) {
			case "LZMA":
			case "LZMA2":
				methodSpec = new StringBuilder(methodSpec).append(":d").append(options.suffix).append(":fb")
						.append(options.depth).toString();
				break;
			case "PPMd":
				methodSpec = new StringBuilder(methodSpec).append(":mem=").append(options.suffix).append(":o")
						.append(options.depth).toString();
				break;
			default:
				break;
			}
		}

		int formatIndex = options.port;
		String archivePassword = options.label;
		UsbHelper outputHandler = new UsbHelper(this, createdPath, listener, destination, (byte) 5);
		boolean encryptNames = options.secure;
		// Choices 1 to 10 double from 1 MiB, so 3 gives 4194304; 12 to 17 continue from 2 GiB;
		// unlisted values give 65536.
		switch (options.retries) {
		case 1:
			solidSize = 1048576L;
			break;
		case 2:
			solidSize = 2097152L;
			break;
		case 3:
			solidSize = 4194304L;
			break;
		case 4:
			solidSize = 8388608L;
			break;
		case 5:
			solidSize = 16777216L;
			break;
		case 6:
			solidSize = 33554432L;
			break;
		case 7:
			solidSize = 67108864L;
			break;
		case 8:
			solidSize = 134217728L;
			break;
		case 9:
			solidSize = 268435456L;
			break;
		case 10:
			solidSize = 536870912L;
			break;
		case 11:
			break;
		case 12:
			solidSize = 2147483648L;
			break;
		case 13:
			solidSize = 4294967296L;
			break;
		case 14:
			solidSize = 8589934592L;
			break;
		case 15:
			solidSize = 17179869184L;
			break;
		case 16:
			solidSize = 34359738368L;
			break;
		case 17:
			solidSize = 68719476736L;
			break;
		case 18:
			solidSize = 9223372036854775806L;
			break;
		default:
			solidSize = 65536L;
			break;
		}
		long volumeSize = options.limit;
		// The format is taken by position in the ArchiveFormat enum, so options.port must be a
		// valid index.
		ArchiveFormat archiveFormat = ArchiveFormat.values()[formatIndex];

		Closeable closeable = null;
		OutArchiveImpl archive = null;
		try {
			ISequentialOutStream stream;
			// A positive limit splits output into volumes of that size; otherwise a single stream
			// is written.
			if (volumeSize > 0L) {
				ChunkedOutStream chunked = new ChunkedOutStream(outputHandler, volumeSize);
				stream = chunked;
				closeable = chunked;
			} else {
				SingleOutStream single = new SingleOutStream(outputHandler, -1);
				stream = single;
				closeable = single;
			}
			archive = SevenZip.openOutArchive(archiveFormat);
			// Method names are set only for levels above 0 with a method, levels only when 0 or
			// above; name encryption needs both a password and options.secure.
			if (archive instanceof ArchiveWriter) {
				if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
					((ArchiveWriter) archive).featureSetMethodName(methodSpec);
				}
				((ArchiveWriter) archive).featureSetEncryptNames(!StringUtils.isEmpty(archivePassword) && encryptNames);
				((ArchiveWriter) archive).featureSetThreadCount(threads);
				if (level >= 0) {
					((ArchiveWriter) archive).featureSetLevel(level);
				}
				// Only this writer type takes a solid block size.
				if (solidSize > 0L) {
					((ArchiveWriter) archive).setSolidSize(solidSize);
				}
				((ArchiveWriter) archive).featureSetRemoveSfxBlock(true);
			} else if (archive instanceof ZipArchiveWriter) {
				if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
					((ZipArchiveWriter) archive).featureSetMethodName(methodSpec);
				}
				((ZipArchiveWriter) archive).featureSetEncryptNames(!StringUtils.isEmpty(archivePassword) && encryptNames);
				((ZipArchiveWriter) archive).featureSetThreadCount(threads);
				if (level >= 0) {
					((ZipArchiveWriter) archive).featureSetLevel(level);
				}
				((ZipArchiveWriter) archive).featureSetRemoveSfxBlock(true);
			} else if (!(archive instanceof TarArchiveWriter)) {
				// Tar writers get no settings; bzip2 and gzip writers only get a level, and wim is
				// fixed at level 0.
				if (archive instanceof XzArchiveWriter) {
					if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
						((XzArchiveWriter) archive).featureSetMethodName(methodSpec);
					}
					if (level >= 0) {
						((XzArchiveWriter) archive).featureSetLevel(level);
					}
					((XzArchiveWriter) archive).featureSetThreadCount(threads);
				} else if (archive instanceof LizardArchiveWriter) {
					if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
						((LizardArchiveWriter) archive).featureSetMethodName(methodSpec);
					}
					if (level >= 0) {
						((LizardArchiveWriter) archive).featureSetLevel(level);
					}
					((LizardArchiveWriter) archive).featureSetThreadCount(threads);
				} else if (archive instanceof Lz4ArchiveWriter) {
					if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
						((Lz4ArchiveWriter) archive).featureSetMethodName(methodSpec);
					}
					if (level >= 0) {
						((Lz4ArchiveWriter) archive).featureSetLevel(level);
					}
					((Lz4ArchiveWriter) archive).featureSetThreadCount(threads);
				} else if (archive instanceof SevenZipOutArchive) {
					if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
						((SevenZipOutArchive) archive).featureSetMethodName(methodSpec);
					}
					if (level >= 0) {
						((SevenZipOutArchive) archive).featureSetLevel(level);
					}
					((SevenZipOutArchive) archive).featureSetThreadCount(threads);
				} else if (archive instanceof ZstdArchiveWriter) {
					if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
						((ZstdArchiveWriter) archive).featureSetMethodName(methodSpec);
					}
					if (level >= 0) {
						((ZstdArchiveWriter) archive).featureSetLevel(level);
					}
					((ZstdArchiveWriter) archive).featureSetThreadCount(threads);
				} else if (archive instanceof OutArchiveWriter) {
					if (level > 0 && !StringUtils.isEmpty(methodSpec)) {
						((OutArchiveWriter) archive).featureSetMethodName(methodSpec);
					}
					if (level >= 0) {
						((OutArchiveWriter) archive).featureSetLevel(level);
					}
					((OutArchiveWriter) archive).featureSetThreadCount(threads);
				} else if (archive instanceof Bzip2ArchiveWriter) {
					if (level >= 0) {
						((Bzip2ArchiveWriter) archive).featureSetLevel(level);
					}
				} else if (archive instanceof GzipArchiveWriter) {
					if (level >= 0) {
						((GzipArchiveWriter) archive).featureSetLevel(level);
					}
				} else if (archive instanceof WimArchiveWriter) {
					((WimArchiveWriter) archive).featureSetLevel(0);
				}
			}
			// Writes all collected items, with MiCreateArchive supplying them along with the
			// password, listener and output handler.
			archive.createArchive(stream, items.size(),
					new MiCreateArchive(items, archivePassword, listener, outputHandler));
		} catch (Throwable e) {
			// On failure the writer and output stream are closed, ignoring their own errors, and
			// the original error is rethrown.
			if (archive != null) {
				try {
					archive.close();
				} catch (Throwable ignored) {
				}
			}
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Throwable ignored) {
				}
			}
			throw sneakyThrow(e);
		}
		try {
			archive.close();
		} catch (Throwable e) {
		}
		try {
			closeable.close();
		} catch (Throwable e) {
		}
		// For volume output, the created path recorded by the output handler is resolved and
		// reported to the listener.
		if (options.limit > 0L && createdPath.length() > 0 && listener != null) {
			listener.onProgressFi(this.parentFs.resolveEntry(createdPath.toString()));
		}
		// Unless options.verbose is set, the stored password is cleared after writing.
		if (!options.verbose) {
			this.password = null;
		}
	}

	@Override
	public final String getRootPath() {
		return this.basePath;
	}

	@Override
	public final boolean supportsPath(String path) {
		ArchiveOptions parent = this.parentFs;
		if (parent == null) {
			return false;
		}
		return parent.supportsPath(path);
	}

	@Override
	public final FileInfo createChild(String path) {
		// Creating items inside the archive is not supported by this view.
		throw unsupported();
	}

	@Override
	public final boolean deleteEntries(List items, ProgressListener listener) {
		// Deleting items inside the archive is not supported by this view.
		throw unsupported();
	}

	/**
	 * Splits on both slash kinds, so "a/../b" and "a\..\b" are rejected while "a..b" passes.
	 */
	private static boolean leavesBase(String entryPath) {
		if (entryPath == null) {
			return false;
		}
		for (String part : entryPath.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Throws any throwable as T; erasure removes the cast, so checked exceptions pass through
	 * undeclared, and the RuntimeException return type lets callers write throw sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
