/*
 * Wraps the given int value under type code 6 through TypedIntSpec.
 */
package libs;

public final class KeySizeSpec extends TypedIntSpec {
    public KeySizeSpec(int value) {
        super(6, value);
    }
}
