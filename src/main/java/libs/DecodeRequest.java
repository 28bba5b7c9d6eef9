package libs;

/**
 * What a decode is asked for beyond the pixels: the source's format and path, which special
 * decoders apply (AVIF, JXL, HEIF, TIFF), and the ids under which the result is cached.
 */
public class DecodeRequest {
    public String format;
    public String path;
    public long sourceId;
    public String cacheId;
    public String tag;
    public boolean tiff;
    public boolean avif;
    public boolean jxl;
    public boolean heif;
    public boolean isAvif;
    public boolean isJxl;

    /** True when the source is AVIF, whichever flag the caller set. */
    public final boolean isAvifSource() {
        return avif || isAvif;
    }

    /** True when the source is JPEG XL, whichever flag the caller set. */
    public final boolean isJxlSource() {
        return jxl || isJxl;
    }
}
