package libs;

/**
 * Keys of the option Properties that the rename, extract and copy jobs read, the user agent sent
 * by the app's HTTP clients and web views, and the state of a pending storage tree request.
 */
public final class RenameKeys {

    /** The mobile browser user agent sent by the HTTP clients and the web views. */
    public static final String defaultUserAgent = "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36";
    public static final String USER_AGENT = defaultUserAgent;
    public static final String DEFAULT = defaultUserAgent;
    public static final String defaultOptions = defaultUserAgent;

    /** The port an SMB server listens on unless one is configured. */
    public static final String smbPort = "445";

    /** Extract option: "0" extracts into a new folder named after the archive. */
    public static final String EXTRACT_MODE = "extract_mode";
    public static final String EXTRACT_MODE_DEFAULT = "0";
    public static final String flagKey = EXTRACT_MODE;
    /** Extract option: "true" deletes the archive once it is extracted. */
    public static final String DELETE_SOURCE = "delete_source";
    public static final String switchKey = DELETE_SOURCE;

    /** Rename option: the mode of the new name (3 replaces a regex match). */
    public static final String MODE = "mode";
    public static final String KEY_MODE = MODE;
    public static final String modeKey = MODE;
    public static final String defaultMode = "0";
    public static final String DEFAULT_MODE = defaultMode;
    /** Rename option: the regex of mode 3, stored encoded. */
    public static final String REGEX = "regex";
    /** Rename option: the format of the number put in for %A. */
    public static final String NUM_FORMAT = "num_format";
    /** Rename option: whether the name holds a number placeholder, so items are numbered. */
    public static final String HAS_PLACEHOLDER = "has_placeholder";
    public static final String KEY_NUMBERING = HAS_PLACEHOLDER;
    /** Rename option: whether several items are renamed at once. */
    public static final String MULTI = "multi";
    /** Rename option: "true" keeps the extension of the old name. */
    public static final String KEY_KEEP_EXTENSION = "keep_extension";
    /** Rename option: the first number of the numbering. */
    public static final String START_NUM = "start_num";
    public static final String KEY_START_NUMBER = START_NUM;
    /** Rename option: whether the number goes before the name. */
    public static final String PREFIX = "prefix";
    /** Rename option: the text between a clashing name and its number. */
    public static final String KEY_SEPARATOR = "separator";
    /** Rename option: "true" skips items whose new name already exists. */
    public static final String KEY_SKIP_EXISTING = "skip_existing";

    /** The preference path opened last from the browser. */
    public static volatile String path;
    /** The storage path whose tree access was requested last; cleared once it was handled. */
    public static volatile String pendingPath;
    /**
     * Set once a requested tree was granted and the action that needed it runs again, so that it
     * fails instead of asking for access a second time.
     */
    public static volatile boolean skipAccessCheck;

    private RenameKeys() {
    }
}
