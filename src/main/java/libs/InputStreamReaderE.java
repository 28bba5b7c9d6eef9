package libs;

/**
 * Reads the DER values held in the contents of another value.
 */
public final class InputStreamReaderE extends InputStreamReader2 {
    public InputStreamReaderE(byte[] contents) {
        super(new ByteInput(contents));
    }
}
