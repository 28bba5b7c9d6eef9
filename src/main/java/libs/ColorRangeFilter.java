/*
 * Filters HSB colour values by a mode byte: mode 0 keeps only mid-range brightness, and any other
 * mode accepts everything.
 */
package libs;

public final class ColorRangeFilter {
    public final byte mode;

    public ColorRangeFilter(byte mode) {
        this.mode = mode;
    }

    /**
     * Expects at least three elements with brightness at index 2; in mode 0, 0.5 passes and 0.97
     * fails.
     */
    public final boolean accept(float[] hsb) {
        switch (mode) {
            case 0:
                // Reject nearly black or nearly white brightness values
                return hsb[2] < 0.95f && hsb[2] > 0.05f;
            default:
                return true;
        }
    }
}
