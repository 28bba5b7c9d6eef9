package libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts back the shared-storage folders of an app from an unpacked backup: each item met in the
 * walk of the backup's "ext" (kind 0) or "obb" (kind 1) folder is copied to the same place
 * below the target folder. A file that cannot be copied is logged and the walk goes on.
 */
public final class DirRestorer extends ItemType {
    public final FileOperation operation;
    public final File target;
    public final byte kind;

    public DirRestorer(FileOperation operation, File target, byte kind) {
        this.operation = operation;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo file) {
        String marker = kind == 0 ? "/ext/" : "/obb/";
        int at = file.path.indexOf(marker);
        if (at < 0) {
            return false;
        }
        File dest = new File(target, file.path.substring(at + marker.length()));
        try {
            if (file.directory) {
                dest.mkdirs();
            } else {
                File parent = dest.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = new FileInputStream(file.path); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            AppLog.warn("OPERATION", "RESTORE", dest + " > " + e);
        }
        return false;
    }
}
