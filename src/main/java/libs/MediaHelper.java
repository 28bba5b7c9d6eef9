package libs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.fenbemex.AppImpl;
import com.fenbemex.libs.image.Commands;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.DuplicatesService;

import exceptions.TryAgainException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

public final class MediaHelper {

    /**
     * Columns read from the media store for plain file listings: row id, path, size in bytes,
     * modification time in seconds and mime type. queryMediaItems returns cursors with exactly
     * these columns whenever it does not fold rows into folders, so callers reading such a cursor
     * must not expect the extra columns.
     */
    public static final java.lang.String[] BASIC_PROJECTION = {"_id",
            "_data", "_size", "date_modified", "mime_type"};
    /** Another name of BASIC_PROJECTION. */
    public static final java.lang.String[] projection = BASIC_PROJECTION;

    /**
     * Columns of every MatrixCursor built in this class: the five basic columns, then extra1 to
     * extra17. queryMediaItems and buildCursor both fill all 22 positions in this order, so a new
     * column must be added here and to each addRow array at the same index, or values will land
     * under the wrong names.
     */
    public static final java.lang.String[] FULL_PROJECTION = {"_id", "_data",
            "_size", "date_modified", "mime_type", "extra1", "extra2",
            "extra3", "extra4", "extra5", "extra6", "extra7", "extra8", "extra9",
            "extra10", "extra11", "extra12", "extra13", "extra14",
            "extra15", "extra16", "extra17"};

    /**
     * Every known extension of the kinds below in one ordered set, covering the apk, document,
     * archive, image, video and audio lists. buildSelection uses it for MISC queries as the list
     * of extensions to leave out, and queryMediaItems checks MISC files against it.
     */
    public static final LinkedHashSet miscExts = new LinkedHashSet<>(
            Arrays.asList("apk", "mia", "apks", "xapk", "apkm", "txt", "fxml",
                    "xml", "doc", "ppt", "docx", "pptx", "xls", "xlsx", "xsl", "xslx",
                    "rtf", "xps", "html", "htm", "xlt", "log", "pdf", "epub", "mht", "mhtml",
                    "maff", "webarchive", "chm", "ini", "cbz", "cbr", "odt", "odp", "ods", "pem",
                    "md", "djv", "djvu", "lrc", "fb2", "mobi", "prc", "azw", "azw1", "azw2", "azw3",
                    "mrm", "mra",
                    "zip", "zip.001", "zip001", "jar", "7z", "rar", "tar", "gz", "bz2", "gzip", "bzip2", "xz",
                    "liz", "lz4",
                    "lz5", "zst", "br", "mib", "tgz", "tbz2", "txz", "mtz", "crx", "mil", "mit", "b1", "z", "lz",
                    "lzma", "7z.001",
                    "snappy", "arj", "zipx", "pack", "lla", "klwp", "obb", "dump", "ar", "cpio", "cpgz", "gtar",
                    "iso", "ejb3",
                    "par", "ear", "sar", "rpm", "deb", "cab", "hfs", "lzh", "nsis", "split", "udf", "wim", "xar",
                    "apm", "lha",
                    "msi", "ntfs", "fat", "vhd", "mbr", "swm", "mslz", "cramfs", "dmg", "elf", "macho", "mub", "pe",
                    "squashfs",
                    "ppmd", "001", "seven_zip", "ext", "gpt", "ihex", "qcow2", "uefi", "vdi", "vmdk", "pak", "acsm",
                    "hwt", "yaf", "afs", "eaz", "arsc", "pk7", "pk3", "pk4", "mcpack", "ipk3", "ipk7", "xip", "ozip",
                    "jpg", "jpeg", "jpe", "jpf", "jps", "gif", "apng", "png", "bmp", "webp", "tif", "tiff", "ico", "cur",
                    "wbmp", "picture", "tga", "ktx", "ktx2", "dxt", "dds", "pcd", "svg", "tgs",
                    "jp2", "jpx", "psd", "heic", "avif", "avis", "mif1", "heif", "jfif", "pjpeg", "jxl", "flif", "fuif",
                    "3fr", "ari", "arw", "bay", "crw", "cr2", "cr3", "cap", "data", "dcs", "dcr", "dng", "drf",
                    "eip", "erf", "fff", "gpr", "iiq", "k25", "kdc", "mdc", "mef", "mos", "mrw", "nef", "nrw",
                    "obm", "orf", "pef", "ptx", "pxn", "r3d", "raf", "rwl", "rw2", "rwz", "sr2", "srf", "srw", "tif",
                    "x3f",
                    "mp4", "wmv", "mpeg", "mkv", "mpg", "flv", "webm", "ts", "avi", "divx", "mpeg2", "mpeg4", "mpeg1",
                    "mov", "mts", "rm", "rmvb", "m4v", "amv", "3gp", "3g2", "3gp2", "3gpp2", "rec", "tts", "m1v", "asf",
                    "m2t", "m2ts", "m2v", "mod", "mpe", "mpv", "nsv", "tod", "trp", "tp", "vob", "vro", "ogm", "ogv",
                    "drc", "dv", "dvi", "ogx", "f4v", "gvi", "gxf", "ismv", "mp2", "mp2v", "mp4v", "mpv2", "mtv",
                    "mxf", "mxg", "nsv", "nut", "nuv", "ogv", "ogg", "ps", "wm", "wtv", "xesc",
                    "hevc", "avc", "vp8", "vp9", "vid",
                    "flac", "amr", "m4a", "mp3", "wma", "wav", "mid", "oga", "ogg", "3ga", "emd", "opus", "spx", "wv",
                    "mpc", "mpp", "mp+", "ape", "m4b", "m4p", "dsf", "iff", "aif", "aiff", "aifc", "aac", "ra", "ram",
                    "au", "a52", "ac3", "adt", "adts", "aob", "awb", "caf", "dts", "it", "mka", "mlp", "mpa", "mp1",
                    "mp2", "mpga", "oma", "rmi", "s3m", "tta", "voc", "vqf", "w64", "xa", "xm"));

    /**
     * Package extensions. getCategoryForExtension maps these to APK, and queryMediaItems filters
     * APP and APK listings by this fixed set rather than by the user's preference list from
     * getCachedSet.
     */
    public static final LinkedHashSet apkExts = new LinkedHashSet<>(
            Arrays.asList("apk", "mia", "apks", "xapk", "apkm"));

    /**
     * Document extensions. getCategoryForExtension maps an extension to DOC only when none of the
     * archive, video, apk or audio sets checked before it holds that extension.
     */
    public static final LinkedHashSet docExts = new LinkedHashSet<>(
            Arrays.asList("txt", "fxml", "xml", "doc", "ppt", "docx", "pptx",
                    "xls", "xlsx", "xsl", "xslx", "rtf", "xps", "html", "htm", "xlt", "log", "pdf", "epub", "mht",
                    "mhtml", "maff", "webarchive", "chm", "ini", "cbz", "cbr", "odt", "odp", "ods", "pem", "md", "djv",
                    "djvu", "lrc", "fb2", "mobi", "prc", "azw", "azw1", "azw2", "azw3", "mrm", "mra", "acsm"));

    /**
     * Archive extensions. getCategoryForExtension checks this set first, so an extension listed
     * both here and in another set counts as ARCHIVE.
     */
    public static final LinkedHashSet archiveExts = new LinkedHashSet<>(
            Arrays.asList("zip", "zip.001", "zip001", "jar", "7z", "rar", "tar",
                    "gz", "bz2", "gzip", "bzip2", "xz", "liz", "lz4", "lz5", "zst", "br", "mib", "tgz", "tbz2", "txz",
                    "mtz", "crx", "mil", "mit", "b1", "z", "lz", "lzma", "7z.001", "snappy", "arj", "zipx", "pack",
                    "lla", "klwp", "obb", "dump", "ar", "cpio", "cpgz", "gtar", "iso", "ejb3", "par", "ear", "sar",
                    "rpm", "deb", "cab", "hfs", "lzh", "nsis", "split", "udf", "wim", "xar",
                    "apm", "lha", "msi", "ntfs", "fat", "vhd", "mbr", "swm", "mslz", "cramfs", "dmg", "elf", "macho",
                    "mub", "pe",
                    "squashfs", "ppmd", "001", "seven_zip", "ext", "gpt", "ihex", "qcow2", "uefi", "vdi", "vmdk", "pak",
                    "hwt", "yaf", "afs", "eaz", "arsc", "pk7", "pk3", "pk4", "mcpack", "ipk3", "ipk7", "xip", "ozip"));

    /**
     * Image extensions, the last set getCategoryForExtension checks. "tif" is listed twice, and a
     * set stores it once.
     */
    public static final LinkedHashSet imageExts = new LinkedHashSet<>(
            Arrays.asList("jpg", "jpeg", "jpe", "jpf", "jps", "gif", "apng",
                    "png", "ico", "cur", "bmp", "wbmp", "webp", "tif", "tiff", "picture", "tga", "ktx", "ktx2",
                    "dxt", "dds", "pcd", "svg", "tgs", "jp2", "jpx", "psd", "heic", "avif", "avis", "mif1",
                    "heif", "jfif", "pjpeg", "jxl", "flif", "fuif",
                    "3fr", "ari", "arw", "bay", "crw", "cr2", "cr3", "cap", "data", "dcs", "dcr", "dng",
                    "drf", "eip", "erf",
                    "fff", "gpr", "iiq", "k25", "kdc", "mdc", "mef", "mos", "mrw", "nef", "nrw", "obm", "orf", "pef",
                    "ptx", "pxn", "r3d", "raf", "rwl", "rw2", "rwz", "sr2", "srf", "srw", "tif", "x3f"));

    /**
     * Video extensions, checked right after archives. An extension that is also in audioExts, such
     * as "mp2", is therefore classed as VIDEO.
     */
    public static final LinkedHashSet videoExts = new LinkedHashSet<>(Arrays
            .asList("mp4", "wmv", "mpeg", "mkv", "mpg", "flv", "webm", "ts", "avi", "divx", "mpeg2",
                    "mpeg4", "mpeg1", "mov", "mts", "rm", "rmvb", "m4v", "amv", "3gp", "3g2", "3gp2", "3gpp2", "rec",
                    "tts", "m1v", "asf",
                    "m2t", "m2ts", "m2v", "mod", "mpe", "mpv", "nsv", "tod", "trp", "tp", "vob", "vro", "ogm", "ogv",
                    "drc", "dv", "dvi", "ogx", "f4v", "gvi", "gxf", "ismv", "mp2", "mp2v", "mp4v", "mpv2", "mtv",
                    "mxf", "mxg", "nsv", "nut", "nuv", "ogv", "ps", "wm", "wtv", "xesc",
                    "hevc", "avc", "vp8", "vp9", "vid"));

    /**
     * Audio extensions. getCategoryForExtension checks them after the archive, video and apk sets.
     */
    public static final LinkedHashSet audioExts = new LinkedHashSet<>(Arrays.asList("flac", "amr", "m4a", "mp3", "wma",
            "wav", "mid", "oga", "ogg", "3ga", "emd", "opus", "spx",
            "wv", "mpc", "mpp", "mp+", "ape", "m4b", "m4p", "dsf", "iff", "aif", "aiff", "aifc", "aac", "ra", "ram",
            "au", "a52", "ac3", "adt", "adts", "aob", "awb", "caf", "dts", "it", "mka", "mlp", "mpa", "mp1", "mp2",
            "mpga", "oma", "rmi", "s3m", "tta", "voc", "vqf", "w64", "xa", "xm"));
    /** The same set as audioExts. */
    public static final LinkedHashSet audioExtensions = audioExts;

    /**
     * Category codes. Most are single powers of two, from 8192 (ALL) up to 2^35; TELEGRAMX,
     * HOME_CATEGORY, DUPLICATES and FAVORITES_CATEGORY are 2^36 to 2^36 + 3. This class compares
     * codes only with ==, never as bit masks. Any code above FAVORITES_CATEGORY is an app-specific
     * category whose package name is kept in customCategories.
     */
    public static final long IMAGE = 16384L, VIDEO = 65536L, AUDIO = 32768L,
            DOC = 131072L, ARCHIVE = 262144L, APK = 524288L, MISC = 1048576L,
            APP = 2097152L, TRASH = 4194304L, ALL_FOLDER = 8388608L,
            USER_APPS = 16777216L, SYSTEM_APPS = 33554432L, RECENT = 134217728L, ALL = 8192L,
            VIBER_DOWNLOADS = 34359738368L,
            TELEGRAM_DOWNLOADS = 8589934592L,
            TELEGRAM = 17179869184L, INSTAGRAM_IMAGES = 1073741824L, DOWNLOAD = 2147483648L,
            FULL_CACHE = 4294967296L, WHATSAPP_IMAGES = 268435456L, TWITTER_IMAGES = 536870912L,
            DUPLICATES = 68719476738L, HOME_CATEGORY = 68719476737L,
            FAVORITES_CATEGORY = 68719476739L,
            TELEGRAMX = 68719476736L;

    public static final ConcurrentHashMap customCategories = new ConcurrentHashMap<>();
    /**
     * Parent folders of the .nomedia files found in the media store. buildSelection loads the set
     * while it is empty and then excludes every path beneath these folders. isNoMediaPath and
     * addNoMediaPath lock on the set itself.
     */
    public static final HashSet nomediaPaths = new HashSet<>();

    static {
        Uri.parse("content://media/internal/file");
    }

    /**
     * Single-column projection that getThumbnail uses to look up an image's row id by path.
     */
    public static final java.lang.String[] ID_PROJECTION = {"_id"};
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Per-kind extension sets read from preferences. Each is loaded the first time getCachedSet
     * asks for it and returned from this field on later calls.
     */
    public static LinkedHashSet cachedImageExts, cachedAudioExts, cachedDocExts, cachedArchiveExts, cachedVideoExts, cachedApkExts;

    /**
     * True for the fixed messenger and social codes and for every app-specific code above
     * FAVORITES_CATEGORY. HOME_CATEGORY, DOWNLOAD, FULL_CACHE and all the media kinds return
     * false.
     */
    public static boolean isSocialApp(long category) {
        if (category == WHATSAPP_IMAGES || category == VIBER_DOWNLOADS || category == TELEGRAM_DOWNLOADS
                || category == TELEGRAMX || category == TELEGRAM
                || category == TWITTER_IMAGES || category == INSTAGRAM_IMAGES || category > FAVORITES_CATEGORY)
            return true;

        return false;
    }

    /**
     * True for the categories whose listings may be grouped into parent folders; queryMediaItems
     * and buildCursor check it before grouping. TRASH, ALL_FOLDER, USER_APPS, SYSTEM_APPS, RECENT,
     * DOWNLOAD, FULL_CACHE and DUPLICATES return false, and app-specific codes above
     * FAVORITES_CATEGORY return true.
     */
    public static boolean isKnownCategory(long category) {
        if (category == IMAGE || category == AUDIO
                || category == VIDEO || category == APK
                || category == APP || category == ARCHIVE
                || category == DOC || category == ALL
                || category == MISC || category == WHATSAPP_IMAGES
                || category == VIBER_DOWNLOADS || category == TELEGRAM_DOWNLOADS
                || category == TELEGRAM || category == TWITTER_IMAGES
                || category == INSTAGRAM_IMAGES || category == TELEGRAMX
                || category == HOME_CATEGORY || category == FAVORITES_CATEGORY
                || category > FAVORITES_CATEGORY
        )
            return true;

        return false;
    }

