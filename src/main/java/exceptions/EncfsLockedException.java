/*
 * Checked exception carrying a public EncfsFileSystem reference and mount path for catchers.
 */
package exceptions;

import libs.EncfsFileSystem;

public class EncfsLockedException extends Exception {
    public EncfsFileSystem lockInfo;
    public String mountPath;
}
