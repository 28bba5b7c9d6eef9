package libs;

/**
 * What a decode is asked for beyond the pixels: the source's format and path, which special
 * decoders apply (AVIF, JPEG XL, HEIF, TIFF), and the ids under which the result is cached.
 */
public class DecodeRequest {
    public String format;
    public String path;
    public long sourceId;
    public String cacheId;
    public String tag;
    public boolean isTiff;
    /** The file a TIFF is read from, when the decoder needs it by path. */
    public String tiffPath;
    public boolean isAvif;
    public boolean isJxl;
    public boolean heif;
}
