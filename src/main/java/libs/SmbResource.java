package libs;

/**
 * A file on an SMB server named by its URL (smb://host[:port]/share/path), with the settings it
 * is reached with. Nothing is opened until an {@link SmbResourceInput} reads it.
 */
public final class SmbResource {
    /** The default SMB port, used when the URL gives none. */
    public static final int DEFAULT_PORT = 445;

    public final String url;
    public final SmbContexts context;
    /** The server's name or address and port, from the URL. */
    public final String host;
    public final int port;
    /** The URL up to the server (scheme, host and port), without the share and path. */
    public final String root;

    public SmbResource(String url, SmbContexts context) {
        this.url = url;
        this.context = context;
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = url.indexOf('/', start);
        String authority = end < 0 ? url.substring(start) : url.substring(start, end);
        this.root = end < 0 ? url : url.substring(0, end);
        int colon = authority.lastIndexOf(':');
        if (colon > 0 && authority.indexOf(']', colon) < 0) {
            this.host = authority.substring(0, colon);
            this.port = NumberUtils.toInt(DEFAULT_PORT, authority.substring(colon + 1));
        } else {
            this.host = authority;
            this.port = DEFAULT_PORT;
        }
    }

    @Override
    public String toString() {
        return url;
    }
}
