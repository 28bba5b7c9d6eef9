package libs;

import com.fenbemex.AppImpl;

/** The settings of ZIP archive reading. */
public final class ZipPrefs {
    /** The one instance. */
    public static final ZipPrefs instance = new ZipPrefs();

    private ZipPrefs() {
    }

    /**
     * Whether the charset of entry names that state none is guessed from their bytes: so it is
     * while no fixed charset is chosen ("archive_encoding", for path when given, else for all).
     */
    public boolean detectCharset(String path) {
        AppSettings settings = AppImpl.preferences;
        java.nio.charset.Charset encoding = settings.archiveEncoding;
        if (encoding == null) {
            encoding = CharsetHolder.forName(settings.sharedPrefs.getString("archive_encoding", null), null);
            settings.archiveEncoding = encoding;
        }
        return encoding == null;
    }
}
