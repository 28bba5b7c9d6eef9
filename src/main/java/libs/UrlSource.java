package libs;

import java.net.MalformedURLException;

/**
 * SMB file handle built from a path string and credentials.
 */
public final class UrlSource extends SmbFileHandle {
    public SmbHandleState state;
    public int flags;
    public SmbHandleInfo info;

    public UrlSource(String pathStr, SmbCredentials credentials) throws MalformedURLException {
        super(pathStr, credentials);
    }
}
