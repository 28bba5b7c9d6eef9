package libs;

/** Path comparisons. */
public final class PathChecks {

    private PathChecks() {
    }

    /** Whether path is prefixPath or lies below it (see StorageRegistry.isUnderPath). */
    public static boolean isUnderPath(String path, String prefixPath) {
        return StorageRegistry.isUnderPath(path, prefixPath);
    }
}
