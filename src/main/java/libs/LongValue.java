/*
 * Passes a long value to LongIdentifier, adding nothing else.
 */
package libs;

public final class LongValue extends LongIdentifier {
    public LongValue(final long value) {
        super(value);
    }
}
