package libs;

/**
 * A 32-bit value read or written by {@link Codec} kind 0.
 */
public final class IntMarker implements FileInformation {
    public int value;
}
