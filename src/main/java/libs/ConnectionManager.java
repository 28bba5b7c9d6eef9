package libs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the file system a path belongs to. Archives, encrypted volumes and connections that are
 * open are registered under their root path; any other path is on the local storage.
 */
public final class ConnectionManager {

    /**
     * The labels of the search dialog's name-matching choices, in the order of the index it
     * stores: the name contains the text, starts with it, or ends with it.
     */
    public static String[] getKeywords() {
        return new String[]{ResHelper.getString(StringResourceIds.contains), ResHelper.getString(StringResourceIds.prefix),
                ResHelper.getString(StringResourceIds.suffix)};
    }

    /** The local storage, which serves every path no registered file system claims. */
    public static final SdStorage sdStorage = SdStorage.local;
    public static final SdStorage emptyHandler = sdStorage;
    public static final SdStorage localFileSystem = sdStorage;

    /** Open file systems by their root path; the map is its own lock. */
    public static final HashMap registry = new HashMap();

    /** Share handlers by parent path, made on first use; the map is its own lock. */
    public static final HashMap handlers = new HashMap();

    /** Registers the file system under its root path (a null one removes the entry). */
    public static void register(String rootPath, ArchiveOptions fileSystem) {
        synchronized (registry) {
            if (fileSystem == null) {
                registry.remove(rootPath);
            } else {
                registry.put(rootPath, fileSystem);
            }
        }
    }

    /** Forgets the file system registered under the root path. */
    public static void unregister(String rootPath) {
        synchronized (registry) {
            registry.remove(rootPath);
        }
    }

    public static void removeCached(String rootPath) { unregister(rootPath); }
    public static void evictIfIdle(String rootPath) { unregister(rootPath); }

    /** Forgets every registered file system. */
    public static void closeAll() {
        synchronized (registry) {
            registry.clear();
        }
    }

    /**
     * The file system of the path: the one registered under the longest root that holds the
     * path, or the local storage.
     */
    public static ArchiveOptions get(String path) {
        if (path == null) {
            return sdStorage;
        }
        ArchiveOptions best = null;
        int bestLength = -1;
        synchronized (registry) {
            for (Iterator it = registry.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                String root = (String) entry.getKey();
                if (root != null && root.length() > bestLength && isUnder(path, root)) {
                    best = (ArchiveOptions) entry.getValue();
                    bestLength = root.length();
                }
            }
        }
        return best != null ? best : sdStorage;
    }

    /**
     * Makes the link "name.lnk" in the folder: a symbolic link to the target path, which the
     * listing follows. directory tells whether the target is a folder. Null when the link can't
     * be made.
     */
    public static FileInfo createLinkFile(String parentDir, String name, String targetPath, boolean directory) {
        String linkPath = StringUtils2.joinPath(parentDir, name + ".lnk");
        try {
            java.nio.file.Files.createSymbolicLink(java.nio.file.Paths.get(linkPath), java.nio.file.Paths.get(targetPath));
        } catch (Throwable e) {
            AppLog.errorFormat("LINK", "MK_LNK", StringUtils2.getStackTrace(e));
            return null;
        }
        FileInfo link = FileInfo.create(linkPath, "", sdStorage, directory);
        link.linkTarget = targetPath;
        return link;
    }

    public static FileInfo createLink(String parentDir, String name, String targetPath, boolean directory) { return createLinkFile(parentDir, name, targetPath, directory); }

