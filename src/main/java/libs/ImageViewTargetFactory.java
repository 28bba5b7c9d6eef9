package libs;

/**
 * Small helpers of the image parsers: string joins and the ordinals of enumerations kept as ints.
 */
public final class ImageViewTargetFactory {
    private ImageViewTargetFactory() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** The ordinals 1 to count, in order. */
    public static int[] ordinals(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
