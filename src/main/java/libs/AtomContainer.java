package libs;

/**
 * An atom of an MP4 file that holds other atoms (such as "ilst", the list of metadata items) or a
 * named value among them.
 */
public abstract class AtomContainer {
}
