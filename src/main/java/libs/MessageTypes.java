package libs;

/**
 * The kinds of work a connection's transport queues apart from one another: work of one kind
 * runs one task at a time, in the order it was queued.
 */
public enum MessageTypes {
    /** Checking the user authentication messages of the client. */
    AUTH
}
