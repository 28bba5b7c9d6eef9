package libs;

/**
 * The header of an atom (box) in an ISO media file, made rather than read: its four-character
 * type and its size in bytes, header included. The fields are those of {@link AtomHeader}.
 */
public class AtomContext extends AtomHeader {

    public AtomContext(long size, String type) {
        this.size = size;
        this.type = type;
    }

    /**
     * A header for an atom of {@code type} that is {@code size} bytes long.
     */
    public static AtomContext create(long size, String type) {
        return new AtomContext(size, type);
    }

    /**
     * Total size of the atom in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * Four-character type of the atom.
     */
    public String getType() {
        return type;
    }
}
