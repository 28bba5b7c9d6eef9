package libs;

/**
 * A 64-bit value read or written by {@link Codec} kind 1.
 */
public final class LongMarker implements FileInformation {
    public long value;
}
