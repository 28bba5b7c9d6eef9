/*
 * Builds list thumbnails in the background and keeps the results in a memory cache and a disk
 * cache. requestThumbnail filters each request and answers at once from the memory cache when it
 * can. Otherwise it adds a ThumbJob to pendingQueue, and startWorkers fills the fixed pool with
 * copies of workerTask. Each worker runs drainQueue, which takes the newest job and passes it to
 * runRequest. runRequest gets the bitmap from decodeThumbnail (disk cache first, then a decoder
 * chosen by extension and type), stores it in cache and notifies the host. The workers coordinate
 * through pool, pendingQueue, activeCount, idle and paused.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.providers.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerLoop {
    /**
     * When true, requestThumbnail refuses every request unless FeatureFlags.allowLimitedLoading()
     * also holds.
     */
    public static boolean sizeLimited;
    /**
     * Byte threshold in three tiers: 102400 on high-memory devices, 40960 when performanceClass is
     * at least 4, otherwise 20480. decodeThumbnail uses it to keep small local images out of the
     * disk cache and in an equality test on the entry's getDuration.
     */
    public static final int MEM_CACHE_FOR_THUMB = FeatureFlags.isHighMemory() ? 102400
            : AppContext.performanceClass >= 4 ? 40960 : 20480;
    /**
     * Number of pool threads and the number of workers startWorkers keeps running. It is 1 without
     * multithreading and 2 on a device that is not multi-core. Otherwise it is the result of
     * AppContext.clamp on cpuCount()/2 with bounds 1 and 6.
     */
    public static final int RUNNING_THREADS = FeatureFlags.multiThreaded()
            ? (!FeatureFlags.isMultiCore() ? 2 : AppContext.clamp(FeatureFlags.cpuCount() / 2, 1, 6))
            : 1;
    /**
     * Default scale factor. getCacheKey and getThumbSize use it when no host gives its own factor.
     */
    public static float thumbScale = 1.2F;
    /**
     * Lazily created fixed pool shared by the queue workers, folder-icon tasks and preview-file
     * tasks. It is volatile so the unlocked first check in ensurePool and startWorkers sees a pool
     * built by another thread.
     */
    public volatile ExecutorService pool;
    /**
     * One-thread executor that multi-core devices use for disk-cache writes. ensureSingleExecutor
     * creates it on first use.
     */
    public volatile ExecutorService singleExecutor;
    /**
     * Checked only for null before runRequest calls the static CipherSpec3.deliver.
     */
    public CipherSpec3 listener;
    /**
     * Pending thumbnail requests. New jobs go to the end, workers take from the end (newest
     * first), and requestThumbnail drops from the front (oldest) when more than 250 are waiting.
     */
    public final RequestQueue pendingQueue = new RequestQueue();
    /**
     * Memory cache from long key to CacheEntry. The code also locks on the map itself around
     * single calls, which is the same lock Collections.synchronizedMap uses inside.
     */
    public final Map cache = Collections.synchronizedMap(new LruMap());
    /**
     * True while no worker is draining and nothing is queued. startWorkers clears it and
     * drainQueue sets it again when the last worker leaves an empty queue.
     */
    public final AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * Set to true by clearCache.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Number of drainQueue loops currently running. startWorkers uses it to work out how many more
     * workers to submit.
     */
    public final AtomicInteger activeCount = new AtomicInteger(0);
    /** Set during a fling (when the preference asks for it): the workers take no requests. */
    public final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * One Runnable instance that startWorkers submits to the pool as many times as workers are
     * missing.
     */
    public final TaskRunner workerTask = new TaskRunner(this, (byte) 12);

    /**
     * Writes a decoded thumbnail to the disk cache under cacheKey and returns the holder the
     * caller should use from then on. A null source comes back as null. If the save fails, async
     * is false, or no file exists after saving, source is returned unchanged. Otherwise the
     * in-memory bitmap is recycled and a fresh holder is decoded from the saved file, so a caller
     * passing async=true must switch to the returned holder.
     */
    public static BitmapHolder storeToDisk(BitmapHolder source, String cacheKey,
                                           DecodeOptions opts, boolean async, String chainId) {
        if (source != null) {
            Bitmap bitmap = source.bitmap;
            if (UsbHelper.getInstance().saveThumbnail(cacheKey, bitmap, chainId) && async) {
                File file = UsbHelper.getInstance().getFile(cacheKey);
                if (file != null) {
                    // The original bitmap is recycled before the re-decode, so no other reference
                    // to it may be used after this point.
                    ImageUtils.recycle(bitmap);
                    SdStorage emptyHandler = ConnectionManager.emptyHandler;
                    // A FileInfo is built for the cache file so its orientation can be read and
                    // passed to the decoder.
                    FileInfo entry = FileInfo.create(file.getPath(), "", emptyHandler, false);
                    entry.size = file.length();
                    int orientation = ImageUtils.getOrientation(entry);

                    // replace the in-memory bitmap by the one read back from the disk cache
                    source = ImageUtils.decodeFile(opts, file, ImageUtils.defaultDecodeMode, orientation);
                }
            }
        }

        return source;
    }

    /** Same as {@link #storeToDisk(BitmapHolder, String, DecodeOptions, boolean, String)}. */
    public static BitmapHolder runLoop(BitmapHolder source, String cacheKey, DecodeOptions opts, boolean async, String chainId) { return storeToDisk(source, cacheKey, opts, async, chainId); }

    /**
     * Decodes a thumbnail from the disk cache at full stored size, with the orientation read from
     * the cache file. It returns null when no file exists for cacheKey or when opening or decoding
     * throws. decodeThumbnail tries this before any decoding work.
     */
    public static BitmapHolder loadFromDisk(String cacheKey, String chainId) {
        File file = UsbHelper.getInstance().getFile(cacheKey);
        if (file == null) {
            return null;
        } else {
            FileInputStream ins = null;

            BitmapHolder holder;
            try {
                ins = UsbHelper.openFileStream(file, chainId);
                SdStorage local = ConnectionManager.emptyHandler;
                FileInfo entry = FileInfo.create(file.getPath(), "", local, false);
                entry.size = file.length();
                holder = ImageUtils.decodeWith(new DecodeOptions(), ins,
                        file.length(), new Integer(0), 0, 0, ImageUtils.defaultDecodeMode,
                        ImageUtils.getOrientation(entry), null);
            } catch (Throwable e) {
                // On any failure the opened stream is closed and the cache miss is reported as
                // null.
                ByteUtils2.closeStream(ins);
                return null;
            }

            return holder;
        }
    }

    /**
     * Builds the memory/disk key for a hash at the default thumbScale. With thumbScale 1.2 the
     * scale bucket is 1.
     */
    public static long getCacheKey(long hash) {
        return makeCacheKey(hash, thumbScale);
    }

    /**
     * Returns a square width/height pair. The base ScreenUtil.thumbBaseSize is multiplied by the
     * host's getThumbM() (or thumbScale without a host) and rounded. For example, base 100 at
     * scale 1.2 gives 120.
     */
    public static int[] getThumbSize(ThumbHost thumbnail, long mountId) {
        float size = thumbnail != null ? thumbnail.getThumbM() : thumbScale;
        int intSize = Math.round((float) ScreenUtil.thumbBaseSize * size);

        // For mountId 65536 or 131072 the side is enlarged by 1.35 and truncated. In the example,
        // 120 becomes 162.
        if (mountId == 65536L || mountId == 131072L) {
            intSize = (int) (1.35F * (float) intSize);
        }

        int[] constSize = {intSize, intSize};
        return constSize;
    }

    /**
     * Reduces the scale to a bucket id from 1 to 8 and packs it with the key through
     * AppContext.packKey. Scales in the same bucket share one key: 1.2 and 1.6 both map to 1, 2.0
     * maps to 3, and anything from 9.55 up maps to 8.
     */
    public static long makeCacheKey(long cacheKey, float scale) {
        byte id =
                scale >= 9.55F ? (byte) 8 :
                        scale >= 5.35F ? (byte) 7 :
                                scale >= 3.75F ? (byte) 6 :
                                        scale >= 2.85F ? (byte) 5 :
                                                scale >= 2.35F ? (byte) 4 :
                                                        scale >= 1.95F ? (byte) 3 :
                                                                scale >= 1.65F ? (byte) 2 : (byte) 1;
        return AppContext.packKey(id, cacheKey);
    }

    /**
     * Stores the holder in a new CacheEntry and replaces any earlier entry under the same key.
     */
    public final void cacheInMemory(long cacheKey, BitmapHolder bitmap) {
        synchronized (this.cache) {
            CacheEntry holder = new CacheEntry(bitmap);
            this.cache.put(cacheKey, holder);
        }
    }

    /**
     * Double-checked creation: the unlocked test skips the lock in the common case, and the test
     * is repeated under the lock so two threads cannot both create an executor.
     */
    public final void ensureSingleExecutor() {
        if (this.singleExecutor == null || this.singleExecutor.isShutdown()) {
            synchronized (this) {
                if (this.singleExecutor == null || this.singleExecutor.isShutdown()) {
                    this.singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 7));
                }
            }
        }
    }

    /**
     * Shows a directory's ".foldericon" image on the host. A cached copy is used when present;
     * otherwise, when the filesystem allows it, a ThumbnailTask is submitted to the shared pool. A
     * cached entry whose bitmap was recycled shows nothing and is not reloaded.
     */
    public final void submitFolderIcon(FileInfo fileEntry, ThumbHost host, long cacheKey, int orientation) {
        // folder icons are cached under the item key plus 11
        long iconCacheKey = cacheKey + 11L;
        Bitmap cachedBitmap = this.getFromMemory(iconCacheKey);
        if (cachedBitmap != null) {
            if (!ImageUtils.isRecycled(cachedBitmap)) {
                host.setFolderIcon(ClipUtil.toDrawable(cachedBitmap), false);
            }
        } else {
            // Only readable directories on a filesystem that supports folder icons qualify.
            // URL-like entries must also have a display path under "/storage/".
            if (fileEntry.directory && fileEntry.readable && fileEntry.getFileSystem().supportsFolderIcons()) {
                if (!fileEntry.urlLike || fileEntry.getDisplayPath().startsWith("/storage/")) {
                    // Slow, encrypted (EncFS, gocryptfs), virtual, excluded or non-writable
                    // locations are skipped, so no icon file is read there.
                    if (!fileEntry.getFileSystem().isSlow()
                            && !(fileEntry.getFileSystem() instanceof EncfsFileSystem)
                            && !(fileEntry.getFileSystem() instanceof GocryptFsExplorer)
                            && !fileEntry.getFileSystem().isVirtual(null)
                            && !StorageRegistry.isExcluded(fileEntry.getDisplayPath())
                            && fileEntry.getFileSystem().canWrite(fileEntry.getDisplayPath())) {
                        String outPathFoln = StringUtils2.joinPath(fileEntry.getDisplayPath(), ".foldericon");

                        // The pool is shared with the queue workers, so folder-icon loads compete
                        // with ordinary thumbnails for the same threads.
                        this.ensurePool();
                        ExecutorService executor = this.pool;
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(
                                    new ThumbnailTask(this, outPathFoln, fileEntry, orientation, iconCacheKey, host));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the cached bitmap for a key, or null when the key is missing or its entry is stale.
     * Each hit increments the entry's refCount, even when the bitmap has since been recycled, so
     * callers test isRecycled themselves.
     */
    public final Bitmap getFromMemory(long cacheKey) {
        CacheEntry cacheHolder;
        synchronized (this.cache) {
            cacheHolder = (CacheEntry) this.cache.get(cacheKey);
        }

        if (cacheHolder != null && !cacheHolder.isStale()) {
            cacheHolder.refCount.incrementAndGet();
            return cacheHolder.holder.bitmap;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the thumbnail came straight from the memory cache and was set on the
     * host. Filtered, queued and pool-submitted requests all return false; a queued result reaches
     * the host later through runRequest. Any exception is logged and also gives false.
     */
    public final boolean requestThumbnail(ThumbHost host, String displayPath,
                                          FileInfo fileEntry, long mountId,
                                          LoadListener callback, boolean forceIcon, boolean priority) {
        // Requests are rejected in a fixed order: thumbnails disabled, host without key, extension
        // filter, memory hit, bad path, preview files, inaccessible path, no extension and no
        // thumbnail path, size limit.
        try {
            if (AppImpl.preferences.thumbnailsDisabled()) {
                return false;
            }

            // A host key of -1 means there is nothing to cache under, so the request is dropped.
            long hostId = host.getKey();
            if (hostId == -1L) {
                return false;
            }
            AppSettings settings = AppImpl.preferences;
            String allowedExt = settings.thumbExtCache;
            // The normalized "thumb_ext" preference is computed once and kept in thumbExtCache for
            // later calls.
            if (allowedExt == null) {
                allowedExt = AppSettings.normalizeExtensions(settings.store.getString("thumb_ext", ""));
                settings.thumbExtCache = allowedExt;
            }
            if (!StringUtils2.isEmpty(allowedExt)) {
                // a trailing " #" turns the list into a list of excluded extensions
                boolean isExclude = allowedExt.endsWith(" #");
                // Strips the two-character " #" marker so the remaining words can be matched.
                if (isExclude) {
                    allowedExt = allowedExt.substring(0, allowedExt.length() - 2);
                }

                // Both the list and the extension are padded with spaces, so only whole words
                // match. With list "jpg png" and extension "JPG", " jpg png " contains " jpg " and
                // the file passes; with "jpg png #" the same file is rejected.
                if (!isExclude && !(" " + allowedExt + " ").contains(" " + fileEntry.extension.toLowerCase(Locale.ROOT) + " ")
                        || isExclude && (" " + allowedExt + " ").contains(" " + fileEntry.extension.toLowerCase(Locale.ROOT) + " ")) {
                    return false;
                }
            }

            int orientation = ImageUtils.getOrientation(fileEntry);

            // On recent SDKs forceIcon also starts a folder-icon load, and the normal thumbnail
            // request continues after it.
            if (forceIcon && FeatureFlags.isSdkRecent()) {
                this.submitFolderIcon(fileEntry, host, hostId, orientation);
            }

            // The memory cache is keyed by the host key, the same key runRequest stores under.
            Bitmap cached = getFromMemory(hostId);
            if (cached != null) {
                // A cached but recycled bitmap ends the request with false instead of decoding
                // again.
                if (ImageUtils.isRecycled(cached)) {
                    return false;
                }

                // The callback fires before the bitmap is set on the host.
                if (callback != null) {
                    callback.onLoaded(host);
                }
                host.setThumbnail(true, cached, false, forceIcon, true);
                return true;
            }

            // Entries with an empty display path, or under "/data/overlays/" or the overlay root,
            // never get thumbnails.
            if (StringUtils2.isEmpty(displayPath)
                    || StorageRegistry.isUnder(fileEntry.path, "/data/overlays/")
                    || StorageRegistry.isUnder(fileEntry.path, OverlayPaths.getOverlayRoot())) {
                return false;
            }

            // ".foldericon" and ".preview" files load on the pool through PreviewFileTask,
            // bypassing the queue and the checks below; a directory with such a name is rejected.
            if (displayPath.endsWith("/.foldericon") || displayPath.endsWith("/.preview")) {
                // A directory named ".foldericon" or ".preview" is not loaded.
                if (fileEntry.directory) {
                    return false;
                }

                this.ensurePool();
                ExecutorService executor = this.pool;
                if (executor != null && !executor.isShutdown()) {
                    executor.execute(new PreviewFileTask(this, displayPath, orientation,
                            host, mountId, hostId, callback));
                }

                // The preview file loads asynchronously, so the caller still gets false.
                return false;
            }

            if (!fileEntry.getFileSystem().isAccessible(fileEntry.path)) {
                return false;
            }

            // A file with neither an extension nor a thumbnail path has no decoder to pick, so it
            // is skipped.
            if (fileEntry.extension.length() == 0 && StringUtils2.isEmpty(fileEntry.thumbnailPath)) {
                return false;
            }

            if (sizeLimited && !FeatureFlags.allowLimitedLoading()) {
                return false;
            }

            // The job carries the entry's own thumbnailPath, which decodeThumbnail tries before
            // any type-specific decoder.
            String thumbPath = fileEntry.thumbnailPath;
            ThumbJob item = new ThumbJob(host, displayPath,
                    fileEntry, forceIcon, hostId, mountId, thumbPath, true,
                    callback, priority, false, false);
            // Caps the backlog. At 251 waiting jobs the oldest is dropped before adding, so the
            // queue never holds more than 251.
            if (this.pendingQueue.size() > 250) {
                this.pendingQueue.pollFirst();
            }

            this.pendingQueue.offerLast(item);
            // Every queued request wakes the workers; startWorkers adds workers only when fewer
            // than RUNNING_THREADS are active.
            this.startWorkers();
            if (!this.cancelled.get()) {
                this.cancelled.set(false);
                return false;
            }

            return false;
        } catch (Throwable e) {
            AppLog.error("THUMB_LOADER", "LOAD",
                    "*** Important! ***************\n" + StringUtils2.stackTrace(e) + "\n******************************");
            return false;
        }
    }

    /**
     * Tops the pool up to RUNNING_THREADS running workers. It does this only when work is pending
     * or the loader is not idle, and creates the pool if it is missing or shut down.
     */
    public final void startWorkers() {
        // Cheap unlocked test; the same test is repeated under the lock before anything changes.
        if (this.pool == null || this.pool.isShutdown() || this.activeCount.get() < RUNNING_THREADS) {
            synchronized (this) {
                if (this.pool == null || this.pool.isShutdown() || this.activeCount.get() < RUNNING_THREADS) {
                    if (!this.idle.get() || !this.pendingQueue.isEmpty()) {
                        // Cleared before submitting, so the running workers and this method agree
                        // that draining is in progress.
                        this.idle.set(false);
                        if (this.pool == null || this.pool.isShutdown()) {
                            this.pool = Executors.newFixedThreadPool(RUNNING_THREADS, new NamedThreadFactory((byte) 5));
                        }

                        // activeCount grows only once a worker actually starts drainQueue. For
                        // example, with RUNNING_THREADS 4 and one active worker, three more copies
                        // of workerTask are submitted.
                        int missing = RUNNING_THREADS - this.activeCount.get();
                        ExecutorService executor;
                        if ((executor = this.pool) != null && !executor.isShutdown()) {
                            for (int n = 0; n < missing; ++n) {
                                executor.execute(this.workerTask);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The work of one pool worker: it takes the newest waiting request and loads it, until none
     * is left; while paused it takes none and looks again every 500 ms. The last worker to stop
     * marks the loader idle when nothing waits.
     */
    public final void drainQueue() {
        // Android background thread priority, so decoding does not compete with the UI thread.
        android.os.Process.setThreadPriority(10);
        // Counted before the loop and uncounted in finally, so activeCount covers exceptional
        // exits too.
        this.activeCount.incrementAndGet();
        try {
            while (true) {
                // While paused the worker stays alive and polls every 500 ms; an interrupt during
                // the sleep ends the worker.
                if (this.paused.get()) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                // Newest job first, so the most recent requests are served before older ones.
                Object job = this.pendingQueue.pollLast();
                if (job == null) {
                    break;
                }
                // runRequest catches all throwables, so one bad file does not end the loop.
                this.runRequest((ThumbJob) job);
            }
        } finally {
            // Only the last worker, leaving an empty queue, marks the loader idle. If a job
            // arrived meanwhile, idle stays false and the next startWorkers call restarts workers.
            if (this.activeCount.decrementAndGet() == 0 && this.pendingQueue.isEmpty()) {
                this.idle.set(true);
            }
        }
    }

    /**
     * Same double-checked creation as startWorkers but without submitting workers. Folder-icon and
     * preview tasks call it before using the pool.
     */
    public final void ensurePool() {
        if (this.pool == null || this.pool.isShutdown()) {
            synchronized (this) {
                if (this.pool == null || this.pool.isShutdown()) {
                    this.pool = Executors.newFixedThreadPool(RUNNING_THREADS, new NamedThreadFactory((byte) 6));
                }
            }
        }
    }

    /**
     * Empties only the memory cache; files in the disk cache stay and are found again by
     * loadFromDisk.
     */
    public final void clearCache() {
        this.cancelled.set(true);
        synchronized (this.cache) {
            this.cache.clear();
        }
    }

    /**
     * Produces the thumbnail bitmap for one job, or null. It tries the disk cache, then the
     * thumbnail path, then a decoder chosen by extension and type. It then crops or scales,
     * optionally writes to disk, and always clears the host stream and closes streams on exit.
     * realThumbnail ends false when the result is a generated label icon instead of a picture of
     * the content.
     */
    public final BitmapHolder decodeThumbnail(ThumbJob job, AtomicBoolean realThumbnail) {
        ThumbHost host = job.host;
        PooledInputStream reader = null;
        InputStream stream = null;
        BitmapHolder result = null;
        try {
            // Assumed true; only the label-icon branches below set it false.
            realThumbnail.set(true);

            String path = job.path;
            FileInfo entry = job.entry;
            boolean noDiskCache = job.noDiskCache;
            boolean cacheOnly = job.cacheOnly;
            boolean thumbnailsEnabled = !job.plain;
            int thumbWidth = job.width;
            int thumbHeight = job.height;
            boolean force = job.force;
            ArchiveOptions fileSystem = entry.getFileSystem();
            // A path without '/' yields an empty extension, so no extension-specific decoder is
            // chosen for it.
            String ext = path.contains("/") ? entry.extension : "";
            boolean cropEnabled = AppImpl.preferences.getCropThumbs();
            boolean sync = fileSystem.isVirtual(null);

            // icons drawn from the extension alone share one key per extension and size
            long keyValue = !path.equals(ext)
                    ? job.key
                    : StringUtils2.hashString(ext + "." + thumbWidth + "." + thumbHeight);
            // Disk-cache file names are the decimal string of the key.
            String cacheKey = "" + keyValue;
            // A disk hit returns at once, before the activity check, so cached thumbnails load
            // even while the activity is paused.
            result = loadFromDisk(cacheKey, fileSystem.getId());
            if (result != null) {
                return result;
            }

            // Host-less cache-only jobs also try the key built at the default thumbScale.
            if (cacheOnly && host == null) {
                result = loadFromDisk("" + getCacheKey(job.key), fileSystem.getId());
                if (result != null) {
                    return result;
                }
            }

            // A cache-only job never decodes from the source.
            if (cacheOnly) {
                return null;
            }

            BaseActivity activity = BaseActivity.getCurrent();
            // Nothing is decoded without a current activity, or while it is paused and the
            // job is not forced.
            if (activity == null || activity.paused && !force) {
                return null;
            }

            long type = job.type;
            boolean isLocal = entry.urlLike;
            String displayPath = entry.getFullPath();
            // Modern codec flags are set only when the platform supports them, based on the
            // extension.
            DecodeOptions options = new DecodeOptions();
            options.isAvif = FeatureFlags.hasModernCodecs() && MimeTypeRegistry.isAvif(ext);
            options.isJxl = FeatureFlags.isSdkRecent() && MimeTypeRegistry.isJxl(ext);
            options.heif = FeatureFlags.hasModernCodecs() && MimeTypeRegistry.isHeif(ext);
            options.cacheId = "" + job.key;
            // Holds the entry's orientation, which is passed as the last argument to the stream
            // decoders below.
            int decodeSize = ImageUtils.getOrientation(entry);
            String workPath = job.thumbPath;
            boolean isRemote = StorageRegistry.isRemoteOrCloud(displayPath);

            // Disk caching needs both the job to allow it and the cache-thumbs preference; small
            // local images can still turn it off later.
            boolean allowCache = !noDiskCache && AppImpl.preferences.getCacheThumbs();
            DecodeMode decodeMode = ImageUtils.defaultDecodeMode;
            String nodePath = fileSystem.getId();
            // The host holds a one-byte placeholder stream until a real source stream is opened;
            // the finally block resets it to null.
            if (host != null) {
                host.setStream(new ByteSource2(new byte[1]));
            }

            boolean previewSource;
            // An explicit thumbnail path is tried first. previewSource is true unless the job type
            // is 16384, and later affects cropSquare.
            if (!StringUtils2.isEmpty(workPath)) {
                previewSource = type != 16384L;
                stream = fileSystem.openThumbnail(thumbWidth, thumbHeight, workPath);
                if (host != null) {
                    host.setStream(stream);
                }

                result = ImageUtils.decodeStream(options, stream,
                        -1L, thumbWidth, thumbHeight, decodeSize);
                // When that decode fails, the entry's getDuration equals MEM_CACHE_FOR_THUMB and
                // the path has a '/' after its first character, the entry is looked up again. Its
                // size is refreshed from the result, and a failed lookup ends the job with null.
                if (result == null
                        && entry.getDuration() == MEM_CACHE_FOR_THUMB
                        && workPath.indexOf('/') > 0) {
                    FileInfo resolved = entry.getFileSystem().getEntry(entry.getFullPath());
                    if (resolved == null) {
                        return null;
                    }

                    entry.size = resolved.getDuration();
                }

                // A failed thumbnail path is cleared, so the non-direct image branch below does
                // not reopen it.
                if (result == null) {
                    workPath = null;
                }
            } else {
                previewSource = false;
            }

            // when set, a missing result falls back to the default icon and no scaling is done
            boolean useDefaultIcon = false;
            if (result == null) {
                boolean xmlDrawable = false;
                // XML files under 1,024,000 bytes are read, and drawn with renderXml when
                // ByteArrays.isBinary says so. Other XML falls through to the other branches.
                if ("xml".equalsIgnoreCase(ext) && entry.getDuration() < 1024000L) {
                    // Kept in stream so the finally block closes it even when the XML is not
                    // drawn.
                    SubtitleSource xmlSource = new SubtitleSource(entry.openRawStream(0L), entry.getReadBufferSize());
                    stream = xmlSource;
                    if (ByteArrays.isBinary(stream, (int) entry.getDuration())) {
                        if (host != null) {
                            host.setStream(stream);
                        }
                        result = ImageUtils.wrap(ImageUtils.renderXml(xmlSource, thumbWidth, thumbHeight));
                        xmlDrawable = true;
                    }
                }

                if (!xmlDrawable) {
                    // Comic archives are opened only when isRemote is true; otherwise the default
                    // icon is used. The first listed image is decoded, and errors are only logged.
                    if (MimeTypeRegistry.isComicArchive(ext)) {
                        if (!isRemote) {
                            useDefaultIcon = true;
                        } else {
                            try {
                                ArrayList list = ImageViewerActivity.listImages(ConnectionManager.forPath(displayPath),
                                        displayPath, Thread.currentThread());
                                if (!list.isEmpty()) {
                                    FileInfo first = (FileInfo) list.get(0);
                                    stream = first.openStream(0L);
                                    if (host != null) {
                                        host.setStream(stream);
                                    }
                                    result = ImageUtils.decodeStream(options, stream, first.getDuration(),
                                            thumbWidth, thumbHeight, decodeSize);
                                }
                            } catch (Throwable e) {
                                AppLog.warn("THUMB_LOADER", StringUtils2.stackTrace(e));
                            }
                        }
                    } else if (MimeTypeRegistry.isDocumentOrComic(ext)) {
                        if (isRemote) {
                            try {
                                // Outside "odt", the entries under "/word" are collected as images
                                // and text parts, and the first picture wins.
                                if (!"odt".equals(ext)) {
                                    ArrayList textEntries = new ArrayList<>();
                                    ArrayList imageEntries = new ArrayList<>();
                                    ArchiveWalker.walk(StringUtils2.joinPath(displayPath, "/word"),
                                            new OfficeEntryCollector(imageEntries, textEntries));
                                    if (!imageEntries.isEmpty()) {
                                        FileInfo image = (FileInfo) imageEntries.get(0);
                                        stream = image.openStream(0L);
                                        if (host != null) {
                                            host.setStream(stream);
                                        }
                                        result = ImageUtils.decodeStream(options, stream, image.getDuration(),
                                                thumbWidth, thumbHeight, decodeSize);
                                    } else if (!textEntries.isEmpty()) {
                                        // no embedded picture: draw the start of the document text
                                        FileInfo document = (FileInfo) textEntries.get(0);
                                        stream = document.openStream(0L);
                                        if (host != null) {
                                            host.setStream(stream);
                                        }
                                        // The text is stripped of markup and drawn with a font
                                        // size of thumbWidth / 20; a 200-pixel thumbnail gets size
                                        // 10.
                                        result = ImageUtils.wrap(ImageUtils.renderText(ClipUtil.stripMarkup(
                                                FeatureFlags.readText(stream, TextEncoding.defaultCharset,
                                                        document.getReadBufferSize(), 20, "<w:r")),
                                                thumbWidth, thumbHeight, thumbWidth / 20, ColorUtils.textColor()));
                                    }
                                } else {
                                    // For "odt" the first file under "/Thumbnails" is decoded.
                                    ArrayList thumbnails = new ArrayList<>();
                                    ArchiveWalker.walk(StringUtils2.joinPath(displayPath, "/Thumbnails"),
                                            new ThumbnailCollector(thumbnails));
                                    if (thumbnails.size() > 0) {
                                        FileInfo thumbnail = (FileInfo) thumbnails.get(0);
                                        stream = thumbnail.openStream(0L);
                                        if (host != null) {
                                            host.setStream(stream);
                                        }
                                        result = ImageUtils.decodeStream(options, stream, thumbnail.getDuration(),
                                                thumbWidth, thumbHeight, decodeSize);
                                    }
                                }
                            } catch (Throwable e) {
                                AppLog.warn("THUMB_LOADER", StringUtils2.stackTrace(e));
                            }
                        } else {
                            useDefaultIcon = true;
                        }
                    } else if ("epub".equalsIgnoreCase(ext)) {
                        // EPUB covers are read only for sizes from 15360 bytes up to below
                        // Integer.MAX_VALUE; other sizes get the default icon.
                        if (isRemote && entry.getDuration() >= 15360L && entry.getDuration() < 2147483647L) {
                            try {
                                TableOfContents toc = CancelChecks.readCover(entry, 8, thumbWidth, thumbHeight);
                                if (toc != null) {
                                    // Cover bytes are preferred and decoded; the ready coverImage
                                    // bitmap is used only when no bytes are present.
                                    byte[] coverBytes = toc.thumbnail;
                                    if (coverBytes != null) {
                                        result = ImageUtils.decodeWith(new DecodeOptions(), new ByteSource2(coverBytes),
                                                coverBytes.length, null, thumbWidth, thumbHeight, decodeMode, 1,
                                                null);
                                    } else {
                                        Bitmap coverBitmap = toc.coverImage;
                                        if (coverBitmap != null) {
                                            result = ImageUtils.wrap(coverBitmap);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                AppLog.warn("THUMB_LOADER", StringUtils2.stackTrace(e));
                            }
                        } else {
                            useDefaultIcon = true;
                        }
                    } else if (MimeTypeRegistry.isKindleEbook(ext)) {
                        // Kindle books use the same size window as EPUB, and the cover bytes come
                        // from MobiBook.
                        if (isRemote && entry.getDuration() >= 15360L && entry.getDuration() < 2147483647L) {
                            try {
                                MobiBook book = new MobiBook();
                                book.open(entry, 1);
                                if (book.getCover() != null) {
                                    byte[] data = book.getCover();
                                    DecodeOptions coverOptions = new DecodeOptions();
                                    if (data == null) {
                                        result = null;
                                    } else {
                                        result = ImageUtils.decodeWith(coverOptions, new ByteSource2(data), data.length,
                                                null, thumbWidth, thumbHeight, decodeMode, 1, null);
                                    }
                                }
                            } catch (Throwable e) {
                                AppLog.warn("THUMB_LOADER", StringUtils2.stackTrace(e));
                            }
                        } else {
                            useDefaultIcon = true;
                        }
                    } else if ("fb2".equalsIgnoreCase(ext)) {
                        // FictionBook files get no thumbnail
                    } else if (MimeTypeRegistry.isFont(ext)) {
                        // On slow filesystems fonts are not opened. Otherwise a label icon is
                        // drawn in the font itself, with crop off and realThumbnail false.
                        if (fileSystem.isSlow()) {
                            useDefaultIcon = true;
                        } else if (isLocal || isRemote) {
                            try {
                                Typeface typeface = ShareUtils.createTypeface(entry);
                                if (typeface != null) {
                                    result = ImageUtils.wrap(
                                            ImageUtils.createLabelIcon(
                                                    StringUtils2.capitalizeWords(entry.extension), 1001, ImageUtils.alphaLimit,
                                                    typeface, 4, thumbWidth, thumbHeight));
                                    realThumbnail.set(false);
                                    cropEnabled = false;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } else if (MimeTypeRegistry.isPdf(ext)) {
                        // PDFs are rendered only with the PDF add-on installed. Files under 2048
                        // bytes or at least Integer.MAX_VALUE bytes get the default icon.
                        if (AddonRegistry.pdfAddon.isInstalled()) {
                            if (entry.getDuration() < 2048L || entry.getDuration() >= 2147483647L) {
                                useDefaultIcon = true;
                            } else {
                                File tempFile = null;
                                try {
                                    if (!isLocal) {
                                        // remote documents are copied to a temporary file first
                                        ProfileEntry profile = AppImpl.appState.getProfile(14, StringUtils2.hostOf(displayPath));
                                        // A non-local PDF is copied to a temporary file only when
                                        // a profile exists for the host and the file is remote, is
                                        // 1 MiB or less, or the profile enables thumbnails.
                                        // Without a copy, displayPath becomes null and nothing is
                                        // rendered.
                                        if (profile != null && (isRemote || profile.getBoolean("thumbnail")
                                                || profile.getBoolean("pdf_thumbnail") || entry.getDuration() <= 1048576L)) {
                                            tempFile = entry.copyToTemp();
                                            displayPath = tempFile.getPath();
                                        } else {
                                            tempFile = null;
                                            displayPath = null;
                                        }
                                    }

                                    PdfReader pdfReader = new PdfReader((byte) 1);
                                    if (displayPath != null) {
                                        try {
                                            // The page is passed to the renderer through a content
                                            // Uri for the local or temporary file.
                                            result = ImageUtils.wrap(pdfReader.renderPage(activity.getBaseContext(),
                                                    entry.getContentType(),
                                                    FileProvider.buildUri(SdStorage.toFileInfo(displayPath)),
                                                    thumbWidth, thumbHeight));
                                            previewSource = true;
                                        } catch (Throwable e) {
                                            // A render failure still marks the source as a preview
                                            // and falls back to the default icon.
                                            previewSource = true;
                                            useDefaultIcon = true;
                                        }
                                    }
                                } catch (Throwable e) {
                                    useDefaultIcon = true;
                                }
                                // Runs after both the success and the failure path, so the
                                // temporary copy does not outlive the render.
                                SdStorage.delete(tempFile, false);
                            }
                        }
                    } else if (type == 32768L) {
                        // Media entries fall back to the default icon when no thumbnail is found.
                        result = ImageUtils.loadMediaThumbnail(entry, thumbWidth, thumbHeight, false);
                        useDefaultIcon = result == null;
                    } else if (type == 2097152L || type == 16777216L || type == 33554432L) {
                        // Cover-art types are never cropped.
                        result = ImageUtils.wrap(CoverArt.load(thumbWidth, thumbHeight, path));
                        cropEnabled = false;
                    } else if (type == 524288L) {
                        // Filesystem-provided thumbnails are scaled here and not cropped later; a
                        // missing one gives the default icon.
                        Bitmap bitmap = fileSystem.loadThumbnail(thumbWidth, thumbHeight, path);
                        if (bitmap == null) {
                            useDefaultIcon = true;
                        } else {
                            result = ImageUtils.wrap(ImageUtils.scale(bitmap, thumbWidth, thumbHeight, true));
                            cropEnabled = false;
                        }
                    } else if (type == 65536L) {
                        // App thumbnails crop themselves through the cropEnabled argument, so the
                        // later crop is turned off.
                        result = ImageUtils.loadAppThumbnail(entry,
                                thumbWidth, thumbHeight, cropEnabled, thumbnailsEnabled);
                        useDefaultIcon = result == null;
                        cropEnabled = false;
                    } else if (type == 16384L) {
                        // Formats that BitmapFactory-style decoding cannot handle are decoded from
                        // a PooledInputStream by their own decoders. The add-on formats count only
                        // when the image add-on is installed.
                        boolean svg = MimeTypeRegistry.isSvg(ext);
                        boolean targa = MimeTypeRegistry.isTga(ext);
                        boolean dds = MimeTypeRegistry.isDds(ext);
                        boolean psd = MimeTypeRegistry.isPsd(ext);
                        boolean icon = MimeTypeRegistry.isIco(ext);
                        boolean rawImage = MimeTypeRegistry.isRawImage(ext)
                                && AddonRegistry.imageAddon.isInstalled();
                        boolean readerImage = MimeTypeRegistry.isReaderDecodable(ext)
                                && AddonRegistry.imageAddon.isInstalled();
                        boolean tgs = MimeTypeRegistry.isTgs(ext, entry.getFileName())
                                && AddonRegistry.imageAddon.isInstalled();
                        boolean needsReader = svg || targa || dds || psd || icon
                                || rawImage || readerImage || tgs;

                        // isLocal holds the entry's urlLike flag. In this branch the stream comes
                        // from the entry itself and its size is known.
                        if (isLocal) {
                            long size = entry.getDuration();
                            stream = entry.openStream(0L);
                            if (host != null) {
                                host.setStream(stream);
                            }
                            reader = needsReader ? PooledInputStream.obtain(stream) : null;

                            if (svg) {
                                result = ImageUtils.wrap(ImageUtils.decodeSvgBitmap(reader, thumbHeight,
                                        SkinManager.getColorValue("TEXT_GRID_PRIMARY", "#000000")));
                            } else if (targa) {
                                result = ImageUtils.wrap(ImageUtils.decodeTarga(reader, thumbWidth, thumbHeight));
                            } else if (dds) {
                                result = ImageUtils.wrap(ImageUtils.decodeDds(reader, thumbWidth, thumbHeight, decodeSize));
                            } else if (psd) {
                                result = ImageUtils.wrap(ImageUtils.decodePsd(reader, thumbWidth, thumbHeight));
                            } else if (icon) {
                                result = ImageUtils.wrap(ImageUtils.decodeIcon(reader, thumbWidth, thumbHeight));
                            } else if (readerImage) {
                                result = ImageUtils.decodeReader(reader, size, thumbWidth, thumbHeight, decodeSize, decodeMode);
                            } else if (tgs) {
                                result = ImageUtils.decodeTgs(reader, thumbWidth, thumbHeight);
                            } else if (rawImage) {
                                result = ImageUtils.decodeForEntry(reader, entry, thumbWidth, thumbHeight);
                            } else {
                                // Plain images go through decodeStream. Files larger than 0 but
                                // smaller than MEM_CACHE_FOR_THUMB are not written to the disk
                                // cache; with a 20480 threshold, a 15000-byte file is skipped.
                                result = ImageUtils.decodeStream(options, stream, size, thumbWidth, thumbHeight, decodeSize);
                                if (entry.getDuration() < MEM_CACHE_FOR_THUMB && entry.getDuration() > 0L) {
                                    allowCache = false;
                                }
                            }
                        } else {
                            // Other entries are opened through the filesystem's openThumbnail,
                            // with a path chosen by the cloud scheme.
                            String sourcePath = path;
                            CloudScheme scheme = CloudDetector.getCloud(CloudDetector.resolveCloud(UrlParser.parse(path)));
                            byte schemeType = scheme.type;
                            // The listed scheme types and SSH filesystems read the original path
                            // directly.
                            boolean direct = schemeType == 49
                                    || schemeType == 5
                                    || schemeType == 6
                                    || schemeType == 7
                                    || schemeType == 0
                                    || schemeType == 1
                                    || schemeType == 2
                                    || schemeType == 3
                                    || fileSystem instanceof SshFileSystem;
                            // Other schemes use a derived thumbnail URL when the scheme has one,
                            // or else the earlier thumbnail path, which is null if that decode
                            // failed.
                            if (!direct) {
                                sourcePath = scheme.usesThumbUrl ? UrlParams.toThumbnailUrl(sourcePath) : workPath;
                            }

                            // A thumbnail-URL stream is always decoded as a plain image, whatever
                            // the file's format.
                            boolean viaThumbUrl = !direct && scheme.usesThumbUrl;
                            // With no usable path the stream stays null and no decoder runs,
                            // leaving result null.
                            if (!StringUtils2.isEmpty(sourcePath)) {
                                stream = fileSystem.openThumbnail(thumbWidth, thumbHeight, sourcePath);
                            } else {
                                stream = null;
                            }

                            if (host != null) {
                                host.setStream(stream);
                            }
                            reader = needsReader ? PooledInputStream.obtain(stream) : null;

                            if (stream != null) {
                                if (viaThumbUrl) {
                                    result = ImageUtils.decodeStream(options, stream, -1L, thumbWidth,
                                            thumbHeight, decodeSize);
                                } else if (svg) {
                                    result = ImageUtils.wrap(ImageUtils.decodeSvgBitmap(reader, thumbHeight,
                                            SkinManager.getColorValue("TEXT_GRID_PRIMARY", "#000000")));
                                } else if (targa) {
                                    result = ImageUtils.wrap(ImageUtils.decodeTarga(reader, thumbWidth, thumbHeight));
                                } else if (dds) {
                                    result = ImageUtils.wrap(ImageUtils.decodeDds(reader, thumbWidth, thumbHeight, decodeSize));
                                } else if (psd) {
                                    result = ImageUtils.wrap(ImageUtils.decodePsd(reader, thumbWidth, thumbHeight));
                                } else if (icon) {
                                    result = ImageUtils.wrap(ImageUtils.decodeIcon(reader, thumbWidth, thumbHeight));
                                } else if (readerImage) {
                                    result = ImageUtils.decodeReader(reader, -1L, thumbWidth, thumbHeight, decodeSize, decodeMode);
                                } else if (tgs) {
                                    result = ImageUtils.decodeTgs(reader, thumbWidth, thumbHeight);
                                } else if (rawImage) {
                                    result = ImageUtils.decodeForEntry(reader,
                                            FileInfo.createSimple(sourcePath, fileSystem), thumbWidth, thumbHeight);
                                } else {
                                    result = ImageUtils.decodeStream(options, stream,
                                            -1L, thumbWidth, thumbHeight, decodeSize);
                                }
                            }
                        }

                        // A copy of the bitmap is made when rounded thumbnails, crop and alpha are
                        // all active and the result was not already processed.
                        if (result != null
                                && !result.processed
                                && SkinManager.thumbRadius > 0.0F
                                && AppImpl.preferences.getCropThumbs()
                                && result.bitmap.hasAlpha()) {
                            result = ImageUtils.makeCopy(result.bitmap);
                        }
                    } else {
                        // Any other type gets a label icon showing the capitalized extension,
                        // which is not counted as a real thumbnail.
                        result = ImageUtils.wrap(
                                ImageUtils.createLabelIcon(
                                        StringUtils2.capitalizeWords(entry.extension), 1001, ImageUtils.alphaLimit, null, 4,
                                        thumbWidth, thumbHeight));
                        realThumbnail.set(false);
                    }
                }
            }

            // The default icon is used only when a branch asked for it; a plain null result (for
            // example fb2) returns null.
            if (result == null && useDefaultIcon) {
                result = ImageUtils.wrap(ImageUtils.defaultIcon());
            }

            if (result == null) {
                return result;
            }

            // A bitmap with no transparent pixels is marked opaque where the platform allows it.
            if (FeatureFlags.canDropAlpha() && !ColorUtils.hasTransparency(result.bitmap)) {
                result.bitmap.setHasAlpha(false);
            }

            // Default icons are returned at their own size; everything else is cropped or scaled
            // to the thumbnail size.
            if (!useDefaultIcon) {
                Bitmap decoded = result.bitmap;
                if (cropEnabled) {
                    // createScaledBitmap can return its input unchanged, so the cropped bitmap is
                    // recycled only when a new one was made.
                    Bitmap cropped = ImageUtils.cropSquare(decoded, previewSource);
                    Bitmap scaled = Bitmap.createScaledBitmap(cropped, thumbWidth, thumbHeight, true);
                    if (cropped != scaled) {
                        ImageUtils.recycle(cropped);
                    }

                    result = ImageUtils.wrap(scaled);
                } else {
                    // Without crop the bitmap is fitted to thumbWidth by thumbHeight by
                    // ImageUtils.scale.
                    result = ImageUtils.wrap(ImageUtils.scale(decoded, thumbWidth, thumbHeight, true));
                }
            }

            // On multi-core devices the disk write is handed to singleExecutor with the result and
            // key, and this thread returns at once.
            if (allowCache) {
                DecodeOptions decodeOpts = new DecodeOptions();
                if (FeatureFlags.isMultiCore()) {
                    this.ensureSingleExecutor();
                    Executor executor = this.singleExecutor;
                    executor.execute(
                            new TaskRunnable6(result, cacheKey, decodeOpts, nodePath, (byte) 26));
                } else if (sync) {
                    // For a virtual filesystem the write happens here with async=false, so the
                    // returned bitmap is kept.
                    storeToDisk(result, cacheKey, decodeOpts, false, nodePath);
                } else {
                    // Otherwise the write uses async=true, which recycles the bitmap, so result
                    // must take the holder read back from disk.
                    result = storeToDisk(result, cacheKey, decodeOpts, true, nodePath);
                }
            }

            // A decoder error recorded on the PooledInputStream voids the result even when a
            // bitmap was produced.
            if (reader != null && reader.lastError != null) {
                if (result != null) {
                    result.release();
                }

                return null;
            }

            return result;
        } catch (Throwable e) {
            // Any failure is logged, and a bitmap already produced is recycled before returning
            // null.
            AppLog.error("THUMB_LOADER", "CREATE", StringUtils2.stackTrace(e));
            if (result != null) {
                ImageUtils.recycle(result.bitmap);
            }

            return null;
        } finally {
            // Runs on every exit, including the early returns, so no stream stays attached to the
            // host or open.
            if (host != null) {
                host.setStream(null);
            }

            ByteUtils2.closeStream(stream);
            if (reader != null) {
                reader.recycle();
            }
        }
    }

    /**
     * Runs one queued job on a worker thread. The host key is compared with the job key before and
     * after decoding, so a host that was reassigned to another item meanwhile never receives this
     * bitmap. All throwables are swallowed to keep drainQueue running.
     */
    public final void runRequest(ThumbJob job) {
        ThumbHost host = job.host;
        long hostId = job.key;
        try {
            // A job without a host is always decoded; a host now showing another key skips the
            // work entirely.
            if (host == null || host.getKey() == hostId) {
                AtomicBoolean realThumbnail = new AtomicBoolean(false);
                BitmapHolder result = this.decodeThumbnail(job, realThumbnail);
                if (result != null) {
                    Bitmap bitmap = result.bitmap;
                    // The host changed during decoding, so the bitmap is released instead of
                    // cached.
                    if (host != null && host.getKey() != hostId) {
                        result.release();
                    } else {
                        // Cached under the job key, which is what requestThumbnail looks up for
                        // this host.
                        this.cacheInMemory(hostId, result);
                        // Notifications are sent only for a live bitmap; the per-job callback
                        // comes before CipherSpec3.deliver.
                        if (!ImageUtils.isRecycled(bitmap)) {
                            LoadListener callback = job.listener;
                            if (callback != null) {
                                callback.onLoaded(host);
                            }

                            if (this.listener != null) {
                                CipherSpec3.deliver(job.tag, host, bitmap, realThumbnail.get());
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
