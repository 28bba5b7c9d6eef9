package libs;

/**
 * The lock that USB and memory file system structures are changed under, one for all volumes.
 */
public final class FsLock {
    public static final Object LOCK = new Object();
    public static final Object lock = LOCK;
}
