/*
 * Holds one mutable File reference, null until a caller assigns it.
 */
package libs;

import java.io.File;

public final class FileHolder {
    public File file;
}
