package libs;

import java.io.File;

/**
 * Puts back the private data of an app from an unpacked backup, through the root shell: each
 * file met in the walk of the backup's package folder is copied to the same place below the
 * app's data folder and given to the app's user id.
 */
public final class DataRestorer extends ItemType {
    public final FileOperation operation;
    public final File dataDir;
    public final int uid;
    public final byte kind;

    public DataRestorer(FileOperation operation, File dataDir, int uid, byte kind) {
        this.operation = operation;
        this.dataDir = dataDir;
        this.uid = uid;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo file) {
        // The backup keeps the data below a folder named after the package, as the data folder is.
        String marker = "/" + dataDir.getName() + "/";
        int at = file.path.indexOf(marker);
        FileOperations shell = FileOperations.instance;
        if (at < 0 || file.directory || shell == null) {
            return false;
        }
        String dest = new File(dataDir, file.path.substring(at + marker.length())).getPath();
        if (shell.copyTree(file.path, dest) != null) {
            shell.chownFile(dest, false, uid, uid);
        }
        return false;
    }
}
