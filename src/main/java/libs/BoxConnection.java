package libs;

/**
 * Marks a connection to Box cloud storage: its sign-in is held by the account, so a download
 * needs no login first and closing keeps the connection's flag.
 */
public interface BoxConnection {
}
