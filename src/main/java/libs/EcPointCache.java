package libs;

/**
 * The name part of an exFAT directory entry: the file's name as stored.
 */
public final class EcPointCache {
    public java.lang.String name;
}
