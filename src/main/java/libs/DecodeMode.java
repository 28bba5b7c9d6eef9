package libs;

/**
 * How a decoded image is fitted to the requested size. DEFAULT scales it so it covers the target,
 * FIT so it fits inside the target, and FULL keeps the full size.
 */
public class DecodeMode {
    public static final DecodeMode DEFAULT = new DecodeMode(0);
    public static final DecodeMode FIT = new DecodeMode(1);
    public static final DecodeMode FULL = new DecodeMode(2);

    public final int mode;

    public DecodeMode(int mode) {
        this.mode = mode;
    }

    /**
     * The factor that takes a sourceWidth x sourceHeight image to the requested size, never above
     * 1 (images are not enlarged).
     */
    public float getScale(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        if (mode == 2 || requestedWidth <= 0 || requestedHeight <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return 1f;
        }
        float widthScale = requestedWidth / (float) sourceWidth;
        float heightScale = requestedHeight / (float) sourceHeight;
        float scale = mode == 1 ? Math.min(widthScale, heightScale) : Math.max(widthScale, heightScale);
        return Math.min(1f, scale);
    }
}