    /**
     * The files grouped by the file system (one per host) that holds them, each group to be
     * deleted in one call; null when a file's file system cannot take a batch, or there are no
     * files.
     */
    public static HashMap groupByHost(java.util.ArrayList files) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        HashMap groups = new HashMap();
        for (Object item : files) {
            FileInfo file = (FileInfo) item;
            ArchiveOptions provider = file.getProvider();
            if (provider == null || !provider.isSupported(true)) {
                return null;
            }
            java.util.List group = (java.util.List) groups.get(provider);
            if (group == null) {
                group = new java.util.ArrayList();
                groups.put(provider, group);
            }
            group.add(file);
        }
        return groups;
    }

    /** The file opened as a zip archive (such as an APK), for reading its entries. */
    public static ArchiveOptions openEntry(FileInfo file) {
        return new ZipProvider(false, file, file.path, file.getFileSystem(), null);
    }

    public static ArchiveOptions forPath(String path) { return get(path); }
    public static ArchiveOptions getFileSystem(String path) { return get(path); }
    public static ArchiveOptions getName(String path) { return get(path); }

    /**
     * The file system of the path; the other arguments are the caller's open options. A network
     * location (FTP, FTPS, SFTP, SCP, SMB, ADB, Bluetooth, WebDAV, a USB stick's partition, a
     * cloud) that no open connection serves yet gets its connection, registered under the
     * location's root ("scheme://user@host:port") for the paths below it. A cloud's file system
     * sends its requests through the cloud's store, made with a new location's settings and the
     * options saved with the location.
     */
    public static ArchiveOptions resolve(String path, Object options, boolean load, boolean create) {
        ArchiveOptions archive = openArchiveRoot(path, (String) options);
        if (archive != null) {
            return archive;
        }
        ArchiveOptions found = get(path);
        if (found != sdStorage || !isRemote(path)) {
            return found;
        }
        int slash = path.indexOf('/', path.indexOf("://") + 3);
        String root = slash < 0 ? path : path.substring(0, slash);
        // A cloud is told by its fixed host ("https://drive.google.com") or its own scheme.
        CloudScheme kind = CloudScheme.get(CloudScheme.schemeOf(android.net.Uri.parse(root)));
        String scheme = kind != null ? kind.schemeName : root.substring(0, root.indexOf("://")).toLowerCase(Locale.ROOT);
        ProfileEntry saved = savedLocation(root);
        java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
        ArchiveOptions opened;
        if (scheme.equals("ftp") || scheme.equals("ftps") || scheme.equals("ftpes")) {
            opened = new FtpFileSystem(root);
        } else if (scheme.equals("sftp") || scheme.equals("scp")) {
            opened = new SshConnection(root, scheme.equals("scp"), false);
        } else if (scheme.equals("smb")) {
            // SMB2/3 first (SmbFileSystem turns to SMB1 when the bookmark's dialect asks); requests
            // wait the bookmark's "timeout" in seconds, 60 when it sets none.
            ProfileEntry profile = com.fenbemex.AppImpl.appState.findProfile(14, root);
            opened = new SmbFileSystem(null, root, false, profile == null ? 60 : AppContext.parseInt(60, profile.getOption("timeout")));
        } else if (scheme.equals("adb")) {
            opened = new AdbFileSystem(root);
        } else if (scheme.equals("btgoep")) {
            opened = new BluetoothFileSystem(root);
        } else if (scheme.equals("http") || scheme.equals("https") || scheme.endsWith("dav") || scheme.endsWith("davs")) {
            opened = new WebDavFileSystem(root);
        } else if (scheme.equals("usb")) {
            opened = new UsbStorage(root);
        } else if (scheme.equals("content") && !MediaHelper.isMixUri(path)) {
            // Another app's content; the media categories (content://mix/...) stay local storage's.
            opened = new S3Connection(root);
        } else if (scheme.equals("drive")) {
            opened = withStore(new ChecksumSettings(), new GoogleDriveProvider(root, saved.getPropertyOrDefault("client_id", ""), "",
                    saved.getPropertyOrDefault("redirect_uri", ""), utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, saved.getBoolean("full_access")));
        } else if (scheme.equals("dropbox")) {
            opened = withStore(new DropBoxHashSettings(), new WebDavConnection(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60));
        } else if (scheme.equals("onedrive")) {
            opened = withStore(new OAuthProvider((byte) 9), new WebDavConnection(root, saved.getPropertyOrDefault("client_id", ""),
                    saved.getPropertyOrDefault("client_secret", ""), saved.getPropertyOrDefault("redirect_uri", ""), utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60));
        } else if (scheme.equals("backblaze")) {
            opened = withStore(new OAuthProvider((byte) 0), new BackblazeB2Storage(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60,
                    AppContext.parseLong(86400L, saved.getPropertyOrDefault("share_duration_seconds", ""))));
        } else if (scheme.equals("box")) {
            opened = withStore(new OAuthProvider((byte) 12), new BoxCloudProvider(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60));
        } else if (scheme.equals("terabox")) {
            opened = withStore(new OAuthProvider((byte) 13), new TeraBoxProvider(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60));
        } else if (scheme.equals("forsync")) {
            opened = withStore(new OAuthProvider((byte) 2), new WebDavConnection(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, (byte) 1));
        } else if (scheme.equals("forshared")) {
            opened = withStore(new OAuthProvider((byte) 3), new FourSharedCloud(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60));
        } else if (scheme.equals("hidrive")) {
            opened = withStore(new OAuthProvider((byte) 4), new WebDavConnection(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, (byte) 2));
        } else if (scheme.equals("meo")) {
            opened = withStore(new OAuthProvider((byte) 5), new ModeCloudProvider(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, (byte) 0));
        } else if (scheme.equals("vdisk")) {
            opened = withStore(new OAuthProvider((byte) 8), new ModeCloudProvider(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, (byte) 1));
        } else if (scheme.equals("baidu")) {
            opened = withStore(new OAuthProvider((byte) 10), new ModeCloudProvider(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, (byte) 2));
        } else if (scheme.equals("yandex")) {
            opened = withStore(new OAuthProvider((byte) 14), new ModeCloudProvider(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, (byte) 3));
        } else if (scheme.equals("mailru")) {
            opened = withStore(new OAuthProvider((byte) 1), new MailRuCloud(root, utf8, true, null, saved.getBoolean("trust"), false, false, 300L, "", 60, 60, 60, false, null));
        } else {
            return found;
        }
        // A scheme's bare root ("ftp://", made for a new location's options) names no server, so
        // it is not kept: kept, it would serve every bookmark of the scheme.
        if (root.length() > scheme.length() + 3) {
            register(root, opened);
        }
        return opened;
    }

    /** The cloud file system, its requests sent through the store. */
    static AbstractFileSystem withStore(AbstractFileSystem fileSystem, BaseHttp store) {
        fileSystem.store = store;
        return fileSystem;
    }

    /** The location saved under the root, or an empty one (no options set) when none is. */
    static ProfileEntry savedLocation(String root) {
        ProfileEntry profile = com.fenbemex.AppImpl.appState.findProfile(14, root);
        return profile != null ? profile : new ProfileEntry();
    }

    /**
     * The file system of the archive file that holds the path (or is the path), registered under
     * the archive's path: ZIP-family archives (ApkLoader's pattern) through ZipProvider, the others
     * through 7-Zip-JBinding's ArchiveFileSystemEntry. A password opens the archive afresh with
     * it. Null when the path lies in no archive file on the local storage.
     */
    static ArchiveOptions openArchiveRoot(String path, String password) {
        if (path == null || !ArchiveFileSystemEntry.ARCHIVE_PATTERN.matcher(path + "/").matches()) {
            return null;
        }
        String root = matchGroups(path + "/", ArchiveFileSystemEntry.ARCHIVE_PATTERN);
        ArchiveOptions open = get(root);
        if (open != sdStorage && (password == null || password.equals(open.getPassword()))) {
            return open;
        }
        if (!new java.io.File(root).isFile()) {
            return null;
        }
        FileInfo file = SdStorage.toFileInfo(new java.io.File(root));
        ArchiveOptions opened = ApkLoader.ARCHIVE_PATTERN.matcher(root + "/").matches()
                ? new ZipProvider(false, file, root, sdStorage, password) : ArchiveFileSystemEntry.open(file, password);
        register(root, opened);
        return opened;
    }

    public static ArchiveOptions getFileSystem(String path, Object options, boolean load, boolean create) { return resolve(path, options, load, create); }

    /**
     * The handler of a new location of the scheme named {@code scheme} (of type {@code typeId}):
     * the file system that serves the scheme's root, as {@link #resolve} finds it; the other
     * arguments are the new location's connection options (timeout 300 s, 60 retries and the
     * flags a new location starts with), which {@link #resolve} leaves to the file system too.
     */
    public static ArchiveOptions createHandler(String scheme, int typeId, boolean secure, String user, boolean passive,
            Object proxy, boolean anonymous, boolean keepAlive, long timeout, Object charset, boolean hidden,
            Object key, String remote, int retries, boolean readOnly, Object options, boolean create) {
        return resolve(scheme + "://", options, true, create);
    }

    /**
     * The MIME type of the file at path, as the file system resolved for it (see
     * {@link #resolve}) reports it; by the path's extension when that file system finds no file.
     */
    public static String getMimeType(String path, Object options, boolean load, boolean create) {
        ArchiveOptions fileSystem = resolve(path, options, load, create);
        FileInfo file = fileSystem == null ? null : fileSystem.getFile(path);
        return file != null ? file.getMimeType() : MimeTypeRegistry.getMimeType(StringUtils2.getExtension(path));
    }
    public static ArchiveOptions forPath(String path, Object options, boolean load, boolean create) { return resolve(path, options, load, create); }
    public static ArchiveOptions openArchive(String path, Object options, boolean load, boolean create) { return resolve(path, options, load, create); }

    /** Whether the path is the root or lies under it. */
    public static boolean isUnder(String path, String root) {
        if (path == null || root == null) {
            return false;
        }
        String r = root.endsWith("/") && root.length() > 1 ? root.substring(0, root.length() - 1) : root;
        return path.equals(r) || path.startsWith(r.endsWith("/") ? r : r + "/");
    }

    public static boolean isUnder(String path, Pattern pattern) { return hasSubPath(path, pattern); }

    /** Whether the whole path matches the volume pattern (a path in an encrypted volume). */
    public static boolean hasSubPath(String path, Pattern pattern) {
        return path != null && pattern.matcher(path).matches();
    }

    public static boolean hasPrefix(String path, Pattern pattern) { return hasSubPath(path, pattern); }

    /**
     * The volume root of a path in a volume ("/a/b.encfs" for "/a/b.encfs/c/d"): the pattern's
     * first three groups, or "" when the path is in no volume.
     */
    public static String matchGroups(String path, Pattern pattern) {
        if (path == null) {
            return "";
        }
        Matcher m = pattern.matcher(path);
        if (!m.matches() || m.groupCount() < 3) {
            return "";
        }
        return m.group(1) + "/" + m.group(2) + "." + m.group(3);
    }

    /** Whether the path is a volume's root folder itself, with nothing after it. */
    public static boolean isRootPath(String path, Pattern pattern) {
        return path != null && hasSubPath(path + "/", pattern) && matchGroups(path + "/", pattern).equals(path);
    }

    /** Whether the path's name ends in one of the extensions (no dot, any case). */
    public static boolean isRootPath(String path, Set extensions) {
        if (path == null) {
            return false;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * The archive file a path lies in ("/a/b.zip" for "/a/b.zip/c/d"): the longest leading part
     * that names an archive, or "" when there is none.
     */
    public static String getRootPaths(String path) {
        if (path == null) {
            return "";
        }
        String result = "";
        int from = 0;
        while (true) {
            int slash = path.indexOf('/', from);
            if (slash < 0) {
                break;
            }
            String head = path.substring(0, slash);
            if (isRootPath(head, ArchiveFormats.EXTENSIONS)) {
                result = head;
            }
            from = slash + 1;
        }
        return result;
    }

    public static String extractKey(String path) { return getRootPaths(path); }

    /** Whether the path lies inside an archive. */
    public static boolean isArchivePath(String path) {
        return !getRootPaths(path).isEmpty();
    }

    /** Whether the path is a URL of a network or cloud connection (a scheme other than file). */
    public static boolean isRemote(String path) {
        if (path == null) {
            return false;
        }
        int sep = path.indexOf("://");
        return sep > 0 && !path.regionMatches(true, 0, "file", 0, sep);
    }
}
