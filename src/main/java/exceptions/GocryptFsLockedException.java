/*
 * Checked exception carrying a public GocryptFsExplorer reference and mount path for catchers.
 */
package exceptions;

import libs.GocryptFsExplorer;

public class GocryptFsLockedException extends Exception {
    public GocryptFsExplorer lockInfo;
    public String mountPath;
}
