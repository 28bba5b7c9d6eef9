package libs;

/**
 * The order class of work queued on a connection: close work runs after the work queued before
 * it, in the connection's own order.
 */
public enum TaskPriority {
    /** Work that finishes the closing of a channel. */
    CLOSE
}
