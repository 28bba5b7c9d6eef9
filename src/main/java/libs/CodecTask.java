package libs;

/**
 * A job of the image codecs, chosen by kind. The image viewer makes one of kind 0 before each
 * probe of an image's content for animation (APNG, AVIF, JPEG XL).
 */
public final class CodecTask {
    public final byte kind;

    public CodecTask(byte kind) {
        this.kind = kind;
    }
}
