package libs;

/**
 * The format of a track's samples as its sample entry gives it: the picture's width and height
 * (0 for samples that are no pictures) and the byte order of the sample values.
 */
public final class SampleFormat {
    public int width;
    public int height;
    /** True when multi-byte sample values come most significant byte first. */
    public boolean bigEndian;
}
