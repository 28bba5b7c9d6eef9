package libs;

/**
 * The file formats {@link MetadataReader#readMetadata} tells apart; it picks the reader by the
 * constant's position, so the order is fixed.
 */
public enum FormatKind {
    /** Not recognised: no metadata can be read. */
    UNKNOWN,
    JPEG,
    TIFF,
    PSD,
    PNG,
    BMP,
    GIF,
    ICO,
    PCX,
    /** A RIFF file of no known kind. */
    RIFF,
    WAV,
    AVI,
    WEBP,
    /** QuickTime movie. */
    MOV,
    MP4,
    HEIF,
    AVIF,
    JXL,
    EPS,
    MP3,
    /** Sony raw. */
    ARW,
    /** Canon raw (CIFF). */
    CRW,
    /** Canon raw (TIFF). */
    CR2,
    /** Nikon raw. */
    NEF,
    /** Olympus raw. */
    ORF,
    /** Fujifilm raw. */
    RAF,
    /** Panasonic raw. */
    RW2
}
