package libs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP client behind a web-folder session: it checks that a server answers and reads the
 * name the server gives itself (its Server header, or the title of its first page).
 */
public final class SshClient {
    public static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    public final String baseUrl;
    public final Charset charset;
    public final long timeoutSeconds;
    public final String agent;
    public final KeyCredentials credentials;
    public HttpURLConnection connection;

    public SshClient(String baseUrl, Boolean followRedirects, Charset charset, boolean trustAll, String user, boolean passive,
                     boolean compress, boolean keepAlive, long timeoutSeconds, String password, int retries, String agent,
                     boolean utf8, KeyCredentials credentials) {
        this.baseUrl = baseUrl;
        this.charset = charset;
        this.timeoutSeconds = timeoutSeconds;
        this.agent = agent;
        this.credentials = credentials;
    }

    /**
     * Opens url and checks that the server answers; a server error or no answer fails.
     */
    public void connect(String url, String user, String password, String domain) throws IOException {
        disconnect(url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int timeout = (int) Math.min(Integer.MAX_VALUE, timeoutSeconds * 1000L);
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        if (agent != null && !agent.isEmpty()) {
            c.setRequestProperty("User-Agent", agent);
        }
        if (user != null && !user.isEmpty()) {
            String token = java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes(charset));
            c.setRequestProperty("Authorization", "Basic " + token);
        }
        int code = c.getResponseCode();
        if (code >= 500 || code < 0) {
            c.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        connection = c;
    }

    /**
     * The server's name and url: the Server header, else the page title, else the host.
     */
    public String[] getServerInfo(String url) throws IOException {
        HttpURLConnection c = connection;
        if (c == null) {
            throw new IOException("Not connected: " + url);
        }
        String name = c.getHeaderField("Server");
        if (name == null || name.isEmpty()) {
            try (InputStream in = c.getInputStream()) {
                byte[] head = new byte[8192];
                int n = in.read(head);
                Matcher m = TITLE.matcher(n > 0 ? new String(head, 0, n, charset) : "");
                name = m.find() ? m.group(1).trim() : new URL(url).getHost();
            }
        }
        return new String[]{name, url};
    }

    /**
     * Drops the connection made for url, if any.
     */
    public void disconnect(String url) {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
