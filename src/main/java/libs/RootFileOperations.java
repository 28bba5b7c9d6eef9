package libs;

import exceptions.NotExistsException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base of the root-level file access: {@link RootShell} runs commands in a root shell, and
 * {@link RootFileSystem} shows the device's root folders through it. Operations only the shell
 * carries out hand on to the shared shell; renaming gave some operations two names, and each
 * name hands on to the other, so a subclass overrides either.
 */
public abstract class RootFileOperations extends FileOperations {

    /** Charset of the shell's input and output. */
    public static final Charset charset = StandardCharsets.UTF_8;

    private static RootShell shell;

    /** The shared root shell, started on first use. */
    public static synchronized RootFileOperations getInstance() {
        if (shell == null) {
            shell = new RootShell();
        }
        return shell;
    }

    public static RootFileOperations get() { return getInstance(); }

    /** Ends the process of the shared root shell; its next use starts it again. */
    public void close() { ((RootShell) getInstance()).closeShell(); }

    /**
     * The permission bits of "rwxr-xr-x" (a leading file type letter, and s/t/S/T flags, are
     * allowed) written with octal digits as a decimal number: 755.
     */
    public static int parseOctalMode(String symbolic) {
        String s = symbolic.length() == 10 ? symbolic.substring(1) : symbolic;
        int mode = 0;
        for (int i = 0; i < 3; i++) {
            int digit = 0;
            if (s.charAt(i * 3) == 'r') {
                digit |= 4;
            }
            if (s.charAt(i * 3 + 1) == 'w') {
                digit |= 2;
            }
            char x = s.charAt(i * 3 + 2);
            if (x == 'x' || x == 's' || x == 't') {
                digit |= 1;
            }
            mode = mode * 10 + digit;
        }
        return mode;
    }

    /** "rwxr-xr-x" of permission bits written with octal digits as a decimal number (755). */
    public static String toSymbolic(int octalDigits) {
        String rwx = "rwx";
        StringBuilder sb = new StringBuilder(9);
        int[] digits = {(octalDigits / 100) % 10, (octalDigits / 10) % 10, octalDigits % 10};
        for (int digit : digits) {
            for (int bit = 0; bit < 3; bit++) {
                sb.append((digit & (4 >> bit)) != 0 ? rwx.charAt(bit) : '-');
            }
        }
        return sb.toString();
    }

    public abstract FileInfo moveFile(String srcPath, String dstPath);
    public abstract void deleteFile(FileInfo item);
    public abstract boolean setMode(int mode, String targetPath);
    public abstract boolean createLink(String symPath, String modeString);
    public abstract FileInfo resolveFile(FileInfo item, String fullDestPath);
    public abstract FileInfo copyTree(String destPath, String srcPath);
    public abstract boolean deleteRecursive(String targetPath, boolean recursive, boolean isLeaf);
    /** Same as {@link #deleteRecursive}. */
    public boolean clearDir(String targetPath, boolean recursive, boolean isLeaf) { return deleteRecursive(targetPath, recursive, isLeaf); }
    public abstract void collectInfo(String command, StringBuilder outStr, StringBuilder errStr);
    public abstract boolean isDirectory(String targetPath);
    public abstract boolean isWritable(String targetPath);
    public abstract FileInfo getFile(String targetPath);
    public abstract boolean applyOperation(FileInfo sourceItem, Callback handler);

