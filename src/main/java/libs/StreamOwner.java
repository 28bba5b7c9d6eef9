package libs;

/**
 * A part of an NTFS volume that records built from it belong to: it holds the volume's state,
 * which those records read their geometry from.
 */
public class StreamOwner {
    /** The state of the volume this part belongs to. */
    public CipherState owner;
}
