package libs;

import java.util.Iterator;

/**
 * A store of authorized SSH public keys: says whether a client's key may log in over a
 * connection. Read-only stores throw on changes.
 */
public interface KeyFilter {

    /** Whether {@code key} is authorized for the connection {@code session}. */
    boolean matches(SshPublicKey key, TaskOwner session);

    /** Same as {@link #matches}. */
    default boolean accept(SshPublicKey key, TaskOwner session) {
        return matches(key, session);
    }

    /** The stored keys. */
    Iterator iterator();

    /** Removes the stored keys. */
    void remove();

    /** Adds a key; a read-only store throws. */
    default void add() {
        throw new UnsupportedOperationException();
    }

    /** Removes every key; a read-only store throws. */
    default void clear() {
        throw new UnsupportedOperationException();
    }
}
