package libs;

/**
 * Reads the DER values held in the contents of another value.
 */
public final class InputStreamReaderE extends DerReader {
    public InputStreamReaderE(byte[] contents) {
        super(new ByteInput(contents));
    }
}
