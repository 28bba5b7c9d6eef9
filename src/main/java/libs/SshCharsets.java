package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character sets of SSH file names and commands.
 */
public final class SshCharsets {
    /** The default: SFTP version 3 servers send UTF-8 names. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private SshCharsets() {
    }
}
