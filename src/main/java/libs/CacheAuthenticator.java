package libs;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers a server's challenge with the authenticator of the scheme it asks for. The schemes are
 * held by lower-case name ("basic", "digest", "ntlm") in the order they are preferred; the
 * first one that the server offers and that gives a request wins.
 */
public final class CacheAuthenticator implements Authenticator2 {

    /** The authenticators by lower-case scheme name, in order of preference. */
    public final Map<String, Authenticator2> schemes;

    public CacheAuthenticator(Map schemes) {
        this.schemes = schemes;
    }

    @Override
    public final Request authenticate(final Route route, final Response response) {
        final List<String> challenges = response.headers.values("WWW-Authenticate");
        if (challenges == null || challenges.isEmpty()) {
            return null;
        }
        for (final Map.Entry<String, Authenticator2> entry : schemes.entrySet()) {
            for (final String challenge : challenges) {
                if (entry.getKey().equals(schemeOf(challenge))) {
                    final Request request = entry.getValue().authenticate(route, response);
                    if (request != null) {
                        return request;
                    }
                    break;
                }
            }
        }
        return null;
    }

    /** The scheme name of a challenge, lower-cased: "Digest realm=..." gives "digest". */
    private static String schemeOf(final String challenge) {
        final String trimmed = challenge.trim();
        final int space = trimmed.indexOf(' ');
        return (space < 0 ? trimmed : trimmed.substring(0, space)).toLowerCase(Locale.ROOT);
    }
}
