package libs;

/** Where an HTTP client keeps the cookies servers set. */
public interface CookieJar {

    /** A jar that keeps no cookies. */
    CookieJar NO_COOKIES = new CookieJar() {
        @Override
        public void persist() {
            // nothing is kept, so nothing is saved
        }
    };

    /** Saves the cookies kept so far, where the jar stores them across runs. */
    void persist();
}