    /** Copies a file's content; the other name of {@link #copyFile}. */
    public FileInfo copyContent(String srcPath, String dstPath) { return copyFile(srcPath, dstPath); }
    public FileInfo copyFile(String srcPath, String dstPath) { return copyContent(srcPath, dstPath); }
    /** Same as {@link #copyFile(String, String)}: writes a saved file over one only root may write. */
    public FileInfo saveAsRoot(String srcPath, String dstPath) { return copyFile(srcPath, dstPath); }
    /** Makes a folder with the mode; the other name of {@link #createDirectory}. */
    public FileInfo makeDirectory(int mode, String path) { return createDirectory(mode, path); }
    public FileInfo createDirectory(int mode, String path) { return makeDirectory(mode, path); }
    /** Lists a folder; the other name of {@link #listPath}. */
    public FileInfo listItems(String path, ItemType type) throws NotExistsException { return listPath(path, type); }
    public FileInfo listPath(String path, ItemType type) throws NotExistsException { return listItems(path, type); }
    /** Renames a file; the other name of {@link #transferFile}. */
    public FileInfo renameFile(String srcPath, String dstPath) { return transferFile(srcPath, dstPath); }
    public FileInfo transferFile(String srcPath, String dstPath) { return renameFile(srcPath, dstPath); }

    /** Streams a folder into an archive through the shell; see {@link #streamIn}. */
    public boolean startStreamIn(String dir, String zipPath, boolean followSaf) { return streamIn(dir, zipPath, followSaf); }

    public boolean isAvailable() { return isSupported(); }
    public boolean chown(String path, boolean recursive, int uid, int gid) { return chownFile(path, recursive, uid, gid); }

    /** Sets the permissions of the path from their "rwxr-xr-x" form. */
    public boolean setFlags(String path, String symbolic) {
        return setMode(parseOctalMode(symbolic), path);
    }

    // Operations of the shell itself: the file system view hands them on to the shared shell.
    public boolean setModifiedTime(String path, boolean isDest, long time) { return getInstance().setModifiedTime(path, isDest, time); }
    public boolean streamOut(String fullPath, String extractDir, long offset, long length) { return getInstance().streamOut(fullPath, extractDir, offset, length); }
    public boolean uninstallPackage(String packageName) { return getInstance().uninstallPackage(packageName); }
    public void unmountAll() { getInstance().unmountAll(); }
    public boolean isRootReady() { return getInstance().isRootReady(); }
    public boolean streamIn(String dir, String zipPath, boolean followSaf) { return getInstance().streamIn(dir, zipPath, followSaf); }
    public boolean setMounted(MountPoint mountPoint, boolean readWrite, boolean forcedOnly) { return getInstance().setMounted(mountPoint, readWrite, forcedOnly); }
    public boolean isSupported() { return getInstance().isSupported(); }
    public boolean chownFile(String path, boolean recursive, int uid, int gid) { return getInstance().chownFile(path, recursive, uid, gid); }
    public boolean chownGroup(int gid, String path, boolean recursive) { return getInstance().chownGroup(gid, path, recursive); }
    public boolean chmodFile(int mode, String path, boolean recursive) { return getInstance().chmodFile(mode, path, recursive); }
    public boolean chownUser(int uid, String path, boolean recursive) { return getInstance().chownUser(uid, path, recursive); }
    public long diskUsage(String path) { return getInstance().diskUsage(path); }
    public boolean execute(String command) { return getInstance().execute(command); }
    public int parseUid(String owner) { return getInstance().parseUid(owner); }

    /**
     * The mode of permissions typed as octal digits read as a decimal number: 755 gives 0755
     * (493). A digit 8 or 9 throws NumberFormatException.
     */
    public static int toValue(int digits) {
        return Integer.parseInt(String.valueOf(digits), 8);
    }

    // FileOperations's names for the operations above. They share only their signatures with the
    // names the shell and the file system view implement, so each hands on by signature.
    @Override
    public void release(FileInfo item) { deleteFile(item); }
    @Override
    public FileInfo getInfoByUid(int mode, String path) { return createDirectory(mode, path); }
    @Override
    public FileInfo getFileInfo(String srcPath, String dstPath) { return copyFile(srcPath, dstPath); }
    @Override
    public FileInfo getViewInfo(String srcPath, String dstPath) { return moveFile(srcPath, dstPath); }
    @Override
    public FileInfo openInfo(String srcPath, String dstPath) { return renameFile(srcPath, dstPath); }
}