    public static java.lang.String categoryName(long category) {

        return category == TRASH ? "TRASH" : category == AUDIO ? "AUDIO"
                : category == VIDEO ? "VIDEO" : category == IMAGE ? "IMAGE"
                : category == APK ? "APK" : category == ARCHIVE ? "ARCHIVE"
                : category == DOC ? "DOCUMENT"
                : category == MISC ? "MISC"
                : category == APP ? "APP" : category == ALL ? "ALL" : category == ALL_FOLDER ? "ALL_FOLDER"
                : category == USER_APPS ? "APP_USER"
                : category == SYSTEM_APPS ? "APP_SYSTEM" : category == RECENT ? "RECENT" : category == WHATSAPP_IMAGES ? "WHATSAPP" :
                        category == VIBER_DOWNLOADS ? "VIBER"
                                : category == TELEGRAMX ? "TELEGRAMX"
                                : category == TELEGRAM_DOWNLOADS || category == TELEGRAM ? "TELEGRAM"
                                : category == TWITTER_IMAGES ? "TWITTER"
                                : category == INSTAGRAM_IMAGES ? "INSTAGRAM"
                                        : category == DOWNLOAD ? "DOWNLOAD"
                                        : category == FULL_CACHE ? "CACHE"
                                                : category == HOME_CATEGORY ? "HOME"
                                                : category == DUPLICATES ? "DUPLICATE"
                                                : category == FAVORITES_CATEGORY ? "FAV"
                                                : category > FAVORITES_CATEGORY ?
                                                ((java.lang.String) customCategories.get(category)).toUpperCase(Locale.ROOT)
                                                : "UNKNOWN";

    }

    /**
     * Returns false only for a local node on a known volume, with the media store setting on or
     * checkPaged set, that lies on neither EncfsFileSystem nor GocryptFsExplorer. Every other case,
     * including null, returns true.
     */
    public static boolean isBlocked(final FileInfo node, boolean checkPaged) {

        // entries inside encfs and gocryptfs vaults stay out of the media store
        if (node != null && node.urlLike && (AppImpl.preferences.isPagedView() || checkPaged) && AppImpl.helper.isEncryptedEntry(node)) {
            // Getting here needs all four conditions above. The method then returns false unless
            // the node's backing object is an EncfsFileSystem or a GocryptFsExplorer; every other
            // path through the method returns true.
            if (!(node.getNode() instanceof EncfsFileSystem) && !(node.getNode() instanceof GocryptFsExplorer))
                return false;
        }
        return true;
    }


    /**
     * Queries the media store for one category and returns either its rows as they come or a
     * MatrixCursor with one row per folder. Counting starts only when offset is below zero and
     * listConfig.groupParents is set, and then only for a known category with no query or for
     * ALL_FOLDER. ALL_FOLDER runs as ALL, plus a second query for folder rows whose paths form the
     * folder set. Each file adds its size and count to its folder and, in folder mode, to every
     * ancestor up to the storage root. Returns null when there is no base uri, a query fails, the
     * work is cancelled or an error is logged.
     */
    public static Cursor queryMediaItems(long category, ListConfig listConfig, final java.lang.String query, final int sortType,
                                         final java.lang.String exprFilter,
                                         final int offset, final int limit, final HashSet customExtensions,
                                         FingerprintHandle controller) {


        // Every query here goes to the external volume. Under scoped media store this is the
        // shared files table whatever the category.
        final Uri baseUri = getBaseUri(category, "EXTERNAL");

        if (baseUri == null) {
            Logger3.errorTagged("MediaHelper",
                    "invalid uri, category:" + categoryName(category));
            return null;
        }
        Cursor cursor = null;
        Cursor folderCursor = null;// folder entries used for the counts
        // ALL_FOLDER has no file selection of its own, so the file query runs as ALL and the
        // folder rows come from the separate query further down.
        final boolean needsFolderStats = category == ALL_FOLDER;
        if (needsFolderStats) category = ALL;
        // When counting is off, the raw media store cursor is returned. Example: ALL_FOLDER with
        // offset -1 and groupParents counts even with search text, while IMAGE with non-blank text
        // does not count.
        final boolean counts = offset < 0 && listConfig.groupParents && (isKnownCategory(category) && StringUtils2.isBlank(query) || needsFolderStats);
        ArrayList selectionArgs = new ArrayList<>();
        // In folder mode the file query leaves out the search text, so every file still counts
        // toward its folder. The folder query built later takes the text instead.
        java.lang.String selection = buildSelection(category,
                needsFolderStats ? null : query, selectionArgs, sortType, exprFilter,
                customExtensions);
        // The file query is skipped only for ALL_FOLDER without counting, where the folder cursor
        // alone is the answer. When counting, only _data and _size are read, since the folding
        // loop uses nothing else.
        if (counts || !needsFolderStats) {
            cursor = ByteUtils2.queryCancellable(AppContext.resolver, baseUri,
                    counts ? new java.lang.String[]{"_data", "_size"} : BASIC_PROJECTION,
                    selection, selectionArgs.size() > 0 ? (java.lang.String[]) selectionArgs
                            .toArray(new java.lang.String[0]) : null, getSortOrder(category, listConfig), limit, controller);
            // A null file cursor ends the call with null before any folder query runs.
            if (cursor == null)
                return null;

        }

        if (needsFolderStats) {
            try {
                // selectionArgs still holds the file selection's values; clearing it keeps the new
                // placeholders lined up with their own values.
                selectionArgs.clear();
                selection = buildSelection(ALL_FOLDER,
                        query, selectionArgs, sortType, exprFilter,
                        customExtensions);
                folderCursor = ByteUtils2.queryCancellable(AppContext.resolver, baseUri, BASIC_PROJECTION,
                        selection, selectionArgs.size() > 0 ? (java.lang.String[]) selectionArgs
                                .toArray(new java.lang.String[0]) : null, getSortOrder(ALL_FOLDER, listConfig), limit, controller);
                // Without counting, the folder rows are the listing itself and are returned with
                // BASIC_PROJECTION columns.
                if (!counts) {
                    return folderCursor;
                }
            } catch (Throwable e) {
                // If the folder query fails, counting goes on with the files alone, which are
                // grouped into folders created from their own parents.
                folderCursor = null;
            }
        }

        // The open cursor passes to the caller here. The finally block below covers only the
        // counting work.
        if (!counts) {
            return cursor;
        }

        java.lang.String path = null;
        try {
            // buffer maps a folder path to the FileInfo that accumulates its numbers. FileInfo
            // fields are reused as counters: size holds the direct children counted, counts.x the
            // files counted, totalBytes their byte sum, and blockSize with thumbnailPath the
            // chosen preview file and the category it was chosen under.
            HashMap<java.lang.String, FileInfo> buffer = new HashMap<>();
            Thread currentThread = Thread.currentThread();

            // The user's extension list for a media kind, or an empty set for other categories.
            // Only the IMAGE, AUDIO, VIDEO, DOC and ARCHIVE checks below read it.
            final java.util.Set acceptedExtensions = getCachedSet(category);
            final java.lang.String root = StorageRegistry.getStorageRoot();

            // Folder mode first creates an entry for every folder row and its ancestors, because
            // files later only add to folders that already exist.
            if (folderCursor != null) {
                while (folderCursor.moveToNext()) {
                    // Both the controller and the thread's cancel flag are checked on every row.
                    // The controller is called here without a null check, so counting needs a
                    // non-null controller.
                    if (controller.isCancelled()) return null;
                    if (CancelChecks.isCancelled(currentThread)) return null;
                    try {
                        path = folderCursor
                                .getString(folderCursor
                                        .getColumnIndexOrThrow("_data"));
                    } catch (Throwable e) {
                    }

                    if (StringUtils2.isBlank(path))
                        continue;

                    int level = 0;
                    FileInfo stats;

                    // walk up the parents while they stay inside the storage root
                    while (path != null) {
                        stats = buffer.get(path);
                        if (stats == null) {
                            FileInfo created = FileInfo.create(path, "",
                                    ConnectionManager.emptyHandler, true);

                            // The folder row itself (level 0) always gets an entry. Its ancestors
                            // get one only when there is no search text, so a search lists just
                            // the matching folders. size starts at 0 for the row and at 1 for an
                            // ancestor, which already has the child it was reached from.
                            if (level == 0 || StringUtils2.isBlank(query)) {
                                created.counts = new Point(0, 0);
                                created.adConfig = new AdConfig();
                                created.flags |= 4;
                                created.size = 0;
                                if (level > 0) {
                                    created.size = 1;
                                }
                                created.setLastModified(new java.io.File(path)
                                        .lastModified());
                                buffer.put(path, created);
                            }
                            // Climbs one level. The walk continues while the parent lies within
                            // the storage root or under "/Storage/"; otherwise path is cleared
                            // below and the loop ends.
                            path = StringUtils2.getParent(path);
                            if (StorageRegistry.isWithin(path, root)
                                    || path.startsWith("/Storage/")) {
                                level += 1;
                                continue;
                            }
                        } else if (level == 1) {
                            stats.size++;
                        }
                        path = null;
                    }
                }

            }
            // lastImageSize is one value for the whole file loop, not one per folder. A folder's
            // first file always sets its preview, and a later file replaces it only when it is at
            // least as large as the last file that set any folder's preview.
            long lastImageSize = 0L;
            long fileSize;

            // Closing the folder cursor does not clear the variable, so folderCursor != null below
            // still marks folder mode.
            ByteUtils2.closeCursor(folderCursor);
            while (cursor.moveToNext()) {
                if (controller.isCancelled()) return null;
                if (CancelChecks.isCancelled(currentThread)) return null;
                try {
                    path = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("_data"));
                } catch (Throwable e) {

                }
                if (StringUtils2.isBlank(path))
                    continue;

                // The parent is everything before the last slash. A file directly under "/" gives
                // an empty parent and is skipped.
                int slash = path.lastIndexOf('/');
                java.lang.String parent = path.substring(0, slash);

                if (StringUtils2.isBlank(parent))
                    continue;

                java.lang.String ext;
                // Plain ALL listings skip extension work, since no filter or per-kind count needs
                // it. Otherwise a name without a dot is skipped, and "Photo.JPG" gives "jpg".
                if (category == ALL && folderCursor == null) {
                    ext = "";
                } else {
                    java.lang.String nameOnly = path.substring(slash + 1);
                    int dot = nameOnly.lastIndexOf('.');
                    if (dot < 0)
                        continue;

                    ext = nameOnly.substring(dot + 1).toLowerCase(Locale.ENGLISH);
                }
                // Extension filter for categories other than ALL. A name ending in a dot gives an
                // empty extension and is dropped. IMAGE, AUDIO, VIDEO, DOC and ARCHIVE check the
                // user's list from getCachedSet, APP and APK check the fixed apkExts, MISC checks
                // miscExts, and any other category drops every file.
                if (category != ALL) {
                    if (ext.length() == 0) {
                        continue;
                    } else if (category != IMAGE && category != AUDIO
                            && category != VIDEO
                            && category != DOC
                            && category != ARCHIVE) {
                        if (category == APP
                                || category == APK) {
                            if (!apkExts.contains(ext))
                                continue;
                        } else if (category == MISC) {
                            if (!miscExts.contains(ext))
                                continue;
                        } else {
                            continue;
                        }
                    } else {
                        if (!acceptedExtensions
                                .contains(ext))
                            continue;
                    }
                }
                // Byte size of the file. A value of zero or less still counts the file but adds
                // nothing to totalBytes.
                fileSize = cursor.getLong(cursor
                        .getColumnIndexOrThrow("_size"));

                int level = 0;
                FileInfo stats;

                // Outside folder mode this loop runs once, for the direct parent, because parent
                // is cleared at the end. In folder mode it climbs like the folder walk above and
                // adds the file to every buffered ancestor.
                while (parent != null) {

                    stats = buffer.get(parent);
                    if (stats == null) {

                        // In folder mode only folders from the folder query take files, so
                        // reaching a path with no entry ends the climb.
                        if (folderCursor != null)
                            break;

                        // For a specific category, if SdStorage.createNoMediaFile returns true for
                        // the folder's .nomedia file, the folder is left out and this file is not
                        // counted.
                        if (category != ALL
                                && SdStorage
                                .createNoMediaFile(new java.io.File(parent, ".nomedia")))
                            break;

                        stats = FileInfo.create(parent, "",
                                ConnectionManager.emptyHandler, true);
                        // A folder first met through a file is created here with zeroed counters
                        // and its own path as adConfig.title.
                        if (level == 0 || StringUtils2.isBlank(query)) {
                            stats.counts = new Point(0, 0);
                            (stats.adConfig = new AdConfig()).title = parent;
                            stats.flags |= 4;
                            stats.size = 0;

                            if (stats.path.contains("Photo Markup")) {
                                Logger3.debugDefault("");
                            }


                            // The folder's modification time comes from the file system rather
                            // than the media store, and it dates the folder's row.
                            stats.setLastModified(new java.io.File(parent)
                                    .lastModified());
                            buffer.put(parent, stats);
                            if (level > 0) {
                                stats.counts.y = 1;
                                stats.size = 1;
                            }
                        }

                    }
                    if (fileSize > 0)
                        stats.totalBytes += fileSize;
                    // Every level the file reaches counts it in counts.x, but only its direct
                    // parent (level 0) adds it to size. So counts.x counts all files below a
                    // folder, while size counts direct children.
                    stats.counts.x += 1;

                    if (level == 0)
                        stats.size++;

                    // Folder mode also splits counts and bytes by kind, using the fixed extension
                    // sets through getCategoryForExtension. A MISC file counts in the totals but
                    // in no kind.
                    if (folderCursor != null) {

                        long catId = getCategoryForExtension(ext);
                        if (catId == IMAGE) {
                            stats.adConfig.imageCount++;
                            stats.adConfig.imageSize += fileSize;
                        } else if (catId == VIDEO) {
                            stats.adConfig.videoCount++;
                            stats.adConfig.videoSize += fileSize;
                        } else if (catId == AUDIO) {
                            stats.adConfig.audioCount++;
                            stats.adConfig.audioSize += fileSize;
                        } else if (catId == DOC) {
                            stats.adConfig.docCount++;
                            stats.adConfig.docSize += fileSize;
                        } else if (catId == ARCHIVE) {
                            stats.adConfig.archiveCount++;
                            stats.adConfig.archiveSize += fileSize;
                        } else if (catId == APK) {
                            stats.adConfig.apkCount++;
                            stats.adConfig.apkSize += fileSize;
                        }

                    }
                    // blockSize 0 means no preview yet. Only media, apk and app categories, or
                    // folder mode (where category is ALL), record a preview, and blockSize then
                    // holds the category the preview was chosen under.
                    if (stats.blockSize == 0 || lastImageSize <= fileSize) {
                        if (category == IMAGE
                                || category == VIDEO
                                || category == AUDIO
                                || category == DOC
                                || category == ARCHIVE
                                || category == APK
                                || category == APP
                                || folderCursor != null) {
                            stats.thumbnailPath = path;
                            stats.blockSize = category;
                            lastImageSize = fileSize;
                        }
                    }

                    // Folder mode climbs to the parent under the same root rule as the folder
                    // walk; every other case stops after one level.
                    if (folderCursor != null) {
                        parent = StringUtils2.getParent(parent);
                        if (StorageRegistry.isWithin(parent,
                                root)
                                || parent.startsWith(
                                "/Storage/")) {
                            level++;
                            continue;
                        }

                    }
                    parent = null;

                }

            }

            ByteUtils2.closeCursor(cursor);

            ArrayList<FileInfo> tempList = new ArrayList<>(
                    buffer.values());

            // Folders are sorted in memory with the caller's ListConfig, since buffer is a HashMap
            // and gives no order.
            new ItemComparator(listConfig).sort(tempList);

            // One row per folder. _size holds the child count kept in size, not bytes; mime_type
            // is always "dir"; date_modified is the millisecond timestamp divided by 1000. extra1
            // holds the preview's category or the queried category, extra2 the preview path,
            // extra9 the per-kind numbers, extra12 the total bytes and extra13 the file count.
            MatrixCursor resCursor = new MatrixCursor(FULL_PROJECTION);

            int index = 0;
            for (FileInfo info : tempList) {

                long catId = info.blockSize;
                // A folder without a preview takes the category of the whole query.
                if (catId <= 0) {
                    catId = category;
                }
                long infoCategory = info.blockSize;
                java.lang.String extra = "";
                // Only a preview chosen under a media, apk or app category goes into extra2. A
                // folder-mode preview (blockSize ALL) leaves it empty.
                if (infoCategory == IMAGE || infoCategory == VIDEO
                        || infoCategory == AUDIO || infoCategory == DOC
                        || infoCategory == ARCHIVE || infoCategory == APK
                        || infoCategory == APP)
                    extra = info.thumbnailPath;

                // extra9 joins twelve numbers with dots: size, then count, for images, videos,
                // audio, documents, archives and apks. Example: two images of 1000 and 3000 bytes
                // and nothing else give "4000.2.0.0.0.0.0.0.0.0.0.0". Outside folder mode all
                // twelve stay zero.
                resCursor
                        .addRow(
                                new java.lang.Object[]{
                                        index++,
                                        info.path,
                                        info.size,
                                        info.timestamp / 1000,
                                        "dir",
                                        catId,
                                        extra,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        info.adConfig.imageSize
                                                + "."
                                                + info.adConfig.imageCount
                                                + "."
                                                + info.adConfig.videoSize
                                                + "."
                                                + info.adConfig.videoCount
                                                + "."
                                                + info.adConfig.audioSize
                                                + "."
                                                + info.adConfig.audioCount
                                                + "."
                                                + info.adConfig.docSize
                                                + "."
                                                + info.adConfig.docCount
                                                + "."
                                                +
                                                info.adConfig.archiveSize
                                                + "."
                                                + info.adConfig.archiveCount
                                                + "." + info.adConfig.apkSize
                                                + "." + info.adConfig.apkCount,
                                        "",
                                        "",
                                        info.totalBytes,
                                        info.counts == null ? null
                                                : info.counts.x + info.counts.y,
                                        category == DUPLICATES
                                                || category == APP
                                                || category == USER_APPS
                                                ||
                                                category == SYSTEM_APPS ? info.adConfig.extra : "",
                                        info.adConfig.visible ? "1" : "0",
                                        info.adConfig.enabled ? "1" : "0",
                                        info.adConfig.expireTime

                                });

            }
            return resCursor;

        } catch (Throwable e) {
            // Any failure while folding is logged with the last path read and ends in null. One
            // example is a row without a _size column, since getColumnIndexOrThrow throws for it.
            Logger3.errorTagged("MediaHelper",
                    "Path > " + path + " > " + StringUtils2.errorDetails(e));
        } finally {
            // Both cursors are closed here on every exit path, including cancellation and
            // errors.
            ByteUtils2.closeCursor(cursor);
            ByteUtils2.closeCursor(folderCursor);
        }

