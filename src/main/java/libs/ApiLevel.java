package libs;

/**
 * Platform checks by API level.
 */
public abstract class ApiLevel {

    /** API 16 and up (Jelly Bean), which brought TextView.getMaxLines. */
    public static boolean isJellyBean() {
        return FeatureFlags.isJellyBean();
    }

    /** API 11 and up, which brought View.startDrag. */
    public static boolean supportsDrag() {
        return FeatureFlags.isApi11();
    }

    /** API 24 and up, which brought View.startDragAndDrop. */
    public static boolean supportsDragAndDrop() {
        return FeatureFlags.isApi24();
    }
}
