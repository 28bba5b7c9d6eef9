/*
 * Presents a gocryptfs volume stored under rootPath on another ArchiveOptions backend with plain
 * names and plain sizes. Most operations strip rootPath, encrypt the rest with cipherContext, call
 * the backend at rootPath plus that encrypted path, and map the returned entry back through
 * decorateEntry; resolveEntry maps incoming entries the other way. Names matching isProtectedName
 * skip encryption; rename, move, writeStream, writeFile and deleteFile refuse them. The volume
 * counts as unlocked while AppImpl.cache holds a key under lockKey, set by storePassword and
 * removed by clearPassword. entryCache keeps each file's 18-byte header by plain path for
 * openStream.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.GocryptFsLockedException;
import exceptions.NotAllowedException;
import exceptions.NotExistsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.regex.Pattern;

public class RegexHolderTwo extends ArchiveOptions
{
  /**
   * Splits a path at a folder ending in .gocryptfs, matched case-insensitively: for
   * "a/b/Vault.gocryptfs/x/y.txt" the groups are "a/b", "Vault", "gocryptfs" and "x/y.txt".
   */
  public static final Pattern gocryptfsPathPattern;

  static
  {
    Pattern boring;
    boring = Pattern.compile("(.*?)/([^/]+)\\.(?i)(gocryptfs)/(.*?)$");
    gocryptfsPathPattern = boring;
  }
  public final java.lang.String rootPath;
  public final java.lang.String lockKey;
  public final VaultVolumeHelper cipherContext;
  public final ArchiveOptions backend;
  public final java.util.Map entryCache;
  public FileInfo configEntry;

  public RegexHolderTwo(java.lang.String path, ArchiveOptions session)
  {
    // The synchronized wrapper makes each single get, put and remove atomic across threads; sizing
    // and eviction are left to LruMap.
    entryCache = Collections.synchronizedMap(new LruMap(10, 0.75f, true, (byte) 1));
    rootPath = path;
    // Hashing the volume path gives each volume its own key slot in both preferences and the
    // session cache.
    lockKey = "enc-" + StringUtils2.hashString(path);
    backend = session;
    // The cipher shares the backend session and volume path so it can read volume files such as
    // the config itself.
    cipherContext = new VaultVolumeHelper();
    cipherContext.useGocryptfs = true;
    cipherContext.session = session;
    cipherContext.volumeName = path;
  }

  /**
   * Protected names are the config file and its .lnk (either case), the per-directory diriv file
   * (exact case) and long-name companion files such as "gocryptfs.longname.abc.name";
   * "gocryptfs.longname.abc" itself is not protected. A null name throws at startsWith.
   */
  public static boolean isProtectedName(java.lang.String name)
  {
    return "gocryptfs.conf".equalsIgnoreCase(name) || "gocryptfs.conf.lnk".equalsIgnoreCase(name) || "gocryptfs.diriv".equals(name) || (name.startsWith("gocryptfs.longname") && name.endsWith(".name"));
  }

  /**
   * Derives a key from the source's root-relative path and uses it both to encrypt targetPath and
   * to decode the moved entry's name; any throwable, checked or not, propagates unchanged through
   * rethrow.
   */
  @Override
  public final FileInfo rename(FileInfo sourceEntry, java.lang.String targetPath)
  {
    try {
      java.lang.String relPath = this.stripRoot(sourceEntry.getPath());
      java.lang.String name = StringUtils2.normalize(relPath, false, false);
      // The cached header is dropped before the protection check, so even a refused rename clears
      // it.
      this.entryCache.remove(sourceEntry.path);
      if (isProtectedName(name) || isProtectedName(targetPath)) {
        throw new NotAllowedException("");
      }
      FileInfo resolved = this.resolveEntry(sourceEntry);
      VaultVolumeHelper cipher = this.cipherContext;
      byte[] keyBytes = cipher.deriveKey(relPath);
      java.lang.String encName = cipher.encryptName(targetPath, relPath, keyBytes);
      FileInfo moved = this.backend.moveItem(resolved, encName);
      // Only after the backend move succeeds is the old long name's ".name" companion deleted, so
      // a failed move leaves both files in place.
      if (moved != null) {
        this.removeLongNameFile(resolved, 0, false);
      }
      return decorateEntry(moved, relPath, keyBytes);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /** Same as {@link #wrapEntry(FileInfo, java.lang.String)}. */
  public final FileInfo createEntry(FileInfo backendEntry, java.lang.String overridePath) { return wrapEntry(backendEntry, overridePath); }

  /**
   * Directories keep their size as is; files have the backend's cipher size converted to a plain
   * size, except protected files, whose stored bytes are already plain.
   */
  public final FileInfo wrapEntry(FileInfo backendEntry, java.lang.String overridePath)
  {
    FileInfo clone;
    clone = backendEntry.clone();
    if (!clone.directory)
    {
      long size;
      if (isProtectedName(backendEntry.fileName)) {
        size = clone.size;
      }
      else {
        size = cipherContext.toPlainSize(clone.size);
      }
      clone.size = size;
    }
    clone.assign(this, overridePath, backendEntry.mimeType);
    registerEntry(clone);
    return clone;
  }

  /**
   * Marks a wrapped entry as stored encrypted; the volume's own files are kept plain.
   */
  public final void registerEntry(FileInfo entry)
  {
    entry.encrypted = !isProtectedName(entry.fileName);
  }

  /**
   * Any failure, including a locked volume or an encryption error, becomes null; the
   * single-argument getEntry lets the exception through instead.
   */
  @Override
  public final FileInfo findEntry(java.lang.String path)
  {
    try {
      return this.findEntryOrNull(path, true);
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * A null backend result passes straight through, so callers can hand a failed backend call
   * directly to this method; otherwise the cipher file name is decoded with the folder's key and
   * prefixed with rootPath.
   */
  public final FileInfo decorateEntry(FileInfo backend, java.lang.String folderPath, byte[] dirKey)
  {
    if (backend == null) {
      return null;
    }
    java.lang.String cipherName = backend.getFileName();
    java.lang.String plainInner = cipherContext.decodeName(cipherName, folderPath, dirKey);
    return wrapEntry(backend, rootPath + StringUtils2.joinPath(folderPath, plainInner));
  }

  /**
   * Callers pass resolved entries, so the display path here is the backend's encrypted path and
   * the companion is that path with ".name" appended.
   */
  public final void removeLongNameFile(FileInfo origEntry, int delFlags, boolean recursive)
  {
    // long names keep the plain name in a companion ".name" file
    if (origEntry.getFileName().startsWith("gocryptfs.longname") && !origEntry.getFileName().endsWith(".name")) {
      try {
        ArchiveOptions ctx = this.backend;
        ctx.deleteFile(FileInfo.create(origEntry.getDisplayPath() + ".name", "", ctx, false), delFlags, null, recursive);
      } catch (Throwable e) {
        // best effort
      }
    }
  }

  @Override
  public final java.util.Map getMetadata(java.lang.String path)
  {
    return this.backend.getAttributes(path);
  }

  /**
   * The plain path is encrypted first; any failure gives null rather than an exception.
   */
  @Override
  public final MetadataResult getSpaceInfo(java.lang.String path, boolean legacy)
  {
    try {
      return this.backend.getMetadata(this.resolvePath(path), legacy);
    } catch (Throwable e) {
      return null;
    }
  }

  @Override
  public final boolean isWritable(boolean destructive)
  {
    return this.backend.checkWritable(destructive);
  }

  /**
   * Protected names are returned unchanged; otherwise the result is rootPath, then the encrypted
   * parent, then the normalized last element of the encrypted path.
   */
  public final java.lang.String resolvePath(java.lang.String path)
  {
    java.lang.String relPath = this.stripRoot(path);
    if (isProtectedName(StringUtils2.normalize(relPath, false, false))) {
      return path;
    }

    java.lang.String encPath = this.cipherContext.encryptPath(relPath);
    return StringUtils2.joinPath(this.rootPath + StringUtils2.getParentName(encPath), StringUtils2.normalize(encPath, false, false));
  }

  /**
   * Resumable upload: plain data from writer is encrypted on the way through a callback-backed
   * fetcher and sent to the encrypted backend path.
   */
  @Override
  public final FileInfo writeStream(StreamFetcher writer, long startOffset, java.lang.String outputPath, ProgressListener progress, Properties flags, boolean replaceExisting)
  {
    try {
      if (!this.isLocked()) {
        // Cleanup runs only for a fresh upload; a resumed one keeps the header cached for the file
        // being continued.
        if (startOffset == 0L) {
          this.entryCache.remove(outputPath);
          if (replaceExisting) {
            try {
              FileInfo existing = this.findEntryOrNull(outputPath, true);
              if (existing != null) {
                this.removeLongNameFile(this.resolveEntry(existing), 0, false);
              }
            } catch (Throwable e) {
              // best effort
            }
          }
        }
        // The protection check comes after the cleanup above, so a refused target may already have
        // lost its cached header.
        java.lang.String relPath = this.stripRoot(outputPath);
        if (isProtectedName(StringUtils2.normalize(relPath, false, false))) {
          throw new NotAllowedException("");
        }
        VaultVolumeHelper cipher = this.cipherContext;
        java.lang.String encPath = cipher.encryptPath(relPath);
        java.lang.String encRootPath = StringHelper.concat(new StringBuilder(), this.rootPath, encPath);
        // The parent's key is derived here because decorateEntry needs it to decode the name the
        // backend returns.
        byte[] dirKey = cipher.deriveKey(StringUtils2.getParentName(relPath));
        ResultCallback2 callback = new ResultCallback2(this, writer, relPath, (byte) 4);
        StreamFetcher fetcher = new StreamFetcher(callback);
        // A plain resume offset is mapped to its cipher-file position; zero stays zero without
        // asking the cipher.
        long cipherOffset = startOffset > 0L ? cipher.toCipherOffset(startOffset) : 0L;
        return this.decorateEntry(this.backend.resumeUpload(fetcher, cipherOffset, encRootPath, progress, flags, replaceExisting), StringUtils2.getParentName(relPath), dirKey);
      }
      // Reached only while locked: the call is logged and answered with null instead of an
      // exception.
      ErrorLog.log("unmounted!");
      return null;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * The preferences entry is cleared only when one exists, while the session cache entry is always
   * removed, which makes isLocked report true from then on.
   */
  public final void clearPassword()
  {
    AppSettings prefs = AppImpl.preferences;
    java.lang.String lockKey = this.lockKey;
    java.lang.String existing = prefs.getSetting(lockKey, null);
    if (!StringUtils2.isEmpty(existing)) {
      AppImpl.preferences.putSetting(lockKey, null);
    }

    AppImpl.cache.remove(lockKey);
  }

  /**
   * Reverse of wrapEntry: builds a backend-side clone with the encrypted path and, for
   * non-protected files, a cipher size.
   */
  public final FileInfo resolveEntry(FileInfo entry)
  {
    // Corrupted entries whose alias starts with "*" are returned untouched and never re-encrypted.
    if ("corrupted".equals(entry.mimeType)) {
      if (entry.alias.startsWith("*")) {
        return entry;
      }
    }

    java.lang.String protectedPath;
    protectedPath = this.resolvePath(entry.getDisplayPath());
    FileInfo clone;
    clone = entry.clone();
    if (!clone.directory) {
      long size;
      if (isProtectedName(entry.fileName)) {
        size = clone.size;
      }
      else {
        size = cipherContext.toCipherOffset(clone.size);
      }
      clone.size = size;
    }
    clone.assign(this, protectedPath, entry.mimeType);
    return clone;
  }

  @Override
  public final ArchiveOptions getParent()
  {
    return this.backend;
  }

  @Override
  public final boolean isLinked()
  {
    return this.backend.isLinked();
  }

  /**
   * Strips by length only and assumes path starts with rootPath: root "/v" and path "/v/a/b" give
   * "/a/b"; a path shorter than rootPath throws StringIndexOutOfBoundsException.
   */
  public final java.lang.String stripRoot(java.lang.String path)
  {
    return path.substring(this.rootPath.length());
  }

  @Override
  public final InputStream openThumbnail(int bufferSize, int mode, java.lang.String path)
  {
    if (!this.isLocked()) {
      FileInfo entry = this.findEntry(path);
      if (entry != null) {
        return this.openStream(this.backend.getType(), 0L, entry);
      }
    }
    return null;
  }

  @Override
  public final FileInfo getEntry(java.lang.String path) throws Exception
  {
    return this.findEntryOrNull(path, true);
  }

  @Override
  public final boolean setWritable(boolean readOnlyFlag)
  {
    return this.backend.setWritable(readOnlyFlag);
  }

  /**
   * Protected names are created at the unencrypted path; other paths are created at rootPath plus
   * the encrypted path, and the result is decoded with the parent folder's key.
   */
  @Override
  public final FileInfo createFile(java.lang.String path, ProgressListener progress)
  {
    java.lang.String relPath = this.stripRoot(path);
    boolean isProtected = isProtectedName(StringUtils2.normalize(relPath, false, false));
    ArchiveOptions backend = this.backend;
    if (isProtected) {
      return backend.createFile(path, progress);
    }

    VaultVolumeHelper cipher = this.cipherContext;
    java.lang.String encPath = cipher.encryptPath(relPath);
    byte[] dirKey = cipher.deriveKey(StringUtils2.getParentName(relPath));
    FileInfo created = backend.createFile(this.rootPath + encPath, progress);

    // When the backend returns a directory, the cipher's entry for its encrypted path is evicted.
    if (created != null && created.directory) {
      cipher.evictName(encPath);
    }

    return this.decorateEntry(created, StringUtils2.getParentName(relPath), dirKey);
  }

  /**
   * Builds a String from the cipher's key bytes using the platform default charset; any failure
   * yields null.
   */
  @Override
  public final java.lang.String getRootPath()
  {
    try {
      VaultVolumeHelper cipher = this.cipherContext;
      return new java.lang.String(cipher.getKeyBytes());
    } catch (Throwable e) {
      return null;
    }
  }

  @Override
  public final boolean isConnected()
  {
    return this.backend.isConnected();
  }

  /**
   * Both the old and the new path leave the header cache before the protection check, so a refused
   * move still clears them.
   */
  @Override
  public final FileInfo move(FileInfo entry, java.lang.String newName, ProgressListener progress) throws Exception
  {
    java.lang.String oldPath = entry.path;
    java.util.Map cache = this.entryCache;
    cache.remove(oldPath);
    cache.remove(newName);
    FileInfo resolved = this.resolveEntry(entry);
    java.lang.String relPath = this.stripRoot(newName);
    if (isProtectedName(StringUtils2.normalize(relPath, false, false))) {
      throw new NotAllowedException("");
    }

    VaultVolumeHelper cipher = this.cipherContext;
    java.lang.String encName = cipher.encryptPath(relPath);
    byte[] dirKey = cipher.deriveKey(StringUtils2.getParentName(relPath));
    java.lang.String destPath = StringHelper.concat(new StringBuilder(), this.rootPath, encName);
    FileInfo backendEntry = this.backend.renameEntry(resolved, destPath, progress);
    if (backendEntry != null) {
      this.removeLongNameFile(resolved, 0, false);
    }

    return this.decorateEntry(backendEntry, StringUtils2.getParentName(relPath), dirKey);
  }

  /**
   * Unlock state lives in the shared AppImpl.cache rather than in cipherContext, so clearPassword
   * alone is enough to lock the volume.
   */
  public final boolean isLocked()
  {
    java.lang.String lk = this.lockKey;
    return StringUtils2.isEmpty(lk) || !AppImpl.cache.containsKey(lk);
  }

  /**
   * Lists a plain directory by listing its encrypted counterpart on the backend; when the cipher
   * has no key yet, it first tries to unlock from a stored key.
   */
  @Override
  public final FileInfo listDirectory(java.lang.String path, ItemType itemTypeMask)
  {
    try {
      VaultVolumeHelper cipher = this.cipherContext;
      byte[] keyBytes = cipher.getKeyBytes();
      java.lang.String root = this.rootPath;
      unlocked:
      {
        if (keyBytes == null) {
          // try to unlock with a stored or cached key
          AppSettings prefs = AppImpl.preferences;
          java.lang.String lockKey = this.lockKey;
          // Preferences are checked first and the session cache second, so a remembered key wins
          // over one held only for this session.
          java.lang.String savedKey = prefs.getSetting(lockKey, null);
          boolean notStored = StringUtils2.isEmpty(savedKey);
          // remember is true only when the key came from preferences, so storePassword writes it
          // back there and does not promote a cache-only key.
          boolean remember = !notStored;
          if (notStored) {
            savedKey = (java.lang.String) AppImpl.cache.get(lockKey);
          }
          if (!StringUtils2.isEmpty(savedKey)) {
            try {
              this.loadConfig();
              // The stored key is base64-decoded and given to the cipher in place of a password;
              // the config entry must be loaded first.
              cipher.writeConfig(this.configEntry, null, Base64Helper.base64Decode(2, savedKey));
              this.storePassword(remember, cipher.getKeyBytes());
              break unlocked;
            } catch (Throwable e) {
              // A stored key that no longer works is removed, and control falls through to the
              // locked exception.
              this.clearPassword();
              Logger3.error("GocryptFsExplorer", StringUtils2.errorMessage(e));
            }
          }
          // Reached both when no stored key exists and when it failed; the exception carries this
          // explorer and the mount root for the caller.
          GocryptFsLockedException locked = new GocryptFsLockedException();
          locked.lockInfo = (GocryptFsExplorer) this;
          locked.mountPath = root;
          throw locked;
        }
      }
      java.lang.String plainDir = this.stripRoot(path);
      // The volume root itself is listed at its own path; any subfolder maps to rootPath plus its
      // encrypted relative path.
      java.lang.String encDir = path.equals(root) ? path : StringHelper.builderOf(root).append(cipher.encryptPath(plainDir)).toString();
      byte[] dirKey = cipher.deriveKey(plainDir);
      // The lister gets the plain directory, its key and the requested path, which it needs to
      // decode child names.
      GocryptFsLister lister = new GocryptFsLister((GocryptFsExplorer) this, plainDir, dirKey, path, itemTypeMask);
      return this.backend.listChildren(encDir, lister);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Clears the stored key, the cipher state and every cached header; the immediate flag plays no
   * part.
   */
  @Override
  public final void unmount(boolean immediate)
  {
    this.clearPassword();
    this.cipherContext.clear();
    this.entryCache.clear();
  }

  @Override
  public final java.lang.String normalizePath(java.lang.String path)
  {
    return path;
  }

  /**
   * On failure the stored key is cleared and the error is wrapped in Exception, while
   * OutOfMemoryError is rethrown as is.
   */
  public final void writeWithCipher(GocryptFsConfig config, java.lang.String masterKey, boolean remember) throws Exception
  {
    VaultVolumeHelper cipher = this.cipherContext;
    TraceLog.start("GocryptFsExplorer");
    TraceLog.begin("GocryptFsExplorer");
    try {
      cipher.setupVolume(config, masterKey);
      this.storePassword(remember, cipher.getKeyBytes());
    } catch (Throwable e) {
      this.clearPassword();
      if (e instanceof OutOfMemoryError) {
        throw (OutOfMemoryError) e;
      }
      throw new Exception(e);
    } finally {
      TraceLog.end("GocryptFsExplorer");
      TraceLog.finish("GocryptFsExplorer");
    }
  }

  @Override
  public final boolean isSupported(java.lang.String value)
  {
    return true;
  }

  /**
   * configEntry is looked up only while null: the current config path first, then the legacy path;
   * once found it is reused on every later call.
   */
  public final void loadConfig()
  {
    try {
      FileInfo config = this.configEntry;
      VaultVolumeHelper cipher = this.cipherContext;
      ArchiveOptions backend = this.backend;
      if (config == null) {
        config = backend.findEntry(cipher.getConfigPath());
        this.configEntry = config;
      }
      if (config == null) {
        config = backend.findEntry(cipher.getLegacyConfigPath());
        this.configEntry = config;
      }
      if (config == null) {
        throw new NotExistsException("GocryptFs config file not found!");
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Locked volumes log and return null; protected names are fetched from the backend at rootPath
   * plus the unencrypted relative path.
   */
  @Override
  public final FileInfo getEntry(java.lang.String path, boolean followLinks) throws Exception
  {
    VaultVolumeHelper cipher = this.cipherContext;
    if (!this.isLocked()) {
      java.lang.String relPath = this.stripRoot(path);
      boolean isProtected = isProtectedName(StringUtils2.normalize(relPath, false, false));
      java.lang.String root = this.rootPath;
      ArchiveOptions backend = this.backend;
      if (isProtected) {
        return backend.getEntry(root + relPath);
      }

      java.lang.String encMid;
      // A NullPointerException from path encryption is treated as not found and returns null.
      try {
        encMid = cipher.encryptPath(relPath);
      } catch (NullPointerException e) {
        return null;
      }

      FileInfo entryResult = backend.getEntry(root + encMid);
      byte[] dirKey = cipher.deriveKey(StringUtils2.getParentName(relPath));
      return this.decorateEntry(entryResult, StringUtils2.getParentName(relPath), dirKey);
    }
    ErrorLog.log("unmounted!");
    return null;
  }

  @Override
  public final boolean setLastModified(FileInfo entry, long modifiedEpochMs, boolean markArchive, boolean removeArchive)
  {
    try {
      return this.backend.setLastModified(this.resolveEntry(entry), modifiedEpochMs, markArchive, false);
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public final boolean isSynced(java.lang.String path)
  {
    return true;
  }

  /**
   * Opens a decrypting stream starting at a plain offset. Any failure, including a locked volume,
   * is logged and gives null.
   */
  @Override
  public final InputStream openStream(int encryptionType, long startOffset, FileInfo entry)
  {
    VaultVolumeHelper cipher = this.cipherContext;
    java.util.Map cacheMap = this.entryCache;
    FileInfo resolvedEntry;
    boolean isProtected;
    try {
      if (this.isLocked()) {
        throw new IOException("unmounted!");
      }
      resolvedEntry = this.resolveEntry(entry);
      isProtected = isProtectedName(entry.fileName);
    } catch (Throwable e) {
      Logger3.errorFormat("GocryptFsExplorer", "STREAM", StringUtils2.describeError(e));
      return null;
    }
    ArchiveOptions session = this.backend;
    try {
      if (isProtected) {
        return session.openStream(encryptionType, startOffset, resolvedEntry);
      }

      java.lang.String entryPath = entry.path;
      byte[] headerBuffer = (byte[]) cacheMap.get(entryPath);
      // Plain data is split into 4096-byte blocks: startOffset 10000 gives blockIndex 2,
      // skipOffset 1808 and cipherStart two cipher blocks in.
      long blockIndex = startOffset / 4096L;
      long skipOffset = startOffset % 4096L;
      long cipherStart = cipher.getBlockSize() * blockIndex;
      InputStream dataStream;
      // On the first open of a path the backend stream starts at 0 so the header can be read and
      // cached; later opens start past the header.
      if (headerBuffer == null) {
        dataStream = session.openStream(encryptionType, 0L, resolvedEntry);
        if (dataStream == null) {
          return null;
        }
        // the 18-byte file header is read once and cached per path
        headerBuffer = new byte[18];
        int totalRead = 0;
        // A read returning 0 falls back to a single-byte read, so the loop always advances or
        // stops at end of stream.
        while (totalRead < 18) {
          int bytesRead = dataStream.read(headerBuffer, totalRead, 18 - totalRead);
          if (bytesRead == -1) {
            break;
          }
          if (bytesRead != 0) {
            totalRead += bytesRead;
            continue;
          }
          int singleByte = dataStream.read();
          if (singleByte == -1) {
            break;
          }
          headerBuffer[totalRead] = (byte) singleByte;
          totalRead += 1;
        }
        // A file shorter than 18 bytes has no complete header; the stream is closed and the
        // IOException ends in the outer catch.
        if (totalRead < 18) {
          dataStream.close();
          throw new IOException("Truncated header");
        }
        cacheMap.put(entryPath, headerBuffer);
        // The stream now sits just after the header, so skipping cipherStart lands on the start of
        // the wanted block.
        if (cipherStart > 0L) {
          try {
            StreamUtils.skipFully(dataStream, cipherStart);
          } catch (Throwable t) {
            dataStream.close();
            throw t;
          }
        }
      } else {
        // With the header cached, the backend opens directly at the block, 18 bytes further on to
        // pass the header.
        dataStream = session.openStream(encryptionType, cipherStart + 18L, resolvedEntry);
      }

      if (dataStream != null) {
        // The cipher decrypts from blockIndex onward, using the parent folder of the plain path
        // and the cached header.
        InputStream blockStream = cipher.wrapInput(dataStream, StringUtils2.getParentName(this.stripRoot(entryPath)), headerBuffer, blockIndex);
        // The remaining offset inside the first block is skipped on the plain, decrypted side.
        if (skipOffset > 0L) {
          StreamUtils.skipFully(blockStream, skipOffset);
        }
        // The entry's plain size and startOffset are given to the counting stream so positions are
        // reported in plain bytes.
        return new ResumableCountingInputStream(new UncheckedBufferedInputStream(blockStream, encryptionType), entry.size, null, startOffset);
      }
      return null;
    } catch (Throwable e) {
      Logger3.errorFormat("GocryptFsExplorer", "STREAM", StringUtils2.describeError(e));
      return null;
    }
  }

  /**
   * Protected names are written through unencrypted; other targets go to the encrypted path, with
   * the cached header dropped only on a fresh write.
   */
  @Override
  public final OutputStream openOutput(long resumeOffset, java.lang.String targetPath)
  {
    VaultVolumeHelper cipher = this.cipherContext;
    java.lang.String name = StringUtils2.normalize(targetPath, false, false);
    boolean isProtected;
    try {
      if (this.isLocked()) {
        throw new IOException("unmounted!");
      }
      isProtected = isProtectedName(name);
    } catch (Throwable e) {
      Logger3.errorFormat("GocryptFsExplorer", "STREAM", StringUtils2.describeError(e));
      return null;
    }

    ArchiveOptions session = this.backend;
    try {
      if (isProtected) {
        return session.openOutputStream(resumeOffset, targetPath);
      }
      if (resumeOffset == 0L) {
        this.entryCache.remove(targetPath);
      }

      java.lang.String relPath = this.stripRoot(targetPath);
      java.lang.String encryptedPath = cipher.encryptPath(relPath);
      java.lang.String encryptedFullPath = this.rootPath + encryptedPath;
      // A plain resume offset is converted to a cipher offset before the backend stream is opened
      // there.
      long cipherOffset = resumeOffset > 0L ? cipher.toCipherOffset(resumeOffset) : 0L;
      OutputStream rawStream = session.openOutputStream(cipherOffset, encryptedFullPath);
      OutputStream cipherOut = cipher.wrapOutput(rawStream, StringUtils2.getParentName(relPath));
      return new BufferedOutput(cipherOut, session.getType());
    } catch (Throwable e) {
      Logger3.errorFormat("GocryptFsExplorer", "STREAM", StringUtils2.describeError(e));
      return null;
    }
  }

  /**
   * The cache entry is always set, which unlocks the volume for this session; preferences keep the
   * key across sessions only when remember is true.
   */
  public final void storePassword(boolean remember, byte[] keyBytes)
  {
    java.lang.String base64Key = Base64Helper.base64EncodeToString(2, keyBytes);
    java.lang.String lockKey = this.lockKey;
    if (remember) {
      AppImpl.preferences.putSetting(lockKey, base64Key);
    }

    AppImpl.cache.put(lockKey, base64Key);
  }

  /**
   * Exceptions are swallowed, so callers learn the outcome through isLocked.
   */
  public final void unlock(java.lang.String password, boolean remember)
  {
    boolean isEmpty = StringUtils2.isEmpty(password);
    VaultVolumeHelper cipher = this.cipherContext;
    // An empty password clears only the cipher's key material; stored keys and the session cache
    // are left untouched.
    if (isEmpty) {
      cipher.clear();
      return;
    }
    TraceLog.start("GocryptFsExplorer");
    TraceLog.begin("GocryptFsExplorer");
    try {
      this.loadConfig();
      cipher.writeConfig(this.configEntry, password, null);
      this.storePassword(remember, cipher.getKeyBytes());
    } catch (Throwable e) {
      // on failure any stored key is dropped
      this.clearPassword();
    } finally {
      TraceLog.end("GocryptFsExplorer");
      TraceLog.finish("GocryptFsExplorer");
    }
  }

  @Override
  public final int getType()
  {
    return this.backend.getType();
  }

  @Override
  public final boolean acceptsPath(java.lang.String path)
  {
    ArchiveOptions backend = this.backend;
    if (backend == null) {
      return false;
    }
    return backend.acceptsPath(path);
  }

  /**
   * Runs the plain path through resolvePath before forwarding; any failure, including path
   * encryption, returns false.
   */
  @Override
  public final boolean setPermissions(int mode, java.lang.String path, boolean recursive)
  {
    try {
      return this.backend.setPermissions(mode, this.resolvePath(path), recursive);
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public final boolean setOwner(int mask, java.lang.String path, boolean recursive)
  {
    try {
      return this.backend.setTimestamps(mask, this.resolvePath(path), recursive);
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public final boolean setGroup(int flags, java.lang.String path, boolean recursive)
  {
    try {
      return this.backend.setFlags(flags, this.resolvePath(path), recursive);
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Copies a source entry to an encrypted target. With replaceExisting, the target's cached header
   * and the long-name companion of any existing file go first, before the protection check.
   */
  @Override
  public final FileInfo writeFile(FileInfo entry, java.lang.String targetPath, boolean replaceExisting, ProgressListener progress, Properties flags) throws Exception
  {
    if (replaceExisting) {
      this.entryCache.remove(targetPath);
      try {
        FileInfo existing = this.findEntryOrNull(targetPath, true);
        if (existing != null) {
          this.removeLongNameFile(this.resolveEntry(existing), 0, false);
        }
      } catch (Throwable e) {
        // best effort
      }
    }
    // The source is resolved to its backend form and the result decoded with the target parent's
    // key.
    FileInfo resolved = this.resolveEntry(entry);
    java.lang.String relPath = this.stripRoot(targetPath);
    if (isProtectedName(StringUtils2.normalize(relPath, false, false))) {
      throw new NotAllowedException("");
    }
    VaultVolumeHelper cipher = this.cipherContext;
    java.lang.String encPath = cipher.encryptPath(relPath);
    byte[] dirKey = cipher.deriveKey(StringUtils2.getParentName(relPath));
    java.lang.String fullEncPath = StringHelper.concat(new StringBuilder(), this.rootPath, encPath);
    return this.decorateEntry(this.backend.writeFile(resolved, fullEncPath, replaceExisting, progress, flags), StringUtils2.getParentName(relPath), dirKey);
  }

  @Override
  public final LongBitSet getBitSet(FileInfo entry) throws Exception
  {
    return this.backend.getLockBits(this.resolveEntry(entry));
  }

  @Override
  public final FileInfo createDirectory(java.lang.String path, ProgressListener progress)
  {
    return this.createDirectoryMode(path, progress, 755);
  }

  /**
   * Same pattern as createFile: protected names bypass encryption, and a directory result evicts
   * the cipher's entry for its encrypted path.
   */
  @Override
  public final FileInfo createDirectoryWithMode(java.lang.String path, ProgressListener progress, int mode)
  {
    java.lang.String relPath = this.stripRoot(path);
    boolean isProtected = isProtectedName(StringUtils2.normalize(relPath, false, false));
    ArchiveOptions backend = this.backend;
    if (isProtected) {
      return backend.createDirectoryMode(path, progress, mode);
    }

    VaultVolumeHelper cipher = this.cipherContext;
    java.lang.String encPath = cipher.encryptPath(relPath);
    byte[] dirKey = cipher.deriveKey(StringUtils2.getParentName(relPath));
    FileInfo created = backend.createDirectoryMode(StringHelper.concat(new StringBuilder(), this.rootPath, encPath), progress, mode);

    if (created != null && created.directory) {
      cipher.evictName(encPath);
    }

    return this.decorateEntry(created, StringUtils2.getParentName(relPath), dirKey);
  }

  /**
   * Protected files are refused after their cache entry is dropped. Deleting the volume root also
   * tries to remove its config.
   */
  @Override
  public final boolean deleteFile(FileInfo entry, int recursive, ProgressListener progress, boolean useSystemTrash) throws Exception
  {
    this.entryCache.remove(entry.path);
    if (isProtectedName(entry.getFileName())) {
      throw new NotAllowedException("");
    }

    java.lang.String canonicalPath = entry.getDisplayPath();
    java.lang.String root = this.rootPath;
    ArchiveOptions backend = this.backend;
    if (root.equals(canonicalPath)) {
      // deleting the volume root also removes its config file
      boolean deletedConf;
      java.lang.String failConf;
      try {
        deletedConf = backend.deleteFile(FileInfo.create(StringUtils2.joinPath(root, "gocryptfs.conf"), "", backend, false), recursive, null, useSystemTrash);
        failConf = "";
      } catch (Throwable e) {
        failConf = StringUtils2.describeError(e);
        deletedConf = false;
      }

      // The .lnk variant is tried only when deleting gocryptfs.conf returned false or threw; if
      // that also throws, the config error text is what gets logged.
      if (!deletedConf) {
        try {
          backend.deleteFile(FileInfo.create(StringUtils2.joinPath(root, "gocryptfs.conf.lnk"), "", backend, false), recursive, null, useSystemTrash);
        } catch (Throwable e) {
          Logger3.errorFormat("GocryptFsExplorer", "DEL", failConf);
        }
      }
    }

    FileInfo resolved = this.resolveEntry(entry);
    boolean deleted = backend.deleteFile(resolved, recursive, progress, useSystemTrash);
    // The long-name companion is removed with the same flags, and only after the main delete
    // reports success.
    if (deleted) {
      this.removeLongNameFile(resolved, recursive, useSystemTrash);
    }

    return deleted;
  }

  @Override
  public final boolean isAvailable()
  {
    return this.backend.isAvailable();
  }

  /**
   * Generic throw of a checked exception without declaring it; it never returns, and callers write
   * "throw rethrow(e)" so the compiler sees the method end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
}
