package libs;

public class StreamBuffer extends CipherStream {
    public StreamBuffer() {
        // Each instance is built over its own new Buf, so nothing is shared between instances.
        super(new Buf(new CipherKeySpec((byte) 1, false)), 0);
    }
}
