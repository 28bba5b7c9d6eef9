package libs;

/**
 * A box of an MP4 file; the header and the content methods are those of {@link Atom}. A plain
 * BaseBox keeps its content as raw bytes.
 */
public class BaseBox extends Atom {

    public BaseBox(AtomContext header) {
        super(header);
    }
}
