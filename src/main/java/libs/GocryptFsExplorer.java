package libs;

import java.util.regex.Pattern;

/**
 * A gocryptfs volume opened as a file system, under the name most callers use; the work is
 * RegexHolderTwo's. delegate is the file system that holds the encrypted files.
 */
public final class GocryptFsExplorer extends RegexHolderTwo {
    /** Matches paths inside a volume folder named "*.gocryptfs". */
    public static final Pattern prefix = gocryptfsPathPattern;
    public final ArchiveOptions delegate;
    public final VaultVolumeHelper nameCipher;

    public GocryptFsExplorer(String path, ArchiveOptions session) {
        super(path, session);
        this.delegate = session;
        this.nameCipher = cipherContext;
    }

    /** Whether name is one of the volume's own files, kept plain (see isProtectedName). */
    public static boolean isReservedName(String name) {
        return isProtectedName(name);
    }
}
