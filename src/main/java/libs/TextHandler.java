package libs;

/**
 * The archive extra data record of a ZIP file (signature 0x08064B50), which precedes the central
 * directory of an archive with encrypted headers.
 */
public final class TextHandler {
    public int signature;
    /** The length of the extra data. */
    public int length;
    /** The extra data. */
    public byte[] data;
}
