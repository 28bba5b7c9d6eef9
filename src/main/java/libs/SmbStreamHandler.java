/*
 * Lets java.net.URL parse and open smb URLs. parseURL normalises the spec, lets the standard
 * parser split it, then rebuilds the URL with scheme smb, port 445 when none is given, and any
 * fragment kept inside the path. openConnection hands the URL to jcifs as an SmbFile.
 */
package libs;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class SmbStreamHandler extends URLStreamHandler
{
    public static final SmbStreamHandler instance;
    
    static {
        instance = new SmbStreamHandler();
    }
    
    @Override
    public final int getDefaultPort() {
        return 445;
    }
    
    @Override
    public final URLConnection openConnection(final URL url) {
        return new jcifs.smb.SmbFile(url);
    }
    
    @Override
    public final void parseURL(final URL url, java.lang.String spec, final int start, final int limit) {
        final java.lang.String host = url.getHost();
        java.lang.String adjusted = spec;
        int end = limit;
        if (!spec.equals("smb://")) {
            // A spec without the scheme on an empty host is read as an authority
            if (!spec.startsWith("smb://") && host != null && host.length() == 0) {
                adjusted = "//" + spec;
                end = limit + 2;
            }
            else {
                adjusted = spec;
            }
        }
        else {
            spec = "smb:////";
            adjusted = spec;
            end = limit + 2;
        }
        super.parseURL(url, adjusted, start, end);
        java.lang.String path = url.getPath();
        // setURL is given a null ref, so a fragment such as #a becomes part of the path instead of
        // being dropped.
        if (url.getRef() != null) {
            path = path + "#" + url.getRef();
        }
        final int port = url.getPort();
        int effectivePort;
        if (port == -1) {
            effectivePort = 445;
        }
        else {
            effectivePort = port;
        }
        this.setURL(url, "smb", url.getHost(), effectivePort, url.getAuthority(), url.getUserInfo(), path, url.getQuery(), null);
    }
}
