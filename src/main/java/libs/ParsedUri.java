package libs;

import android.util.Log;

/**
 * Lazily parses user info, host and port from the encoded authority and caches each one. The
 * fields are volatile, so a racing thread at worst recomputes the same value.
 */
public abstract class ParsedUri extends AbstractUri {

    public volatile java.lang.String cachedHost = AbstractUri.NOT_CACHED;
    public volatile int cachedPort = -2;    // -1 is a valid value for port.

    public UriPart hostCache;

    @Override
    public final java.lang.String getUserInfo() {
        // A non-null wrapper marks the value as computed, so a missing user info (null) is cached
        // too.
        UriPart textValue = hostCache;
        if (textValue == null) {
            final java.lang.String authority = getEncodedAuthority();
            java.lang.String res = null;
            if (authority != null) {
                final int index = authority.indexOf('@');
                if (index != -1) {
                    // User info is everything before the first '@', still encoded. For example,
                    // "user:pw@host" gives "user:pw".
                    res = authority.substring(0, index);
                }
            }
            textValue = UriPart.of(res, AbstractUri.NOT_CACHED);
            hostCache = textValue;
        }
        return textValue.getValue();
    }

    @Override
    public final int getPort() {
        if (cachedPort != -2) {
            return cachedPort;
        }
        int port = -1;
        final java.lang.String authority = this.getEncodedAuthority();
        if (authority != null) {
            // Make sure we look for the port separator *after* the user info
            // separator.
            final int userInfoSeparator = authority.indexOf('@');
            int portSeparator = -1;
            // With no '@', userInfoSeparator is -1, so the checks start at index 0.
            if (userInfoSeparator + 1 < authority.length()
                    && authority.charAt(userInfoSeparator + 1) == '[') {
                // If the first character after the userInfo separator is a '[', then  the URI has an IPv6 address
                // in the host portion, and we need to search for the port separator following the ']'
                // in the host portion.
                portSeparator = authority.lastIndexOf(':');
                // A port counts only when the last ':' directly follows ']'. "[::1]:8080" has ']'
                // at 4 and ':' at 5, giving "8080", while "[::1]" has no port.
                if (portSeparator != authority.indexOf(']') + 1) {
                    portSeparator = -1;
                }
            } else {
                // Searching from the '@' skips colons in the user info. For example, "u:p@h:21"
                // yields 21.
                portSeparator = authority.indexOf(':', userInfoSeparator);
            }
            if (portSeparator != -1) {
                final java.lang.String portString =
                        AbstractUri.decode(authority.substring(portSeparator + 1));
                try {
                    // An unparseable port logs a warning and leaves -1, which is cached like any
                    // result.
                    port = Integer.parseInt(portString);
                } catch (final NumberFormatException e) {
                    Log.w("Uri", "Error parsing port string.", e);
                }
            }
        }
        cachedPort = port;
        return port;
    }

    @Override
    public final java.lang.String getHost() {
        java.lang.String result = cachedHost;
        // Reference comparison with the sentinel lets a null host be cached as a real result.
        if (result != AbstractUri.NOT_CACHED) {
            return result;
        }
        final java.lang.String authority = getEncodedAuthority();
        if (authority == null) {
            result = null;
        } else {
            final int userInfoSeparator = authority.indexOf('@');
            final int start = userInfoSeparator + 1;
            int end;
            if (start < authority.length() && authority.charAt(start) == '[') {
                // If the first character after the userInfo separator is a '[', then
                // the URI has an IPv6 address in the host portion, and we need to
                // search for the port separator following the ']' in the host portion.
                end = authority.lastIndexOf(':');
                if (end != authority.indexOf(']') + 1) {
                    end = -1;
                }
            } else {
                end = authority.indexOf(':', userInfoSeparator);
            }
            if (end == -1) {
                result = authority.substring(start);
            } else {
                result = authority.substring(start, end);
            }
            // The host is percent-decoded, unlike the value returned by getUserInfo.
            result = AbstractUri.decode(result);
        }
        cachedHost = result;
        return result;
    }

    @Override
    public final int compareTo(java.lang.Object arg) {
        // Orders by the full string form. arg must be a AbstractUri, otherwise the cast throws
        // ClassCastException.
        return toString().compareTo(((AbstractUri) arg).toString());
    }
}
