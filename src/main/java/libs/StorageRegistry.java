package libs;

import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.fenbemex.AppImpl;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Discovers and caches mounted volumes, path aliases, and storage metadata.
 * Aggregates volume labels, mount entries, known-root tables, and storage API helpers.
 */
public final class StorageRegistry {
    public static String workDirCache;
    public static AtomicBoolean androidDataFlag;
    public static Object storageService;
    public static final String dataHome = StringUtils.normalizeLeadingSlash(FeatureFlags.hasStorageVolumeApi()
            ? AppContext.context.getDataDir().getParent()
            : FeatureFlags.isLegacyStorage() ? "/data/user/" + AppContext.getUserDataDir(0, StringUtils.getVolumeName(getWorkDir(), false, false)) : "/data/data");
    public static final String homeCachePath = StringUtils2.builderOfPair(dataHome, "/").append(AppContext.getPackageName()).append("/home").toString();
    public static final String legacyHomePath = "/data/data/" + AppContext.getPackageName() + "/home";
    /** Another name of {@link #legacyHomePath}. */
    public static final String legacyHome = legacyHomePath;
    /** The home folder until the user picks another: the app's own home (homeCachePath). */
    public static final String defaultHomePath = homeCachePath;
    public static final LinkedHashMap mountAliases = new LinkedHashMap();
    public static final HashSet appHomePaths = new HashSet();
    public static final HashSet knownRoots = new HashSet();
    public final LruMap pathCache = new LruMap(64, 0.75f, true, (byte) 4);
    public ArrayList primaryVolumes = new ArrayList();
    public ArrayList secondaryVolumes = new ArrayList();
    public ArrayList primaryIds = new ArrayList();
    public ArrayList secondaryIds = new ArrayList();
    public volatile boolean stale = true;
    public final Object cacheLock = new Object();
    public final LinkedHashMap volumeLabels = new LinkedHashMap();
    public volatile TreeSet rootsCache;
    /** When the cached space reading (lastSpaceInfo) was last asked for, in ms. */
    public static long lastSpaceTime;
    public Pattern removablePattern;
    public Pattern dashPattern;
    public Pattern usbPattern;
    public Pattern envPattern;
    public final HttpRequest storageSettings = new HttpRequest();
    /** Watches USB devices being attached, detached and granted; set up with the registry. */
    public final UsbHelper usb = new UsbHelper((byte) 17);
    /** The same USB watcher as usb, which attach intents are handed to. */
    public final UsbHelper intentHandler = usb;
    public TreeMap mountTable;
    public ArrayList volumeIds;
    public TreeMap pendingVolumes;
    public TreeMap volumesByPath;
    /** The path of the cached space reading, and the reading itself (see FileUtils2). */
    public static String lastSpacePath;
    public static MetadataResult lastSpaceInfo;
    public static final Pattern localNetPattern = Pattern.compile("(.*?)://([^/.#!|&]*)(192\\.168\\.|10\\.0\\.)(.*?)$");

    public StorageRegistry() {
        ensureLoaded();
    }

    public static boolean isAppHome(String path) {
        return AppImpl.preferences.getHomePath().equals(path) || AppImpl.preferences.getHomePath().equals(homeCachePath) && legacyHomePath.equals(path);
    }

