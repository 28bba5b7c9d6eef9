package libs;

/**
 * A file or folder entry found in an exFAT directory; cache holds its name (null when the entry
 * has no name part), entries the 32-byte entries of its set as read, and offset where the set
 * starts in the directory.
 */
public final class QueueMessage {
    public EcPointCache cache;
    public java.nio.ByteBuffer entries;
    public long offset;
}
