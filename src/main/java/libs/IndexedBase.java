/*
 * SmbException subtype that only forwards an integer value to its parent.
 */
package libs;

public final class IndexedBase extends SmbException {

    public IndexedBase(int value) {
        super(value);
    }

}
