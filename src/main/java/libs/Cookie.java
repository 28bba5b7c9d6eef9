package libs;

import java.util.Date;
import java.util.Locale;

/**
 * One cookie a server set (RFC 6265): its name and value, the domain and path it is sent to,
 * when it expires and whether it goes over secure connections only. {@link #toString()} gives it
 * as a Set-Cookie value again, which {@link #parse} reads back.
 */
public final class Cookie {
    /** Expiry of a cookie kept for the session only: never, while the app runs. */
    public static final long SESSION = Long.MAX_VALUE;

    public final String name;
    public final String value;
    /** The host, or the domain whose hosts get the cookie when {@link #hostOnly} is false. */
    public final String domain;
    /** The path the cookie is sent under. */
    public final String path;
    /** When the cookie expires, in milliseconds since 1970, or {@link #SESSION}. */
    public final long expiresAt;
    public final boolean secure;
    public final boolean httpOnly;
    /** Whether the cookie goes to its host only, not to the hosts under it. */
    public final boolean hostOnly;
    /** Whether the server said how long to keep it. */
    public final boolean persistent;

    public Cookie(String name, String value, String domain, String path, long expiresAt, boolean secure,
                  boolean httpOnly, boolean hostOnly, boolean persistent) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.expiresAt = expiresAt;
        this.secure = secure;
        this.httpOnly = httpOnly;
        this.hostOnly = hostOnly;
        this.persistent = persistent;
    }

    /**
     * The cookie of the Set-Cookie value {@code setCookie} that the server of {@code url} sent, or
     * null when the value holds no name, or names a domain that {@code url}'s host is not in.
     */
    public static Cookie parse(android.net.Uri url, String setCookie) {
        String host = url.getHost();
        if (host == null || setCookie == null) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        String[] parts = setCookie.split(";");
        int equals = parts[0].indexOf('=');
        if (equals <= 0) {
            return null;
        }
        String name = parts[0].substring(0, equals).trim();
        String value = parts[0].substring(equals + 1).trim();
        if (name.isEmpty()) {
            return null;
        }
        String domain = null;
        String path = null;
        long expires = -1L;
        long maxAge = Long.MIN_VALUE;
        boolean secure = false;
        boolean httpOnly = false;
        for (int i = 1; i < parts.length; i++) {
            String attribute = parts[i].trim();
            int eq = attribute.indexOf('=');
            String key = (eq < 0 ? attribute : attribute.substring(0, eq)).trim().toLowerCase(Locale.ROOT);
            String arg = eq < 0 ? "" : attribute.substring(eq + 1).trim();
            switch (key) {
                case "domain":
                    if (!arg.isEmpty()) {
                        domain = (arg.startsWith(".") ? arg.substring(1) : arg).toLowerCase(Locale.ROOT);
                    }
                    break;
                case "path":
                    path = arg;
                    break;
                case "expires":
                    try {
                        expires = new Date(arg).getTime();
                    } catch (IllegalArgumentException e) {
                        // an unreadable date is ignored, as RFC 6265 says
                    }
                    break;
                case "max-age":
                    try {
                        maxAge = Long.parseLong(arg);
                    } catch (NumberFormatException e) {
                        // an unreadable age is ignored
                    }
                    break;
                case "secure":
                    secure = true;
                    break;
                case "httponly":
                    httpOnly = true;
                    break;
                default:
                    break;
            }
        }
        // Max-Age wins over Expires; an age of 0 or less expires the cookie at once.
        long expiresAt = SESSION;
        boolean persistent = false;
        if (maxAge != Long.MIN_VALUE) {
            expiresAt = maxAge <= 0 ? Long.MIN_VALUE : maxAge > (Long.MAX_VALUE - System.currentTimeMillis()) / 1000L
                    ? SESSION : System.currentTimeMillis() + maxAge * 1000L;
            persistent = true;
        } else if (expires != -1L) {
            expiresAt = expires;
            persistent = true;
        }
        boolean hostOnly = domain == null;
        if (hostOnly) {
            domain = host;
        } else if (!domainMatches(host, domain)) {
            return null;
        }
        // Without a path, the cookie goes to the folder of the URL's path (RFC 6265 5.1.4).
        if (path == null || !path.startsWith("/")) {
            String urlPath = url.getPath();
            int slash = urlPath == null ? -1 : urlPath.lastIndexOf('/');
            path = slash > 0 ? urlPath.substring(0, slash) : "/";
        }
        return new Cookie(name, value, domain, path, expiresAt, secure, httpOnly, hostOnly, persistent);
    }

    /** Whether {@code host} is {@code domain} or a host under it (not an IP address). */
    public static boolean domainMatches(String host, String domain) {
        if (host.equals(domain)) {
            return true;
        }
        return host.endsWith(domain) && host.charAt(host.length() - domain.length() - 1) == '.'
                && !host.matches("[0-9.]+|.*:.*");
    }

    /** Whether the cookie has expired at {@code now} (milliseconds since 1970). */
    public boolean isExpired(long now) {
        return expiresAt <= now;
    }

    /** Whether the cookie goes with a request to {@code url}: host, path and security match. */
    public boolean matches(android.net.Uri url) {
        String host = url.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        boolean domainOk = hostOnly ? host.equals(domain) : domainMatches(host, domain);
        if (!domainOk) {
            return false;
        }
        String urlPath = url.getPath();
        if (urlPath == null || urlPath.isEmpty()) {
            urlPath = "/";
        }
        boolean pathOk = urlPath.equals(path)
                || urlPath.startsWith(path) && (path.endsWith("/") || urlPath.charAt(path.length()) == '/');
        if (!pathOk) {
            return false;
        }
        return !secure || "https".equalsIgnoreCase(url.getScheme());
    }

    /** {@code time} as an HTTP date, such as "Wed, 09 Jun 2021 10:18:14 GMT". */
    private static String formatDate(long time) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /** The cookie as a Set-Cookie value, with every attribute it has. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append(name).append('=').append(value);
        if (persistent) {
            if (expiresAt == Long.MIN_VALUE) {
                out.append("; max-age=0");
            } else {
                out.append("; expires=").append(formatDate(expiresAt));
            }
        }
        if (!hostOnly) {
            out.append("; domain=").append(domain);
        }
        out.append("; path=").append(path);
        if (secure) {
            out.append("; secure");
        }
        if (httpOnly) {
            out.append("; httponly");
        }
        return out.toString();
    }
}
