package libs;

import java.util.regex.Pattern;

/**
 * Paths of gocryptfs volumes: "/sd/vault.gocryptfs/inner" gives "/sd", "vault", "gocryptfs",
 * "inner".
 */
public final class WritableContentAllocator {

    private WritableContentAllocator() {
    }

    /** The gocryptfs volume path pattern, shared with {@link GocryptFsExplorer}. */
    public static final Pattern REGEX_GOCRYPT_PATH = RegexHolderTwo.gocryptfsPathPattern;
}
