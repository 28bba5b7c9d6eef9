package libs;

public class StreamBuffer extends CipherStream {
    public StreamBuffer() {
        // Each instance is built over its own new UnpaddedBufferedCipher, so nothing is shared between instances.
        super(new UnpaddedBufferedCipher(new CipherKeySpec((byte) 1, false)), 0);
    }
}
