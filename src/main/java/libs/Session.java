package libs;

/**
 * A session known by its key; {@link SessionRegistry} keeps the keys of the sessions that are
 * enabled.
 */
public class Session {

    /** The key the session is known by. */
    public final String key;

    public Session(String key) {
        this.key = key;
    }
}