    public static boolean isExternalStorageFile(FileInfo entry) {
        if (entry != null) {
            ArchiveOptions fs = entry.getFileSystem();
            if (!(fs instanceof EncfsFileSystem)) {
                fs = entry.getFileSystem();
                if (!(fs instanceof RegexHolderTwo) && !(entry.getFileSystem()).isVirtual() && entry.path.startsWith("/storage/")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppUriPath(String path) {
        return path != null && path.startsWith(AppImpl.preferences.getHomePath()) && !isAppHome(path);
    }

    public static boolean isRemotePath(String path) {
        return !StringUtils.isEmptyText(path) && (StringUtils.isUrlLike(path) || path.startsWith(HostRegistry.getCloud(49) + "://") ||
                path.startsWith(HostRegistry.getCloud(5) + "://") || path.startsWith(HostRegistry.getCloud(6) + "://") || path.startsWith(HostRegistry.getCloud(7) + "://"));
    }

    public static int findTextQueryIndex(String path) {
        int secondSlash;
        if (!StringUtils.isEmptyText(path) && (secondSlash = path.lastIndexOf("/")) >= 0 && path.substring(secondSlash).startsWith("/?text=")) {
            return secondSlash;
        }
        return -1;
    }

    public static void registerKnownRoots(Set volumePaths) {
        String[] shortcutUrls;
        String[] localDirs;
        String dataDir;
        int offset;
        synchronized (mountAliases) {
            shortcutUrls = new String[]{"https://%www.box.com", "https://%www.dropbox.com", "https://%drive.google.com", "https://%onedrive.live.com", "https://%graph.microsoft.com", "https://%www.sugarsync.com", "https://%mega.nz", "https://%www.backblaze.com", "https://%www.mediafire.com", "https://%www.4sync.com", "https://%www.4shared.com", "https://%www.idrive.com", "https://%pan.baidu.com", "https://%vdisk.weibo.com", "https://%hubic.com", "https://%meocloud.pt", "https://%www.free-hidrive.com", "https://%disk.yandex.com", "https://%www.amazon.com", "https://%my.pcloud.com", "https://%cloud.mail.ru"};
            offset = 300;
            for (int pass = 0; pass < 2; pass++) {
                for (String url : shortcutUrls) {
                    mountAliases.put(offset++, pass == 0 ? url.replace("%", "") : url.replace("%", "2@"));
                }
            }
            localDirs = new String[]{"/Android/data\u200e/" + AppContext.getPackageName() + "/cache", "/Android/data\u200e/" + AppContext.getPackageName() + "/cache", "/Android/data/" + AppContext.getPackageName(), "/Android/data/" + AppContext.getPackageName(), "/Android/data\u200e", "/Android/data", "/Android/obb", "/Android/media", "/Android", "/Download", "/Alarm", "/Backup", "/Document", "/Image", "/Picture", "/Music", "/Podcast", "/Book", "/Movie", "/DCIM/Camera", "/DCIM", "/MIUI", "/WhatsApp/Media", "/WhatsApp", "/.fenbemex/cache", "/.fenbemex/temp", "/.fenbemex", "/.recycle", ""};
            dataDir = getWorkDir();
            offset = 500;
            for (String subDir : localDirs) {
                mountAliases.put(offset++, dataDir + subDir);
            }
            for (Object pathObj : volumePaths) {
                String path = (String) pathObj;
                if (!StringUtils.isEmptyText(path) && !"/".equals(path) && !path.equals(dataDir)) {
                    int base = Math.abs(StringUtils.hashString(path));
                    for (String subDir : localDirs) {
                        mountAliases.put(base++, path + subDir);
                    }
                }
            }
            mountAliases.put(900, "/data/data/com.fenbemex.silver");
            mountAliases.put(901, "/data/data/com.fenbemex.beta");
            mountAliases.put(902, "/data/data/com.fenbemex");
            mountAliases.put(910, "/data_mirror/data");
            mountAliases.put(911, "/data_mirror");
            mountAliases.put(915, "/product/");
            mountAliases.put(918, "/storage/self/primary");
            mountAliases.put(919, "/storage/self");
            mountAliases.put(920, "/storage/");
            mountAliases.put(921, "/sdcard/");
            mountAliases.put(930, "/system/");
            mountAliases.put(940, "/data/app");
            mountAliases.put(941, "/data/data");
            mountAliases.put(979, dataHome + "/com.fenbemex.silver");
            mountAliases.put(980, dataHome + "/com.fenbemex.beta");
            mountAliases.put(981, dataHome + "/com.fenbemex");
            mountAliases.put(982, dataHome);
            mountAliases.put(989, "/data/");
        }
        if (AppImpl.appState != null) {
            addRemoteSchemes();
        }
    }

    public static boolean isMediaPath(String path) {
        return FileCleaner.isIgnoredPath(path) || findTextQueryIndex(path) >= 0;
    }

    public static boolean isContentPath(String path) {
        return !StringUtils.isEmptyText(path) && path.startsWith(HostRegistry.getCloud(5) + "://");
    }

    public static boolean hasAndroidDataDir() {
        String[] entries;
        if (androidDataFlag == null) {
            entries = new File(StringUtils.joinPath(getWorkDir(), "Android/data\u200e")).list();
            androidDataFlag = new AtomicBoolean();
            androidDataFlag.set(entries != null && entries.length > 0);
        }
        return androidDataFlag.get();
    }

    public static boolean isSmbPath(String path) {
        if (StringUtils.isEmptyText(path)) {
            return false;
        }
        try {
            return path.startsWith("smb://") || localNetPattern.matcher(path).find();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isUsbScheme(String path) {
        return !StringUtils.isEmptyText(path) && path.startsWith(HostRegistry.getCloud(49) + "://");
    }

    public static boolean sameVolume(MountInfo lhs, MountInfo rhs) {
        return lhs == null && rhs == null || lhs != null && rhs != null && lhs.path.equals(rhs.path);
    }

    /**
     * Whether both paths lie on the same storage volume, so one can be reached from the other
     * without crossing volumes.
     */
    public static boolean isAccessible(String path, String otherPath) {
        return sameVolume(AppImpl.helper.getMount(path), AppImpl.helper.getMount(otherPath));
    }

    /**
     * Whether the item at path can't be placed into targetPath because the target is the item
     * itself or lies inside it.
     */
    public static boolean isLocked(String path, String targetPath) {
        return isUnderPath(targetPath, path);
    }

    /** Same as {@link #isAccessible(String, String)}. */
    public static boolean isReachable(String path, String otherPath) { return isAccessible(path, otherPath); }

    public static boolean isUnderPath(String path, String prefixPath) {
        String ch;
        String p = StringUtils2.concatStrings(path, "/");
        if ("/".equals(prefixPath)) {
            ch = "/";
        } else {
            ch = StringUtils2.concatStrings(prefixPath, "/");
        }
        return p.startsWith(ch);
    }

    public static String getWorkDir() {
        String cached = workDirCache;
        if (cached == null) {
            cached = StringUtils.normalizePath(getExternalStorageDir().getPath(), false);
            workDirCache = cached;
        }
        return cached;
    }

    public static void addRemoteSchemes() {
        FolderCache folders = AppImpl.appState;
        ArrayList connList = new ArrayList(folders.getAllValues());
        Collections.reverse(connList);
        synchronized (connList) {
            int size = connList.size();
            for (int i = 0; i < size; i++) {
                ConnectionConfig conn = (ConnectionConfig) connList.get(i);
                if (conn != null) {
                    addNetworkRoot("" + conn.path);
                }
            }
        }
        synchronized (mountAliases) {
            mountAliases.put(10, "smb://");
            mountAliases.put(11, "nfs://");
            mountAliases.put(12, "ftp://");
            mountAliases.put(13, "ftps://");
            mountAliases.put(14, "ftpes://");
            mountAliases.put(15, "sftp://");
            mountAliases.put(16, "scp://");
            mountAliases.put(17, "btgoep://");
            mountAliases.put(18, "http://");
            mountAliases.put(19, "https://");
            mountAliases.put(20, "dav://");
            mountAliases.put(21, "davs://");
            mountAliases.put(22, "webdav://");
            mountAliases.put(23, "webdavs://");
            mountAliases.put(24, "content://");
            mountAliases.put(25, "usb://");
            mountAliases.put(26, "mtp://");
            mountAliases.put(27, "dlna://");
            mountAliases.put(28, "file://");
        }
    }

    public static void addNetworkRoot(String url) {
        try {
            int schemeEnd = url.indexOf("://");
            if (schemeEnd > 1 && schemeEnd <= 8) {
                int pathStart = url.indexOf("/", schemeEnd + 3);
                String rootUrl = pathStart > 0 ? url.substring(0, pathStart) : url.substring(0, url.length());
                synchronized (mountAliases) {
                    mountAliases.put(Math.abs(StringUtils.hashString(rootUrl)), rootUrl);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /** A saved location (map 14) was added or changed: its server root becomes a known one. */
    public static void onFavoriteChanged(String uri) { addNetworkRoot(uri); }

    public static boolean isRemoteOrCloud(String path) {
        return !StringUtils.isEmptyText(path) && (StringUtils.isUrlLike(path) || ShareUtils.isLocalhostUrl(path) || isSmbPath(path) || path.startsWith(HostRegistry.getCloud(49) + "://") || path.startsWith(HostRegistry.getCloud(5) + "://") || path.startsWith(HostRegistry.getCloud(6) + "://"));
    }

    /** Whether the path is the root of a network or cloud location ("smb://host", "ftp://host/"). */
    public static boolean isRemoteRoot(String path) {
        return isRemoteOrCloud(path) && "/".equals(UriParser.getPathOf(UriParser.parse(path)));
    }

    /** Whether the path is a media, content or app location rather than a folder of a volume. */
    public static boolean isSpecialRoot(String path) {
        return !StringUtils.isEmptyText(path) && (isMediaPath(path) || isContentPath(path) || isAppUriPath(path));
    }

    public static boolean isMissingStorage(String path) {
        if (!StringUtils.trimTrailingSlash(path).equals("/storage") && (!path.startsWith("/storage/") || new File(path).exists())) {
            return false;
        }
        MountInfo volume = AppImpl.helper.findNonRootVolume(path);
        return volume == null || "/".equals(volume.path);
    }

    public static boolean isOtgPath(String path) {
        return !StringUtils.isEmptyText(path) && AppImpl.helper.isUnderStorageRoot(path, false) || path.startsWith(HostRegistry.getCloud(7) + "://") || path.startsWith(HostRegistry.getCloud(49) + "://");
    }

    public static String getDownloadPath() {
        return StringUtils.joinPath(getWorkDir(), "Download");
    }

    public static long[] getVolumeSpace(ConnectionConfig connConfig, MountInfo mountInfo, String path) {
        long[] spaceArray = null;
        if (!(mountInfo == null || mountInfo.kind == 5)) {
            spaceArray = mountInfo.getFreeAndTotal(path);
        }
        if (spaceArray != null || connConfig == null) {
            return spaceArray;
        }
        Properties props = connConfig.getProperties();
        if ((props != null ? props.size() : 0) > 0) {
            String freeStr = connConfig.getProperty("free");
            String totalStr = connConfig.getProperty("total");
            if (!StringUtils.isEmptyText(freeStr) && !StringUtils.isEmptyText(totalStr)) {
                return new long[]{AppContext.parseLongOr(0L, freeStr), AppContext.parseLongOr(0L, totalStr)};
            }
        }
        return spaceArray;
    }

    public static File getExternalStorageDir() {
        File dir = null;
        try {
            dir = Environment.getExternalStorageDirectory();
        } catch (Throwable ignored) {
        }
        if (dir != null) {
            return dir;
        }
        return new File("/storage/emulated/0");
    }

    public static String getRecycleBinPath(FileInfo entry) {
        return entry.getFileSystem() instanceof FileUtils2 ? recycleBinOf(AppImpl.helper.findPendingVolumeWith(entry.path, false)) : recycleBinOf(AppImpl.helper.findVolume(getWorkDir()));
    }

    public static String recycleBinOf(MountInfo volume) {
        if (volume == null) {
            return null;
        }
        String path = volume.path;
        return "/".equals(path) ? null : StringUtils2.concatStrings(path, "/.recycle");
    }

    public static long roundToBlockSize(long bytes, String path) {
        MountInfo volume = AppImpl.helper.findVolume(path);
        if (volume == null || volume.getSize() <= 0) {
            return bytes;
        }
        return volume.getSize() * ((long) Math.ceil(((float) bytes) / ((float) volume.getSize())));
    }

    public static Object getStorageService() {
        if (storageService == null && FeatureFlags.hasStorageManager()) {
            storageService = AppContext.context.getSystemService("storage");
        }
        return storageService;
    }

    public static String getVolumeTitle() {
        if (FeatureFlags.hasStorageVolumeApi()) {
            try {
                List<StorageVolume> volumes = ((StorageManager) AppContext.context.getSystemService("storage")).getStorageVolumes();
                for (StorageVolume volume : volumes) {
                    if (volume.getUuid() != null) {
                        try {
                            return StringUtils.capitalizeWords(volume.getDescription(AppContext.context));
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } catch (Throwable e) {
                Logger3.errorFormat("STORAGE", "TITLE", StringUtils.getStackTrace(e));
            }
        }
        return "";
    }

    public static Object[] getVolumeListRaw() {
        Object[] getServiceArgs = {"mount"};
        Object service = null;
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", getServiceArgs[0].getClass());
            if (getServiceMethod != null) {
                getServiceMethod.setAccessible(true);
                service = getServiceMethod.invoke(null, getServiceArgs);
            }
        } catch (Throwable ignored) {
        }
        IBinder rawService = (IBinder) service;
        service = null;
        Class[] asInterfaceParams = {IBinder.class};
        Object[] asInterfaceArgs = new Object[]{rawService};
        try {
            Method quoteMethod = Class.forName("android.os.storage.IMountService$Stub").getMethod("asInterface", asInterfaceParams);
            if (quoteMethod != null) {
                quoteMethod.setAccessible(true);
                service = quoteMethod.invoke(null, asInterfaceArgs);
            }
        } catch (Throwable ignored) {
        }
        if (FeatureFlags.isLegacyStorage()) {
            return (Object[]) FeatureFlags.invokeMethod(service, "getVolumeList", new Class[]{Integer.TYPE, String.class, Integer.TYPE}, ShareUtils.getUid(), AppContext.getPackageName(), Integer.valueOf(0));
        }
        return (Object[]) FeatureFlags.invokeNoArgs(service, "getVolumeList");
    }

    public final synchronized MountInfo findVolume(String path) {
        ensureLoaded();
        return lookupVolume(volumesByPath, path, false, false, false, false);
    }

    public final boolean isUnderStorageRoot(String path, boolean strictMode) {
        if ("/".equals(path)) {
            return true;
        }
        if (StringUtils.isUrlLike(path)) {
            if (strictMode) {
                path = StringUtils2.concatStrings(path, "/!f-a-k-e");
            }
            // true only when the path lies under none of the known volume roots
            Iterator it = getRootPaths(true).iterator();
            while (it.hasNext()) {
                if (path.startsWith(((String) it.next()) + "/")) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** Another name of {@link #isUnderStorageRoot}: true for a local path outside every volume root. */
    public final boolean isRestricted(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isUnderStorageRoot}: a path that only root may write. */
    public final boolean isManagedPath(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isUnderStorageRoot}: the path is reached only with root access. */
    public final boolean needsRoot(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isUnderStorageRoot}, asked when opening a file was refused. */
    public final boolean isAllowedPath(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isUnderStorageRoot}: a path outside the storage volumes. */
    public final boolean isExternal(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isUnderStorageRoot}: root paths get the admin sign. */
    public final boolean isRootPath(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isUnderStorageRoot}: the editor saves such a path through root. */
    public final boolean requiresRoot(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /**
     * Another name of {@link #isUnderStorageRoot}: a path outside the storage volumes keeps owner,
     * mode and times on a root copy ("cp -p"); the volumes' file systems can't hold them.
     */
    public final boolean canPreserveAttrs(String path, boolean strictMode) { return isUnderStorageRoot(path, strictMode); }

    /** Another name of {@link #isInRoots}: the folder is reached through the storage access framework. */
    public final boolean isVisible(String path) { return isInRoots(path); }

    /** Another name of {@link #isSmbPath}: an SMB path or a URL of a host on the local network. */
    public static boolean isLanPath(String path) { return isSmbPath(path); }

    /**
     * Whether the path's files are reached directly: a path of this device, or a USB, SMB, NFS or
     * local-server location (see isRemoteOrCloud, which answers the same).
     */
    public static boolean isLocalPath(String path) {
        return isRemoteOrCloud(path);
    }

    /** Same as {@link #isLocalPath}. */
    public static boolean isLocal(String path) { return isLocalPath(path); }
    /** Same as {@link #isLocalPath}: a device path, whose files text and tag search can read. */
    public static boolean isRegistered(String path) { return isLocalPath(path); }
    /** Same as {@link #isLocalPath}: the path's files are reached directly. */
    public static boolean isDirect(String path) { return isLocalPath(path); }

    /** Same as {@link #isLocalPath}: local files are read fast enough to hash each on its own. */
    public static boolean isHashablePath(String path) { return isLocalPath(path); }

    /** Same as {@link #isLocalPath}: local mp3 files have their tags edited in place. */
    public static boolean isSupported(String path) { return isLocalPath(path); }

    /** Whether the path lies in the app's private data area ({@link #dataHome}). */
    public static boolean isLocalStorage(String path) {
        return !StringUtils.isEmptyText(path) && isUnderPath(path, dataHome);
    }

    /** Whether the path lies on the primary storage or under /storage, where the volumes are mounted. */
    public static boolean isExternalStorage(String path) {
        return !StringUtils.isEmptyText(path) && (isUnderPath(path, getWorkDir()) || isUnderPath(path, "/storage"));
    }

    /** Whether both name the same folder, a trailing slash aside. */
    public static boolean isSame(String path, String otherPath) {
        return isUnderPath(path, otherPath) && isUnderPath(otherPath, path);
    }

    /** Another name of {@link #getUsbVolumes}: the USB volumes mounted now. */
    public final LinkedHashSet getMountPoints() { return getUsbVolumes(); }

    /** Same as {@link MediaHelper#isMixUri(String)}: a category or search listing, no real folder. */
    public static boolean isVirtualPath(String path) { return MediaHelper.isMixUri(path); }
    public static boolean isSpecialPath(String path) { return MediaHelper.isMixUri(path); }

    /** Whether the path lists the results of a search ("/folder/?text=..."; see findTextQueryIndex). */
    public static boolean isResultFolder(String path) { return findTextQueryIndex(path) >= 0; }

    /** Another name of {@link #findMountEntry}: the mount table's entry the path lies on. */
    public final MountPoint find(String path) { return findMountEntry(path); }

    /** Another name of {@link #getRootPaths}: the paths of the known volumes. */
    public final synchronized List listPaths(boolean primary) { return getRootPaths(primary); }

    /** Another name of {@link #getRootPaths}: the volume roots, which sort ahead of other items. */
    public final synchronized List getPinnedTypes(boolean primary) { return getRootPaths(primary); }

    /** The file system that serves the path (see ConnectionManager.get). */
    public static ArchiveOptions get(String path) { return ConnectionManager.get(path); }

    /** Another name of {@link #isStoragePath}. */
    public static boolean isStorage(String path) { return isStoragePath(path); }

    /** Another name of {@link #findTextQueryIndex}: where a search query starts in the path, or -1. */
    public static int getVolumeIndex(String path) { return findTextQueryIndex(path); }

    public final synchronized void ensureLoaded() {
        if (pendingVolumes == null || stale) {
            rebuildVolumes();
            stale = false;
            registerKnownRoots(volumesByPath.keySet());
            synchronized (primaryIds) {
                primaryIds = new ArrayList();
                primaryIds.addAll(volumesByPath.keySet());
            }
            synchronized (secondaryIds) {
                secondaryIds = new ArrayList();
                secondaryIds.addAll(pendingVolumes.keySet());
            }
            synchronized (primaryVolumes) {
                primaryVolumes = new ArrayList();
                primaryVolumes.addAll(volumesByPath.values());
            }
            synchronized (secondaryVolumes) {
                secondaryVolumes = new ArrayList();
                secondaryVolumes.addAll(pendingVolumes.values());
            }
        }
    }

    public final synchronized MountInfo findMountedVolume(String path, boolean allowRemote) {
        ensureLoaded();
        return lookupVolume(volumesByPath, path, false, false, true, allowRemote);
    }

    /** The volume whose root is exactly path, or null when path is no volume root. */
    public final MountInfo getRoot(String path) { return findMountedVolume(path, false); }

    public final synchronized MountInfo findNonRootVolume(String path) {
        ensureLoaded();
        return lookupVolume(volumesByPath, path, false, true, false, true);
    }

    public final synchronized MountInfo findPendingVolume(String path) {
        ensureLoaded();
        return lookupVolume(pendingVolumes, path, false, false, true, false);
    }

    public final synchronized MountInfo findPendingVolumeWith(String path, boolean allowRemote) {
        ensureLoaded();
        return lookupVolume(pendingVolumes, path, allowRemote, false, false, false);
    }

    public final synchronized void rebuildVolumes() {
        TreeMap treeMap = new TreeMap(Collections.reverseOrder());
        pendingVolumes = treeMap;
        treeMap = new TreeMap(Collections.reverseOrder());
        volumesByPath = treeMap;
        volumeIds = new ArrayList();
        treeMap = new TreeMap(Collections.reverseOrder());
        mountTable = treeMap;
        synchronized (pathCache) {
            pathCache.clear();
        }
        loadSystemVolumes();
        File mountsFile = new File("/proc/mounts");
        if (mountsFile.exists()) {
            try {
                MountPoint info;
                String[] lines = StringUtils.splitWithCachedPattern(FeatureFlags.readStream(new FileInputStream(mountsFile), 8192), 0, "\n");
                for (String line : lines) {
                    if (line.trim().length() != 0) {
                        try {
                            String[] parts = StringUtils.splitWithCachedPattern(line, 0, "\\s+");
                            if (!StringUtils.isEmptyText(parts[1])) {
                                String normalizedPath = StringUtils.normalizePath(parts[1], false);
                                TreeMap treeMap2 = mountTable;
                                String str = parts[0];
                                String str2 = parts[1];
                                String str3 = parts[2];
                                String str4 = parts[3];
                                String str5 = parts[4];
                                String str6 = parts[5];
                                MountPoint f = new MountPoint();
                                f.device = str;
                                f.mountPath = str2;
                                f.normalizedPath = normalizedPath;
                                StringUtils.getVolumeName(normalizedPath, false, false);
                                f.fsType = str3;
                                f.writable = str4.replace("(", "").startsWith("rw");
                                f.mounted = true;
                                info = f;
                                treeMap2.put(normalizedPath, info);
                            }
                        } catch (Throwable e) {
                            Logger3.errorTagged("SAS", StringUtils.describeError(e) + " --> " + line);
                        }
                    }
                }
            } catch (Throwable e2) {
                Logger3.errorFormat("STORAGE", "MOUNT", StringUtils.describeError(e2));
            }
        }
        if (!FeatureFlags.hasStorageVolumeApi()) {
            scanRemovableVolumes();
        }
        if (FeatureFlags.isLegacyStorage()) {
            int usbIndex = 0;
            for (String path : (HashSet<String>) getRemovableMountPaths()) {
                if (!StringUtils.isEmptyText(path)) {
                    int usb = StringRes.usb;
                    Object[] arrayOfObject = new Object[]{String.valueOf(usbIndex)};
                    addVolume(path, 4, Strings.getStringFormat(usb, Strings.format, arrayOfObject));
                    usbIndex++;
                }
            }
        }
        scanStorageDirs();
        if (FeatureFlags.hasMediaProvider()) {
            HashMap uriCache = StorageAccessHelper.getUriCache();
            for (String path : (Set<String>) uriCache.keySet()) {
                if (!StringUtils.isEmptyText(path) && !path.startsWith(getWorkDir() + "/")) {
                    SafDocument oj = (SafDocument) uriCache.get(path);
                    if (oj != null) {
                        addVolume(path, 6, oj.displayName);
                    }
                }
            }
        }
        if (FeatureFlags.hasMediaRw() && !FeatureFlags.hasStorageVolumeApi()) {
            File sdFile = new File("/storage/extSdCard");
            if (!volumeLabels.containsKey(sdFile.getPath()) && sdFile.exists()) {
                setVolumeLabel(sdFile.getPath(), Strings.getString(StringRes.sd_card), "sd");
                addPendingVolume(3, sdFile.getPath());
            }
        }
        boolean externalRemovable = false;
        if (FeatureFlags.hasStorageManager()) {
            try {
                Object obj = Environment.class.getMethod("isExternalStorageRemovable", new Class[0]).invoke(Environment.class, new Object[0]);
                if (obj != null && Boolean.parseBoolean(obj.toString())) {
                    externalRemovable = true;
                }
            } catch (Throwable ignored) {
                externalRemovable = true;
            }
        }
        String workDir = getWorkDir();
        String volumeName = Strings.getString(externalRemovable ? StringRes.sd_card : StringRes.internal_storage);
        int volumeKind = externalRemovable ? 3 : 2;
        Environment.getExternalStorageState();
        int primaryVolumeKind = volumeKind;
        addVolume(workDir, primaryVolumeKind, volumeName);
        addVolume("/", 1, Strings.getString(StringRes.root));
    }

    public final HashSet getRemovableMountPaths() {
        HashSet removablePaths = new HashSet();
        if (FeatureFlags.isLegacyStorage()) {
            Pattern p;
            if (dashPattern == null) {
                p = Pattern.compile(".*:[0-9][^0-9][0-9].*");
                dashPattern = p;
            }
            Iterator<MountPoint> it = mountTable.values().iterator();
            while (it.hasNext()) {
                MountPoint f = it.next();
                p = dashPattern;
                String str = f.device;
                String str2 = f.normalizedPath;
                if (p.matcher(str).matches() && !str2.startsWith("/mnt/media_rw/") && (str2.contains("-") || f.device.startsWith("/dev/block/vold/public"))) {
                    removablePaths.add(str2);
                }
            }
        }
        return removablePaths;
    }

    public final void loadSystemVolumes() {
        List volumes;
        volumeLabels.clear();
        try {
            Object manager = getStorageService();
            Method getVolumes = manager.getClass().getMethod("getVolumes", new Class[0]);
            getVolumes.setAccessible(true);
            volumes = (List) getVolumes.invoke(manager, new Object[0]);
        } catch (Throwable ignored) {
            volumes = new ArrayList();
        }
        if (volumes != null) {
            Iterator it = volumes.iterator();
            while (it.hasNext()) {
                try {
                    Object entry = it.next();
                    String path = (String) FeatureFlags.readField(entry, "path");
                    String label = (String) FeatureFlags.readField(entry, "fsLabel");
                    if (!StringUtils.isEmptyText(label) && !StringUtils.isEmptyText(path)) {
                        label = label.trim();
                        if (label.toLowerCase(Locale.ROOT).equals("intstorage")) {
                            label = "Internal storage";
                        }
                        String flags = "";
                        try {
                            Object diskObject = FeatureFlags.readField(entry, "disk");
                            if (diskObject != null) {
                                Object flagsObject = FeatureFlags.readField(diskObject, "flags");
                                flags = flagsObject != null ? "" + flagsObject : "";
                            }
                        } catch (Throwable ignored) {
                        }
                        setVolumeLabel(path, label, flags);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public final synchronized void invalidateVolumes() {
        rootsCache = null;
        stale = true;
        Logger3.debugTagged("STORAGE", "Refresh storage list…");
    }

    public final boolean isInRoots(String path) {
        if (FeatureFlags.hasMediaRw()) {
            TreeSet roots = rootsCache;
            if (roots == null) {
                synchronized (cacheLock) {
                    if (rootsCache != null) {
                        roots = rootsCache;
                    }
                }
                if (roots == null) {
                    TreeSet newCache = new TreeSet(Collections.reverseOrder());
                    if (FeatureFlags.hasPrimaryVolume()) {
                        newCache.add(getWorkDir() + "/Android/data");
                        newCache.add(getWorkDir() + "/Android/obb");
                        newCache.addAll(StorageAccessHelper.getUriCache().keySet());
                    }
                    for (MountInfo mountInfo : (List<MountInfo>) getVolumeList(true)) {
                        if (!("/".equals(mountInfo.path) || getWorkDir().equals(mountInfo.path) || newCache.contains(mountInfo.path))) {
                            int kind = mountInfo.kind;
                            if ((kind == 2 || kind == 6 || kind == 3 || kind == 4) && !FileUtils2.isUrlPath(mountInfo.path)) {
                                newCache.add(mountInfo.path);
                            }
                        }
                    }
                    synchronized (cacheLock) {
                        rootsCache = newCache;
                        roots = rootsCache;
                    }
                }
            }

            for (String root : (Set<String>) roots) {
                if (isUnderPath(path, root)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void scanStorageDirs() {
        String workDir = getWorkDir();
        if (FeatureFlags.hasStorageManager()) {
            File storageDir = new File("/storage");
            File[] children = storageDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    String name = child.getName();
                    Locale locale = Locale.ROOT;
                    if ((name.toLowerCase(locale).startsWith("otg") || child.getName().toLowerCase(locale).startsWith("usb")) && child.canExecute()) {
                        addPendingVolume(4, child.getPath());
                    } else if ((FeatureFlags.isOldApi() || FeatureFlags.getSdkInt() == 21) && !child.getName().equalsIgnoreCase("self") && !child.getName().equalsIgnoreCase("emulated")) {
                        addPendingVolume(3, child.getPath());
                    }
                }
            }
            File usbStorageDir = new File("/mnt/sdcard/usbStorage");
            if (usbStorageDir.exists() && usbStorageDir.canExecute()) {
                addPendingVolume(4, usbStorageDir.getPath());
            } else {
                usbStorageDir = new File("/mnt/sdcard/usb_storage");
                if (usbStorageDir.exists() && usbStorageDir.canExecute()) {
                    addPendingVolume(4, usbStorageDir.getPath());
                }
            }
        }
        if (FeatureFlags.hasMediaRw()) {
            File primaryStorage = new File("/storage/emulated/999");
            if (primaryStorage.exists()) {
                setVolumeLabel(primaryStorage.getPath(), Strings.getString(StringRes.sd_card), "int");
                addPendingVolume(2, primaryStorage.getPath());
            }

            File selfPrimary = new File("/storage/self/primary");
            if (selfPrimary.exists()) {
                setVolumeLabel(selfPrimary.getPath(), Strings.getString(StringRes.internal_storage), "int");
                addPendingVolume(2, selfPrimary.getPath());
            }
        } else {
            if (FeatureFlags.hasLegacyMount()) {
                addPendingVolume(2, "/storage/emulated/legacy");
            }

            if (FeatureFlags.hasSdCardSlot() && !FeatureFlags.hasMediaRw()) {
                addPendingVolume(3, "/storage/sdcard0");
            }

            if (FeatureFlags.hasMediaProvider()) {
                addPendingVolume(2, "/storage/emulated/0");
                addPendingVolume(2, "/mnt/shell/emulated/0");
            }

            if (FeatureFlags.hasMediaRwBot()) {
                addPendingVolume(3, "/mnt/media_rw/sdcard1");
            }
        }

        if (FeatureFlags.hasStorageVolumeApi()) {
            try {
                StorageManager storageManager = (StorageManager) AppContext.context.getSystemService("storage");
                List<StorageVolume> volumes = storageManager.getStorageVolumes();
                for (StorageVolume volume : volumes) {
                    String volumePath = StorageAccessHelper.getVolumePath(volume);
                    if (workDir.equals(volumePath)) {
                        continue;
                    }
                    try {
                        boolean isEmulated = volume.isEmulated();
                        int kind = isEmulated ? 2 : 3;
                        String volumeName = volume.getDescription(AppContext.context);
                        if (!isEmulated) {
                            VolumeLabel label = (VolumeLabel) volumeLabels.get(volumePath);
                            if (label != null) {
                                if ("8".equals(label.flags)) {
                                    kind = 4;
                                }
                                if (!StringUtils.isEmptyText(label.label)) {
                                    volumeName = label.label;
                                }
                            } else {
                                String volumeId = null;
                                try {
                                    Method getId = volume.getClass().getDeclaredMethod("getId", new Class[0]);
                                    getId.setAccessible(true);
                                    volumeId = "" + getId.invoke(volume, new Object[0]);
                                } catch (Throwable e) {
                                    Logger3.debugFormat("DOC", "VOL_ID", StringUtils.describeError(e));
                                }
                                if (volumeId != null && volumeId.startsWith("public:8")) {
                                    kind = 4;
                                }
                            }
                        }
                        addVolume(volumePath, kind, volumeName);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable e2) {
                String androidName;
                switch (FeatureFlags.getSdkInt()) {
                    case 2: {
                        androidName = "Petit Four";
                        break;
                    }
                    case 3: {
                        androidName = "Cupcake";
                        break;
                    }
                    case 4: {
                        androidName = "Donut";
                        break;
                    }
                    case 5:
                    case 6:
                    case 7: {
                        androidName = "Eclair";
                        break;
                    }
                    case 8: {
                        androidName = "Froyo";
                        break;
                    }
                    case 9:
                    case 10: {
                        androidName = "Gingerbread";
                        break;
                    }
                    case 11:
                    case 12:
                    case 13: {
                        androidName = "Honeycomb";
                        break;
                    }
                    case 14:
                    case 15: {
                        androidName = "Ice Cream Sandwich";
                        break;
                    }
                    case 16:
                    case 17:
                    case 18: {
                        androidName = "Jelly Bean";
                        break;
                    }
                    case 19:
                    case 20: {
                        androidName = "KitKat";
                        break;
                    }
                    case 21:
                    case 22: {
                        androidName = "Lollipop";
                        break;
                    }
                    case 23: {
                        androidName = "Marshmallow";
                        break;
                    }
                    case 24:
                    case 25:
                        androidName = "Nougat";
                        break;
                    case 26:
                    case 27:
                        androidName = "Oreo";
                        break;
                    case 28:
                        androidName = "Pie";
                        break;
                    case 29:
                        androidName = "Q";
                        break;
                    case 30:
                        androidName = "R";
                        break;
                    case 31:
                        androidName = "S";
                        break;
                    case 32:
                        androidName = "S_V2";
                        break;
                    case 33:
                        androidName = "Tiramisu";
                        break;
                    case 34:
                        androidName = "Upside Down Cake";
                        break;
                    case 35:
                        androidName = "Vanilla Ice Cream";
                        break;
                    case 36:
                        androidName = "Baklava";
                        break;
                    case 37:
                        androidName = "Cinnamon Bun";
                        break;
                    case 38:
                        androidName = "X";
                        break;
                    default:
                        androidName = "0";
                        break;
                }

                Logger3.errorFormat("STORAGE", androidName, StringUtils.getStackTrace(e2));
            }
        }
        addPendingVolume(2, "/mnt/sdcard");
        addPendingVolume(2, "/sdcard");
    }

    public final void addPendingVolume(int kind, String path) {
        VolumeLabel labelInfo = (VolumeLabel) volumeLabels.get(path);
        String label = labelInfo != null ? labelInfo.label : "";

        if (StringUtils.isEmptyText(label)) {
            if (kind == 2) {
                label = Strings.getString(StringRes.internal_storage);
            } else if (kind == 3) {
                label = Strings.getString(StringRes.sd_card);
            } else if (kind == 4) {
                label = Strings.getStringFormat(StringRes.usb, Strings.format, new Object[]{""});
            } else {
                label = StringUtils.getVolumeName(path, false, false);
            }
        }

        MountInfo volume = new MountInfo(path, kind, label, 0);
        pendingVolumes.put(path, volume);
    }

    public final void addVolume(String path, int kind, String label) {
        if (volumesByPath.containsKey(path)) {
            return;
        }

        MountInfo volume = new MountInfo(path, kind, label, 0);
        pendingVolumes.put(path, volume);

        if (FeatureFlags.isLegacyStorage() && (kind == 3 || kind == 4)) {
            String mediaRwPath = "/mnt/media_rw/" + StringUtils.getVolumeName(path, false, false);
            if (findVolumeForPath(mediaRwPath, false) != null) {
                MountInfo mediaRwVolume = new MountInfo(mediaRwPath, volume.kind, volume.label, 0);
                pendingVolumes.put(mediaRwPath, mediaRwVolume);
            }
        }

        volumesByPath.put(path, volume);

        String type;
        switch (kind) {
            case 1:
                type = "SYSTEM";
                break;
            case 2:
                type = "PRIMARY";
                break;
            case 3:
                type = "EXTERNAL";
                break;
            case 4:
                type = "USB";
                break;
            case 5:
                type = "NETWORK";
                break;
            case 6:
                type = "PROVIDER";
                break;
            default:
                type = "UNKNOWN";
                break;
        }
        Logger3.infoTagged("STORAGE", type + " " + path);
        volumeIds.add(StringUtils.hashString(StringUtils.joinPath(path, ".android_secure")));
    }

    public final void setVolumeLabel(String path, String name, String flags) {
        VolumeLabel info = (VolumeLabel) volumeLabels.get(path);
        if (info == null) {
            info = new VolumeLabel();
            info.label = "";
            volumeLabels.put(path, info);
        }

        info.label = name;
        info.flags = flags;
    }

    public final synchronized MountInfo lookupVolume(TreeMap volumeMap, String path, boolean allowNull, boolean skipRoot, boolean exactMatch, boolean allowRoot) {
        if (StringUtils.isEmptyText(path)) {
            return null;
        }

        if (!StringUtils.isUrlLike(path)) {
            if (skipRoot) {
                return null;
            }
            if (FileCleaner.isIgnoredPath(path)) {
                if (exactMatch && path != null && path.lastIndexOf("/") == 13) {
                    return new MountInfo(path, 0, "cattitle", 0);
                }
                return null;
            }
            android.net.Uri parsedUrl = UrlParser.parse(path);
            if (exactMatch && !UriParser.getPathOf(parsedUrl).equals("/")) {
                return null;
            }
            return new MountInfo(UriParser.toUri(parsedUrl), 5, parsedUrl.getHost(), 0);
        }

        if (volumeMap == null) {
            return null;
        }

        if (exactMatch) {
            synchronized (volumeMap) {
                MountInfo volume = (MountInfo) volumeMap.get(path);
                if (volume != null && allowRoot && volume.kind == 6) {
                    return null;
                }
                return volume;
            }
        }

        MountInfo matched = null;
        synchronized (volumeMap) {
            for (MountInfo volume : (Collection<MountInfo>) volumeMap.values()) {
                if (allowNull && "/".equals(volume.path)) {
                    continue;
                }
                if (isUnderPath(path, volume.path)) {
                    if (!allowNull) {
                        matched = volume;
                        break;
                    }
                    matched = volume;
                }
            }
            return matched;
        }
    }

    public final void scanRemovableVolumes() {
        try {
            Object[] volumes = getVolumeListRaw();
            if (volumes != null) {
                if (usbPattern == null) {
                    usbPattern = Pattern.compile("^.*(?i)(usb|otg).*");
                }

                if (FeatureFlags.hasStorageVolumeApi()) {
                    int workDirUsbCount = 0;
                    for (Object volumeObject : volumes) {
                        String volumePath = StorageAccessHelper.getVolumePath((StorageVolume) volumeObject);
                        if (!StringUtils.isEmptyText(volumePath)) {
                            int kind;
                            String label;

                            Boolean isRemovable = (Boolean) FeatureFlags.invokeNoArgs(volumeObject, "isRemovable");
                            if (isRemovable == null || !isRemovable) {
                                String primaryPath = getWorkDir();

                                if ((FeatureFlags.isEmulatedCompat() && Environment.isExternalStorageEmulated()) || !volumePath.equals(primaryPath)) {
                                    kind = 2;
                                    int internal_storage = StringRes.internal_storage;
                                    Object[] arrayOfObject = new Object[1];
                                    arrayOfObject[0] = workDirUsbCount;
                                    label = Strings.getStringFormat(internal_storage, Strings.format, arrayOfObject);
                                } else {
                                    kind = 3;
                                    int sd_card = StringRes.sd_card;
                                    Object[] arrayOfObject = new Object[1];
                                    arrayOfObject[0] = workDirUsbCount;
                                    label = Strings.getStringFormat(sd_card, Strings.format, arrayOfObject);
                                }
                            } else if (usbPattern.matcher(volumePath).matches()) {
                                kind = 4;
                                int usb = StringRes.usb;
                                Object[] arrayOfObject = new Object[1];
                                arrayOfObject[0] = String.valueOf(workDirUsbCount++);
                                label = Strings.getStringFormat(usb, Strings.format, arrayOfObject);
                            } else {
                                kind = 3;
                                int sd_card = StringRes.sd_card;
                                Object[] arrayOfObject = new Object[1];
                                arrayOfObject[0] = workDirUsbCount;
                                label = Strings.getStringFormat(sd_card, Strings.format, arrayOfObject);
                            }

                            String state = (String) FeatureFlags.invokeNoArgs(volumeObject, "getState");
                            if (state == null) {
                                state = "removed";
                                Iterator<String> iterator = mountTable.keySet().iterator();
                                while (iterator.hasNext()) {
                                    if (volumePath.equals(iterator.next())) {
                                        state = "mounted";
                                        break;
                                    }
                                }
                            }
                            if ("mounted".equalsIgnoreCase(state)) {
                                addVolume(volumePath, kind, label);
                            } else {
                                MountInfo volume = new MountInfo(volumePath, kind, label, 0);
                                pendingVolumes.put(volumePath, volume);
                            }
                        }
                    }
                    return;
                }
            }
        } catch (Throwable cause) {
            Logger3.errorTagged("STORAGE", StringUtils.describeError(cause));
        }

        if (usbPattern == null) {
            usbPattern = Pattern.compile("^.*(?i)(usb|otg).*");
        }

        if (removablePattern == null) {
            removablePattern = Pattern.compile("^.*(?i)(removable|ext|sdcard[0-9]).*");
        }

        HashSet removablePaths = new HashSet();
        try {
            File envFile = new File("/proc/" + android.os.Process.myPid() + "/environ");
            if (envFile.canRead()) {
                String envContent = FeatureFlags.readStream(new FileInputStream(envFile), 32768);
                Pattern pattern;
                if (envPattern == null) {
                    pattern = Pattern.compile("EXTERNAL_STORAGE([0-9]?)=([^\u0000\\s]+)");
                    envPattern = pattern;
                } else {
                    pattern = envPattern;
                }

                Matcher matcher = pattern.matcher(envContent);
                while (matcher.find()) {
                    String match = matcher.group();
                    String path = match.substring(match.indexOf("=") + 1);
                    removablePaths.add(path);
                }
            }
        } catch (Throwable ignored) {
        }

        removablePaths.remove(getWorkDir());

        int workDirUsbIndex = 0;
        Iterator<String> mountIterator = mountTable.keySet().iterator();
        while (mountIterator.hasNext()) {
            String mountPath = mountIterator.next();
            if (removablePaths.contains(mountPath)) {
                if (removablePattern.matcher(mountPath).matches()) {
                    addVolume(mountPath, 3, Strings.getString(StringRes.sd_card));
                } else if (usbPattern.matcher(mountPath).matches()) {
                    int usb = StringRes.usb;
                    Object[] arrayOfObject = new Object[1];
                    arrayOfObject[0] = String.valueOf(workDirUsbIndex++);
                    addVolume(mountPath, 4, Strings.getStringFormat(usb, Strings.format, arrayOfObject));
                } else {
                    Logger3.warnTagged("STORAGE", "Unknown path: " + mountPath);
                }
                removablePaths.remove(mountPath);
            } else if ((FeatureFlags.isOldApi() || FeatureFlags.getSdkInt() == 21) && mountPath.startsWith("/storage/")) {
                MountPoint mountPoint = (MountPoint) mountTable.get(mountPath);
                if (mountPoint != null && "fuse".equalsIgnoreCase(mountPoint.fsType) && !mountPath.endsWith("/self") && !mountPath.endsWith("/emulated")) {
                    addVolume(mountPath, 3, Strings.getString(StringRes.sd_card));
                }
            }
        }

        int unknownUsbCount = 0;
        Iterator<String> pathIterator = removablePaths.iterator();
        while (pathIterator.hasNext()) {
            String path = pathIterator.next();
            if (removablePattern.matcher(path).matches()) {
                MountInfo volume = new MountInfo(path, 3, Strings.getString(StringRes.sd_card), 0);
                pendingVolumes.put(path, volume);
            } else if (usbPattern.matcher(path).matches()) {
                int usb = StringRes.usb;
                Object[] arrayOfObject = new Object[1];
                arrayOfObject[0] = String.valueOf(unknownUsbCount++);
                String label = Strings.getStringFormat(usb, Strings.format, arrayOfObject);
                MountInfo volume = new MountInfo(path, 4, label, 0);
                pendingVolumes.put(path, volume);
            } else {
                Logger3.warnTagged("STORAGE", "Unknown path: " + path);
            }
        }
    }

    public final LinkedHashSet getUsbVolumes() {
        LinkedHashSet usbVolumes = new LinkedHashSet();
        if (FeatureFlags.isLegacyStorage()) {
            for (MountInfo volume : (List<MountInfo>) getVolumeList(true)) {
                if (volume.kind == 4) {
                    usbVolumes.add(volume);
                }
            }
        }
        return usbVolumes;
    }

    public final synchronized List getRootPaths(boolean primary) {
        ensureLoaded();
        return primary ? primaryIds : secondaryIds;
    }

    public final synchronized List getVolumeList(boolean primary) {
        ensureLoaded();
        return primary ? primaryVolumes : secondaryVolumes;
    }

    public final MountPoint findMountEntry(String path) {
        if (StringUtils.isEmptyText(path)) {
            return null;
        }

        synchronized (pathCache) {
            MountPoint cached = (MountPoint) pathCache.get(path);
            if (cached != null) {
                return cached;
            }
        }

        synchronized (this) {
            MountPoint bestMatch = null;
            if ("/".equals(path)) {
                bestMatch = (MountPoint) mountTable.get("/");
            } else {
                for (Map.Entry<String, MountPoint> entry : (Set<Map.Entry<String, MountPoint>>) mountTable.entrySet()) {
                    if (isUnderPath(path, entry.getKey())) {
                        bestMatch = entry.getValue();
                        break;
                    }
                }
            }

            if (bestMatch != null) {
                synchronized (pathCache) {
                    pathCache.put(path, bestMatch);
                }
            }
            return bestMatch;
        }
    }

    public final MountPoint findVolumeForPath(String path, boolean refresh) {
        if (refresh) {
            ensureLoaded();
        }

        for (MountPoint mountPoint : (Collection<MountPoint>) mountTable.values()) {
            if (isUnderPath(path, mountPoint.normalizedPath)) {
                return mountPoint;
            }
        }
        return null;
    }

    // Other names of isUnderPath: whether path is prefixPath or lies below it.
    public static boolean isSubPath(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean isWithin(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean startsWithPath(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean isChildOf(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean isUnder(String path, String prefixPath) { return isUnderPath(path, prefixPath); }

    /**
     * Whether folder pictures are not looked for under the path: a local path outside every
     * volume root, which only root may read.
     */
    public static boolean isExcluded(String path) {
        return AppImpl.helper != null && AppImpl.helper.isUnderStorageRoot(path, true);
    }
    public static boolean isSameOrChild(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean isPathInside(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean containsPath(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean matchesPath(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean startsWith(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean isSamePath(String path, String prefixPath) { return isUnderPath(path, prefixPath); }
    public static boolean pathStartsWith(String path, String prefixPath) { return isUnderPath(path, prefixPath); }

    /** Same as {@link #sameVolume(MountInfo, MountInfo)}. */
    public static boolean isSameStorage(MountInfo lhs, MountInfo rhs) { return sameVolume(lhs, rhs); }

    /** The volume the path lies on, or null; same as {@link #findVolume(String)}. */
    public final MountInfo resolvePath(String path) { return findVolume(path); }

    /** Same as {@link #sameVolume(MountInfo, MountInfo)}. */
    public static boolean isSameMount(MountInfo lhs, MountInfo rhs) { return sameVolume(lhs, rhs); }

    // Other names of getWorkDir: the primary storage, where browsing and saving start.
    public static String getPrimaryPath() { return getWorkDir(); }
    public static String getPrimaryStoragePath() { return getWorkDir(); }
    public static String primaryStoragePath() { return getWorkDir(); }
    public static String primaryStorage() { return getWorkDir(); }
    public static String getDefaultPath() { return getWorkDir(); }
    public static String defaultPath() { return getWorkDir(); }
    public static String defaultWorkingDir() { return getWorkDir(); }
    public static String getWorkPath() { return getWorkDir(); }
    public static String getStorageRoot() { return getWorkDir(); }
    public static String getRootPath() { return getWorkDir(); }
    public static String getDefaultRoot() { return getWorkDir(); }
    public static String getDefault() { return getWorkDir(); }
    public static String getDefaultSaveDir() { return getWorkDir(); }
    public static String getStorageIcon() { return getWorkDir(); }

    /** Same as {@link #getExternalStorageDir()}. */
    public static File getExternalStorageFile() { return getExternalStorageDir(); }

    // Other names of findTextQueryIndex: where a search folder's "/?text=" part starts, or -1.
    public static int indexOfQueryStart(String path) { return findTextQueryIndex(path); }
    public static int indexOfSearch(String path) { return findTextQueryIndex(path); }
    public static int indexOf(String path) { return findTextQueryIndex(path); }
    public static int indexOfSpecial(String path) { return findTextQueryIndex(path); }

    // Other names of findVolume: the volume holding path.
    public final MountInfo findMount(String path) { return findVolume(path); }
    public final MountInfo getMount(String path) { return findVolume(path); }
    public final MountInfo getMountInfo(String path) { return findVolume(path); }
    public final MountInfo findMountInfo(String path) { return findVolume(path); }
    public final MountInfo findStorageFor(String path) { return findVolume(path); }
    public final MountInfo findOrAddMount(String path) { return findVolume(path); }
    public final MountInfo findStorage(String path, boolean allowRemote) { return findMountedVolume(path, allowRemote); }

    /** Same as {@link #findMountEntry(String)}. */
    public final MountPoint getMountPoint(String path) { return findMountEntry(path); }
    public final MountPoint findMountPoint(String path, boolean refresh) { return findVolumeForPath(path, refresh); }

    // Other names of getVolumeList.
    public final List getMounts(boolean primary) { return getVolumeList(primary); }
    public final List getMounts() { return getVolumeList(true); }
    public final List getStorageRoots(boolean primary) { return getVolumeList(primary); }

    // Other names of invalidateVolumes: the volume list is read again on next use.
    public final void refresh() { invalidateVolumes(); }
    /** Same as {@link #refresh()}, before the folder at path is moved within its volume. */
    public final void refresh(String path) { invalidateVolumes(); }
    public final void refreshMounts() { invalidateVolumes(); }
    public final void refreshVolumes() { invalidateVolumes(); }

    // Other names of isInRoots: whether path lies where the storage access framework is needed.
    public final boolean isManagedPath(String path) { return isInRoots(path); }

    /** Another name of {@link #isInRoots}: a path reached through the storage access framework. */
    public final boolean isFolderVisible(String path) { return isInRoots(path); }

    /** Same as {@link #ensureLoaded()}. */
    public final void load() { ensureLoaded(); }

    /** The system's StorageManager (see getStorageService). */
    public static Object getStorageManager() { return getStorageService(); }

    /** Whether the path is the mount path of a known volume ("/storage/emulated/0"). */
    public static boolean isStoragePath(String path) {
        if (StringUtils.isEmptyText(path) || AppImpl.helper == null) {
            return false;
        }
        MountInfo volume = AppImpl.helper.findVolume(path);
        return volume != null && StringUtils.trimTrailingSlash(path).equals(StringUtils.trimTrailingSlash(volume.path));
    }

    /** Whether the file lies on a known volume. */
    public static boolean isStorageFile(FileInfo file) {
        return file != null && !StringUtils.isEmptyText(file.path) && AppImpl.helper != null && AppImpl.helper.findVolume(file.path) != null;
    }

    /** Whether the path is the home view, which lists the volumes and the storage shortcuts. */
    public static boolean isStorageRoot(String path) {
        return !StringUtils.isEmptyText(path)
                && StringUtils.trimTrailingSlash(path).equals(MediaHelper.getContentUriString(MediaHelper.HOME_CATEGORY));
    }

    /** Whether both paths lie on the same volume (two paths on no known volume count as one). */
    public static boolean isSameStorage(String path, String otherPath) {
        return sameVolume(AppImpl.helper.findVolume(path), AppImpl.helper.findVolume(otherPath));
    }

    /**
     * Whether app folders are reached through "Android/data" with a trailing left-to-right mark,
     * the name under which the system still lists them.
     */
    public static boolean needsPathMarker() { return hasAndroidDataDir(); }

    /** Same as {@link #isStorageFile(FileInfo)}: whether the entry lies on a known volume. */
    public final boolean isEncryptedEntry(FileInfo entry) { return isStorageFile(entry); }

    /**
     * Whether the path lies on the device's own system storage (the root volume, kind 1) rather
     * than on shared or removable storage. A path on no known volume counts as internal when
     * unknownInternal is set.
     */
    public final boolean isInternalVolume(String path, boolean unknownInternal) {
        MountInfo volume = findVolume(path);
        return volume == null ? unknownInternal : volume.kind == 1;
    }
}
