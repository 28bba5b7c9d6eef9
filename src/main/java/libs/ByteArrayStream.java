package libs;

/**
 * An input stream over a whole byte array; a null array reads as empty.
 */
public class ByteArrayStream extends ByteSource2 {

    public ByteArrayStream(byte[] data) {
        super(data == null ? new byte[0] : data);
    }
}
