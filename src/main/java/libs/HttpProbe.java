package libs;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a host whether an HTTP server of the given scheme listens on a port: any answer to a HEAD
 * request within 1.5 s counts, a 401 too. The name is the Server header, or the realm of the
 * authentication the server asks for (auth tells which scheme is expected); the address is
 * scheme://host:port. Null when nothing answers or the port is not a real one.
 */
public final class HttpProbe {
    private HttpProbe() {
    }

    public static String[] probe(String scheme, String host, int port, String auth) {
        if (port <= 0 || port > 65535) {
            return null;
        }
        String address = scheme + "://" + host + ":" + port;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address + "/").openConnection();
            connection.setConnectTimeout(1500);
            connection.setReadTimeout(1500);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            if (code <= 0) {
                return null;
            }
            String name = connection.getHeaderField("Server");
            String challenge = connection.getHeaderField("WWW-Authenticate");
            if (StringUtils2.isEmpty(name) && challenge != null && challenge.regionMatches(true, 0, auth, 0, auth.length())) {
                int realm = challenge.indexOf("realm=\"");
                name = realm >= 0 ? challenge.substring(realm + 7, Math.max(realm + 7, challenge.indexOf('"', realm + 7))) : "";
            }
            return new String[] { name == null ? "" : name, address };
        } catch (Throwable e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
