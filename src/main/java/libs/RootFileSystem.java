/*
 * Carries out file operations with elevated access. When isSafePath accepts a path, the process
 * itself cannot write or read it, and ShizukuClient reports its service alive, the remote service
 * is tried first. Otherwise, or when that attempt returns null, the work goes to MixBox commands.
 * MixBox returns MixBox$FileData records, which toFileInfo turns into FileInfo using the parent
 * path each caller supplies. Listings hand FileInfo entries one at a time to an ItemType visitor
 * and return the first entry its isGvType accepts. Most operations catch errors, log them under
 * the ROOT tag, and return null or false.
 */
package libs;

import android.os.RemoteException;

import com.fenbemex.AppImpl;
import com.fenbemex.libs.MixBox;
import com.fenbemex.libs.MixBox$FileData;

import exceptions.NotExistsException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class RootFileSystem extends RootFileOperations {
    /**
     * isSafePath refuses each of these paths exactly. For every one except "/", it also refuses
     * any path below it unless the path is under /data/local/tmp. Its loop bound of 6 matches this
     * array's length.
     */
    public static final String[] SYSTEM_ROOTS = {
        "/", "/data", "/metadata", "/lost+found", "/mnt/media_rw", "/apex"
    };

    /**
     * Top-level names that listSystemRoots probes first; each is looked up with getFile and
     * skipped when that returns null.
     */
    public final String[] mountNames = {
        "oneplus", "op1", "odm", "oem", "sdcard", "sys",
        "apex", "system_ext", "second_stage_resources",
        "vendor_dlkm", "postinstall", "odm_dlkm",
        "data_mirror", "bin", "metadata"
    };

    /**
     * The second group of names for listSystemRoots, copied once into extraDirNames on first use.
     */
    public final ArrayList systemDirNames = new ArrayList(Arrays.asList(
        "bugreports", "etc", "mnt", "proc", "product",
        "storage", "system", "vendor"
    ));

    /**
     * Array form of systemDirNames, null until listSystemRoots first runs.
     */
    public String[] extraDirNames;
    /**
     * The parent entry last looked up by deleteFile, reused while consecutive entries share the
     * same real-path parent.
     */
    public FileInfo cachedParentEntry;

    /**
     * Escapes the four characters that stay special inside a double-quoted shell string, so
     * applyOperation can wrap a path in quotes. Backslash is replaced first; doing it later would
     * double the backslashes just added for $, quote and backtick. Example: a$b becomes a\$b.
     */
    public static String shellEscape(String s) {
        return s.replace("\\", "\\\\").replace("$", "\\$").replace("\"", "\\\"").replace("`", "\\`");
    }

    /**
     * Builds a FileInfo named parentPath/name, treating a null parentPath as "/". Directories get
     * size 0 whatever the record says. A blank linkedTo leaves linkTarget unset.
     */
    public static FileInfo toFileInfo(MixBox$FileData fileData, String parentPath) {
        String parent = parentPath == null ? "/" : parentPath;
        FileInfo fi = FileInfo.create(StringUtils2.joinPath(parent, fileData.name), "", ConnectionManager.emptyHandler, fileData.isdir);
        if (!StringUtils2.isBlank(fileData.linkedTo)) {
            fi.linkTarget = fileData.linkedTo;
        }
        fi.setLastModified(fileData.timestamp);
        fi.accessTime = fileData.atime;
        fi.changeTime = fileData.ctime;
        fi.preview = null;
        fi.size = fi.directory ? 0 : fileData.size;
        // Entries below /storage/self/primary get it as their storageRoot, while the entry for
        // that path itself gets the primary storage path as its link target.
        if (parentPath != null && parentPath.startsWith("/storage/self/primary")) {
            fi.storageRoot = "/storage/self/primary";
        } else if (fi.path.equals("/storage/self/primary")) {
            fi.linkTarget = StorageRegistry.getPrimaryPath();
        }
        // Under full access every entry is marked readable and writable regardless of the record's
        // own flags.
        if (FeatureFlags.hasFullAccess()) {
            fi.readable = true;
            fi.writable = true;
        } else {
            fi.readable = fileData.read;
            fi.writable = fileData.write;
        }
        return fi;
    }

    /**
     * Returns true for any path outside the system roots; callers treat true as permission to try
     * the remote service. Example: /data/local/tmp/x and /datax pass, while /data/app and /apex/y
     * fail.
     */
    public static boolean isSafePath(String path) {
        for (int i = 0; i < 6; i++) {
            String root = SYSTEM_ROOTS[i];
            if (path.equals(root)) return false;
            // "/" is checked by equality only, because every absolute path starts with it. The
            // added slash keeps /datax from matching /data.
            if (!root.equals("/") && path.startsWith(root + "/") && !StorageRegistry.isUnder(path, "/data/local/tmp")) return false;
        }
        return true;
    }

    /** Same as {@link #isSafePath}. */
    public static boolean isLocalPath(String path) { return isSafePath(path); }

    /**
     * When outputPath is a safe path this process can't write, the remote service is tried first,
     * and a null from it falls through to MixBox.cat. The current thread is captured and passed to
     * each CommandCallback, and the byte argument selects the callback's variant. The resulting
     * entry is built with outputPath's parent directory.
     */
    @Override
    public final FileInfo copyFile(String candidatePath, String outputPath) {
        try {
            Thread t = Thread.currentThread();
            if (isSafePath(outputPath) && !new File(outputPath).canWrite() && ShizukuClient.isServiceAlive()) {
                FileInfo fi = ShizukuClient.newProcess(candidatePath, outputPath, new CommandCallback(t, (byte) 0));
                if (fi != null) return fi;
            }
            MixBox$FileData data = MixBox.cat(candidatePath, outputPath, false, new CommandCallback(t, (byte) 1));
            File outFile = new File(outputPath);
            if (data != null) return toFileInfo(data, outFile.getParent());
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    /**
     * Uses the same remote-first order as copyFile. Only dirPath goes to the remote call; mode
     * reaches only MixBox.mkdir.
     */
    @Override
    public final FileInfo createDirectory(int mode, String dirPath) {
        try {
            if (isSafePath(dirPath) && !new File(dirPath).canWrite() && ShizukuClient.isServiceAlive()) {
                FileInfo fi = ShizukuClient.newProcessFromCommand(dirPath);
                if (fi != null) return fi;
            }
            MixBox$FileData data = MixBox.mkdir(dirPath, mode, true);
            if (data != null) return toFileInfo(data, StringUtils2.parentOf(dirPath));
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    /**
     * The remote attempt sits outside the try, so an exception thrown by ShizukuClient here
     * propagates instead of being logged. Compared with transferFile, this checks only writability
     * and passes true as the third argument to mv.
     */
    @Override
    public final FileInfo moveFile(String sourcePath, String destPath) {
        if (isSafePath(destPath) && !new File(destPath).canWrite() && ShizukuClient.isServiceAlive()) {
            FileInfo fi = ShizukuClient.newProcessAs(sourcePath, destPath);
            if (fi != null) return fi;
        }
        try {
            MixBox$FileData data = MixBox.mv(sourcePath, destPath, true);
            if (data != null) return toFileInfo(data, StringUtils2.parentOf(destPath));
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    /**
     * Returns the first entry the visitor accepts, or null if none is accepted. A blank path
     * returns null before super.listPath runs, and exceptions from super.listPath are not caught
     * here.
     */
    @Override
    public final FileInfo listPath(String dirPath, ItemType visitor) throws NotExistsException {
        if (StringUtils2.isBlank(dirPath)) return null;
        super.listPath(dirPath, visitor);
        File directory = new File(dirPath);

        // Case 1: Inaccessible directory via the remote service
        if (isSafePath(dirPath) && !directory.canRead() && ShizukuClient.isServiceAlive()) {
            AtomicInteger count = new AtomicInteger(0);
            FileInfo dir = ShizukuClient.runWithCallback(dirPath, new CompositeFilter(visitor, count, (byte) 5), null);
            if (count.get() > 0) return dir;
        }

        // Case 2: Known virtual paths
        if ("/data".equals(dirPath)) {
            FileInfo dataRoot = FileInfo.create("/data/data", "", ConnectionManager.emptyHandler, true);
            if (visitor.isGvType(dataRoot)) return dataRoot;
            FileInfo appRoot = FileInfo.create("/data/app", "", ConnectionManager.emptyHandler, true);
            if (visitor.isGvType(appRoot)) return appRoot;
            // /data/user and /data/local are both offered only when FeatureFlags.supportsMultiUser
            // is true.
            if (FeatureFlags.supportsMultiUser()) {
                FileInfo userRoot = FileInfo.create("/data/user", "", ConnectionManager.emptyHandler, true);
                if (visitor.isGvType(userRoot)) return userRoot;
            }
            if (FeatureFlags.supportsMultiUser()) {
                FileInfo localRoot = FileInfo.create("/data/local", "", ConnectionManager.emptyHandler, true);
                if (visitor.isGvType(localRoot)) return localRoot;
            }
        } else if ("/data/local".equals(dirPath)) {
            FileInfo localTmp = FileInfo.create(dirPath + "/tmp", "", ConnectionManager.emptyHandler, true);
            if (visitor.isGvType(localTmp)) return localTmp;
        } else if ("/data/data".equals(dirPath)) {
            // Offers only this app's own folder, /data/data/<package>.
            FileInfo selfPkg = FileInfo.create(BuilderUtils.builderOfPair(dirPath, "/").append(AppContext.getPackageName()).toString(), "", ConnectionManager.emptyHandler, true);
            if (visitor.isGvType(selfPkg)) return selfPkg;
        } else {
            if (dirPath.startsWith("/data/app")) {
                if ("/data/app".equals(dirPath)) {
                    // Each package path under /data/app/ is cut at the first '/' (char 47) after
                    // the prefix. Example: /data/app/a/b.apk searches from index 10, finds '/' at
                    // 11, and gives /data/app/a. Packages sharing a folder each offer it.
                    for (FileInfo pkg : (Collection<FileInfo>) PackageContexts.getPackages("")) {
                        if (pkg.path.startsWith("/data/app/")) {
                            String pkgDir = pkg.getDisplayPath().substring(0, pkg.path.indexOf(47, dirPath.length() + 1));
                            FileInfo pkgEntry = FileUtils2.createAppEntry(pkgDir);
                            if (visitor.isGvType(pkgEntry)) return pkgEntry;
                        }
                    }
                    // /data/app itself never falls through to the MixBox listing.
                    return null;
                }
                try {
                    // Takes the first two folder levels of the app data path. For
                    // /data/app/a/b/base.apk, root becomes /data/app/a and userDir becomes
                    // /data/app/a/b; each level offers only the next step toward that path. If a
                    // slash is missing, indexOf gives -1 and substring throws; the catch swallows
                    // this and the later cases run.
                    String root = PackageContexts.getAppDataPath().substring(0, PackageContexts.getAppDataPath().indexOf(47, 11));
                    String userDir = PackageContexts.getAppDataPath().substring(0, PackageContexts.getAppDataPath().indexOf(47, root.length() + 1));
                    if (root.equals(dirPath)) {
                        FileInfo userEntry = FileUtils2.createAppEntry(userDir);
                        if (visitor.isGvType(userEntry)) return userEntry;
                        return null;
                    }
                    if (userDir.equals(dirPath)) {
                        FileInfo appEntry = FileUtils2.createAppEntry(PackageContexts.getAppDataPath());
                        if (visitor.isGvType(appEntry)) return appEntry;
                        return null;
                    }
                } catch (Throwable th) {}
            }

            // The user folder name is cut from the files directory once and cached in
            // AppContext.userName. For /data/user/0/pkg/files, the characters from index 11 up to
            // the '/' found from index 12 give "0".
            if (FeatureFlags.supportsMultiUser()) {
                String userName = AppContext.userName;
                if (userName == null) {
                    String filesDir = AppContext.context.getFilesDir().toString();
                    userName = filesDir.substring(11, filesDir.indexOf(47, 12));
                    AppContext.userName = userName;
                }
                int userId = AppContext.getUserId(-1, userName);
                if ("/data/user".equals(dirPath)) {
                    // A negative userId skips both user cases, and the listing continues below.
                    if (userId >= 0) {
                        FileInfo userRoot = FileInfo.create("/data/user/" + userId, "", ConnectionManager.emptyHandler, true);
                        if (visitor.isGvType(userRoot)) return userRoot;
                        return null;
                    }
                } else if (("/data/user/" + userId).equals(dirPath) && userId >= 0) {
                    // /data/user/<id> offers only this app's folder in it.
                    FileInfo selfDir = FileInfo.create(BuilderUtils.builderWithInt("/data/user/", userId, "/").append(AppContext.getPackageName()).toString(), "", ConnectionManager.emptyHandler, true);
                    if (visitor.isGvType(selfDir)) return selfDir;
                    return null;
                }
            }

            // Case 3: Root directory listing
            if (directory.canRead() && "/".equals(dirPath)) return listSystemRoots(visitor);

            // Case 4: List via MixBox
            HashSet existingPaths = new HashSet();
            Thread t = Thread.currentThread();
            AtomicReference listResult = new AtomicReference();
            // Stays true only if MixBox.ls throws. For "/", the final return then falls back to
            // listSystemRoots.
            boolean isRootDir = true;
            try {
                MixBox.ls(dirPath, new DropColumnTask(t, dirPath, visitor, existingPaths, listResult), false, false);
                isRootDir = false;
                if (listResult.get() != null) return (FileInfo) listResult.get();
            } catch (Throwable ex) {
                AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
            }

            // Case 5: Add child entries from the known path list
            List files = AppImpl.helper.listPaths(false);
            HashSet pathSet = new HashSet();
            String prefix = dirPath.concat("/");
            Iterator iterator = files.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                String path = (String) iterator.next();
                if (path.startsWith(prefix)) {
                    int nextSep = path.indexOf(47, prefix.length());
                    String candidatePath = nextSep > 0 ? path.substring(0, nextSep) : path;
                    if (!existingPaths.contains(candidatePath)) {
                        pathSet.add(candidatePath);
                    }
                }
            }
            Iterator iterator2 = pathSet.iterator();
            while (iterator2.hasNext()) {
                String candPath = (String) iterator2.next();
                FileInfo candidate = FileInfo.create(candPath, "", ConnectionManager.emptyHandler, true);
                // Same link-target rule as toFileInfo for the primary storage alias.
                if (candidate.getDisplayPath().equals("/storage/self/primary")) {
                    candidate.linkTarget = StorageRegistry.getPrimaryPath();
                }
                if (visitor.isGvType(candidate)) return candidate;
            }
            return isRootDir && "/".equals(dirPath) ? listSystemRoots(visitor) : null;
        }
        return null;
    }

    @Override
    public final FileInfo transferFile(String oldPath, String newPath) {
        // Takes the remote branch when newPath is safe and not both readable and writable locally.
        // The remote target is oldPath's parent joined with StringUtils2.normalize(newPath, false,
        // false). The MixBox fallback uses newPath as given.
        if (isSafePath(newPath) && (!new File(newPath).canRead() || !new File(newPath).canWrite()) && ShizukuClient.isServiceAlive()) {
            String fileName = StringUtils2.normalize(newPath, false, false);
            FileInfo fi = ShizukuClient.newProcessAs(oldPath, StringUtils2.joinPath(StringUtils2.parentOf(oldPath), fileName));
            if (fi != null) return fi;
        }
        try {
            MixBox$FileData fileData = MixBox.mv(oldPath, newPath, false);
            if (fileData != null) return toFileInfo(fileData, StringUtils2.parentOf(newPath));
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    /**
     * Offers top-level entries in a fixed order: mountNames, then systemDirNames, then /data. Each
     * found entry is flagged as system, and the first one the visitor accepts is returned. Names
     * that getFile can't resolve are skipped.
     */
    public final FileInfo listSystemRoots(ItemType visitor) {
        for (String name : this.mountNames) {
            FileInfo entry = getFile("/" + name);
            if (entry != null) {
                entry.setSystem(true);
                if (visitor.isGvType(entry)) return entry;
            }
        }
        // Because this copy is made once, changes to systemDirNames afterwards are not seen.
        if (this.extraDirNames == null) this.extraDirNames = (String[]) this.systemDirNames.toArray(new String[0]);
        for (String name : this.extraDirNames) {
            FileInfo entry = getFile("/" + name);
            if (entry != null) {
                entry.setSystem(true);
                if (visitor.isGvType(entry)) return entry;
            }
        }
        // /data is created directly, without getFile, so no lookup has to succeed for it to be
        // offered last.
        FileInfo dataDir = FileInfo.create("/data", "", ConnectionManager.emptyHandler, true);
        dataDir.setSystem(true);
        if (visitor.isGvType(dataDir)) return dataDir;
        return null;
    }

    /**
     * Resets ownership and mode of entry and records the outcome in entry.permissions; entries
     * without permissions are left alone. Inside app data, the parent directory's owner, group and
     * mode are copied. System app locations and .apk files get root with 755 or 644. Anything else
     * only gets 644.
     */
    @Override
    public final void deleteFile(FileInfo entry) {
        if (entry.permissions == null) return;
        String entryPath = entry.path;
        String parentDir = entry.getRealPath();
        if (!StorageRegistry.isUnder(parentDir, "/data/data") && !parentDir.startsWith("/data/user")) {
            // An .apk counts only when the entry is not a directory; the system app prefixes match
            // both files and directories.
            if (entryPath.startsWith("/system/product/priv-app/") || entryPath.startsWith("/system/priv-app/") || entryPath.startsWith("/system/system_ext/") || entryPath.startsWith("/system_ext/priv-app/") || !entry.directory && "apk".equalsIgnoreCase(entry.extension)) {
                // chown to 0:0 runs first. Its result only decides whether root is recorded as
                // owner and group.
                boolean chownOk = chownFile(entry.path, false, 0, 0);
                Permissions oldPerms = entry.permissions;
                boolean chmodOk = chmodFile(entry.directory ? 755 : 644, entry.path, false);
                String ownerName = "root";
                if (chmodOk) {
                    // After a successful chmod, the old type character is kept and the rest
                    // replaced; for example d plus rwxr-xr-x gives drwxr-xr-x.
                    if (oldPerms != null) entry.setPermissions(new StringBuilder().append(oldPerms.flags.charAt(0)).append(entry.directory ? "rwxr-xr-x" : "rw-r--r--").toString(), chownOk ? ownerName : oldPerms.getOwnerName(), chownOk ? ownerName : oldPerms.getGroupName());
                    return;
                }
                // If only chown worked, the old flags stay and root is recorded as owner and
                // group.
                if (chownOk && oldPerms != null) entry.setPermissions(oldPerms.flags, ownerName, ownerName);
                return;
            }
        } else {
            FileInfo ancestor = cachedParentEntry;
            // The parent is looked up only when it differs from the cached one, so a run of
            // entries in one folder costs one getFile.
            if (ancestor == null || !ancestor.path.equals(parentDir)) cachedParentEntry = getFile(parentDir);
            ancestor = cachedParentEntry;
            // Ownership is copied only when the parent's owner id is known, meaning not -1.
            // Otherwise control falls through to the 644 rule.
            if (ancestor != null && ancestor.permissions != null && ancestor.permissions.getOwnerId() != -1) {
                boolean chownOk = chownFile(entry.path, false, ancestor.permissions.getOwnerId(), ancestor.permissions.getGroupId());
                Permissions oldPerms = entry.permissions;
                // parseOctalMode turns the parent's flag string into a mode. The entry keeps its
                // own type character and takes the parent's other nine characters.
                if (chmodFile(RootFileOperations.parseOctalMode(ancestor.permissions.flags), entry.path, false)) {
                    if (oldPerms != null) entry.setPermissions(oldPerms.flags.charAt(0) + ancestor.permissions.flags.substring(1), chownOk ? ancestor.permissions.getOwnerName() : oldPerms.getOwnerName(), chownOk ? ancestor.permissions.getGroupName() : oldPerms.getGroupName());
                    return;
                }
                if (chownOk && oldPerms != null) entry.setPermissions(oldPerms.flags, ancestor.permissions.getOwnerName(), ancestor.permissions.getGroupName());
                return;
            }
        }
        // Runs chmod 644 unless the mode already reads -rw-r--r--. The recorded flags change only
        // when chmod succeeds.
        if (!"-rw-r--r--".equals(entry.getModeString()) && chmodFile(644, entry.path, false)) entry.permissions.flags = "-rw-r--r--";
    }

    @Override
    public final boolean setMode(int mode, String path) {
        return chmodFile(mode, path, false);
    }

    @Override
    public final boolean createLink(String targetPath, String oldName) {
        // oldName is read as a mode string through parseOctalMode and applied to targetPath with
        // chmodFile.
        return chmodFile(RootFileOperations.parseOctalMode(oldName), targetPath, false);
    }

    /**
     * Copies source to name. The remote attempt is made inline and needs ensureConnected to
     * succeed and a non-null service.
     */
    @Override
    public final FileInfo resolveFile(FileInfo source, String name) {
        try {
            if (isSafePath(name) && !new File(name).canWrite() && ShizukuClient.isServiceAlive()) {
                String sourcePath = source.path;
                FileInfo fi = null;
                if (ShizukuClient.ensureConnected()) {
                    IRemoteFileService svc = ShizukuClient.service;
                    if (svc != null) {
                        ParcelableState closeTwo = new ParcelableState();
                        try {
                            SearchRecord SearchRecord = svc.copy(sourcePath, name, closeTwo);
                            // The result path is name's parent joined with the returned record's
                            // id.
                            if (SearchRecord != null) fi = ShizukuClient.createResult(SearchRecord, StringUtils2.joinPath(StringUtils2.parentOf(name), SearchRecord.id));
                        } catch (Throwable ex) {
                            // A RemoteException, direct or as a cause, clears
                            // ShizukuClient.service. Any error here leaves fi null, so the MixBox
                            // copy runs.
                            if (ex instanceof RemoteException || (ex.getCause() instanceof RemoteException)) ShizukuClient.service = null;
                        }
                    }
                }
                if (fi != null) return fi;
            }
            // Directories are copied with the "r" option and files with none. The source's display
            // path is used, not its path.
            MixBox$FileData fileData = MixBox.cp(source.getDisplayPath(), name, source.directory ? "r" : "", 0, null);
            if (fileData != null) return toFileInfo(fileData, StringUtils2.parentOf(name));
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    @Override
    public final FileInfo copyTree(String destPath, String sourcePath) {
        try {
            if (isSafePath(destPath) && !new File(destPath).canWrite() && ShizukuClient.isServiceAlive()) {
                FileInfo fi = ShizukuClient.newProcessInDir(destPath, sourcePath);
                if (fi != null) return fi;
            }
            // Passes sourcePath then destPath to MixBox.ln; the returned entry describes destPath.
            MixBox$FileData linked = MixBox.ln(sourcePath, destPath);
            if (linked != null) return toFileInfo(linked, StringUtils2.parentOf(destPath));
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    @Override
    public final boolean deleteRecursive(String sourcePath, boolean secure, boolean forceDelete) {
        try {
            // When the service reports hasPermission for an unwritable safe path, true is returned
            // without calling MixBox.
            if (isSafePath(sourcePath) && !new File(sourcePath).canWrite() && ShizukuClient.isServiceAlive() && ShizukuClient.hasPermission(sourcePath)) return true;
            // Recursive removal happens only for secure requests that are not forced.
            boolean recursive = secure && !forceDelete;
            // Preference is read once and cached
            AtomicBoolean renameFirst = AppImpl.preferences.renameBeforeDelete;
            if (renameFirst == null) {
                renameFirst = new AtomicBoolean(AppImpl.preferences.prefs.getBoolean("rename_before_delete", false));
                AppImpl.preferences.renameBeforeDelete = renameFirst;
            }
            boolean rename = renameFirst.get();
            return MixBox.rm(sourcePath, recursive, false, rename);
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
            return false;
        }
    }

    @Override
    public final void collectInfo(String path, StringBuilder stdout, StringBuilder stderr) {
        try {
            // path is run as a command with 6000 as the timeout argument. Output goes to stdout,
            // and error text goes to stderr.
            String output = MixBox.execute(path, 6000);
            if (output != null) stdout.append(output);
        } catch (Throwable ex) {
            stderr.append(StringUtils2.toErrorText(ex));
        }
    }

    @Override
    public final boolean isDirectory(String path) {
        try {
            // Returns true when the service grants the unreadable path; otherwise MixBox.exists
            // decides, and errors give false.
            if (isSafePath(path) && !new File(path).canRead() && ShizukuClient.isServiceAlive() && ShizukuClient.isPermissionGranted(path)) return true;
            return MixBox.exists(path);
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
            return false;
        }
    }

    @Override
    public final boolean isWritable(String path) {
        try {
            if (isSafePath(path) && !new File(path).canRead() && ShizukuClient.isServiceAlive() && ShizukuClient.hasPermission(path)) return true;
            return MixBox.rm(path, true, false, false);
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
            return false;
        }
    }

    @Override
    public final FileInfo getFile(String filePath) {
        if (StringUtils2.isBlank(filePath)) return null;
        try {
            // Blank paths and failures give null, which listSystemRoots and deleteFile treat as
            // absent.
            MixBox$FileData fileData = MixBox.file(filePath);
            if (fileData != null) return toFileInfo(fileData, StringUtils2.parentOf(filePath));
        } catch (Throwable ex) {
            AppLog.errorTagged("ROOT", StringUtils2.toErrorText(ex));
        }
        return null;
    }

    /**
     * Installs apkEntry with pm, either by streaming it through cat or by passing its path. Only
     * thrown errors are collected into sb; execute's return value is not kept.
     */
    @Override
    public final boolean applyOperation(FileInfo apkEntry, Callback callback) {
        StringBuilder sb = new StringBuilder();
        boolean success = true;
        if (FeatureFlags.useStreamInstall()) {
            try {
                // In the streaming form, -S is given apkEntry.size as the byte count. The escaped
                // path is double-quoted, and 50000 is the timeout argument.
                MixBox.execute("cat \"" + shellEscape(apkEntry.path) + "\" | pm install -r -d -S " + apkEntry.size, 50000);
            } catch (Throwable ex) {
                sb.append(StringUtils2.toErrorText(ex));
                success = false;
            }
        } else {
            try {
                MixBox.execute("pm install -r -d \"" + shellEscape(apkEntry.path) + "\"", 50000);
            } catch (Throwable ex) {
                sb.append(StringUtils2.toErrorText(ex));
                success = false;
            }
            // Retries without -d when the thrown error calls that option unknown. sb and success
            // are reset first, so only the retry's outcome counts.
            if (sb.toString().contains("Unknown option: -d")) {
                sb = new StringBuilder();
                success = true;
                try {
                    MixBox.execute("pm install -r \"" + shellEscape(apkEntry.path) + "\"", 50000);
                } catch (Throwable ex) {
                    sb.append(StringUtils2.toErrorText(ex));
                    success = false;
                }
            }
        }
        // Locale.ROOT keeps the case folding independent of the device locale.
        String outputLower = sb.toString().toLowerCase(Locale.ROOT);
        // A failure still counts as success when its text starts with pkg: and contains neither
        // error nor failure.
        if (success || outputLower.startsWith("pkg:") && !outputLower.contains("error") && !outputLower.contains("failure")) {
            success = true;
        } else {
            success = false;
        }
        // 1 reports success and 2 reports failure. The callback may be null.
        if (callback != null) callback.onResult(!success ? 2 : 1, outputLower, apkEntry);
        return success;
    }
}
