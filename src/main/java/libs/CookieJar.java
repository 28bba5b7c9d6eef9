package libs;

import java.util.List;

/** Where an HTTP client keeps the cookies servers set. */
public interface CookieJar {

    /** A jar that keeps no cookies. */
    CookieJar NO_COOKIES = new CookieJar() {
        @Override
        public void persist() {
            // nothing is kept, so nothing is saved
        }

        @Override
        public void saveFromResponse(android.net.Uri url, List<String> setCookies) {
            // nothing is kept
        }

        @Override
        public String loadForRequest(android.net.Uri url) {
            // nothing is kept, so nothing is sent
            return null;
        }
    };

    /** Saves the cookies kept so far, where the jar stores them across runs. */
    void persist();

    /** Keeps the cookies of the Set-Cookie values that the server of {@code url} answered with. */
    void saveFromResponse(android.net.Uri url, List<String> setCookies);

    /** The Cookie header for a request to {@code url}, or null when no cookie goes with it. */
    String loadForRequest(android.net.Uri url);
}
