package libs;

/**
 * A file or folder entry found in an exFAT directory; cache holds its name (null when the entry
 * has no name part).
 */
public final class QueueMessage {
    public EcPointCache cache;
}
