package libs;

import java.util.ArrayList;

/**
 * The entries a file browser dialog shows, in display order.
 */
public final class FileBrowserItems extends ArrayList<FileInfo> {
}
