package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The character set SFTP messages are written in when none is chosen. */
public final class CharsetDefaults {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private CharsetDefaults() {
    }
}
