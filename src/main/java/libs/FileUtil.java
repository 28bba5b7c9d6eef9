package libs;

/**
 * How strong the device is, in six levels built from the processors the VM may use and its heap
 * limit. The encrypted-folder dialogs pick their default key-derivation cost from the highest
 * level the device reaches, so a stronger device gets a costlier default.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The level of the device, from 0 (one processor) to 6 (eight or more processors and a heap
     * limit of at least 512 MB).
     */
    public static int performanceLevel() {
        int cores = FeatureFlags.cpuCount();
        if (cores >= 8) {
            if (FeatureFlags.isHighMemory()) {
                return 6;
            }
            return FeatureFlags.isLargeHeap() ? 5 : 4;
        }
        if (cores >= 6) {
            return 3;
        }
        if (cores >= 4) {
            return 2;
        }
        return cores >= 2 ? 1 : 0;
    }

    /** Level 6: eight or more processors and a heap limit of at least 512 MB. */
    public static boolean isBackgroundPriorityLevelSet() {
        return performanceLevel() >= 6;
    }

    /** Level 5 or more: eight or more processors and a heap limit of at least 256 MB. */
    public static boolean isBackgroundPreloaderThreadsRepeat() {
        return performanceLevel() >= 5;
    }

    /** Level 4 or more: eight or more processors. */
    public static boolean isHighRange() {
        return performanceLevel() >= 4;
    }

    /** Level 3 or more: six or more processors. */
    public static boolean isUpperMidRange() {
        return performanceLevel() >= 3;
    }

    /** Level 2 or more: four or more processors. */
    public static boolean isBackgroundThreadPriorityLevel() {
        return performanceLevel() >= 2;
    }

    /** Level 1 or more: two or more processors. */
    public static boolean isLowMidRange() {
        return performanceLevel() >= 1;
    }
}
