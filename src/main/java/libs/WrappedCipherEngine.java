package libs;

/**
 * Cipher provider backed by a BufferedBuffer around BlockCipherImpl.
 */
public class WrappedCipherEngine extends BaseCipherProvider {

    public WrappedCipherEngine() {
        // Each instance wraps its own new BlockCipherImpl in a BufferedBuffer.
        super(new BufferedBuffer(new BlockCipherImpl()));
    }
}
