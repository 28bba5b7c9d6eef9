package libs;

/**
 * Base of a format reader or writer fixed to one version of its format.
 */
public class VersionedBase {

    /** The format version given at construction. */
    public final int version;

    public VersionedBase(int version) {
        this.version = version;
    }
}