        return null;

    }

    /**
     * Removes an entry's media store rows. entry.isPermanent() is passed as the flag for also
     * removing what a folder holds.
     */
    public static void removeMedia(FileInfo entry) {
        removeMedia(entry, entry.isPermanent());
    }

    /** As removeMedia(entry), with isFolder telling whether all the folder holds goes too. */
    public static void removeMedia(FileInfo entry, boolean isFolder) {

        // Blocked entries and legacy mode skip removal entirely.
        if (isBlocked(entry, false) || FeatureFlags.isLegacy())
            return;

        try {
            // One MediaRemover kept on AppImpl does the work. A new one starts when there is none
            // or the last one is no longer running; otherwise the path joins the running one's
            // queue. Errors are logged and swallowed.
            if (AppImpl.mediaRemover == null || !AppImpl.mediaRemover.running) {
                AppImpl.mediaRemover = new MediaRemover(entry.path, isFolder);
            } else {
                AppImpl.mediaRemover.enqueue(entry.path, isFolder);
            }
        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "REMOVE_MEDIA",
                    StringUtils2.errorMessage(e));
        }
    }

    public static Uri getBaseUri(long category, java.lang.String volumeName) {
        if (FeatureFlags.hasScopedMediaStore()) {
            return Uri.parse("content://media/" + volumeName.toLowerCase(Locale.ROOT) + "/file");
        }

        if (category == AUDIO) {
            return MediaStore.Audio.Media.getContentUri(volumeName.toLowerCase(Locale.ROOT));
        } else if (category == VIDEO) {
            return MediaStore.Video.Media.getContentUri(volumeName.toLowerCase(Locale.ROOT));
        } else if (category == IMAGE) {
            return MediaStore.Images.Media.getContentUri(volumeName.toLowerCase(Locale.ROOT));
        } else if (FeatureFlags.isFileNameSupported()) {
            return Uri.parse("content://media/" + volumeName.toLowerCase(Locale.ROOT) + "/otherfile/media");
        }

        return null;
    }

    /**
     * Writes an image's width and height into its media store row, reading only the header through
     * Commands.decodeJxl. Runs only when meta writing is allowed and the image add-on is
     * installed. Failures are logged, and nothing is written.
     */
    public static void insertImageMeta(final FileInfo file) {

        if (!FeatureFlags.canWriteMeta() || !AddonRegistry.image.checkInstalled(null))
            return;

        InputStream is = null;
        try {
            new CommandSet((byte) 0);
            BitmapFactory.Options opts;
            opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;

            is = file.openStream(0L);
            if (is == null)
                return;

            // Errors other than IOException are rethrown as IOException with the same message,
            // then logged by the outer catch like any read error.
            try {
                Commands.decodeJxl(is, opts, null, null);
            } catch (IOException e1) {
                throw e1;
            } catch (Throwable e2) {
                throw new IOException(e2.getMessage());
            }

            // The stream is closed as soon as the header has been read, before the database write.
            // The finally block covers the paths that skip this line.
            ByteUtils2.closeStream(is);
            int width = opts.outWidth;
            int height = opts.outHeight;
            final ContentValues values = new ContentValues();
            values.put("_data", file.path);
            values.put("title", file.getFileName());
            values.put("width", width);
            values.put("height", height);

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            if (uri != null) {
                // An existing row found by path is updated in place; otherwise a new row is
                // inserted into the external images table.
                Uri mUri = getMediaUri(IMAGE, file.path);
                if (mUri != null) {
                    AppContext.resolver.update(mUri, values, null, null);
                } else {
                    AppContext.resolver.insert(uri, values);
                }
            }

        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "INSERT_META", StringUtils2.errorMessage(e));
        } finally {
            ByteUtils2.closeStream(is);
        }

    }


    /**
     * Turns an in-memory FileInfo list into a FULL_PROJECTION cursor, filtered by search text and
     * name filter and sorted with listConfig. With groupParents on a known category, the list is
     * first replaced by one entry per parent folder. Returns null when the thread is cancelled.
     * The row layout depends on category: TRASH reads sizeInfo, app and RECENT rows put a name in
     * extra2, and other rows read adConfig fields when adConfig is present.
     */
    public static MatrixCursor buildCursor(ListConfig listConfig, final java.lang.String query, final int sortType, final java.lang.String exprFilter,
                                           ArrayList result, long category, final int limit) {

        MatrixCursor resCursor = new MatrixCursor(FULL_PROJECTION);

        Thread currentThread = Thread.currentThread();

        // Grouping is keyed by the parent of getLinkPath(). Each item adds one to its parent's
        // counts.x and adds its positive size to totalBytes. Example: a.jpg of 10 bytes and b.jpg
        // of 0 bytes in /x give one /x entry with counts.x 2 and totalBytes 10.
        if (listConfig.groupParents && isKnownCategory(category)) {
            HashMap<java.lang.String, FileInfo> temp = new HashMap<java.lang.String, FileInfo>();
            FileInfo dir;
            java.lang.String parentPath;
            for (java.lang.Object item : result) {
                FileInfo info = (FileInfo) item;
                if (CancelChecks.isCancelled(currentThread))
                    return null;

                parentPath = StringUtils2.getParent(info.getLinkPath());

                if (StringUtils2.isBlank(parentPath))
                    continue;
                dir = temp.get(parentPath);
                if (dir == null) {
                    dir = FileInfo.create(parentPath, "", ConnectionManager.emptyHandler,
                            true);
                    dir.counts = new Point(0, 0);
                    temp.put(parentPath, dir);
                }
                if (info.size > 0)
                    dir.totalBytes += info.size;

                dir.counts.x++;
            }

            // From here on, the folder entries are filtered and listed in place of the files.
            result = new ArrayList<>(temp.values());
        }

        // Sorting comes before filtering and limiting, so the rows kept are the first matches in
        // sorted order.
        new ItemComparator(listConfig).sort(result);

        int index = 0;
        java.lang.String path;
        Matcher regex = null;
        java.lang.String pathString;
        // Mode 4 treats the query as a regular expression. It is compiled once before the loop and
        // reset for each name.
        if (sortType == 4) {
            regex = ShareUtils.compileMatcher(query);
        }

        for (java.lang.Object item : result) {
            FileInfo info = (FileInfo) item;

            if (CancelChecks.isCancelled(currentThread))
                return null;

            // Matching uses only the file name, lower-cased with Locale.ROOT, never the folder
            // part.
            path = info.getFileName();
            pathString = path.toLowerCase(Locale.ROOT);
            if (!StringUtils2.isBlank(query)) {

                // sortType selects the match rule: 1 prefix, 2 suffix, 3 whole name ignoring case,
                // 4 regex find on the original name, anything else substring. In mode 4, when no
                // matcher was compiled, nothing is filtered.
                switch (sortType) {
                    case 1:
                        if (!pathString.startsWith(query.toLowerCase(Locale.ROOT)))
                            continue;
                        break;
                    case 2:
                        if (!pathString.endsWith(query.toLowerCase(Locale.ROOT)))
                            continue;
                        break;
                    case 3:
                        if (!path.equalsIgnoreCase(query.toLowerCase(Locale.ROOT)))
                            continue;
                        break;
                    case 4:
                        if (regex != null) {
                            regex.reset(path);
                            if (!regex.find()) {
                                continue;
                            }
                        }
                        break;
                    default:
                        if (!pathString.contains(query.toLowerCase(Locale.ROOT)))
                            continue;
                }
            }

            // The name filter ignores case. A leading "*" requires the rest as a suffix and a
            // trailing "*" requires it as a prefix, and in every case the name must contain it.
            // Example: "*.jpg" keeps "Photo.JPG" and drops "jpg.txt".
            if (!StringUtils2.isBlank(exprFilter)) {

                java.lang.String filter = exprFilter.toLowerCase(Locale.ROOT).replace("*", "");

                if ((exprFilter.startsWith("*") && !pathString
                        .endsWith(filter))
                        || (exprFilter.endsWith("*") && !pathString
                        .startsWith(filter)))
                    continue;

                if (!pathString.contains(filter))
                    continue;

            }

            // TRASH rows need sizeInfo, set by queryCategory. They fill extra2 to extra5 with
            // parent path, file name, delete date and trash path. RECENT and app rows put the
            // alias or the name in extra2.
            resCursor
                    .addRow(
                            new java.lang.Object[]{index++,
                                    info.path,
                                    info.size,
                                    info.timestamp / 1000,
                                    info.directory ? "dir" : "",
                                    category,
                                    (category == RECENT || category == APP || category == USER_APPS
                                            || category == SYSTEM_APPS) ? AppImpl.preferences.isShowAlias() ? info.alias : info.fileName : category == TRASH ? info.sizeInfo.parentPath : "",
                                    category == TRASH ? info.sizeInfo.name : info.adConfig != null ? info.adConfig.key : "",
                                    category == TRASH ? info.sizeInfo.deleteDate : info.adConfig != null ? info.adConfig.description : "",
                                    category == TRASH ? info.sizeInfo.trashPath : info.adConfig != null ? info.adConfig.userAgent : "",
                                    info.adConfig != null ? info.adConfig.version : "",
                                    info.adConfig != null ? info.adConfig.hint : "",
                                    info.adConfig != null ? info.adConfig.placement : "",
                                    info.adConfig != null ? info.adConfig.adSource : "",
                                    info.adConfig != null ? info.adConfig.format : "",
                                    info.adConfig != null ? info.adConfig.label : "",
                                    info.totalBytes,
                                    info.counts != null ? info.counts.x : null,
                                    (category == DUPLICATES || category == APP || category == USER_APPS
                                            || category == SYSTEM_APPS) && info.adConfig != null ? info.adConfig.extra : "",
                                    info.adConfig != null && info.adConfig.visible ? "1" : "0",
                                    info.adConfig != null && info.adConfig.enabled ? "1" : "0",
                                    info.adConfig != null ? info.adConfig.expireTime : "0"
                            });

            // The check follows the row add, with index already counting that row, so a limit of
            // 50 stops after row 51. A limit of zero or less lists every row.
            if (limit > 0 && index > limit)
                break;
        }

        return resCursor;
    }

    /**
     * String resource id for a category's title. The two TELEGRAM codes and TELEGRAMX share one
     * resource, app-specific codes use media_app, and unknown codes give 0, which getCategoryLabel
     * turns into "NONE".
     */
    public static int getTitleResId(long category) {
        return category == ALL ? StringResourceIds.media_all : category == IMAGE ?
                StringResourceIds.media_image
                : category == AUDIO ? StringResourceIds.media_audio
                : category == VIDEO ? StringResourceIds.media_video
                : category == DOC ? StringResourceIds.media_document
                : category == ARCHIVE ? StringResourceIds.media_archive
                : category == APK ? StringResourceIds.media_apk
                : category == MISC ? StringResourceIds.media_misc
                : category == APP ? StringResourceIds.media_app
                : category == TRASH ? StringResourceIds.trash
                : category == ALL_FOLDER ? StringResourceIds.media_folders
                : category == USER_APPS ? StringResourceIds.media_user_app
                : category == SYSTEM_APPS ? StringResourceIds.media_system_app
                : category == RECENT ? StringResourceIds.recent_files
                : category == WHATSAPP_IMAGES ? StringResourceIds.whatsapp
                : category == VIBER_DOWNLOADS ? StringResourceIds.viber
                : category == TELEGRAM_DOWNLOADS
                || category == TELEGRAMX || category == TELEGRAM ? StringResourceIds.telegram
                : category == TWITTER_IMAGES ? StringResourceIds.twitter
                : category == INSTAGRAM_IMAGES ? StringResourceIds.instagram
                : category == DOWNLOAD ? StringResourceIds.download
                : category == FULL_CACHE ? StringResourceIds.cache
                : category == HOME_CATEGORY ? StringResourceIds.home
                : category == DUPLICATES ? StringResourceIds.duplicates
                : category == FAVORITES_CATEGORY ? StringResourceIds.favorite
                : category > FAVORITES_CATEGORY ? StringResourceIds.media_app
                : 0;
    }

    /**
     * Entry point for every category listing; it dispatches on category. DUPLICATES reads a
     * running duplicate search, and RECENT merges recent media rows with a walk of the download
     * folder. TRASH, the app lists and the messenger, home and app-specific categories build
     * FileInfo lists for buildCursor, while ALL, ALL_FOLDER and the media kinds go to
     * queryMediaItems. listConfig is changed in place for RECENT and DUPLICATES, so the caller
     * sees the forced settings. volumeName carries the duplicate search's address, and minSize
     * carries a sub-category code for the app categories.
     */
    public static Cursor queryCategory(long category, ListConfig listConfig, java.lang.String query, int sortType, java.lang.String volumeName,
                                       java.lang.String exprFilter, long minSize, int offset, int limit, HashSet customExtensions,
                                       FingerprintHandle controller) {

        // Recent and duplicate results are flat lists, so grouping by parent or type and folder
        // ordering are switched off.
        if (category == RECENT || category == DUPLICATES) {
            listConfig.flatView = true;
            listConfig.groupByType = false;
            listConfig.foldersFirst = false;
            listConfig.filesFirst = false;
        }

        if (category == DUPLICATES) {
            listConfig.groupParents = false;
            listConfig.sortLocked = true;
        }

        if (category == DUPLICATES) {
            ArrayList<FileInfo> result = new ArrayList<>();
            // Only size ordering (modes 2 and 3 in getSortOrder) is kept. Any other mode becomes
            // 3, largest first.
            if (listConfig.sortMode != 2 && listConfig.sortMode != 3) {
                listConfig.sortMode = 3;
            }
            listConfig.groupParents = false;
            listConfig.sortLocked = true;
            listConfig.foldersFirst = false;
            listConfig.filesFirst = false;
            listConfig.groupByType = false;
            listConfig.flatView = true;
            listConfig.showPaths = true;


            java.lang.String scopePath = stripCategoryPrefix(volumeName);
            if (StringUtils2.isBlank(scopePath))
                throw new TryAgainException();


            int taskId = StringUtils2.hashString(scopePath);

            final DuplicateFinder finder = DuplicatesService.getTask(taskId);
            java.util.Set<DuplicateEntry> duplicates = new LinkedHashSet<>();
            if (finder != null) {
                // The finder's groups are read while holding the lock on finder.hashGroups. Groups
                // with one entry or none are removed from the finder's map here, and the loop
                // stops early once the finder is interrupted.
                synchronized (finder.hashGroups) {
                    Iterator iterator = finder.hashGroups.values().iterator();
                    java.util.Set group;
                    while (iterator.hasNext()) {
                        group = (java.util.Set) iterator.next();
                        if (finder.interrupted) {
                            break;
                        }
                        if (group != null && group.size() > 1) {
                            // The master is the copy left out of the listing: the entry whose id
                            // is in keptGroupIds, or else the one with the largest size field, the
                            // same field used below as the row's modification time. Every other
                            // entry of the group is linked to the master through groupId and the
                            // master's quick hash key.
                            DuplicateEntry master = null;
                            for (DuplicateEntry item : (java.util.Set<DuplicateEntry>) group) {
                                if (finder.keptGroupIds.containsKey(item.id)) {
                                    master = item;
                                    break;
                                } else if (master == null || item.size > master.size) {
                                    master = item;
                                }
                            }
                            java.lang.String hash = finder.quickHashKey(master);
                            for (DuplicateEntry item : (java.util.Set<DuplicateEntry>) group) {
                                if (master == item) {
                                    continue;
                                }
                                item.groupId = master.id;
                                item.hashKey = hash;
                                duplicates.add(item);
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }


            FileInfo info;
            // Entries without a key are skipped. Cancelling keeps the entries built so far.
            for (DuplicateEntry file : duplicates) {
                if (StringUtils2.isBlank(file.key))
                    continue;

                if (controller != null && controller.isCancelled())
                    break;

                info = FileInfo.create(file.path, "",
                        ConnectionManager.get(file.path), false);
                info.size = file.fileSize;
                // DuplicateEntry.size becomes the modification time, while fileSize is the byte
                // size.
                info.setLastModified(file.size);
                info.sourceKey = file.key;
                (info.adConfig = new AdConfig()).description = taskId + "|" + file.label + "|" + file.id + "|" + file.groupId;
                // The description set above joins taskId, label, entry id and group id with '|',
                // and getDimensions parses it back into four ints. extra carries the master's hash
                // key into extra14, and key goes into extra3.
                info.adConfig.extra = file.hashKey;
                info.adConfig.key = file.key;
                result.add(info);
            }
            return buildCursor(listConfig, query, sortType, exprFilter, result, category, limit);


        }

        // RECENT takes up to 599 non-empty files from a nested ALL query sorted newest first
        // (sortMode 4), plus whatever RecentCollector adds while walking the download folder.
        if (category == RECENT) {
            ArrayList<FileInfo> result = new ArrayList<>();
            ListConfig tempConfig = ListConfig.createDefault();
            tempConfig.sortMode = 4;
            tempConfig.groupParents = false;

            Cursor cursor = null;
            try {


                // Nested call with offset -1 but groupParents off, so queryMediaItems returns raw
                // media rows rather than folders.
                cursor = queryCategory(ALL, tempConfig, null,
                        5, "EXTERNAL", null, ALL, -1, -1, customExtensions, controller);

                java.lang.String path = null;
                boolean cancelled = false;

                if (cursor != null) {

                    Thread currentThread = Thread.currentThread();

                    FileInfo info;

                    while (cursor.moveToNext()) {

                        // Cancelling drops everything gathered so far and skips the download walk.
                        if (CancelChecks.isCancelled(currentThread)) {
                            result = new ArrayList<>();
                            cancelled = true;
                            break;
                        }
                        try {
                            path = cursor.getString(cursor
                                    .getColumnIndexOrThrow("_data"));
                        } catch (Throwable e) {
                        }
                        if (StringUtils2.isBlank(path))
                            continue;

                        long size = cursor.getLong(cursor
                                .getColumnIndexOrThrow("_size"));

                        if (size <= 0)
                            continue;

                        info = FileInfo.create(path, "", ConnectionManager.emptyHandler, false);
                        info.size = size;
                        info.setLastModified(new java.io.File(path).lastModified());
                        result.add(info);
                        if (result.size() >= 599) {
                            break;
                        }
                    }

                    ByteUtils2.closeCursor(cursor);
                }

                // RecentCollector adds to the same list. The list is re-sorted with the caller's
                // settings only when it grew; otherwise the media store's newest-first order
                // stands.
                if (!cancelled) {
                    int length = result.size();
                    ArchiveWalker.walk(StorageRegistry.getDownloadPath(),
                            new RecentCollector(result));

                    if (length < result.size()) {
                        new ItemComparator(listConfig).sort(result);
                    }
                }

            } catch (Throwable e) {
                Logger3.errorFormat("MediaHelper", "RECENT",
                        StringUtils2.errorDetails(e));
            } finally {
                ByteUtils2.closeCursor(cursor);
            }

            // buildCursor applies the search text, name filter, grouping and limit to the
            // collected list.
            return buildCursor(listConfig, query, sortType, exprFilter, result, category, limit);
        } else if (category == TRASH) {
            ScrollerCompat recycle = new ScrollerCompat((byte) 16);
            ArrayList<FileInfo> result = new ArrayList<>();
            // collectTrash returns CacheKey groups, each holding a set of SizeInfo records and an
            // owner whose node backs the entries built from them.
            ArrayList<CacheKey> data = recycle.collectTrash(3);
            FileInfo info;
            for (CacheKey wrapper : data) {
                // The path is the stored parent path plus the cleaned file name. sizeInfo is kept
                // for the trash columns in buildCursor.
                for (SizeInfo metaInfo : (HashSet<SizeInfo>) wrapper.entries) {
                    info = FileInfo.create((metaInfo.parentPath + "/" + StringUtils2.cleanPath(
                            metaInfo.name, false, false)), "", wrapper.owner.getNode(), metaInfo.directory);
                    info.size = metaInfo.size;
                    info.setLastModified(metaInfo.modified);
                    info.sizeInfo = metaInfo;
                    result.add(info);
                }

            }

            return buildCursor(listConfig, query, sortType, exprFilter, result, category, limit);
        } else if (category == APP || category == USER_APPS || category == SYSTEM_APPS) {
            Collection<FileInfo> data = PackageHelper
                    .getPackages("QUERY_PKG_LIST_REM_KEY");
            ArrayList<FileInfo> result = new ArrayList<>();

            // APP keeps every package. SYSTEM_APPS keeps those with adConfig.enabled set and
            // USER_APPS those without it, so here enabled is the flag that splits the two.
            // Cancelling returns an empty list.
            for (FileInfo info : data) {
                if (controller != null && controller.isCancelled()) {
                    result = new ArrayList<>();
                    break;
                }
                if (category != APP && (category != SYSTEM_APPS || !info.adConfig.enabled)
                        && (category != USER_APPS || info.adConfig.enabled)) {
                    continue;
                }
                result.add(info);

            }

            return buildCursor(listConfig, query, sortType, exprFilter, result, category, limit);
        } else if (category == ALL || category == ALL_FOLDER) {
            // Under scoped media store, one query of the files table covers every kind.
            if (FeatureFlags.hasScopedMediaStore())
                return queryMediaItems(category, listConfig, query, sortType, exprFilter, offset, limit, customExtensions, controller);


            // Otherwise the audio, video, image and MISC tables are queried one after another and
            // chained in a MergeCursor. Without file name support, null is returned.
            if (FeatureFlags.isFileNameSupported()) {

                return new MergeCursor(new Cursor[]{
                        queryMediaItems(AUDIO, listConfig, query, sortType, exprFilter,
                                offset, limit, customExtensions, controller),
                        queryMediaItems(VIDEO, listConfig, query, sortType, exprFilter,
                                offset, limit, customExtensions, controller),
                        queryMediaItems(IMAGE, listConfig, query, sortType, exprFilter,
                                offset, limit, customExtensions, controller),
                        queryMediaItems(MISC, listConfig, query, sortType, exprFilter,
                                offset, limit, customExtensions, controller)});
            } else {
                return null;
            }
        } else if (category == WHATSAPP_IMAGES || category == VIBER_DOWNLOADS
                || category == TELEGRAMX || category == TELEGRAM || category == INSTAGRAM_IMAGES || category == HOME_CATEGORY
                || category == TELEGRAM_DOWNLOADS || category == TWITTER_IMAGES || category > FAVORITES_CATEGORY) {
            // Messenger, home and app-specific categories collect files from scans of the app's
            // folders (Android/data and Android/media on each mount of kind 2 or 3) and from a
            // media store search for paths containing the category key. minSize picks the mode:
            // HOME_CATEGORY scans /data/data/<package> and FULL_CACHE scans the cache folders. Any
            // other value runs the default scans, hands minSize to DownloadPathRule and uses it as
            // the media category.
            ArrayList<FileInfo> result = new ArrayList<>();
            Cursor cursor = null;
            java.lang.String path;
            java.lang.String matchName;
            java.lang.String pkg = getPackageName(category);
            java.util.List<MountInfo> mounts = AppImpl.helper.getVolumeList(true);
            // info is null when the package is not installed. That skips every folder scan below,
            // but the media store search still runs.
            ApplicationInfo info = PackageHelper.findApplicationInfo(pkg);
            java.lang.String exPath;
            // exPath is the Android/data folder on primary storage. When
            // StorageRegistry.needsPathMarker() is true, a U+200E mark is appended to it, as it is
            // to each per-volume path below. Otherwise "/sdcard" replaces the storage root when
            // FeatureFlags.isSdcardRemapped() is true and ShizukuClient.isServiceAlive() is false.
            if (StorageRegistry.needsPathMarker()) {
                exPath = StringUtils2.joinPath(StorageRegistry.getStorageRoot(), "Android/data\u200e");
            } else {
                exPath = StringUtils2.joinPath(FeatureFlags.isSdcardRemapped() && !ShizukuClient.isServiceAlive()
                        ? "/sdcard" : StorageRegistry.getStorageRoot(), "Android/data");
            }
            // the home and cache sub categories only scan the app folders
            boolean queryMedia = true;
            try {
                if (minSize == HOME_CATEGORY) {
                    queryMedia = false;

                    // Home mode collects with ItemCollector only for an installed app.
                    if (info != null) {

                        ConnectionManager.emptyHandler.probe(
                                StringUtils2
                                        .joinPath("/data/data", pkg),
                                new ItemCollector(
                                        result, (byte) 0));

                    }

                } else if (minSize == FULL_CACHE) {
                    queryMedia = false;
                    if (info != null) {
                        path = java.lang.String.format(
                                exPath + "/%s", pkg);
                        // The per-volume cache folders are scanned only when the probe of the
                        // primary app folder returns non-null.
                        if (ConnectionManager.emptyHandler
                                .probe(path, new CachePathRule((byte) 0)) != null) {

                            for (MountInfo curPath : mounts) {
                                // Only mounts of kind 2 or 3 are visited.
                                if (curPath.kind != 2 && curPath.kind != 3) {
                                    continue;
                                }

                                path = StringUtils2.joinPath(
                                        curPath.path,
                                        "Android/data/" + pkg);
                                if (StorageRegistry.needsPathMarker()) {
                                    path = path + "\u200e";
                                }

                                FileInfo pathStats = SdStorage.local
                                        .getFileInfo(path);
                                // A path with no timestamp that is not a directory is treated as
                                // missing and skipped.
                                if (pathStats.timestamp <= 0
                                        && !pathStats.directory) {
                                    continue;
                                }
                                // The scan runs only when CachePathRule(1) accepts the folder, and
                                // it collects from the folder's cache subfolder.
                                SdStorage storage = ConnectionManager.emptyHandler;
                                if (storage.probe(path, new CachePathRule((byte) 1)) != null) {
                                    storage.scan(StringUtils2.joinPath(
                                            path, "cache"),
                                            new ItemCollector(
                                                    result,
                                                    (byte) 1));
                                }
                            }
                        }
                    }

                }
            } catch (Throwable e) {
                // A failure also turns off the media store search, so the result holds only what
                // was collected before the error.
                queryMedia = false;
            }

            if (queryMedia) {
                if (info != null) {
                    try {
                        path = java.lang.String.format(
                                exPath + "/%s", pkg);

                        // In default mode, the app's files folder on each volume is scanned when
                        // CachePathRule(2) accepts it, and then its Android/media folder. Errors
                        // in the Android/media scan are ignored per volume; any other error ends
                        // the loop.
                        if (ConnectionManager.emptyHandler
                                .probe(path, new NotNewCondition()) != null) {

                            for (MountInfo curPath : mounts) {
                                if (curPath.kind != 2 && curPath.kind != 3) {
                                    continue;
                                }
                                matchName = StringUtils2
                                        .joinPath(
                                                curPath.path,
                                                "Android/data/" + pkg);
                                if (StorageRegistry.needsPathMarker()) {
                                    matchName = matchName + "\u200e";
                                }

                                FileInfo pathStats = SdStorage.local
                                        .getFileInfo(matchName);
                                if (pathStats.timestamp > 0
                                        || pathStats.directory) {
                                    SdStorage storage = ConnectionManager.emptyHandler;
                                    if (storage.probe(matchName, new CachePathRule((byte) 2)) != null) {
                                        storage.scan(StringUtils2
                                                        .joinPath(
                                                                matchName,
                                                                "files"),
                                                new DownloadPathRule(
                                                        minSize, result, (byte) 0));
                                    }
                                }


                                matchName = StringUtils2
                                        .joinPath(
                                                curPath.path,
                                                "Android/media/" + pkg);

                                pathStats = SdStorage.local
                                        .getFileInfo(matchName);
                                if (pathStats.timestamp <= 0
                                        && !pathStats.directory) {
                                    continue;
                                }

                                try {
                                    ConnectionManager.emptyHandler
                                            .scan(matchName,
                                                    new DownloadPathRule(
                                                            minSize, result, (byte) 1));

                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }

                }

                ListConfig tempConfig = ListConfig.createDefault();
                tempConfig.sortMode = 4;
                tempConfig.groupParents = false;
                // The media store is searched for paths containing the category key plus "/"; an
                // app-specific code gives its package name lower-cased. Because that text holds a
                // slash, buildSelection matches it against the whole path, not just the file name.
                java.lang.String folderKey = categoryName(category).toLowerCase(Locale.ENGLISH) + "/";

                // A minSize above zero becomes the category of the nested query, so passing a
                // media kind narrows the search; otherwise the search uses ALL.
                long folderCategory = minSize > 0 ? minSize : ALL;
                try {


                    // Nested call with sortType 0 (substring) and offset -1. tempConfig has
                    // grouping off, so raw rows come back.
                    cursor = queryCategory(folderCategory, tempConfig, folderKey,
                            0, "EXTERNAL", null, ALL, -1, -1, customExtensions, controller);

                    if (cursor != null) {

                        Thread currentThread = Thread.currentThread();
                        path = null;

                        while (cursor.moveToNext()) {
                            if (CancelChecks.isCancelled(currentThread)) {
                                result = new ArrayList<>();
                                break;
                            }
                            try {
                                path = cursor
                                        .getString(cursor
                                                .getColumnIndexOrThrow("_data"));
                            } catch (Throwable ignored) {
                            }
                            // .nomedia files and entries of zero or unknown size are skipped. An
                            // item already found by the folder scans is not added twice;
                            // result.contains tests this with a linear search for each row.
                            if (StringUtils2.isBlank(path) || path.endsWith("/.nomedia"))
                                continue;

                            long size = cursor.getLong(cursor
                                    .getColumnIndexOrThrow("_size"));

                            if (size <= 0)
                                continue;

                            FileInfo item = FileInfo.create(path,
                                    "",
                                    ConnectionManager.emptyHandler, false);
                            item.size = size;
                            item.setLastModified(new java.io.File(path).lastModified());
                            if (!result.contains(item)) {
                                result.add(item);
                            }
                            // Hard cap of 1,000,000 entries.
                            if (result.size() >= 1000000) {
                                break;
                            }
                        }
                    }

                } catch (Throwable e) {
                    Logger3.errorFormat("MediaHelper", "FOLDER",
                            StringUtils2.errorDetails(e));
                } finally {
                    ByteUtils2.closeCursor(cursor);
                }
            }

            return buildCursor(listConfig, query, sortType, exprFilter, result, category, limit);
        } else {
            return queryMediaItems(category, listConfig, query, sortType, exprFilter, offset,
                    limit, customExtensions, controller);
        }
    }

    /**
     * Inserts or updates the media store row for info and returns its uri. Returns null before
     * scoped media store, on error, or when the insert gives no uri. A row already found by path
     * through getMediaUri is updated, and its uri is returned.
     */
    public static Uri insertMediaUri(final FileInfo info) {
        if (!FeatureFlags.hasScopedMediaStore())
            return null;

        Uri res = null;
        try {
            ContentValues contents = new ContentValues();
            contents.put("_data", info.path);
            contents.put("title", info.getFileName());
            contents.put("_size", info.size);
            if (FeatureFlags.hasScopedMediaStore()) {
                // date_modified is stored in seconds, computed from the millisecond timestamp.
                contents.put("date_modified", info.timestamp / 1000);
            }

            if (info.directory) {
                // 12289 is the format value buildSelection uses to tell folder rows from files, so
                // directories are stored with it.
                contents.put("format", 12289);
            }
            java.lang.String nfilePath = info.path;

            // info.blockSize is passed as the category. Under scoped media store, which this
            // method requires, getBaseUri gives the same files table for any category, so the
            // value does not change the table used.
            Uri mUri = getMediaUri(info.blockSize, nfilePath);
            if (mUri != null) {
                AppContext.resolver.update(mUri, contents, null, null);
                return mUri;
            } else {
                mUri = getBaseUri(info.blockSize, "EXTERNAL");
                if (mUri != null)
                    res = AppContext.resolver.insert(mUri, contents);
            }

        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "INSERT",
                    StringUtils2.errorMessage(e) + " > "
                            + info.fileName);
            return null;
        }

        return res;
    }

    /**
     * All 26 category codes in a fixed order. getCategoryFromPath walks them by index, so the
     * first code whose address matches wins.
     */
    public static long[] getAllCategories() {
        return new long[]{ALL,
                IMAGE, AUDIO, VIDEO, DOC, ARCHIVE,
                APK, MISC, APP,
                TRASH,
                ALL_FOLDER, USER_APPS, SYSTEM_APPS, RECENT, WHATSAPP_IMAGES, TWITTER_IMAGES, INSTAGRAM_IMAGES,
                DOWNLOAD, FULL_CACHE, TELEGRAM_DOWNLOADS, TELEGRAM, VIBER_DOWNLOADS, TELEGRAMX, HOME_CATEGORY, DUPLICATES,
                FAVORITES_CATEGORY};

    }

    /** Same as {@link #getAllCategories()}: the category codes by index. */
    public static long[] getFilterTypes() { return getAllCategories(); }

    /**
     * Localised title of a category, or "NONE" when it has no title resource.
     */
    public static java.lang.String getCategoryLabel(long id) {
        int titleResId = getTitleResId(id);
        return titleResId > 0 ? ResHelper.getString(titleResId) : "NONE";

    }

    public static boolean isMixUri(java.lang.String uri) {
        if (uri == null) return false;
        return (uri += "/").startsWith("content://mix/");
    }

    /** Whether {@code path} is a folder known to hold a .nomedia file (see nomediaPaths). */
    public static boolean isNoMediaPath(java.lang.String path) {
        synchronized (nomediaPaths) {
            return nomediaPaths.contains(path);
        }
    }

    /**
     * Example: "/storage/emulated/0/Music/.nomedia" stores "/storage/emulated/0/Music".
     */
    public static void addNoMediaPath(java.lang.String path) {
        synchronized (nomediaPaths) {
            // Adds the parent folder of the given .nomedia path.
            nomediaPaths.add(StringUtils2.getParent(path));
        }
    }

    /**
     * Short form that neither notifies the user nor ignores the paged-view check.
     */
    public static void addMedia(FileInfo info, boolean isNew) {

        addMedia(info, isNew, false, false);
    }

    /**
     * Hands an entry to the shared PathFilter on AppImpl so the media store catches up with it. A
     * new filter starts when none exists or the last one is no longer running; otherwise the
     * running one is updated. The second argument is true only for a new entry that is not a root,
     * and ignorePaged reaches isBlocked as checkPaged. notifyUser shows a progress notification
     * and sets notifyEnabled. Errors are logged and swallowed.
     */
    public static void addMedia(FileInfo info, boolean isNew, boolean notifyUser, boolean ignorePaged) {
        if (isBlocked(info, ignorePaged))
            return;

        try {
            if (AppImpl.pathFilter == null
                    || !AppImpl.pathFilter.running) {
                AppImpl.pathFilter = new PathFilter(info, (!info.isRoot() && isNew));
                if (notifyUser) {
                    AppImpl.pathFilter.notifyEnabled = true;
                    java.lang.String label = ResHelper.getString(StringResourceIds.refresh_media_store);
                    NotificationHelper.showProgress(AppContext.context, null, label,
                            ResHelper.getString(StringResourceIds.operation_running), true, true,
                            DrawableIds.notification_task_done, 86241375, true);
                }
            } else {
                if (notifyUser) {
                    AppImpl.pathFilter.notifyEnabled = true;
                    java.lang.String label = ResHelper.getString(StringResourceIds.refresh_media_store);
                    NotificationHelper.showProgress(AppContext.context, null, label,
                            ResHelper.getString(StringResourceIds.operation_running), true, true,
                            DrawableIds.notification_task_done, 86241375, true);
                }
                AppImpl.pathFilter.update(info, (!info.isRoot() && isNew));
            }

        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "ADD_MEDIA", StringUtils2.errorMessage(e));
        }

    }

    /**
     * Builds a condition that matches paths ending in "." plus an extension. Include mode joins
     * LIKE tests with OR; exclude mode joins NOT LIKE tests with AND. Either way it keeps only
     * rows whose format is not 12289. Only the first 26 extensions in iteration order are used.
     * Example: {jpg, png} with include true gives "(format!=12289) AND ((_data LIKE ?) OR (_data
     * LIKE ?))" and adds "%.jpg" and "%.png".
     */
    public static java.lang.String buildExtensionSelection(java.util.Set extensions, boolean include, ArrayList selectionArgs) {
        StringBuilder selection = StringHelper.builderOf("(format!=12289) AND (");
        int counter = 0;
        for (java.lang.String exp : (java.util.Set<java.lang.String>) extensions) {
            if (counter > 25) {
                break;
            }
            selection.append("(_data");
            selection.append(include ? " LIKE " : " NOT LIKE ").append("?) ");
            selection.append(include ? "OR" : "AND").append(" ");
            selectionArgs.add("%." + exp);
            counter += 1;
        }
        // Cutting after the last ')' drops the trailing " OR " or " AND " left by the loop, and
        // the next line closes the group.
        selection = new StringBuilder().append(
                TextUtils.substring(selection, 0, TextUtils.lastIndexOf(selection, ')') + 1));
        selection.append(")");
        return selection.toString();
    }


    /**
     * Builds "(column==?) OR ..." for include or "(column!=?) AND ..." for exclude, with one
     * placeholder per value, and adds the values to selectionArgs in set order. The text has no
     * outer parentheses. An empty set gives "", because lastIndexOf returns -1 and end becomes 0.
     */
    public static java.lang.String buildMimeSelection(HashSet mimeSet, java.lang.String column, boolean include, ArrayList selectionArgs) {
        StringBuilder sb = new StringBuilder();
        java.lang.String replica = "(";
        replica += column;
        replica += include ? "==?) " : "!=?) ";
        replica += include ? "OR" : "AND";
        replica += " ";
        for (java.lang.String path : (HashSet<java.lang.String>) mimeSet) {
            sb.append(replica);
            selectionArgs.add(path);
        }

        int end;
        // Both branches cut at the same last ')'; one searches the builder, the other its string
        // copy.
        if (FeatureFlags.usesBuilderIndex()) {
            end = sb.lastIndexOf(")");
        } else {
            end = sb.toString().lastIndexOf(")");
        }
        end++;
        if (FeatureFlags.usesBuilderIndex()) {
            return sb.substring(0, end);
        }
        return sb.toString().substring(0, end);
    }


    /**
     * Builds the WHERE text for a media store query. Each placeholder's value is appended to
     * selectionArgs in the order the placeholders appear, and the caller must pass the list
     * unchanged. Parts come in this order: the category's extension or mime test, the search text,
     * the name filter, a NOT LIKE on "%/.recycle/%", one NOT LIKE per .nomedia folder, and a
     * hidden-name test when isApiEnabled() is false. The category's extension set is added into
     * customExtensions.
     */
    public static java.lang.String buildSelection(long category, java.lang.String query,
                                                  ArrayList selectionArgs, int sortType, java.lang.String exprFilter,
                                                  HashSet customExtensions) {
        boolean isQSupported = FeatureFlags.isFileNameSupported();

        java.lang.String searchTerm;
        java.lang.String extTerm = "mime_type";

        // searchTerm is the column the text is matched against. Non-media categories with file
        // name support use file_name, which also switches the extension column to file_name_ext.
        // Audio, video and image use title there. Without file name support, scoped media store
        // uses _data and older stores use title.
        if (isQSupported) {
            if (category != AUDIO && category != VIDEO && category != IMAGE) {
                searchTerm = "file_name";
                extTerm = "file_name_ext";
            } else {
                searchTerm = "title";
            }
        } else {
            if (FeatureFlags.hasScopedMediaStore())
                searchTerm = "_data";
            else
                searchTerm = "title";

        }

        LinkedHashSet extSet = miscExts;

        if (category == IMAGE || category == AUDIO || category == VIDEO
                || category == DOC
                || category == ARCHIVE
                || category == APK) {

            // The caller's set gains the user's list for the kind, or the fixed misc list for
            // MISC. It must therefore be non-null for these categories, and it is changed in
            // place.
            customExtensions.addAll(getCachedSet(category));

        } else if (category == MISC) {
            customExtensions.addAll(extSet);
        }


        // This NOT LIKE clause is reused for several exclusions below, and each use appends its
        // own value.
        java.lang.String nameClause = "(" + searchTerm + " NOT LIKE ?)";


        java.lang.String extensionCondition = null;
        // Audio, video and image need an extension test only on the shared files table of scoped
        // media store. Without scoped media store, getBaseUri gives each of them its own table.
        if (category == IMAGE || category == AUDIO
                || category == VIDEO) {
            if (FeatureFlags.hasScopedMediaStore()) {
                extensionCondition = buildExtensionSelection(customExtensions, true, selectionArgs);
            }
        } else if (category == DOC || category == ARCHIVE) {
            extensionCondition = buildExtensionSelection(customExtensions, true, selectionArgs);

        } else if (category == APK) {
            // With file name support, APK matches the package mime type in the extension column.
            // Otherwise it matches the extension list and leaves out paths starting with
            // "/backup/AllBackup".
            if (FeatureFlags.isFileNameSupported()) {
                LinkedHashSet<java.lang.String> set = new LinkedHashSet<java.lang.String>();
                set.add("application/vnd.android.package-archive");
                extensionCondition = buildMimeSelection(set, extTerm, true, selectionArgs);
            } else {
                extensionCondition = "(_data NOT LIKE '/backup/AllBackup%') AND (";
                extensionCondition += buildExtensionSelection(customExtensions, true, selectionArgs);
                extensionCondition += ")";
            }

        } else if (category == MISC) {
            // MISC leaves out the known extensions. It tests file_name_ext when file names are
            // supported; otherwise it tests the path with NOT LIKE and again excludes folder rows.
            if (FeatureFlags.isFileNameSupported()) {
                extensionCondition = buildMimeSelection(customExtensions, extTerm, false, selectionArgs);
            } else {
                extensionCondition = buildExtensionSelection(extSet, false, selectionArgs);
                extensionCondition += " AND (format!=12289)";
            }
        } else if ((category == ALL || category == ALL_FOLDER) && FeatureFlags.hasScopedMediaStore()) {
            if (category == ALL_FOLDER)
                extensionCondition = "(format==12289)";
            else
                extensionCondition = "(format!=12289)";
        }

        // The search text applies only for sortType below 5. Parts split on '|' are joined with OR
        // and added with AND to any condition built so far.
        if (!StringUtils2.isBlank(query) && sortType < 5) {//selection for local search
            java.lang.String selectionPart = extensionCondition != null ? "(" + extensionCondition + ") AND ("
                    : "(";

            // match only the file name part of _data unless the query holds a path
            java.lang.String column;
            if (!"_data"
                    .equals(searchTerm)) {
                column = searchTerm;
            } else {
                // SQL that keeps only the file name of _data. rtrim strips every trailing
                // character that is not '/', which leaves the folder part, and replace then
                // removes that part. Example: "/a/b/photo.jpg" gives the folder "/a/b/" and the
                // name "photo.jpg".
                column = "replace(%s, rtrim(%s, replace(%s, '/', '')), '')"
                        .replace("%s", searchTerm);
            }

            java.lang.String prefix = null;
            java.lang.String[] parts = StringUtils2.splitWithCachedPattern(query, 0,
                    "\\|");
            java.lang.String base;
            java.lang.String condition;

            for (java.lang.String part : parts) {
                part = part.trim();

                // A part with a slash switches to the full column, for itself and for every later
                // part, since column is not reset.
                if (part.contains("/")) {
                    column = searchTerm;
                }
                base = prefix != null ? prefix + " OR " : "";
                condition = "LIKE ?";
                // Rules: 1 prefix, 2 suffix, 3 exact, 4 GLOB (wrapped in '*' unless it already has
                // one), otherwise substring. Example: "cat|dog" with sortType 0 gives "(col LIKE
                // ?) OR (col LIKE ?)" with the values "%cat%" and "%dog%".
                switch (sortType) {
                    case 1:
                        selectionArgs.add(part + "%");
                        break;
                    case 2:
                        selectionArgs.add("%" + part);
                        break;
                    case 3:
                        selectionArgs.add(part);
                        condition = "=?";
                        break;
                    case 4:
                        if (!part.contains("*")) {
                            part = "*" + part + "*";
                        }
                        selectionArgs.add(part);
                        condition = "GLOB ?";
                        break;
                    default: {
                        selectionArgs.add("%" + part + "%");
                    }
                }
                prefix = base + "(" + column + " " + condition + ")";
            }
            // The result is "(previous condition) AND (ORed parts)", or just "(ORed parts)" when
            // there was no previous condition.
            extensionCondition = selectionPart + prefix + ")";
        }

        // The name filter applies GLOB to the lower-cased searchTerm column, the whole path when
        // that column is _data. Parts split on '|' are joined with OR, and a part without '*' is
        // wrapped in it, so "IMG" becomes "*img*".
        if (!StringUtils2.isBlank(exprFilter)) {//selection for the name filter
            java.lang.String selectionPart = extensionCondition != null ? "(" + extensionCondition + ") AND ("
                    : "(";

            java.lang.String prefix = null;
            java.lang.String[] parts = StringUtils2.splitWithCachedPattern(exprFilter, 0,
                    "\\|");

            for (java.lang.String part : parts) {
                part = part.trim().toLowerCase(Locale.ROOT);

                prefix = (prefix != null ? prefix + " OR " : "") + "(lower(" + searchTerm + ") GLOB ?)";

                if (!part.contains("*")) {
                    part = "*" + part + "*";
                }
                selectionArgs.add(part);
            }

            extensionCondition = selectionPart + prefix + ")";

        }

        // Everything so far is joined with the first NOT LIKE clause. On _data its value
        // "%/.recycle/%" leaves out anything under a .recycle folder; on other columns the value
        // "" is a pattern that matches only an empty value.
        java.lang.String selection = (extensionCondition != null ? "("
                + extensionCondition + ") AND " : "") + nameClause;
        selectionArgs.add(searchTerm.equals("_data") ? "%/.recycle/%"
                : "");

        // The .nomedia set is loaded while it is empty, so if no .nomedia rows are found, each
        // call queries again. The pattern is "%/.nomedia" on _data and ".nomedia" on name columns.
        if (nomediaPaths.size() == 0) {
            Cursor nomediaCursor = null;
            try {
                final Uri nomediaUri = getBaseUri(ALL, "EXTERNAL");

                final java.lang.String value = ((searchTerm
                        .equals("_data")) ? "%/" : "")
                        + ".nomedia";
                nomediaCursor = ByteUtils2.queryCancellable(AppContext.resolver, nomediaUri,
                        new java.lang.String[]{"_data"}, searchTerm
                                + " LIKE ?",
                        new java.lang.String[]{value}, null, 0, null);
                // Each match stores its parent folder through addNoMediaPath. Query errors are
                // swallowed and leave the set as it was.
                if (nomediaCursor != null
                        && nomediaCursor.getCount() > 0) {

                    while (nomediaCursor
                            .moveToNext()) {

                        addNoMediaPath(nomediaCursor
                                .getString(nomediaCursor.getColumnIndexOrThrow("_data")));
                    }

                }
            } catch (Throwable e) {
            } finally {
                ByteUtils2.closeCursor(nomediaCursor);
            }


        }
        // Each known .nomedia folder adds a NOT LIKE "<folder>/%" clause, all joined with AND,
        // which leaves out everything beneath it. The loop reads a copy rather than the shared
        // set.
        if (nomediaPaths.size() > 0) {
            HashSet<java.lang.String> temp = new HashSet<>(nomediaPaths);

            int index = 0;

            selection = "(" + selection + ") AND (";
            for (java.lang.String set : temp) {
                if (index > 0)
                    selection += " AND ";

                selection += nameClause;

                selectionArgs.add(searchTerm.equals("_data") ? StringUtils2
                        .joinPath(set, "/%") : "");

                index++;

            }

            selection = selection + ")";

        }

        // When AppImpl.preferences.isApiEnabled() is false, entries are left out if their path has
        // a segment starting with a dot ("%/.%" on _data) or their name starts with one (".%").
        if (!AppImpl.preferences.isApiEnabled()) {

            selection = "(" + selection + ") AND ";
            selection += nameClause;

            selectionArgs.add(searchTerm.equals("_data") ? "%/.%" : ".%");

        }

        return selection;
    }


    /**
     * ORDER BY text for a media store query, taken from listConfig.sortMode. 1 is name descending,
     * 2 and 3 are size ascending and descending, 4 is newest first and 5 oldest first, 6 and 7
     * sort by the last three characters of the path (file_name_ext with file name support), 9 is
     * random, and anything else is name ascending. The name column is title, or file_name for
     * non-media categories when file names are supported.
     */
    public static java.lang.String getSortOrder(long category, ListConfig listConfig) {
        java.lang.String column = "title";
        // The last three characters of _data. SQL SUBSTR counts from 1, so for "/x/a.jpg" (length
        // 8) it starts at position 6 and gives "jpg".
        java.lang.String secondaryColumn = "SUBSTR(_data, LENGTH(_data)-2, 3)";

        if (FeatureFlags.isFileNameSupported() && category != AUDIO && category != VIDEO && category != IMAGE) {
            column = "file_name";
            secondaryColumn = "file_name_ext";

        }
        java.lang.String sortKey;
        switch (listConfig.sortMode) {
            case 1:
                sortKey = column + " COLLATE NOCASE DESC";
                break;
            case 2:
                sortKey = "_size"
                        + " COLLATE NOCASE ASC";
                break;
            case 3:
                sortKey = "_size"
                        + " COLLATE NOCASE DESC";
                break;
            case 4:
                sortKey = "date_modified"
                        + " COLLATE NOCASE DESC"; // new first
                break;
            case 5:
                sortKey = "date_modified"
                        + " COLLATE NOCASE ASC";// old first
                break;
            case 6:
                sortKey = secondaryColumn + " COLLATE NOCASE ASC";
                break;
            case 7:
                sortKey = secondaryColumn
                        + " COLLATE NOCASE DESC";
                break;
            case 9:
                sortKey = "RANDOM()";
                break;
            default:
                sortKey = column + " COLLATE NOCASE ASC";
                break;
        }

        return sortKey;

    }


    public static boolean isMediaCategory(final java.lang.String file) {
        return isMediaCategory(getCategoryFromPath(file));
    }

    /** Whether the category is one of the media kinds: images, audio, video, documents, archives, APKs. */
    public static boolean isMediaCategory(final long category) {
        return (category == IMAGE || category == AUDIO || category == VIDEO
                || category == DOC
                || category == ARCHIVE || category == APK);
    }

    /**
     * Drawer icon for a category address. Anything that resolves to no category uses
     * file_icon_default, as do download, cache, home, duplicates, favorites and app-specific
     * codes.
     */
    public static int getFileIcon(final java.lang.String file) {
        final long category = getCategoryFromPath(file);

        return category <= 0 ? DrawableIds.file_icon_default : (category == DOC) ? DrawableIds.file_icon_drawer_doc
                : (category == ARCHIVE) ? DrawableIds.file_icon_drawer_archive
                : (category == APK) ? DrawableIds.file_icon_drawer_apk
                : (category == AUDIO) ? DrawableIds.file_icon_drawer_audio
                : (category == VIDEO) ? DrawableIds.file_icon_drawer_video
                : (category == IMAGE) ? DrawableIds.file_icon_drawer_image
                : (category == TRASH) ? DrawableIds.file_icon_drawer_trash
                : (category == RECENT) ? DrawableIds.file_icon_drawer_recent
                : (category == APP || category == USER_APPS || category == SYSTEM_APPS) ? DrawableIds.file_icon_drawer_apps_all
                : (category == ALL || category == ALL_FOLDER) ? DrawableIds.file_icon_drawer_all_files
                : (category == WHATSAPP_IMAGES) ? DrawableIds.whatsapp
                : (category == VIBER_DOWNLOADS) ? DrawableIds.viber
                : (category == TELEGRAMX || category == TELEGRAM || category == TELEGRAM_DOWNLOADS)
                ? DrawableIds.telegram
                : (category == TWITTER_IMAGES) ? DrawableIds.twitter
                : (category == INSTAGRAM_IMAGES) ? DrawableIds.instagram
                : (category == DOWNLOAD) ? DrawableIds.file_icon_default
                : (category == FULL_CACHE) ? DrawableIds.file_icon_default
                : (category == HOME_CATEGORY) ? DrawableIds.file_icon_default
                : (category == DUPLICATES) ? DrawableIds.file_icon_default
                : (category == FAVORITES_CATEGORY) ? DrawableIds.file_icon_default
                : (category > FAVORITES_CATEGORY) ? DrawableIds.file_icon_default
                : DrawableIds.file_icon_default;

    }


    public static long getCategoryFromUri(final Uri uri) {
        if (uri == null) {
            return ALL;
        }

        final long category = getCategoryFromPath(uri.toString());

        return category > 0 ? category : ALL;
    }

    public static long getCategoryFromPath(java.lang.String lowerCase) {
        if (lowerCase != null) {
            if (!StringUtils2.isBlank(lowerCase)) {
                int pos = lowerCase.lastIndexOf('?');
                // Because the test is pos > 0, a string starting with '?' stays whole.
                if (pos > 0) {
                    lowerCase = lowerCase.substring(0, pos);
                }
            }

            long[] allCategories = getAllCategories();

            for (int i = 0; i < 26; i++) {
                long cat = allCategories[i];
                if (StorageRegistry.isWithin(lowerCase, getContentUriString(cat))) {
                    return cat;
                }
            }

            if (isMixUri(lowerCase)) {
                java.lang.String current;
                try {
                    // strip "content://mix/"
                    current = lowerCase.substring(14);
                    int index = current.indexOf('?');

                    if (index > 0) {
                        current = current.substring(0, index);
                    }
                } catch (Throwable e) {
                    current = "";
                }

                ApplicationInfo info = (ApplicationInfo) PackageHelper.loadSortedApps().get(current);
                long code;
                if (info != null) {
                    code = info.uid + HOME_CATEGORY;
                    customCategories.put(code, current);
                } else {
                    code = 0;
                }

                return code;
            }
        }

        return -1;
    }

    /**
     * Kind of a file extension, ignoring case. Sets are checked in the order archive, video, apk,
     * audio, document, image, and the first set holding the extension wins. Null, blank and
     * unknown extensions give MISC.
     */
    public static long getCategoryForExtension(final java.lang.String ext) {
        if (ext != null) {
            java.lang.String toCompare = ext.toLowerCase(Locale.ROOT);
            if (!StringUtils2.isBlank(toCompare)) {

                if (archiveExts.contains(toCompare)) {
                    return ARCHIVE;
                } else if (videoExts.contains(toCompare)) {
                    return VIDEO;
                } else if (apkExts.contains(toCompare)) {
                    return APK;
                } else if (audioExts.contains(toCompare)) {
                    return AUDIO;
                } else if (docExts.contains(toCompare)) {
                    return DOC;
                } else if (imageExts.contains(toCompare)) {
                    return IMAGE;
                }
            }
        }

        return MISC;

    }

    public static long getCategoryForMime(java.lang.String mime) {
        if (StringUtils2.isBlank(mime)) {
            return MISC;
        }
        mime = mime.toLowerCase(Locale.ROOT);
        if (mime.startsWith("video/")) {
            return VIDEO;
        } else if (mime.startsWith("audio/")) {
            return AUDIO;
        } else {
            java.lang.String ext = MimeTypeRegistry.getExtensionForMimeType(mime);
            return getCategoryForExtension(ext);
        }
    }

    /** Same as {@link #getCategoryForMime(String)}. */
    public static long getType(java.lang.String mime) { return getCategoryForMime(mime); }

    /** Same as {@link #getContentUriString(long)}: where the category's files are listed. */
    public static java.lang.String defaultPath(long category) { return getContentUriString(category); }

    /**
     * The format of a path in the category's listing: its content uri, "/" and %s for the path
     * below it (for duplicates, the searched folder and the search's query).
     */
    public static java.lang.String getString(long category) {
        return getContentUriString(category).concat("/%s");
    }

    public static java.lang.String getContentUriString(long category) {
        boolean isEnterprise = category == RECENT || category == TRASH || category == AUDIO || category == VIDEO
                || category == IMAGE || category == APK || category == ARCHIVE || category == DOC
                || category == MISC || category == APP || category == ALL
                || category == WHATSAPP_IMAGES || category == VIBER_DOWNLOADS || category == TELEGRAM_DOWNLOADS
                || category == TELEGRAMX || category == TELEGRAM || category == TWITTER_IMAGES || category == DOWNLOAD
                || category == FULL_CACHE || category == INSTAGRAM_IMAGES || category == HOME_CATEGORY
                || category == DUPLICATES || category == FAVORITES_CATEGORY;
        if (!isEnterprise && (category == ALL_FOLDER || category == USER_APPS || category == SYSTEM_APPS)) {
            return "content://mix/" + categoryName(category).toLowerCase(Locale.ROOT).replace("_", "-");
        }
        return "content://mix/" + categoryName(category).toLowerCase(Locale.ROOT);

    }

    /**
     * Package an app category stands for: a fixed name for each messenger or social code, the
     * stored name for app-specific codes, and "unknown" for any other code.
     */
    public static java.lang.String getPackageName(long category) {
        java.lang.String pkg = category == WHATSAPP_IMAGES ?
                "com.whatsapp"
                : category == TELEGRAM_DOWNLOADS ? "org.telegram.messenger"
                : category == TELEGRAMX ? "org.thunderdog.challegram"
                : category == VIBER_DOWNLOADS ? "com.viber.voip"
                : category == TELEGRAM ? "org.telegram.plus"
                : category == INSTAGRAM_IMAGES ? "com.instagram.android"
                : category == TWITTER_IMAGES ?
                "com.twitter.android" : (java.lang.String) customCategories.get(category);
        if (StringUtils2.isBlank(pkg)) {
            pkg = "unknown";
        }
        return pkg;
    }

    /**
     * _data of the first row at uri for the given selection, or "" when there is no row or the
     * query fails. A failure on the download manager's uri also logs a hint to enable it.
     */
    public static java.lang.String queryDataPath(Uri uri, java.lang.String where,
                                                 java.lang.String[] args) {
        java.lang.String result = "";
        Cursor cursor = null;
        try {
            final java.lang.String[] columns = {"_data"};

            cursor = ByteUtils2.queryCursor(AppContext.resolver, uri, columns, where, args);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor
                        .getColumnIndexOrThrow("_data");
                result = cursor.getString(index);

            }
        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "GET_PATH",
                    StringUtils2.errorMessage(e));
            if (StorageRegistry.isWithin(uri.toString(),
                    "content://downloads/my_downloads")) {
                Logger3.infoTagged("MediaHelper",
                        "Enable download manager in the settings.");
            }

            return result;
        } finally {
            ByteUtils2.closeCursor(cursor);
        }

        return result;
    }

    /**
     * Turns a content, file or provider uri into a local file path, or "" when none is found. The
     * labelled block tries one rule after another. A break keeps the current path, while falling
     * out of the block takes resolved, which stays null unless a content-uri rule set it. When
     * FeatureFlags.hasMediaExtras() is true, candidates under "/Android/" are refused.
     */
    public static java.lang.String resolveUriPath(Uri uri) {
        java.lang.String path;

        boolean isService = FeatureFlags.hasMediaExtras();
        java.lang.String authority = uri.getAuthority();
        java.lang.String content = uri.toString();
        // Starting guess: the decoded uri path with a leading '/'. This remains the result for
        // file uris.
        path = StringUtils2.joinPath("/",
                (UrlParams.decodeSegment(UrlParams.getUriPath(content))));
        java.lang.String extRoot = StorageRegistry.getStorageRoot();

        resolve:
        {
            if (FileProvider.AUTHORITY.equals(authority)) {
                path = FileProvider.uriToPath(uri);
                break resolve;
            }
            if ("/root/downloads".equals(path)) {
                path = StringUtils2.joinPath(extRoot, "Download");
                break resolve;
            }

            java.lang.String resolved = null;
            // A single-segment path "/root/<name>" ("/root/" ends at index 5) names a storage
            // volume, matched against normalizedPath. No match gives "".
            if (path.startsWith("/root/") && path.lastIndexOf('/') == 5) {

                java.lang.String volumeName = StringUtils2.cleanPath(path, false, false);
                java.util.List<MountInfo> volumes = AppImpl.helper.getVolumeList(true);
                for (MountInfo storageVolume : volumes) {
                    if (volumeName.equalsIgnoreCase(storageVolume.normalizedPath)) {
                        path = storageVolume.path;
                        break resolve;
                    }
                }

            } else if (FeatureFlags.supportsDocumentIds()
                    && DocumentsContract.isDocumentUri(AppContext.context, uri)) {
                Logger3.debugTagged("MediaHelper", "Document uri.");
                // Download documents try, in turn, the display name under the Download folder of
                // external storage, then the numeric document id looked up in public_downloads,
                // then the path with any "raw:" prefix stripped.
                if ("com.android.providers.downloads.documents".equals(authority)) {
                    java.lang.String filename = null;
                    Cursor cursor = null;
                    try {
                        cursor = ByteUtils2.queryCursor(AppContext.resolver, uri,
                                new java.lang.String[]{"_display_name"}, null,
                                null);

                        if (cursor != null && cursor.moveToFirst()) {
                            filename = StringUtils2.sanitizePath(cursor.getString(0));
                            filename = StorageRegistry.getExternalStorageFile()
                                    + "/Download/" + filename;
                        }
                    } catch (Throwable e) {
                        filename = null;
                    } finally {
                        ByteUtils2.closeCursor(cursor);
                    }
                    if (StringUtils2.isBlank(filename)) {
                        // Long.parseLong(null) also throws NumberFormatException, so a missing id
                        // takes the raw-prefix route.
                        java.lang.String id = FeatureFlags.supportsDocumentIds() ? DocumentsContract.getDocumentId(uri) : null;

                        try {
                            path = queryDataPath(ContentUris.withAppendedId(Uri
                                            .parse("content://downloads/public_downloads"),
                                    Long.parseLong(id)), null, null);
                        } catch (NumberFormatException e) {
                            // A document id that is not a number, such as
                            // "raw:/storage/emulated/0/Download/a.pdf", is already a path, so the
                            // "/document/raw:" and "raw:" prefixes are removed.
                            path = path.replaceFirst("^/document/raw:", "").replaceFirst(
                                    "^raw:", "");
                        }
                        break resolve;
                    }
                    path = filename;
                    break resolve;

                } else if ("com.android.providers.media.documents".equals(authority)) {

                    // Media document ids look like "image:42": the kind picks the table and the
                    // number is the _id. Other kinds fall through to "".
                    java.lang.String documentId = FeatureFlags.supportsDocumentIds() ? DocumentsContract.getDocumentId(uri) : null;
                    java.lang.String[] split = documentId.split(":");
                    java.lang.String mediaType = split[0];

                    Uri mediaUri = null;

                    if ("image".equals(mediaType)) {
                        mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(mediaType)) {
                        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(mediaType)) {
                        mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    if (mediaUri != null) {
                        path = queryDataPath(mediaUri, "_id=?", new java.lang.String[]{split[1]});
                        break resolve;
                    }


                } else if ("com.android.externalstorage.documents".equals(authority)) {
                    // External storage ids look like "primary:DCIM/a.jpg", which gives the storage
                    // root, "/" and "DCIM/a.jpg". For another volume, the base is the key of the
                    // first uriCache entry whose SafDocument uri begins this uri, searched under
                    // the cache's lock. If none matches, the result is "".
                    java.lang.String documentId = FeatureFlags.supportsDocumentIds() ? DocumentsContract.getDocumentId(uri) : null;
                    if (!StringUtils2.isBlank(documentId)) {

                        java.lang.String type = extRoot;
                        java.lang.String[] parts = documentId.split(":");
                        if (!"primary".equalsIgnoreCase(parts[0])) {
                            HashMap uris = StorageAccessHelper.uriCache;
                            synchronized (uris) {
                                type = null;
                                for (java.lang.Object key : uris.keySet()) {
                                    SafDocument doc = (SafDocument) StorageAccessHelper.uriCache.get(key);
                                    if (doc != null && uri.toString().startsWith(doc.uri.toString())) {
                                        type = (java.lang.String) key;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!StringUtils2.isBlank(type)) {
                            path = parts.length > 1 ? StringHelper.builderOfPair(type, "/")
                                    .append(parts[1])
                                    .toString() : type;
                            break resolve;
                        }
                    }
                }

            } else if ("content".equalsIgnoreCase(UrlParams.getScheme(uri))) {

                // Other content uris try the provider's _data column first, taken as it is unless
                // refused for lying under "/Android/".
                java.lang.String tempPath = queryDataPath(uri, null, null);

                // Without _data, known providers are handled by the shape of their paths. If no
                // rule yields a path, the uri's display path is returned.
                if (StringUtils2.isBlank(tempPath)) {
                    int index;
                    java.lang.String candidate;
                    if ("com.android.providers.downloads.ui.fileProvider"
                            .equals(authority)) {
                        // Drops the first segment: "/x/Download/a.pdf" becomes "<external
                        // storage>/Download/a.pdf".
                        index = path.indexOf('/', 1);
                        if (index > 1) {
                            java.lang.String subPath = path
                                    .substring(index);
                            candidate = StringUtils2.joinPath(StorageRegistry
                                            .getExternalStorageFile().getPath(),
                                    subPath);
                            if (!isService || !candidate.contains("/Android/"))
                                resolved = candidate;
                        }
                    } else if ("com.miui.gallery.open".equals(authority)) {
                        if (path.startsWith("/raw/")) {
                            // "/raw//storage/emulated/0/a.jpg" becomes
                            // "//storage/emulated/0/a.jpg", and dropping one slash gives
                            // "/storage/emulated/0/a.jpg".
                            candidate = path.substring(4);
                            if (!isService || !candidate.contains("/Android/")) {
                                if (candidate.startsWith("//")) {
                                    resolved = candidate.substring(1);
                                } else {
                                    resolved = candidate;
                                }
                            }
                        }
                    } else if ("com.google.android.apps.photos.content".equals(authority)
                            || "com.google.android.apps.photos.contentprovider".equals(authority)) {
                        // The photo providers can wrap another content uri in one path segment,
                        // which is resolved recursively.
                        java.lang.String deep = "";
                        for (java.lang.String p : uri.getPathSegments()
                        ) {
                            if (p.startsWith("content://")) {
                                deep = p;
                                break;
                            }
                        }
                        if (!StringUtils2.isBlank(deep) && (!isService || !deep.contains("/Android/"))) {
                            resolved = resolveUriPath(Uri.parse(deep));
                        }
                    } else if ((index = path.indexOf(extRoot + "/")) >= 0) {
                        candidate = path.substring(index);
                        if (!isService || !candidate.contains("/Android/"))
                            resolved = candidate;
                    } else {

                        // Otherwise the path is taken as relative to external storage. A "/media"
                        // prefix is dropped when the lower-cased path contains a fixed keyword,
                        // and an "/external_files" prefix is always dropped, so
                        // "/external_files/DCIM/a.jpg" becomes "<external storage>/DCIM/a.jpg".
                        // The result is used only if PathFilter.isAccessible allows it.
                        if (path.startsWith("/media/") && path.toLowerCase(Locale.ROOT).contains("telegram"))
                            path = path.substring(6);
                        if (path.startsWith("/external_files/"))
                            path = path.substring(15);

                        candidate = StringUtils2.joinPath(StorageRegistry.getExternalStorageFile()
                                .getPath(), path);
                        if (!PathFilter.isAccessible(candidate)) {
                            Logger3.debugTagged("MediaHelper", "No access to " + uri);
                        } else if (!isService || !candidate.contains("/Android/")) {
                            resolved = candidate;
                        }
                    }

                    if (StringUtils2.isBlank(resolved)) {
                        path = UrlParams.getDisplayPath(uri);
                        break resolve;
                    }
                } else if (!isService || !tempPath.contains("/Android/")) {
                    path = tempPath;
                    break resolve;
                }
            } else if ("file".equalsIgnoreCase(UrlParams.getScheme(uri))) {
                break resolve;
            }

            // Rules that found a candidate fall through to here, where it becomes the path. Rules
            // that found nothing leave resolved null, which ends as "".
            path = resolved;
        }


        // Blank results and the bare root both become "".
        if (StringUtils2.isBlank(path) || "/".equals(path))
            path = "";

        Logger3.debugTagged("MediaHelper", "Result: " + path);

        return path;
    }

    public static java.lang.String stripCategoryPrefix(java.lang.String uriString) {

        int queryStart = uriString.lastIndexOf("/?");
        if (queryStart > 0) {
            uriString = uriString.substring(0, queryStart);
        }

        java.lang.String compare = getContentUriString(DUPLICATES);

        int pos = compare.length() + 1;

        if (uriString.length() <= compare.length()) {
            uriString = "";
        } else {
            uriString = uriString.substring(pos);
        }

        return uriString;
    }

    /**
     * Thumbnail bitmap for a file. Where ThumbnailCompat is supported, it loads one for the file's
     * FileProvider uri, with the size given as "w*h" (for example "256*256"), a form
     * Size.parseSize accepts. Otherwise it finds the image's _id by path and asks MediaStore for
     * the MINI_KIND thumbnail. Returns null on failure or when no row matches.
     */
    public static Bitmap getThumbnail(final FileInfo file, final int width, final int height) {

        Cursor cursor = null;
        try {

            if (FeatureFlags.supportsThumbnailLoader()) {
                if (FeatureFlags.supportsThumbnailLoader()) {
                    return ThumbnailCompat.loadThumbnail(AppContext.resolver, FileProvider.buildUri(file), Size.parseSize(width + "*" + height));
                }

            } else {
                cursor = ByteUtils2.queryCursor(AppContext.resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        ID_PROJECTION,
                        "_data=?",
                        new java.lang.String[]{file.path});

                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);


                    return MediaStore.Images.Thumbnails.getThumbnail(AppContext.resolver, id,
                            MediaStore.Images.Thumbnails.MINI_KIND, null);

                }

            }

        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "IMAGE",
                    StringUtils2.errorDetails(e));
        } finally {
            ByteUtils2.closeCursor(cursor);
        }

        return null;

    }

    /**
     * Media store details of the files directly inside folder path, keyed by their cleaned paths.
     * Only audio, video and image are handled. Other categories, no metadata support and
     * cancellation give an empty map, and after an error the entries read so far are returned.
     */
    public static HashMap getFolderMeta(long category, java.lang.String path) {

        HashMap<java.lang.String, AdConfig> map = new HashMap<>();

        if (!FeatureFlags.supportsMetadata()) {
            return map;
        }

        Cursor cursor = null;

        try {
            Uri uri;
            java.lang.String[] projection;
            boolean needsAudioSupport = false;
            // Audio reads only music rows (is_music != 0). Without FeatureFlags.hasMediaExtras,
            // the genre and bitrate slots repeat _id and year, so every column keeps its position
            // from 0 to 8.
            if (category == AUDIO) {
                needsAudioSupport = true;
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = new java.lang.String[]{"_data",
                        "_id", "title",
                        "artist", "album",
                        "year",
                        FeatureFlags.hasMediaExtras() ? "genre"
                                : "_id",
                        "duration",
                        FeatureFlags.hasMediaExtras() ? "bitrate"
                                : "year"
                };
            } else if (category == VIDEO) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                projection = new java.lang.String[]{"_data",
                        "_id", "title",
                        "artist", "album",
                        "resolution",
                        "latitude", "longitude",
                        "duration", "datetaken"};
            } else if (category == IMAGE) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = new java.lang.String[]{"_data",
                        "_id", "title",
                        "latitude", "longitude",
                        "datetaken", "width",
                        "height"};
            } else {
                return map;
            }

            // direct children of the folder only
            cursor = ByteUtils2.queryCursor(
                    AppContext.resolver,
                    uri,
                    projection,
                    StringUtils2.isBlank(path) ? null : ((needsAudioSupport) ? "is_music != 0 AND "
                            : "").concat("_data LIKE ? AND _data NOT LIKE ?"),
                    StringUtils2.isBlank(path) ? null : new java.lang.String[]{
                            path + "%/%", path + "%/%/%"});

            if (cursor != null) {
                final Thread currentThread = Thread.currentThread();
                // The thread's cancel flag is checked for every row. A cancel returns an empty map
                // rather than part of the folder.
                while (cursor.moveToNext()) {
                    if (CancelChecks.isCancelled(currentThread)) {
                        map = new HashMap<>();
                        return map;
                    }

                    AdConfig rec;
                    // Values go into AdConfig fields that buildCursor writes to fixed extras:
                    // duration to hint (extra7), artist to placement (extra8), album to adSource
                    // (extra9), year to format (extra10) and genre to label (extra11).
                    if (category == AUDIO) {
                        java.lang.String pathId = cursor.getString(1);
                        java.lang.String title = cursor.getString(2);
                        java.lang.String artist = cursor.getString(3);
                        java.lang.String album = cursor.getString(4);
                        java.lang.String year = cursor.getString(5);
                        java.lang.String genre = FeatureFlags.hasMediaExtras() ? cursor.getString(6) : null;
                        java.lang.String duration = ResHelper.formatDuration(AppContext.getStringValue(0L, cursor.getString(7)));
                        java.lang.String bitrate = cursor.getString(8);

                        rec = new AdConfig();

                        rec.mediaId = pathId;
                        rec.mediaTitle = title;
                        rec.placement = artist;
                        rec.adSource = album;
                        rec.format = ResHelper.localizeDigits(year);
                        if (FeatureFlags.hasMediaExtras()) {
                            rec.label = genre;
                        }
                        rec.hint = ResHelper.localizeDigits(duration);
                        if (FeatureFlags.hasMediaExtras()) {
                            rec.bitrate = bitrate;
                        }

                    } else if (category == VIDEO) {

                        java.lang.String pathId = cursor.getString(1);
                        java.lang.String title = cursor.getString(2);
                        java.lang.String artist = cursor.getString(3);
                        java.lang.String album = cursor.getString(4);
                        java.lang.String res = cursor.getString(5);
                        java.lang.String lat = cursor.getString(6);
                        java.lang.String lng = cursor.getString(7);
                        java.lang.String duration = ResHelper.formatDuration(AppContext.getStringValue(0L, cursor.getString(8)));
                        cursor.getString(9);

                        rec = new AdConfig(pathId, title, artist, album,
                                res, lat, lng, duration);

                    } else {
                        java.lang.String pathId = cursor.getString(1);
                        java.lang.String title = cursor.getString(2);
                        cursor.getString(3);
                        cursor.getString(4);
                        cursor.getString(5);

                        // Width and height default to 0 when they cannot be parsed and are clamped
                        // to at least 0. userAgent and version receive formatted values only when
                        // positive, and buildCursor writes them to extra5 and extra6.
                        int width = AppContext.parseIntOrDefault(0,
                                cursor.getString(6));
                        int height = AppContext.parseIntOrDefault(0,
                                cursor.getString(7));

                        rec = new AdConfig();
                        rec.mediaId = pathId;
                        rec.mediaTitle = title;
                        rec.width = Math.max(0, width);
                        rec.height = Math.max(0, height);
                        rec.userAgent = (rec.width > 0) ? ResHelper
                                .formatInt(rec.width) : "";
                        rec.version = (rec.height > 0) ? ResHelper
                                .formatInt(rec.height) : "";
                    }

                    // Entries are keyed by the cleaned _data path, so a later row with the same
                    // key replaces an earlier one.
                    map.put(StringUtils2.cleanPath(
                            cursor.getString(0), false, false)
                            , rec);

                }

            }
        } catch (Throwable e) {
            Logger3.errorFormat("MediaHelper", "FOLDER_META",
                    StringUtils2.errorDetails(e));
        } finally {
            ByteUtils2.closeCursor(cursor);
        }

        return map;
    }

    /**
     * Splits adConfig.description on '|' into four ints, each 0 when not a number; for example
     * "3|4|5|6" gives {3, 4, 5, 6}. Returns null when there is no description, or when fewer than
     * four parts make the array access throw.
     */
    public static int[] getDimensions(FileInfo file) {

        try {
            if (file.adConfig == null || StringUtils2.isBlank(file.adConfig.description))
                return null;

            int[] all = new int[4];
            java.lang.String[] parts = StringUtils2.splitWithCachedPattern(file.adConfig.description, 4,
                    "\\|");

            all[0] = AppContext.parseIntOrDefault(0, parts[0]);
            all[1] = AppContext.parseIntOrDefault(0, parts[1]);

            all[2] = AppContext.parseIntOrDefault(0, parts[2]);
            all[3] = AppContext.parseIntOrDefault(0, parts[3]);

            return all;
        } catch (Throwable e) {
        }

        return null;
    }

    public static Uri getContentUri(long category, java.lang.String path) { return getMediaUri(category, path); }

    /**
     * content uri of the row for path in a category's table, or null. The row id is looked up in
     * the external table, but the returned uri uses the internal volume when
     * AppImpl.helper.isInternalVolume says the path is internal. Ids of zero or less count as not
     * found.
     */
    public static Uri getMediaUri(long category, java.lang.String path) {

        Uri baseUri = getBaseUri(category, "EXTERNAL");
        if (baseUri != null) {
            Cursor cursor = null;
            long mediaId = -1;

            try {
                final java.lang.String[] columns = {"_id"};
                // The path is used as a LIKE pattern with '\', '_' and '%' escaped, so it only
                // matches its own row.
                cursor = ByteUtils2.queryCursor(AppContext.resolver, baseUri, columns, "_data LIKE ? ESCAPE '\\'",
                        new java.lang.String[]{path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")});
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(columns[0]);
                    mediaId = cursor.getLong(index);
                }
            } catch (Throwable e) {
                Logger3.errorFormat("MediaHelper", "DbID",
                        StringUtils2.errorDetails(e));
            } finally {
                ByteUtils2.closeCursor(cursor);
            }

            if (mediaId > 0) {
                java.lang.String vol = "EXTERNAL";
                if (AppImpl.helper.isInternalVolume(path, true))
                    vol = "INTERNAL";

                baseUri = getBaseUri(category, vol);
                if (baseUri != null) {
                    return ContentUris.withAppendedId(baseUri, mediaId);
                }
            }
        }

        return null;
    }


    /**
     * Extension set of a media kind, loaded from preferences on first use and then returned from
     * its static field. Other categories get a new empty set on each call.
     */
    public static java.util.Set getCachedSet(long category) {

        if (category == IMAGE) {
            return cachedImageExts == null ? cachedImageExts = loadExtensionSet(category) : cachedImageExts;
        } else if (category == AUDIO) {
            return cachedAudioExts == null ? cachedAudioExts = loadExtensionSet(category) : cachedAudioExts;
        } else if (category == VIDEO) {
            return cachedVideoExts == null ? cachedVideoExts = loadExtensionSet(category) : cachedVideoExts;
        } else if (category == DOC) {
            return cachedDocExts == null ? cachedDocExts = loadExtensionSet(category) : cachedDocExts;
        } else if (category == ARCHIVE) {
            return cachedArchiveExts == null ? cachedArchiveExts = loadExtensionSet(category) : cachedArchiveExts;
        } else if (category == APK) {
            return cachedApkExts == null ? cachedApkExts = loadExtensionSet(category) : cachedApkExts;
        } else {
            return new HashSet<>();
        }

    }

    /**
     * Splits the comma list into an ordered set. For example, the default ",jpg,jpeg,png," gives
     * jpg, jpeg, png in that order.
     */
    public static LinkedHashSet loadExtensionSet(long category) {
        java.lang.String fileext = getFilterExtensions(category);
        LinkedHashSet<java.lang.String> result = new LinkedHashSet<>(StringUtils2.splitNonEmpty(',', 0, 0, fileext));
        return result;
    }

    /**
     * Comma list of extensions for a kind: the stored preference keyed by "filter_cat_" and the
     * category code, or a default when that is blank. The image default adds jxl, gif and tif when
     * the image add-on is installed. Kinds without a default give "".
     */
    public static java.lang.String getFilterExtensions(long category) {
        java.lang.String fileext = AppImpl.preferences.getString(StringHelper.appendLong(category, "filter_cat_"), "");

        if (StringUtils2.isBlank(fileext)) {

            if (category == IMAGE) {
                if (AddonRegistry.image.checkInstalled(null)) {
                    return ",jpg,jpeg,png,jxl,gif,tif,";
                }
                return ",jpg,jpeg,png,";
            }
            if (category == AUDIO) {
                return ",mp3,m4a,flac,ogg,wav,wma,";
            }
            if (category == VIDEO) {
                return ",mp4,mpg,mkv,mov,avi,wmv,webm,";
            }
            if (category == DOC) {
                return ",pdf,cbz,cbr,epub,docx,odt,pptx,";
            }
            if (category == ARCHIVE) {
                return ",zip,7z,rar,jar,tar,gz,bz2,lz,xz,";
            }
            if (category == APK) {
                return ",apk,mia,apks,apkm,";
            }
            return "";

        }

        return fileext;
    }

    // Other names of getContentUriString: the content://mix/ address of a category.
    public static java.lang.String getUri(long category) { return getContentUriString(category); }
    public static java.lang.String getCategoryPath(long category) { return getContentUriString(category); }

    // Other names of getCategoryLabel: a category's title in the app's language.
    public static java.lang.String getTitle(long category) { return getCategoryLabel(category); }
    public static java.lang.String getCategoryName(long category) { return getCategoryLabel(category); }

    /** Same as {@link #getTitleResId(long)}. */
    public static int getCategoryLabelRes(long category) { return getTitleResId(category); }

    /** Same as {@link #getPackageName(long)}. */
    public static java.lang.String getPackage(long category) { return getPackageName(category); }

    // Other names of isMixUri: whether a path is a content://mix/ category address.
    public static boolean isMediaPath(java.lang.String path) { return isMixUri(path); }
    public static boolean isCategoryPath(java.lang.String path) { return isMixUri(path); }
    public static boolean isMediaUri(java.lang.String path) { return isMixUri(path); }
    public static boolean isMediaFileName(java.lang.String path) { return isMixUri(path); }

    /** Same as {@link #addMedia(FileInfo, boolean, boolean, boolean)}. */
    public static void addMediaInternal(FileInfo info, boolean isNew, boolean notifyUser, boolean ignorePaged) {
        addMedia(info, isNew, notifyUser, ignorePaged);
    }

    /** Adds a new file to the media store (see addMedia). */
    public static void scanFile(FileInfo info) { addMedia(info, true); }

    /** Same as {@link #addMedia(FileInfo, boolean)}: the media store catches up with the entry. */
    public static void registerMedia(FileInfo info) { addMedia(info, true); }

    /** Same as {@link #insertMediaUri(FileInfo)}. */
    public static Uri getUriForEntry(FileInfo info) { return insertMediaUri(info); }

    /** Same as {@link #removeMedia(FileInfo)}. */
    public static void removeFile(FileInfo entry) { removeMedia(entry); }

    /** Same as {@link #removeMedia(FileInfo)}: the entry left its place, so its row goes. */
    public static void scheduleRefresh(FileInfo entry) { removeMedia(entry); }

    /** Same as {@link #isBlocked(FileInfo, boolean)}. */
    public static boolean isIndexed(final FileInfo node, boolean checkPaged) { return isBlocked(node, checkPaged); }

    /** Same as {@link #getContentUriString(long)}. */
    public static java.lang.String getUriPrefix(long category) { return getContentUriString(category); }

    /** Same as {@link #getContentUriString(long)}. */
    public static java.lang.String getPrefix(long category) { return getContentUriString(category); }

    /** Same as {@link #getCategoryFromUri(Uri)}. */
    public static long parseId(final Uri uri) { return getCategoryFromUri(uri); }

    /** Same as {@link #getBaseUri(long, java.lang.String)}. */
    public static Uri getFilesUri(long category, java.lang.String volumeName) { return getBaseUri(category, volumeName); }

    /** Same as {@link #isMixUri(java.lang.String)}. */
    public static boolean isSpecialPath(java.lang.String uri) { return isMixUri(uri); }

    /** Same as {@link #isMediaCategory(java.lang.String)}. */
    public static boolean isFilterable(final java.lang.String file) { return isMediaCategory(file); }

    /** Same as {@link #queryCategory}. */
    public static Cursor queryMediaList(long category, ListConfig listConfig, java.lang.String query, int sortType, java.lang.String volumeName,
                                        java.lang.String exprFilter, long minSize, int offset, int limit, HashSet customExtensions,
                                        FingerprintHandle controller) {
        return queryCategory(category, listConfig, query, sortType, volumeName, exprFilter, minSize, offset, limit, customExtensions, controller);
    }

    /** Same as {@link #queryCategory}. */
    public static Cursor queryMedia(long category, ListConfig listConfig, java.lang.String query, int sortType, java.lang.String volumeName,
                                    java.lang.String exprFilter, long minSize, int offset, int limit, HashSet customExtensions,
                                    FingerprintHandle controller) {
        return queryCategory(category, listConfig, query, sortType, volumeName, exprFilter, minSize, offset, limit, customExtensions, controller);
    }

    /** Same as {@link #queryCategory}. */
    public static Cursor query(long category, ListConfig listConfig, java.lang.String query, int sortType, java.lang.String volumeName,
                               java.lang.String exprFilter, long minSize, int offset, int limit, HashSet customExtensions,
                               FingerprintHandle controller) {
        return queryCategory(category, listConfig, query, sortType, volumeName, exprFilter, minSize, offset, limit, customExtensions, controller);
    }
}
