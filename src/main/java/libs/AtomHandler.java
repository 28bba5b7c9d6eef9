package libs;

import java.io.IOException;

/**
 * Told about the atoms (boxes) of an MP4 file's metadata as they are read: it chooses the atoms
 * whose data it reads and the containers to walk into, and each atom's data gives the handler
 * for the atoms that follow.
 */
public abstract class AtomHandler {
    /** Where the values read go (an {@link IlstSink}). */
    public final Object sink;
    /** What kind of handler this is. */
    public final byte kind;

    protected AtomHandler(Object sink, byte kind) {
        this.sink = sink;
        this.kind = kind;
    }

    /** Takes an atom's data (null for a container about to be walked); gives the next handler. */
    public abstract AtomHandler parseBox(AtomHeader header, byte[] data) throws IOException;

    /** Whether the atom's data is read and handed to {@link #parseBox}. */
    public abstract boolean isDataAtom(AtomHeader header);

    /** Whether the atom is a container whose children are walked. */
    public abstract boolean isMetadataAtom(AtomHeader header);
}
