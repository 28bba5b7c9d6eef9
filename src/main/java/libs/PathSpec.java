package libs;

/**
 * A {@link KeyTypeHolder} under the name the ECDSA signature classes use; kind 3 is the plain
 * form of an (r, s) signature pair, and other kinds are markers told apart by their kind.
 */
public class PathSpec extends KeyTypeHolder {

    public PathSpec(byte kind) {
        super(kind);
    }
}
