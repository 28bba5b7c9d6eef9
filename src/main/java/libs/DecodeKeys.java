package libs;

/**
 * The decode options an OptionValues carries to the image decoder.
 */
public final class DecodeKeys {
    /** The sample size asked for: 0 lets the decoder choose, 1 keeps every pixel. */
    public static final OptionKey SAMPLE_SIZE = new OptionKey("decode.sampleSize", 0);
    /** Whether the decoder may use hardware bitmaps. */
    public static final OptionKey ENABLED = new OptionKey("decode.hardware", Boolean.FALSE);
    /** The DecodeMode that fits the image to the requested size. */
    public static final OptionKey MODE = new OptionKey("decode.mode", DecodeMode.DEFAULT);

    private DecodeKeys() {
    }
}
