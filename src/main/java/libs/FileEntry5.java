/*
 * Holds one file's name, path and size in plain mutable fields.
 */
package libs;

import java.lang.String;

public final class FileEntry5 {
    public String fileName;
    public String filePath;
    public long fileSize;

    public FileEntry5() {
    }
}
