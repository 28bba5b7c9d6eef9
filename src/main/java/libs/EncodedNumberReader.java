package libs;

/**
 * EncodedNumber subclass built from a ValueReader; it adds nothing else.
 */
public final class EncodedNumberReader
        extends EncodedNumber {
    public EncodedNumberReader(ValueReader valueReader) {
        super(valueReader);
    }
}
