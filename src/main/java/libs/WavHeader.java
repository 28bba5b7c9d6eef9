package libs;

/**
 * The RIFF header of a WAV file: "RIFF", the chunk size and "WAVE".
 */
public final class WavHeader {
    /** The length of the header, the least a WAV file holds. */
    public static final int minSize = 12;
}
