package libs;

/** The memory the app's Java heap uses now. */
public final class MemoryInfo {

    private MemoryInfo() {
    }

    /** Bytes of the Java heap in use: total heap minus its free part. */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
